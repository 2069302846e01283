/*
 * Hosts the order payment screen: on first creation it loads a container layout and adds a
 * ConfirmOrderFragment to it, then sets the title bar to 支付订单 with the right button hidden.
 * Leaving is guarded in two ways. The title bar's left button and the hardware back key each open
 * a confirmation dialog that cannot be dismissed by itself. Only the positive button finishes the
 * activity; the negative one just closes the dialog.
 */
package com.fm1031.app.activity.good;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.czfw.app.R;
import com.fm1031.app.abase.AAFragment;

/**
 * 功能描述：确认订单Activity
 *
 */
public class ConfirmOrderActivity extends AAFragment {

    public static final String TAG = ConfirmOrderActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_afragemtn_container_v);
        // Only attach the fragment on first creation, when the layout really has the container view.
        if (savedInstanceState == null && findViewById(R.id.v3_af_container_fl) != null) {
            ConfirmOrderFragment cof = new ConfirmOrderFragment();
            // Build a new ConfirmOrderFragment on first creation and place it in the
            // container.
            getSupportFragmentManager().beginTransaction().addToBackStack(null).add(R.id.v3_af_container_fl, cof).commit();
        }
    }

    @Override
    public void initData() {
        super.initData();
        ((TextView) navTitleTv).setText("支付订单");
        navRightBtn.setVisibility(View.GONE);
    }

    @Override
    protected void leftBtnClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog alertDialog = builder.setMessage("返回后本订单将被取消，无法再继续付款，确定返回？").setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Closing the activity also takes down the hosted fragment, so the payment
                        // flow is abandoned.
                        finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).create();
        alertDialog.show();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key's down event is consumed. Returning true skips the default back
        // handling, so the activity stays open until 确定 is tapped; other keys and the back key's
        // up event go to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            AlertDialog alertDialog = builder.setMessage("确定放弃该订单?").setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    }).create();
            alertDialog.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
