package com.fm1031.app.activity.shop;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fm1031.app.base.ActionBar;
import com.fm1031.app.base.BaseActivity;
import com.fm1031.app.widget.IconFontTextView;
import com.fm1031.app.widget.ToastFactory;

/**
 * 商家位置：显示商家名和地址（"business_name"、"business_address"），
 * 点 “导航” 用手机上的地图应用按经纬度（"business_lat"、"business_lon"）导航过去。
 */
public class ShopNav extends BaseActivity implements ActionBar.Default.Callback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String name = getIntent().getStringExtra("business_name");
        String address = getIntent().getStringExtra("business_address");
        final String lat = getIntent().getStringExtra("business_lat");
        final String lon = getIntent().getStringExtra("business_lon");

        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView nameTv = new TextView(this);
        nameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        nameTv.setText(name);
        root.addView(nameTv);
        TextView addressTv = new TextView(this);
        addressTv.setPadding(0, pad / 2, 0, pad);
        addressTv.setText(address);
        root.addView(addressTv);
        Button nav = new Button(this);
        nav.setText("导航");
        nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("geo:" + lat + "," + lon + "?q=" + lat + "," + lon + "(" + Uri.encode(name == null ? "" : name) + ")");
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException e) {
                    ToastFactory.toast(ShopNav.this, "没有可用的地图应用", "info");
                }
            }
        });
        root.addView(nav, new LinearLayout.LayoutParams(-1, -2));
        setContentView(root);
    }

    @Override
    public void onActionBarCreated(View actionBar, IconFontTextView left, TextView title, IconFontTextView right) {
        title.setText("商家位置");
    }
}
