/*
 * Startup screen. It keeps the display on and fullscreen, then starts analytics and crash
 * reporting and sets ad data-processing options. Next it initialises mobile ads and loads ad data
 * through GetData. Only when that load reports back does it create the shared AdsManager and move
 * on to MainActivity.
 */
package com.melranex.moviedownloader.activity

import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.dcdhameliya.adsutils.AdsManager
import com.dcdhameliya.adsutils.GetData
import com.facebook.ads.AdSettings
import com.google.android.gms.ads.MobileAds
import com.microsoft.appcenter.AppCenter
import com.microsoft.appcenter.analytics.Analytics
import com.microsoft.appcenter.crashes.Crashes
import com.melranex.moviedownloader.R

class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // Any failure while setting the window flags is only printed, so startup continues.
        try {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        AppCenter.start(
            application,
            "YOUR_APPCENTER_APP_SECRET",
            Analytics::class.java,
            Crashes::class.java
        )
        // Passes an empty array of data-processing options.
        AdSettings.setDataProcessingOptions(arrayOf<String>())

        MobileAds.initialize(this)

        GetData(
            this@SplashActivity,
            2
        ).init(object : GetData.SetOnDataLoadListener {
            override fun onDataLoad() {
                // Stored in the static field that the other activities read with safe calls. It is
                // set before MainActivity is started.
                GetData.adsManager = AdsManager(applicationContext, this@SplashActivity)
                handleStartApp()
            }
        })
    }

    fun handleStartApp() {

        startActivity(Intent(this, MainActivity::class.java))
        // Removes the splash from the back stack, so Back from MainActivity does not return here.
        finish()
    }
}
