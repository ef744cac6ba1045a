/*
 * Lists the reviews handed in through the intent under "movie_details", titled with the passed
 * "name", behind a loading dialog. init opens the dialog and reads views and extras, onCreate
 * attaches the adapter, and the dialog is dismissed through a posted task.
 */
package com.melranex.moviedownloader.activity

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dcdhameliya.adsutils.GetData
import com.dcdhameliya.custom.CustomActivity
import com.melranex.moviedownloader.R
import com.melranex.moviedownloader.activity.adapter.ReviewAdapter
import com.melranex.moviedownloader.dialog.LoadingDialog
import com.melranex.moviedownloader.model.Review

class ReadReviewActivity : CustomActivity() {
    lateinit var tvScreenTitle: TextView
    lateinit var llBack: LinearLayout
    lateinit var loadingDialog: LoadingDialog
    lateinit var reviews: ArrayList<Review>
    lateinit var rvReview: RecyclerView
    private fun init() {
        showLoadingDialog("Loading..")
        rvReview = findViewById(R.id.rvReview)
        llBack = findViewById(R.id.llBack)
        tvScreenTitle = findViewById(R.id.tvTitle)
        llBack.setOnClickListener { onBackPressed() }
        // The !! throws if "name" is missing. Names over 15 characters are cut to their first 7
        // plus "...", so a 20-character name shows 7 characters, while one of 15 or fewer appears
        // whole.
        var name = intent.getStringExtra("name")!!
        reviews = intent.getSerializableExtra("movie_details") as ArrayList<Review>
        if (name.length>15){
            name = name.substring(0,7)
            tvScreenTitle.text = "Reviews(${name}...)"
        }
        else{
            tvScreenTitle.text = "Reviews(${name})"
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_read_review)
        GetData.adsManager?.showBanner(findViewById(R.id.adView))
        init()
        rvReview.adapter = ReviewAdapter(this,reviews)
        rvReview.layoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        // post queues the dismissal on the view's message queue, so it runs after onCreate has
        // returned rather than at once.
        rvReview.post {
            stopLoadingDialog()
        }
    }

    /**
     * Replaces loadingDialog with a new dialog on every call; it must run before
     * stopLoadingDialog, which reads this lateinit field.
     */
    fun showLoadingDialog(message: String) {
        loadingDialog = LoadingDialog(this, message)
        loadingDialog.show()
    }

    fun stopLoadingDialog() {
        // The isShowing check turns a repeated call into a no-op.
        if (loadingDialog.isShowing) {
            loadingDialog.dismiss()
        }
    }
}
