/*
 * Supplies a ViewPager with one ImageView per banner entry, loading each picture through Universal
 * Image Loader and tagging the view with its ImageInfoModel. A single shared click listener reads
 * that tag and routes by the model's type. Type 1 with a SuggestGoodModel payload opens goods
 * details, the shake screen or a web page; any other type opens a full-screen browser over every
 * banner image. Pages are created and dropped by the pager on demand, and mImageViews mirrors the
 * pages currently attached.
 */
package com.fm1031.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telbefen.app.http.AHttpParams;
import com.telbefen.app.http.UrlProduce;
import com.telbefen.app.image.NewImageHelper;
import com.fm1031.app.activity.common.UrlImageBrowserActivity;
import com.fm1031.app.activity.discover.shake.ShakeActivity;
import com.fm1031.app.activity.good.GoodDetailsActivity;
import com.fm1031.app.activity.web.RichWebActivity;
import com.fm1031.app.model.ImageInfoModel;
import com.fm1031.app.model.ShareModel;
import com.fm1031.app.model.SuggestGoodModel;
import com.fm1031.app.util.ShareHelper;
import com.fm1031.app.util.ShareTokenPool;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.WeiMaoHelper;
import com.fm1031.app.util.account.AccountManager;
import com.fm1031.app.util.image.ImageAnimateDisplayFactory;
import com.fm1031.app.util.image.ImageDisplayOptionFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import lx.af.utils.ActivityLauncher.ImageBrowserLauncher;

public class HeadAdvAdapter extends PagerAdapter {
    public static final String TAG = HeadAdvAdapter.class.getSimpleName();

    private ArrayList<ImageInfoModel> mData;
    private Activity mActivity;
    /**
     * Holds only pages currently in the container: added in instantiateItem, removed in
     * destroyItem.
     */
    private ArrayList<ImageView> mImageViews;

