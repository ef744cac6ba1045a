package com.dcdhameliya.adsutils;

import android.content.Context;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the ads utility library's GetData, which no registry serves: loads the app's
 * remote config as JSON ({"EXTRA": {...}, "POLICY": "..."}) from the address in the system
 * property "getdata.config.url" (by default the stand-in server on this machine), fills EXTRA
 * and POLICY, then calls onDataLoad on the main thread.
 */
public class GetData {
  public static JSONObject EXTRA = new JSONObject();
  public static String POLICY = "";
  public static AdsManager adsManager;

  private final Context context;

  public GetData(Context context, int appId) {
    this.context = context;
  }

  public static AdsManager getAdsManager() {
    return adsManager;
  }

  public void init(SetOnDataLoadListener listener) {
    String url = System.getProperty("getdata.config.url", "http://localhost/adsutils/config");
    RequestQueue queue = new RequestQueue(new DiskBasedCache(context.getCacheDir()), new BasicNetwork(new HurlStack()));
    queue.start();
    queue.add(new StringRequest(url, response -> {
      try {
        JSONObject config = new JSONObject(response);
        EXTRA = config.getJSONObject("EXTRA");
        POLICY = config.getString("POLICY");
        listener.onDataLoad();
      } catch (JSONException e) {
        Log.e("GetData", "bad config", e);
      }
    }, error -> Log.e("GetData", "config not loaded", error)));
  }

  public interface SetOnDataLoadListener {
    void onDataLoad();
  }
}
