/*
 * Builds a titled list of three payment rows in code and tracks which one is chosen, with amounts
 * as integers in cents. setData stores the amount, the balance and the current choice, then calls
 * refresh. refresh rewrites each row's text, color, enabled state and check mark from those
 * fields. A row click sets the choice, refreshes and then tells the listener; the dialog does not
 * dismiss itself.
 */
package com.fm1031.app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 选择付款方式：0 余额（余额不够时不能选）、1 支付宝、2 微信；金额和余额以分计。选中项打勾，选后告诉监听者。
 */
public class PaySelectDialog extends Dialog {

    public interface PayWayListener {
        void onPayWayChange(int way);
    }

    /**
     * Indexed by payment way; indices 0, 1 and 2 match the row positions in mItems.
     */
    private static final String[] NAMES = {"余额", "支付宝", "微信"};

    private final TextView[] mItems = new TextView[3];
    private int mPayMoney, mBalance, mPayWay;
    private PayWayListener mListener;

    public PaySelectDialog(Context context, int payMoney, int balance, int payWay) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp converted to pixels, used as padding on the title and on every row.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(context);
        title.setText("选择付款方式");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setPadding(pad, pad, pad, pad);
        root.addView(title);
        for (int i = 0; i < 3; i++) {
            // Copied into a final variable so each click listener keeps its own row index.
            final int way = i;
            TextView item = new TextView(context);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            item.setPadding(pad, pad, pad, pad);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPayWay = way;
                    refresh();
                    if (mListener != null) {
                        mListener.onPayWayChange(way);
                    }
                }
            });
            mItems[i] = item;
            root.addView(item);
        }
        setContentView(root);
        // The listener is still null here, so the initial choice is applied without a callback.
        setData(payMoney, balance, payWay);
    }

    public void setPayWayListener(PayWayListener l) {
        mListener = l;
    }

    public void setData(int payMoney, int balance, int payWay) {
        mPayMoney = payMoney;
        mBalance = balance;
        mPayWay = payWay;
        refresh();
    }

    private void refresh() {
        for (int i = 0; i < 3; i++) {
            String text = NAMES[i];
            boolean enabled = true;
            if (i == 0) {
                // The balance row is enabled only when the balance covers the amount, and a
                // disabled row ignores taps. Example: amount 1500 and balance 1234 give the text
                // 余额（可用 12.34 元，不足） in light gray.
                enabled = mBalance >= mPayMoney;
                text += String.format("（可用 %.2f 元%s）", mBalance / 100f, enabled ? "" : "，不足");
            }
            mItems[i].setEnabled(enabled);
            mItems[i].setTextColor(enabled ? Color.DKGRAY : Color.LTGRAY);
            // Rows that are not chosen get four spaces in place of the check mark, so the names
            // stay roughly aligned.
            mItems[i].setText(i == mPayWay ? "✔ " + text : "    " + text);
        }
    }
}
