/*
 * Shows an image from the URL in the "wallpaper" extra and lets the user apply it as the home
 * screen wallpaper. Glide decodes the URL into a Bitmap, which is kept in wallpaperBitmap and also
 * shown in ivWallpaper. The button hands that same bitmap to WallpaperManager. The title is built
 * from the "name" extra.
 */
package com.melranex.moviedownloader.activity

import android.app.WallpaperManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.dcdhameliya.adsutils.GetData
import com.dcdhameliya.custom.CustomActivity
import com.melranex.moviedownloader.R

class SetWallpaperActivity : CustomActivity() {
    lateinit var ivWallpaper: ImageView
    lateinit var btnHomeScreen: Button
    lateinit var llBack: LinearLayout
    lateinit var tvScreenTitle: TextView
    /**
     * Assigned only in onResourceReady; the button handler checks isInitialized before using it.
     */
    lateinit var wallpaperBitmap: Bitmap
    lateinit var wallpaper: String

    private fun init() {

        ivWallpaper = findViewById(R.id.ivWallpaper)
        btnHomeScreen = findViewById(R.id.btnHomeScreen)
        llBack = findViewById(R.id.llBack)
        tvScreenTitle = findViewById(R.id.tvTitle)

        llBack.setOnClickListener {
            onBackPressed()
        }

        // A missing extra becomes the text "null" through toString, for both the name and the URL.
        val name = intent.getStringExtra("name").toString()
        wallpaper = intent.getStringExtra("wallpaper").toString()

        // Names longer than 15 characters keep only their first 7. For example, "Interstellar
        // Nights" (19 characters) becomes "Wallpapers(Interst...)". Names of 15 or fewer
        // characters show whole.
        if (name.length > 15) {
            val title = name.substring(0, 7)
            tvScreenTitle.text = "Wallpapers($title...)"
        } else {
            tvScreenTitle.text = "Wallpapers($name)"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_wallpaper)
        GetData.adsManager?.showBanner(findViewById(R.id.adView))

        // Must run before the Glide call, which reads the lateinit wallpaper URL set here.
        init()

        // A CustomTarget is used instead of loading straight into the ImageView so the decoded
        // bitmap is kept for setBitmap.
        Glide.with(this).asBitmap().load(wallpaper).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                wallpaperBitmap = resource
                ivWallpaper.setImageBitmap(wallpaperBitmap)
            }

            override fun onLoadCleared(placeholder: Drawable?) {

            }
        })

        btnHomeScreen.setOnClickListener {
            // Until the image has loaded there is no bitmap to set, so the tap does nothing.
            if (!::wallpaperBitmap.isInitialized) return@setOnClickListener
            WallpaperManager.getInstance(applicationContext).setBitmap(wallpaperBitmap)
            Toast.makeText(this, "Wallpaper set successfully", Toast.LENGTH_LONG).show()
        }
    }
}
