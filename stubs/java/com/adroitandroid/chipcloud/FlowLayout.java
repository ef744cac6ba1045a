/*
 * Measures each child without limits, starts a new row when the next child would pass the inner
 * width, and places rows top down, centring each row only when gravity is CENTER; both spacings
 * start at zero and gravity at null.
 */
package com.adroitandroid.chipcloud;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/** Stand-in for the chip library's FlowLayout (not served): lays its children out in rows that wrap. */
public class FlowLayout extends ViewGroup {
  public enum Gravity { CENTER }

  Gravity gravity;
  int horizontalSpacing;
  int verticalSpacing;

  public FlowLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
    if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) maxWidth = Integer.MAX_VALUE;
    int x = 0, rowHeight = 0, height = 0, width = 0;
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
          MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
      if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
        height += rowHeight + verticalSpacing;
        x = 0;
        rowHeight = 0;
      }
      x += child.getMeasuredWidth() + horizontalSpacing;
      width = Math.max(width, x - horizontalSpacing);
      rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
    }
    height += rowHeight + getPaddingTop() + getPaddingBottom();
    setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
        resolveSize(height, heightMeasureSpec));
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
    int y = getPaddingTop();
    int start = 0;
    while (start < getChildCount()) {
      int end = start, rowWidth = 0, rowHeight = 0;
      while (end < getChildCount()) {
        int w = getChildAt(end).getMeasuredWidth();
        if (end > start && rowWidth + horizontalSpacing + w > maxWidth) break;
        rowWidth += (end > start ? horizontalSpacing : 0) + w;
        rowHeight = Math.max(rowHeight, getChildAt(end).getMeasuredHeight());
        end++;
      }
      int x = getPaddingLeft() + (gravity == Gravity.CENTER ? Math.max(0, (maxWidth - rowWidth) / 2) : 0);
      for (int i = start; i < end; i++) {
        View child = getChildAt(i);
        child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        x += child.getMeasuredWidth() + horizontalSpacing;
      }
      y += rowHeight + verticalSpacing;
      start = end;
    }
  }
}
