/*
 * Serves as the entry screen: it fills the banner and native ad slots when an ads manager exists,
 * binds three buttons, and sends Start to ExploreActivity, Guide to GuideDialog and Policy to the
 * GetData.POLICY address in a viewing app.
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

class MainActivity : CustomActivity() {

    lateinit var fButtonGuide: ClickableView
    lateinit var fButtonStart: ClickableView
    lateinit var fButtonPolicy: ClickableView


    /**
     * Called only after setContentView, so the ids resolve against activity_main.
     */
    private fun init() {
        fButtonGuide = findViewById(R.id.fButtonGuide)
        fButtonStart = findViewById(R.id.fButtonStart)
        fButtonPolicy = findViewById(R.id.fButtonPolicy)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        GetData.getAdsManager()?.showBanner(findViewById(R.id.adView))

        // Each slot calls getAdsManager again, so a null result skips only that ad.
        GetData.getAdsManager()?.showNativeAds(findViewById(R.id.nativeAdView))


        init()

        fButtonGuide.setOnClickListener {
            GuideDialog(this).show()
        }

        fButtonPolicy.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(GetData.POLICY)))
        }

        fButtonStart.setOnClickListener {
            startAdsActivity(Intent(this, ExploreActivity::class.java))
        }


    }
}
