/*
 * Offers four actions for one magnet link: share it along with a line promoting the app, copy it
 * to the clipboard, open it in any app that handles the link, or close. The constructor sets the
 * magnet string and the share text, which is built once from the app's package name, and the click
 * handlers read both. When no app can open the link, the dialog replaces itself with GuideDialog.
 */
package com.melranex.moviedownloader.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.dcdhameliya.view.ClickableView;
import com.melranex.moviedownloader.R;

public class TorrentOptionDialog extends Dialog {
  public Activity context;
  private ClickableView cevgShare, cevgCopy, cevgDownload, cevgClose;
  TorrentOptionDialog dialog;
  String magnet;
  String shareText;

  public TorrentOptionDialog(Activity context, String magnet) {
    super(context, R.style.dilog_theme);
    this.context = context;
    this.magnet = magnet;
    this.dialog = this;
    // The store link ends with this app's own package name from getPackageName.
    this.shareText = "Install this app for download latest movies \n\n\nhttps://play.google.com/store/apps/details?id=" + context.getPackageName();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setCancelable(false);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.dialog_torrent_option);
    cevgShare = findViewById(R.id.cevgShare);
    cevgCopy = findViewById(R.id.cevgCopy);
    cevgDownload = findViewById(R.id.cevgDownload);
    cevgClose = findViewById(R.id.cevgClose);

    cevgShare.setOnClickListener(view -> {
      Intent sharingIntent = new Intent(Intent.ACTION_SEND);
      // The magnet comes first, then three line breaks, then the promo text; a magnet "m" gives a
      // body starting "m\n\n\n".
      String shareBody = magnet + "\n\n\n" + shareText;
      sharingIntent.setType("text/plain");
      sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
      context.startActivity(Intent.createChooser(sharingIntent, "Share magnet using"));
    });

    cevgCopy.setOnClickListener(view -> {
      ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
      // "magnet" is only the clip label; the copied text is the link itself.
      ClipData clip = ClipData.newPlainText("magnet", magnet);
      clipboard.setPrimaryClip(clip);
      Toast.makeText(context, "Magnet URL Copied to Clipboard", Toast.LENGTH_SHORT).show();
    });

    cevgDownload.setOnClickListener(view -> {
      // Starting an intent that no app handles throws; the catch takes any Exception, so every
      // start failure leads to the guide.
      try {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(magnet)));
      } catch (Exception e) {
        // The guide is shown first and this dialog is then dismissed, so the user sees the install
        // advice in its place.
        new GuideDialog(context).show();
        dialog.dismiss();
      }
    });

    cevgClose.setOnClickListener(view -> dialog.dismiss());
  }
}
