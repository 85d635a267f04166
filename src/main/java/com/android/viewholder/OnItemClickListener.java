/*
 * Callback for a row tap, given its adapter position and item.
 */
package com.android.viewholder;

public interface OnItemClickListener<T> {
    void onItemClick(int position, T data);
}
