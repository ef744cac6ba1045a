/*
 * Shows an untitled loading dialog, which cannot be cancelled, with the message given to the
 * constructor; the caller must dismiss it, since back presses and outside taps do not close it.
 */
package com.melranex.moviedownloader.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.melranex.moviedownloader.R;

public class LoadingDialog extends Dialog {
  public Activity context;
  private TextView tvMessage;
  private String message;

  public LoadingDialog(Activity context, String message) {
    super(context, R.style.dilog_theme);
    this.context = context;
    this.message = message;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setCancelable(false);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.dialog_loading);
    tvMessage = findViewById(R.id.tvMessage);
    // The message is kept from the constructor and applied here, because the text view exists only
    // after setContentView.
    tvMessage.setText(message);
  }
}
