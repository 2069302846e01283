package com.fm1031.app.activity.common;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fm1031.app.widget.ToastFactory;

import java.util.HashMap;

import lx.af.base.AbsBaseActivity;

/**
 * 从底部弹出的单行文字输入：可带默认内容（如 "@某人:"），按字数上下限检查后把文字以 "extra_result" 交回。
 * 给了 "extra_edit_code" 时，没发出去的内容留作草稿，下次同一编号打开时还在。
 */
public class SimpleInputActivity extends AbsBaseActivity {

    private static final HashMap<Integer, String> sDrafts = new HashMap<>();

    private EditText mEditor;
    private TextView mCountView;
    private int mEditCode;
    private int mMaxLength;
    private int mMinLength;
    private String mDefault;
    private boolean mMustModify;
    private boolean mSubmitted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent it = getIntent();
        mEditCode = it.getIntExtra("extra_edit_code", 0);
        mMaxLength = it.getIntExtra("extra_text_max_length", 0);
        mMinLength = it.getIntExtra("extra_text_min_length", 1);
        mDefault = it.getStringExtra("extra_default_content");
        mMustModify = it.getBooleanExtra("extra_default_content_modify", false);

        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.BOTTOM);
        root.setBackgroundColor(0x66000000);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(Color.WHITE);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(pad, pad, pad, pad);
        bar.setClickable(true);
        mEditor = new EditText(this);
        mEditor.setHint("说点什么吧");
        mEditor.setMaxLines(4);
        if (mMaxLength > 0) {
            mEditor.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxLength)});
        }
        bar.addView(mEditor, new LinearLayout.LayoutParams(0, -2, 1));
        mCountView = new TextView(this);
        mCountView.setTextColor(Color.GRAY);
        mCountView.setPadding(pad / 2, 0, pad / 2, 0);
        bar.addView(mCountView);
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        bar.addView(send);
        root.addView(bar, new LinearLayout.LayoutParams(-1, -2));
        setContentView(root);

        mEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mCountView.setText(mMaxLength > 0 ? s.length() + "/" + mMaxLength : "");
            }
        });
        String draft = mEditCode != 0 ? sDrafts.get(mEditCode) : null;
        String text = draft != null ? draft : mDefault;
        mEditor.setText(text == null ? "" : text);
        mEditor.setSelection(mEditor.getText().length());
        mEditor.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    private void submit() {
        String text = mEditor.getText().toString();
        if (text.trim().length() < Math.max(mMinLength, 1)) {
            ToastFactory.toast(this, mMinLength > 1 ? "至少输入" + mMinLength + "个字" : "请输入内容", "info");
            return;
        }
        if (mMustModify && text.equals(mDefault)) {
            ToastFactory.toast(this, "内容没有修改", "info");
            return;
        }
        mSubmitted = true;
        if (mEditCode != 0) {
            sDrafts.remove(mEditCode);
        }
        setResult(RESULT_OK, new Intent().putExtra("extra_result", text));
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!mSubmitted && mEditCode != 0) {
            sDrafts.put(mEditCode, mEditor.getText().toString());
        }
    }
}
