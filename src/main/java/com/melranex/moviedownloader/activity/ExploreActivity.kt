/*
 * Works as the hub screen: it shows a banner ad, binds six buttons and sends each tap to search, a
 * shared movie/TV screen, a guide dialog or an outside viewing app. Movies and TV Shows open the
 * same HomeMovieTvActivity and differ only in the isMovie flag and the name extra.
 */
package com.melranex.moviedownloader.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.dcdhameliya.adsutils.GetData
import com.dcdhameliya.custom.CustomActivity
import com.dcdhameliya.view.ClickableView
import com.melranex.moviedownloader.R
import com.melranex.moviedownloader.dialog.GuideDialog

class ExploreActivity : CustomActivity() {
    lateinit var fButtonSearch: ClickableView
    lateinit var fButtonMovies: ClickableView
    lateinit var fButtonTvShows: ClickableView
    lateinit var fButtonGuide: ClickableView
    lateinit var fButtonRate: ClickableView
    lateinit var fButtonPolicy: ClickableView


    /**
     * Must run after setContentView, because findViewById only finds views in the inflated layout;
     * a click handler set before this would hit an unset lateinit and throw.
     */
    private fun init() {
        fButtonSearch = findViewById(R.id.fButtonSearch)
        fButtonMovies = findViewById(R.id.fButtonMovies)
        fButtonTvShows = findViewById(R.id.fButtonTvShows)
        fButtonGuide = findViewById(R.id.fButtonGuide)
        fButtonRate = findViewById(R.id.fButtonRate)
        fButtonPolicy = findViewById(R.id.fButtonPolicy)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_explore)

        // The ?. call skips the banner entirely when getAdsManager returns null.
        GetData.getAdsManager()?.showBanner(findViewById(R.id.adView))

        init()

        fButtonSearch.setOnClickListener {
            // In-app screens open through startAdsActivity, while the rate and policy links below
            // use plain startActivity.
            startAdsActivity(Intent(this, SearchActivity::class.java))
        }

        fButtonMovies.setOnClickListener {
            val intent = Intent(this, HomeMovieTvActivity::class.java)
            intent.putExtra("isMovie", true)
            intent.putExtra("name", "Movies")
            startAdsActivity(intent)
        }

        fButtonTvShows.setOnClickListener {
            val intent = Intent(this, HomeMovieTvActivity::class.java)
            intent.putExtra("isMovie", false)
            intent.putExtra("name", "TV Shows")
            startAdsActivity(intent)
        }

        fButtonGuide.setOnClickListener {
            GuideDialog(this).show()
        }

        fButtonRate.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.melranex.moviedownloader")))
        }

        fButtonPolicy.setOnClickListener {
           startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(GetData.POLICY)))
        }
    }
}
