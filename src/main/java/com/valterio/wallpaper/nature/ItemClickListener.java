/*
 * Callback that receives the clicked item's adapter position as an int.
 */
package com.valterio.wallpaper.nature;

/**
 * Told which adapter position was clicked.
 */
public interface ItemClickListener {
    void onItemClick(int position);
}
