package com.dcdhameliya.custom;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the ads utility library's CustomActivity: opens screens without an interstitial ad
 * and puts no ads into lists.
 */
public class CustomActivity extends AppCompatActivity {
  public void startAdsActivity(Intent intent) {
    startActivity(intent);
  }

  public RecyclerView.Adapter setAdsToAdapter(RecyclerView.Adapter adapter) {
    return adapter;
  }
}
