/*
 * Shows a small popup with praise and reply buttons just to the left of an anchor view. The popup
 * is built lazily on the first show() and reused afterwards. Each show() stores the caller's data
 * object as the tag of both buttons, so a click passes that same object back to the listener. The
 * popup is then dismissed. The praise label is switched on every show according to isPraised.
 */
package com.fm1031.app.widget.PostItem;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.czfw.app.R;

import lx.af.utils.ResourceUtils;
import lx.af.utils.ScreenUtils;

public class PostItemMenuAction {

    private PopupWindow mMenu;
    private View mBtnPraise;
    private View mBtnReply;
    private TextView mPraiseTextView;
    private OnMenuClickListener mListener;
    /**
     * These fixed pixel sizes are used both for the popup window and for the offsets in show(), so
     * changing one changes the placement too.
     */
    private static final int WIDTH = ScreenUtils.dip2px(150);
    private static final int HEIGHT = ScreenUtils.dip2px(30);

    public PostItemMenuAction setOnMenuClickListener(OnMenuClickListener l) {
        mListener = l;
        return this;
    }

    public void show(View anchor, Object data, boolean isPraised) {
        if (mMenu == null) {
            mMenu = createPopupMenu(anchor.getContext());
        }
        mPraiseTextView.setText(isPraised ? "取消赞" : "赞");
        mBtnPraise.setTag(data);
        mBtnReply.setTag(data);
        // showAsDropDown puts the popup's top at the anchor's bottom, so shifting up by half of
        // (popup height + anchor height) centres them vertically. Example: with HEIGHT 60px and an
        // anchor 40px tall, yOff is 50. The popup then spans 10px above the anchor top to 50px
        // below it, and its centre lands at the anchor's centre, 20px down.
        int height = anchor.getBottom() - anchor.getTop();
        // The popup is moved left by its full width plus 2dp, so it ends just short of the
        // anchor's left edge.
        int xOff = WIDTH + ScreenUtils.dip2px(2);
        int yOff = (HEIGHT + height) / 2;
        mMenu.showAsDropDown(anchor, -xOff, -yOff);
    }

    private PopupWindow createPopupMenu(Context context) {
        View popWindowView = View.inflate(context, R.layout.post_action_menu, null);
        // The last argument makes the popup focusable. createPopupMenu also assigns mMenu itself,
        // so the click handlers below can dismiss it.
        mMenu = new PopupWindow(popWindowView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams
                .WRAP_CONTENT, true);
        mBtnPraise = popWindowView.findViewById(R.id.post_action_menu_praise);
        mBtnReply = popWindowView.findViewById(R.id.post_action_menu_reply);
        mPraiseTextView = (TextView) popWindowView.findViewById(R.id.post_action_menu_praise_text);
        mBtnPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onPostMenuPraiseClicked(v, v.getTag());
                }
                mMenu.dismiss();
            }
        });
        mBtnReply.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (mListener != null) {
                    mListener.onPostMenuReplyClicked(v, v.getTag());
                }
                mMenu.dismiss();
            }
        });
        mMenu.setTouchable(true);
        mMenu.setWidth(WIDTH);
        mMenu.setHeight(HEIGHT);
        mMenu.setAnimationStyle(R.style.popwin_anim_style_post_menu);
        mMenu.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.topic_pop_window_bg));
        // Returning false lets every touch continue to the popup's normal handling.
        mMenu.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        return mMenu;
    }

    public interface OnMenuClickListener {
        void onPostMenuPraiseClicked(View view, Object data);

        void onPostMenuReplyClicked(View view, Object data);
    }
}
