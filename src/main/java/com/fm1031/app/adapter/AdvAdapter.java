package com.fm1031.app.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fm1031.app.activity.common.UrlImageBrowserActivity;
import com.fm1031.app.model.ImageInfoModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telbefen.app.image.NewImageHelper;

import java.util.ArrayList;

import lx.af.utils.ActivityLauncher.ImageBrowserLauncher;

/**
 * 详情页顶部的轮播图，点图进入大图浏览。给了宽高比时按 ViewPager 的宽度设它的高度。
 */
public class AdvAdapter extends PagerAdapter {

    private final Activity mActivity;
    private final ArrayList<ImageInfoModel> mData;

    public AdvAdapter(Activity activity, ViewPager pager, ArrayList<ImageInfoModel> list) {
        mActivity = activity;
        mData = list;
    }

    public AdvAdapter(Activity activity, final ViewPager pager, ArrayList<ImageInfoModel> list,
                      final int widthRatio, final int heightRatio) {
        this(activity, pager, list);
        pager.post(new Runnable() {
            @Override
            public void run() {
                int width = pager.getWidth() > 0 ? pager.getWidth()
                        : pager.getResources().getDisplayMetrics().widthPixels;
                ViewGroup.LayoutParams lp = pager.getLayoutParams();
                if (lp != null && widthRatio > 0) {
                    lp.height = width * heightRatio / widthRatio;
                    pager.setLayoutParams(lp);
                }
            }
        });
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageInfoModel model = mData.get(position);
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setTag(model);
        imageView.setOnClickListener(mClickListener);
        container.addView(imageView, 0);
        if (!TextUtils.isEmpty(model.pic_url)) {
            ImageLoader.getInstance().displayImage(NewImageHelper.getUsualPicUrl(model.pic_url), imageView);
        }
        return imageView;
    }

    private final View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ImageInfoModel model = (ImageInfoModel) v.getTag();
            if (TextUtils.isEmpty(model.pic_url)) {
                return;
            }
            ImageBrowserLauncher.of(mActivity, UrlImageBrowserActivity.class)
                    .tapExit(true)
                    .currentView(v)
                    .currentUri(model.convert2url())
                    .uris(ImageInfoModel.convert2urls(mData))
                    .start();
        }
    };
}
