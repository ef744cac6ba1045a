package com.adroitandroid.chipcloud;

/** Stand-in for the chip library's ChipListener (not served): hears chip selection changes. */
public interface ChipListener {
  void chipSelected(int index);

  void chipDeselected(int index);
}
