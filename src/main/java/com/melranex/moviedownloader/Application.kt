/*
 * Sets up app-wide services once per process. It starts Flurry with logging on, builds the
 * AppOpenManager kept in appOpenManager, starts OneSignal with the context and then sets its app
 * id, and activates Yandex Metrica with its config before turning on automatic activity tracking.
 */
package com.melranex.moviedownloader

import android.content.Context
import com.dcdhameliya.adsutils.AppOpenManager
import com.flurry.android.FlurryAgent
import com.onesignal.OneSignal
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig

class Application : android.app.Application() {
    /**
     * Set in onCreate, so reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var appOpenManager: AppOpenManager
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
    }

    override fun onCreate() {
        super.onCreate()

        FlurryAgent.Builder().withLogEnabled(true).build(this, "YOUR_FLURRY_API_KEY")
        appOpenManager = AppOpenManager(this)

        OneSignal.initWithContext(this)
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID")

        val config = YandexMetricaConfig.newConfigBuilder("00000000-0000-0000-0000-000000000000").build()
        YandexMetrica.activate(applicationContext, config)
        YandexMetrica.enableActivityAutoTracking(this)
    }
}
