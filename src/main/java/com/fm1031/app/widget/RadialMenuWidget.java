/*
 * Draws a three-ring pie in code and turns taps into choices: four colored state sectors outside,
 * four direction sectors in the middle ring, and a dark cancel circle in the center. A tap in the
 * middle ring only stores and highlights a direction. A later tap on the outer ring reports the
 * state together with the stored direction, and a center tap reports null. Drawing and hit testing
 * share cx, cy and radius, so both use the same geometry.
 */
package com.fm1031.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;

/**
 * 路况饼图菜单：中心是 “取消”，内圈选方向（东南西北），外圈选路况（1 非常拥堵、2 缓慢、3 畅行、4 事故）。
 * 点外圈时把 "roadState" 和 "directorStr" 交给 MenuEntry；点中心交 null。
 */
public class RadialMenuWidget extends View {

    public interface MenuEntry {
        void menuActiviated(HashMap<String, String> value);
    }

    private static final String[] DIRECTIONS = {"东", "南", "西", "北"};
    private static final String[] STATES = {"非常拥堵", "缓慢", "畅行", "事故"};
    private static final int[] STATE_COLORS = {Color.rgb(0xD5, 0x00, 0x00), Color.rgb(0xFF, 0xA0, 0x00),
            Color.rgb(0x43, 0xA0, 0x47), Color.rgb(0x6D, 0x4C, 0x41)};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * A value of zero or less means fall back to the view's own width or height.
     */
    private int mSourceX, mSourceY;
    /**
     * Stays -1 until a direction has been tapped.
     */
    private int mDirection = -1;
    private MenuEntry mMenuEntry;

    public RadialMenuWidget(Context context) {
        super(context);
    }

    public RadialMenuWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 所在区域的宽高，菜单画在它的中心 */
    public void setSourceLocation(int x, int y) {
        mSourceX = x;
        mSourceY = y;
        invalidate();
    }

    public void setMenuEntry(MenuEntry entry) {
        mMenuEntry = entry;
    }

    private float cx() {
        return (mSourceX > 0 ? mSourceX : getWidth()) / 2f;
    }

    private float cy() {
        return (mSourceY > 0 ? mSourceY : getHeight()) / 2f;
    }

    private float radius() {
        float w = mSourceX > 0 ? mSourceX : getWidth();
        float h = mSourceY > 0 ? mSourceY : getHeight();
        // Uses 90% of half the shorter side; for 600 by 400 the radius is 180, giving ring borders
        // at 60 and 120.
        return Math.min(w, h) / 2f * 0.9f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = cx(), cy = cy(), r = radius();
        float r0 = r / 3, r1 = r * 2 / 3;
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(r / 9);
        for (int i = 0; i < 4; i++) {
            // Sector i spans start to start plus 90 degrees in canvas angles. i = 0 gives -135 to
            // -45, the quarter centered straight up, which matches the touch math.
            float start = i * 90 - 45 - 90;
            mRect.set(cx - r, cy - r, cx + r, cy + r);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(STATE_COLORS[i]);
            canvas.drawArc(mRect, start, 90, true, mPaint);
        }
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
        // The white disk hides the inner part of the outer pie. The direction arcs drawn next are
        // 88 degrees and start 1 degree in, so thin white gaps separate them.
        canvas.drawCircle(cx, cy, r1, mPaint);
        for (int i = 0; i < 4; i++) {
            float start = i * 90 - 45 - 90;
            mRect.set(cx - r1, cy - r1, cx + r1, cy + r1);
            mPaint.setColor(i == mDirection ? Color.rgb(0x90, 0xCA, 0xF9) : Color.rgb(0xE3, 0xF2, 0xFD));
            canvas.drawArc(mRect, start + 1, 88, true, mPaint);
        }
        mPaint.setColor(Color.DKGRAY);
        canvas.drawCircle(cx, cy, r0, mPaint);
        for (int i = 0; i < 4; i++) {
            double mid = Math.toRadians(i * 90 - 90);
            float tr = (r1 + r) / 2, dr = (r0 + r1) / 2;
            mPaint.setColor(Color.WHITE);
            canvas.drawText(STATES[i], cx + (float) (tr * Math.cos(mid)), cy + (float) (tr * Math.sin(mid)), mPaint);
            mPaint.setColor(Color.DKGRAY);
            // The direction label at sector i is DIRECTIONS[(i + 3) % 4], so the top sector shows
            // the last entry; the same mapping is used when reporting.
            canvas.drawText(DIRECTIONS[(i + 3) % 4], cx + (float) (dr * Math.cos(mid)), cy + (float) (dr * Math.sin(mid)), mPaint);
        }
        mPaint.setColor(Color.WHITE);
        // Drops the baseline by a third of the text size so the label sits close to the center
        // vertically.
        canvas.drawText("取消", cx, cy + r / 27, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed, including the down event, which is what lets the up event
        // arrive; only the up event acts.
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        float dx = event.getX() - cx(), dy = event.getY() - cy();
        double dist = Math.sqrt(dx * dx + dy * dy);
        float r = radius();
        if (dist > r) {
            return true;
        }
        // 0 为正上方，顺时针每 90 度一格
        double angle = (Math.toDegrees(Math.atan2(dy, dx)) + 90 + 45 + 360) % 360;
        // A tap straight above gives atan2 of -90, so (-90 + 135 + 360) % 360 = 45 and sector 0; a
        // tap straight to the right gives 135 and sector 1.
        int sector = (int) (angle / 90) % 4;
        if (dist <= r / 3) {
            if (mMenuEntry != null) {
                mMenuEntry.menuActiviated(null);
            }
        } else if (dist <= r * 2 / 3) {
            // Only highlights the sector; nothing is reported until the outer ring is tapped.
            mDirection = sector;
            invalidate();
        } else if (mMenuEntry != null) {
            HashMap<String, String> value = new HashMap<>();
            // roadState is 1-based, so the top sector reports "1"; directorStr is empty if no
            // direction was picked.
            value.put("roadState", String.valueOf(sector + 1));
            value.put("directorStr", mDirection >= 0 ? DIRECTIONS[(mDirection + 3) % 4] : "");
            mMenuEntry.menuActiviated(value);
        }
        return true;
    }
}
