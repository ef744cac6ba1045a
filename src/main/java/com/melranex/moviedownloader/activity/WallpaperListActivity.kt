/*
 * Shows a two-column grid of wallpaper strings taken from the launching intent, with a header
 * built from the "name" extra and a banner ad. onCreate calls init to read views and extras, then
 * builds the adapter from them. Tapping a cell starts SetWallpaperActivity with the same name and
 * the chosen wallpaper. A loading dialog opened in init is closed by a runnable posted to the
 * grid.
 */
package com.melranex.moviedownloader.activity

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dcdhameliya.adsutils.GetData
import com.dcdhameliya.custom.CustomActivity
import com.melranex.moviedownloader.R
import com.melranex.moviedownloader.activity.adapter.WallpaperAdapter
import com.melranex.moviedownloader.dialog.LoadingDialog

class WallpaperListActivity : CustomActivity() {
    lateinit var llBack: LinearLayout
    lateinit var tvScreenTitle: TextView
    lateinit var rvWallpapers: RecyclerView
    lateinit var wallpapers: ArrayList<String>
    var title: String = ""
    lateinit var loadingDialog: LoadingDialog
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallpaper_list)
        // When adsManager is null, the safe call skips the banner and the screen still loads.
        GetData.adsManager?.showBanner(findViewById(R.id.adView))
        // This must run before the adapter is built, because it assigns rvWallpapers, wallpapers
        // and title, which are read below.
        init()
        rvWallpapers.adapter =
            WallpaperAdapter(
                this,
                wallpapers,
                object : WallpaperAdapter.OnWallpaperClickListener {
                    override fun onWallpaperClick(wallpaper: String) {
                        val intent =
                            Intent(this@WallpaperListActivity, SetWallpaperActivity::class.java)
                        intent.putExtra("name", title)
                        intent.putExtra("wallpaper", wallpaper)
                        startActivity(intent)
                    }

                })
        rvWallpapers.layoutManager = GridLayoutManager(this, 2)
        // The posted runnable runs on the main thread only after the rest of onCreate has
        // finished.
        rvWallpapers.post {
            stopLoadingDialog()
        }

    }

    private fun init() {
        // The dialog is shown before any view or extra is read, and loadingDialog is assigned here
        // because stopLoadingDialog reads it.
        showLoadingDialog("Loading...")
        rvWallpapers = findViewById(R.id.rvWallpapers)
        llBack = findViewById(R.id.llBack)
        tvScreenTitle = findViewById(R.id.tvTitle)
        llBack.setOnClickListener {
            onBackPressed()
        }
        // The "name" extra is required; if it is absent, the !! throws and the activity fails to
        // start.
        title = intent.getStringExtra("name")!!
        // The caller must put an ArrayList<String> under "wallpapers"; this unchecked cast
        // supplies the adapter's list.
        wallpapers = intent.getSerializableExtra("wallpapers") as ArrayList<String>
        // Titles longer than 15 characters are cut to their first 7. A 20-character name shows
        // those 7 followed by "...", while a 15-character name is shown whole.
        if (title.length > 15)
            tvScreenTitle.text = "Wallpapers(${title.substring(0, 7)}...)"
        else
            tvScreenTitle.text = "Wallpapers($title)"
    }

    /**
     * Each call creates a new dialog and replaces the reference, so stopLoadingDialog can dismiss
     * only the latest one.
     */
    fun showLoadingDialog(message: String) {
        loadingDialog = LoadingDialog(this, message)
        loadingDialog.show()
    }

    fun stopLoadingDialog() {
        // The isShowing check lets this be called again without dismissing a dialog that is
        // already closed.
        if (loadingDialog.isShowing) {
            loadingDialog.dismiss()
        }
    }
}
