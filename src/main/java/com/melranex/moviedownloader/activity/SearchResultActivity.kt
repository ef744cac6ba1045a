/*
 * Shows torrent results for the term passed in the "name" extra. onCreate opens a loading dialog,
 * init reads the term, and ApiCall.getTorrentList fetches the list. setData then binds the list
 * through TorrentAdapter, wrapped by setAdsToAdapter. An entry clicked with a magnet opens
 * TorrentOptionDialog at once. An entry clicked with a URL is first resolved to a magnet by
 * ApiCall.getMagnet, under a second loading dialog. Both dialogs share the loadingDialog field, so
 * stopLoadingDialog dismisses whichever one was shown last.
 */
package com.melranex.moviedownloader.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dcdhameliya.adsutils.GetData
import com.dcdhameliya.custom.CustomActivity
import com.melranex.moviedownloader.R
import com.melranex.moviedownloader.activity.adapter.TorrentAdapter
import com.melranex.moviedownloader.dialog.LoadingDialog
import com.melranex.moviedownloader.dialog.TorrentOptionDialog
import com.melranex.moviedownloader.model.TorrentModel
import com.melranex.moviedownloader.utils.ApiCall

class SearchResultActivity : CustomActivity() {


    private lateinit var tvScreenTitle: TextView
    private lateinit var llBack: LinearLayout
    private lateinit var tvNoResult: TextView
    lateinit var rvResult: RecyclerView
    lateinit var loadingDialog: LoadingDialog

    var title = ""
    private fun init() {

        // If the extra is absent, toString on the null value gives the text "null", and that
        // becomes the query.
        title = intent.getStringExtra("name").toString()
        rvResult = findViewById(R.id.rvResult)
        tvNoResult = findViewById(R.id.tvNoData)

        tvScreenTitle = findViewById(R.id.tvScreenTitle)

        llBack = findViewById(R.id.llBack)

        llBack.setOnClickListener {
            onBackPressed()
        }

        // A 20-character term shows as its first 15 characters plus "...", so 18 characters in
        // total. A term of 15 or fewer characters shows whole.
        if (title.length > 15) {
            tvScreenTitle.text = title.substring(0, 15) + "..."
        } else {
            tvScreenTitle.text = title
        }
    }

    /**
     * Each call replaces the field with a new dialog, and the earlier reference is dropped.
     */
    fun showLoadingDialog(message: String) {
        loadingDialog = LoadingDialog(this, message)
        loadingDialog.show()
    }

    /**
     * Assumes showLoadingDialog ran first. Otherwise the lateinit field is unassigned and reading
     * it throws.
     */
    fun stopLoadingDialog() {
        if (loadingDialog.isShowing) {
            loadingDialog.dismiss()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_result)

        GetData.adsManager?.showBanner(findViewById(R.id.adView))

        showLoadingDialog("Loading download data ...")
        // Runs before the API call because title is only filled in here.
        init()

        ApiCall(this).getTorrentList(title, object : ApiCall.TorrentListResponseListener {
            override fun torrentListResponse(torrents: ArrayList<TorrentModel>) {
                setData(torrents)
                // The post queues the dismissal and the empty-list check on the view's UI thread.
                // A list of size 0 hides the RecyclerView and shows the tvNoData text in its
                // place.
                rvResult.post {
                    stopLoadingDialog()
                    if (torrents.size == 0) {
                        rvResult.visibility = View.GONE
                        tvNoResult.visibility = View.VISIBLE
                    }
                }
            }

            override fun onError(error: Exception) {
                stopLoadingDialog()
                Toast.makeText(this@SearchResultActivity, "Something Went Wrong!!", Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun setData(torrents: ArrayList<TorrentModel>) {

        rvResult.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        val adapter = TorrentAdapter(torrents, object : TorrentAdapter.OnTorrentClickListener {
            override fun onTorrentMagnetClick(magnetUrl: String) {
                startDownload(magnetUrl)
            }

            override fun onTorrentUrlClick(url: String) {

                // Overwrites loadingDialog, so the stop call below targets this dialog.
                showLoadingDialog("Loading Magnet URL ...")
                ApiCall(this@SearchResultActivity).getMagnet(url, object : ApiCall.MagnetResponseListener {
                    override fun magnetResponse(magnet: String) {
                        // The option dialog opens before the loading dialog is dismissed.
                        startDownload(magnet)
                        stopLoadingDialog()
                    }

                    override fun onError(error: Exception) {
                        stopLoadingDialog()
                        Toast.makeText(this@SearchResultActivity, "Something Went Wrong!!", Toast.LENGTH_SHORT).show()
                    }
                })
            }
        })
        rvResult.adapter = setAdsToAdapter(adapter)


    }

    fun startDownload(magnet: String) {
        TorrentOptionDialog(this, magnet).show()
    }

}