    public HeadAdvAdapter(Activity activity, ArrayList<ImageInfoModel> list) {
        mActivity = activity;
        mData = list;
        mImageViews = new ArrayList<ImageView>(list.size());
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key object, so an identity
        // comparison is enough.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page from both the container and the tracking list, so mImageViews never
        // keeps a detached view.
        container.removeView((View) object);
        mImageViews.remove(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        ImageInfoModel model = mData.get(position);

        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(mItemClickListener);
        // The shared click listener depends on this tag to know which banner was tapped.
        imageView.setTag(model);

        container.addView(imageView, 0);

        String imgUri = NewImageHelper.getUsualPicUrl(mData.get(position).pic_url);
        ImageLoader.getInstance().displayImage(imgUri, imageView, ImageDisplayOptionFactory.getInstance(10),
                ImageAnimateDisplayFactory.getInstance(1));

        mImageViews.add(imageView);
        return imageView;
    }

    private View.OnClickListener mItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ImageInfoModel model = (ImageInfoModel) v.getTag();
            // Final so the asynchronous share-token callback in case 5 can fill and start this
            // same intent.
            final Intent intent = new Intent();
            switch (model.type){
                case 1:
                    // A type-1 banner whose payload is not a SuggestGoodModel, or whose inner type
                    // is not 1, 3, 4 or 5, does nothing on tap.
                    if (model.boundData instanceof SuggestGoodModel) {
                        final SuggestGoodModel sgm = (SuggestGoodModel)model.boundData;
                        switch (sgm.type){
                            case 1:
                                intent.putExtra("suggestId", sgm.id);
                                intent.setClass(mActivity, GoodDetailsActivity.class);
                                mActivity.startActivity(intent);
                                break;

                            case 3:
                                intent.setClass(mActivity, ShakeActivity.class);
                                mActivity.startActivity(intent);
                                break;

                            case 4:
                                ShareModel shareModel = new ShareModel();
                                shareModel.title = sgm.title;
                                shareModel.url = sgm.url;
                                // Here the image URL is formed by appending the pic id to a fixed
                                // endpoint, unlike case 5, which asks NewImageHelper for a
                                // thumbnail URL.
                                shareModel.imgUrl = "http://media.app.example/get.php?id=" + sgm.pic;
                                shareModel.type = ShareHelper.ShareType.SHARE_URL;
                                intent.putExtra("title", sgm.title);
                                intent.putExtra("cur_url", "" + sgm.url);
                                intent.putExtra("shareModel", shareModel);

                                HashMap<String, String> params = new HashMap<>();
                                params.put("userId", "" + AccountManager.getInstance().getUserId());
                                // cur_url is put twice; extras behave like a map, so the second
                                // value, the URL built from sgm.url and the user id, is the one
                                // RichWebActivity receives.
                                intent.putExtra("cur_url", UrlProduce.getUrl(sgm.url, params));

                                intent.setClass(mActivity, RichWebActivity.class);
                                mActivity.startActivity(intent);
                                break;

                            case 5:
                                // Only a logged-in user proceeds; otherwise nothing is started
                                // from this listener.
                                if(AccountManager.getInstance().checkLoginWithUi(mActivity)){
                                    // The token arrives through a callback, so the page starts
                                    // only once onGetShareToken runs, which can be after this
                                    // click handler has returned.
                                    ShareTokenPool.getShareToken(new ShareTokenPool.ShareTokenCallback(){

                                        @Override
                                        public void onGetShareToken(String token) {

                                            HashMap<String, String> params = new HashMap<>();
                                            params.put("token", token);

                                            intent.putExtra(RichWebActivity.WEB_URL_STR_INDEX, UrlProduce.getUrl(sgm.url, params));
                                            intent.setClass(mActivity, RichWebActivity.class);
                                            if(!StringUtil.empty(sgm.title)){
                                                intent.putExtra(RichWebActivity.WEB_TITLE_INDEX, sgm.title);
                                            }

                                            if (!StringUtil.empty(sgm.shareUrl)) {
                                                ShareModel shareModel = new ShareModel();
                                                shareModel.title = sgm.title;
                                                HashMap<String, String> urlParams = AHttpParams.getShareUrlParams();
                                                urlParams.put("id", ""+sgm.id);
                                                urlParams.put("uid", AccountManager.getInstance().getUserId()+"");
                                                // The share URL is shareUrl plus the common share
                                                // parameters, the banner id and the user id; when
                                                // WeiMaoHelper.isFromWeMart accepts shareUrl, the
                                                // raw shareUrl replaces it.
                                                shareModel.url = UrlProduce.getUrl(sgm.shareUrl, urlParams, true);
                                                if(WeiMaoHelper.isFromWeMart(sgm.shareUrl)){
                                                    shareModel.url = sgm.shareUrl;
                                                }
                                                // Without a pic, the share model keeps no image URL.
                                                if(!StringUtil.empty(sgm.pic)){
                                                    shareModel.imgUrl =NewImageHelper.getPicThumUrl(sgm.pic);
                                                }
                                                shareModel.type = ShareHelper.ShareType.SHARE_URL;
                                                intent.putExtra(RichWebActivity.WEB_SHARE_INFO_INDEX, shareModel);
                                            }
                                            mActivity.startActivity(intent);
                                        }
                                    });

                                }
                                break;
                        }
                    }
                    break;

                // Type 0 and any unrecognized type open the image browser at the tapped banner,
                // with all banners as the gallery; an empty pic_url means the tap is ignored.
                case 0:
                default:
                    if(mData.size()==0 || TextUtils.isEmpty(model.pic_url)) return;
                    ImageBrowserLauncher.of(mActivity, UrlImageBrowserActivity.class)
                            .tapExit(true)
                            .currentView(v)
                            .currentUri(model.convert2url())
                            .uris(ImageInfoModel.convert2urls(mData))
                            .start();
                    break;
            }
        }
    };
}
