package com.fm1031.app.activity.common;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import lx.af.base.AbsBaseActivity;
import lx.af.utils.ActivityLauncher.ImageBrowserLauncher;

/**
 * 网络图片大图浏览：左右翻看 ImageBrowserLauncher 给的图片，从当前那张开始，底部显示 “第几张/共几张”；
 * tapExit 时点图片关闭。
 */
public class UrlImageBrowserActivity extends AbsBaseActivity {

    private ArrayList<String> mUris;
    private boolean mTapExit;
    private TextView mIndexView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUris = getIntent().getStringArrayListExtra(ImageBrowserLauncher.EXTRA_URIS);
        if (mUris == null) {
            mUris = new ArrayList<>();
        }
        mTapExit = getIntent().getBooleanExtra(ImageBrowserLauncher.EXTRA_TAP_EXIT, false);
        String current = getIntent().getStringExtra(ImageBrowserLauncher.EXTRA_CURRENT);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        root.addView(pager, new FrameLayout.LayoutParams(-1, -1));
        mIndexView = new TextView(this);
        mIndexView.setTextColor(Color.WHITE);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        mIndexView.setPadding(pad, pad, pad, pad);
        root.addView(mIndexView, new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);

        pager.setAdapter(new ImagePagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        int index = current == null ? 0 : Math.max(0, mUris.indexOf(current));
        pager.setCurrentItem(index, false);
        showIndex(index);
    }

    private void showIndex(int position) {
        mIndexView.setText(mUris.isEmpty() ? "" : (position + 1) + "/" + mUris.size());
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mUris.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoader.getInstance().displayImage(mUris.get(position), image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTapExit) {
                        finish();
                    }
                }
            });
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
