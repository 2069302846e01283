/*
 * Routes each touch gesture either to the listener or to the normal child dispatch. The choice is
 * made once, on ACTION_DOWN, and kept in mTriggered until ACTION_UP or ACTION_CANCEL ends the
 * gesture.
 */
package com.obrinex.lib_eco_im.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 覆盖整屏的 FrameLayout: 每次按下先问监听者; 监听者接受 (返回 true) 后, 这一次触摸的
 * 全部后续事件 (直到抬起或取消) 都只交给它, 即使手指移出它自己的区域, 子 View 不再收到.
 */
public class CoverFrameLayout extends FrameLayout {
    private OnTriggeredTouchListener mListener;
    /**
     * True while the current gesture belongs to the listener; it is set only from the answer to
     * DOWN and cleared after UP or CANCEL.
     */
    private boolean mTriggered;

    public CoverFrameLayout(Context context) {
        super(context);
    }

    public CoverFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTriggeredTouchListener(OnTriggeredTouchListener listener) {
        mListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (mListener != null && action == MotionEvent.ACTION_DOWN) {
            mTriggered = mListener.onTriggeredTouch(ev);
        } else if (mTriggered) {
            mListener.onTriggeredTouch(ev);
        }
        // Returning true without calling super keeps children from seeing any event of a taken
        // gesture. UP and CANCEL still reach the listener above before the flag resets.
        if (mTriggered) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mTriggered = false;
            }
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface OnTriggeredTouchListener {
        /**
         * 收到按下事件时返回是否接管这次触摸; 接管后的事件返回值不计. 坐标为本布局的,
         * 判断是否落在自己区域可用 getRawX/getRawY.
         */
        boolean onTriggeredTouch(MotionEvent ev);
    }
}
