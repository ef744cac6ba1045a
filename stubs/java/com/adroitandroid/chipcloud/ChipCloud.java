/*
 * In this stub mode() ignores its argument, so every chip always toggles independently. The
 * library's ChipCloud also offers single-choice and required-selection modes through the same
 * call.
 */
package com.adroitandroid.chipcloud;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Stand-in for the chip library's ChipCloud (not served): one toggle chip per label, in rows that
 * wrap, drawn in the selected or deselected colours; in MULTI mode any number of chips can be
 * selected, and each change is reported to the ChipListener with the chip's index.
 */
public class ChipCloud extends FlowLayout {
  public enum Mode { MULTI }

  public ChipCloud(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public static class Configure {
    private ChipCloud cloud;
    private int selectedColor, selectedFontColor, deselectedColor, deselectedFontColor;
    private int selectTransitionMS, deselectTransitionMS, textSize;
    private String[] labels = new String[0];
    private boolean allCaps;
    private ChipListener listener;

    public Configure chipCloud(ChipCloud cloud) { this.cloud = cloud; return this; }
    public Configure selectedColor(int color) { selectedColor = color; return this; }
    public Configure selectedFontColor(int color) { selectedFontColor = color; return this; }
    public Configure deselectedColor(int color) { deselectedColor = color; return this; }
    public Configure deselectedFontColor(int color) { deselectedFontColor = color; return this; }
    public Configure selectTransitionMS(int ms) { selectTransitionMS = ms; return this; }
    public Configure deselectTransitionMS(int ms) { deselectTransitionMS = ms; return this; }
    public Configure labels(String[] labels) { this.labels = labels; return this; }
    /** MULTI is the only mode: every chip toggles on its own. */
    public Configure mode(Mode mode) { return this; }
    public Configure allCaps(boolean allCaps) { this.allCaps = allCaps; return this; }
    public Configure gravity(FlowLayout.Gravity gravity) { cloud.gravity = gravity; return this; }
    public Configure textSize(int px) { textSize = px; return this; }
    public Configure verticalSpacing(int px) { cloud.verticalSpacing = px; return this; }
    public Configure minHorizontalSpacing(int px) { cloud.horizontalSpacing = px; return this; }
    public Configure chipListener(ChipListener listener) { this.listener = listener; return this; }

    public void build() {
      cloud.removeAllViews();
      for (int i = 0; i < labels.length; i++) {
        final int index = i;
        TextView chip = new TextView(cloud.getContext());
        chip.setText(labels[i]);
        chip.setAllCaps(allCaps);
        chip.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        chip.setPadding(textSize, textSize / 2, textSize, textSize / 2);
        chip.setBackgroundColor(deselectedColor);
        chip.setTextColor(deselectedFontColor);
        chip.setOnClickListener(v -> {
          boolean select = !chip.isSelected();
          chip.setSelected(select);
          chip.setTextColor(select ? selectedFontColor : deselectedFontColor);
          ObjectAnimator.ofArgb(chip, "backgroundColor", select ? deselectedColor : selectedColor,
              select ? selectedColor : deselectedColor)
              .setDuration(select ? selectTransitionMS : deselectTransitionMS).start();
          if (listener == null) return;
          if (select) listener.chipSelected(index);
          else listener.chipDeselected(index);
        });
        cloud.addView(chip);
      }
    }
  }
}
