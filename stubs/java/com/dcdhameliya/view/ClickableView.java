package com.dcdhameliya.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Stand-in for the ads utility library's ClickableView: a clickable container for a button's word. */
public class ClickableView extends FrameLayout {
  public ClickableView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setClickable(true);
  }
}
