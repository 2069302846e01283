/*
 * Callback for a click on the card at a given list position.
 */
package com.fm1031.app.widget.recycleview;

import android.view.View;

/**
 * 卡片列表中某一张卡片被点击。
 */
public interface OnCardViewClick {
    void onClick(View v, int position);
}
