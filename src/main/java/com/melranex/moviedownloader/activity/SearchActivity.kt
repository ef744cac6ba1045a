/*
 * Collects a search term and sends it to the results screen. An empty field shows an error on the
 * input instead. A non-empty term is passed in the "name" extra and the screen is opened through
 * startAdsActivity from CustomActivity.
 */
package com.melranex.moviedownloader.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.dcdhameliya.adsutils.GetData
import com.dcdhameliya.custom.CustomActivity
import com.melranex.moviedownloader.R

class SearchActivity : CustomActivity() {

    lateinit var llBack: LinearLayout
    lateinit var etSearch: EditText
    lateinit var btnSearch: Button

    private fun init() {
        llBack = findViewById(R.id.llBack)
        etSearch = findViewById(R.id.etSearch)
        btnSearch = findViewById(R.id.btnSearch)

        llBack.setOnClickListener {
            onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        // adsManager is assigned in SplashActivity once its data load finishes; while it is null,
        // the safe call skips the native ad.
        GetData.adsManager?.showNativeAds(findViewById(R.id.nativeAdView))

        // Must run before the listener below, because btnSearch is lateinit and only assigned
        // here.
        init()

        btnSearch.setOnClickListener {
            val searchText = etSearch.text.toString()
            // isEmpty rejects only a zero-length string, so a term made of spaces is still sent.
            if (TextUtils.isEmpty(searchText)) {
                etSearch.error = "Please Enter Search"
            } else {

                val intent = Intent(this, SearchResultActivity::class.java)
                // SearchResultActivity.init reads this key back as its title and query.
                intent.putExtra("name", searchText)
                startAdsActivity(intent)
            }
        }
    }
}
