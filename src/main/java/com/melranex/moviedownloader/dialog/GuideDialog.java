/*
 * Shows a message, which cannot be cancelled, saying the app only gives magnet links and a torrent
 * client is needed. One button opens a store page for a client and the other closes the dialog.
 * The constructor keeps the calling Activity so the install button can start the view intent from
 * it.
 */
package com.melranex.moviedownloader.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.melranex.moviedownloader.R;

public class GuideDialog extends Dialog {
  public Activity context;
  private TextView tvMessage, btnInstall, btnClose;
  String msg = "Remember, this app will provide you only magnet link..\n" +
      "So, If you want to download the movies or Tv Shows for that you need to install at " +
      "least one torrent client Like µTorrent, Bit Torrent, Etc..\nIf you don't have anyone" +
      " then click \"Install\" button to install best torrent client";
  GuideDialog dialog;

  public GuideDialog(Activity context) {
    super(context, R.style.dilog_theme);
    this.context = context;
    // This self-reference lets the anonymous close listener dismiss the dialog, because inside an
    // anonymous class plain this would mean the listener.
    dialog = this;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Back presses and outside taps are ignored, so only the close button can dismiss the guide.
    setCancelable(false);
    // This must run before setContentView, because Android rejects window features requested after
    // content is added.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.dialog_guide);
    tvMessage = findViewById(R.id.tvMessage);
    btnInstall = findViewById(R.id.btnInstall);
    btnClose = findViewById(R.id.btnClose);

    tvMessage.setText(msg);

    btnClose.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
      }
    });

    btnInstall.setOnClickListener(view -> {
      Intent playIntent = new Intent(Intent.ACTION_VIEW,
          Uri.parse("https://play.google.com/store/apps/details?id=com.utorrent.client"));
      // The guide stays open after the store page opens, and only the close button removes it.
      context.startActivity(playIntent);
    });
  }
}
