/*
 * Feeds a NineGridLayout with SimpleDraweeView cells, one per ImageInfoModel, loading thumbnails
 * through Fresco. A single image is sized from its own pixel width and height and fitted inside
 * its cell; several images are cropped into grid cells. Callers pass a new list through
 * refreshForAdapterView or setImageModels, and both attach this adapter to the grid only when the
 * list is non-empty. Tapping a cell calls the registered OnItemClickListener or, when none is set,
 * opens a full-screen browser over all images starting at the tapped one.
 */
package com.fm1031.app.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.telbefen.app.image.NewImageHelper;
import com.czfw.app.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fm1031.app.activity.common.UrlImageBrowserActivity;
import com.fm1031.app.model.ImageInfoModel;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.widget.NineGrid.NineGridLayout;

import java.util.List;

import lx.af.utils.ActivityLauncher.ImageBrowserLauncher;

/**
 *  公共的九宫格
 */

public class NineFrescoImageAdapter implements NineGridLayout.NineGridAdapter {

    private List<ImageInfoModel> mImageList;
    private NineGridLayout mGrid;

    public NineFrescoImageAdapter(NineGridLayout grid) {
        this(grid, null);
    }

    public NineFrescoImageAdapter(NineGridLayout grid, List<ImageInfoModel> imgList) {
        mGrid = grid;
        setImageModels(imgList);
    }


    /**
     * Hides the grid for a null or empty list and for a lone entry with an empty pic_url; for
     * example, one model with pic_url "" keeps the grid hidden and leaves the previous list in
     * place.
     */
    public void refreshForAdapterView(List<ImageInfoModel> picList){
        if(picList != null && picList.size()>0){
            if (picList.size() == 1 && StringUtil.empty(picList.get(0).pic_url)) {
                mGrid.setVisibility(View.GONE);
            } else {
                mGrid.setVisibility(View.VISIBLE);
                setImageModels(picList);
            }
        }else{
            mGrid.setVisibility(View.GONE);
        }
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mOnItemClickListener = l;
    }

    private OnItemClickListener mOnItemClickListener;
    /**
     * Stores the list in every case but binds the grid only for a non-empty one; getCount
     * dereferences mImageList without a null check.
     */
    public void setImageModels(List<ImageInfoModel> imageUris) {
        mImageList = imageUris;
        if (mImageList != null && mImageList.size() != 0) {
            mGrid.setAdapter(this);
        }
    }

    public List<ImageInfoModel> getImageModels() {
        return mImageList;
    }



    @Override
    public int getCount() {
        return mImageList.size();
    }

    @Override
    public ImageInfoModel getData(int position) {
        return mImageList.get(position);
    }

    @Override
    public View initItemView(Context context) {
        SimpleDraweeView view = (SimpleDraweeView) View.inflate(context, R.layout.item_simple_drawee, null);
        view.setOnClickListener(mOnClickListener);
        return view;
    }

    @Override
    public NineGridLayout.LayoutParams getLayoutParams(View view, int position, int total) {
        // Stays null when total is not 1; for one image, existing params are reused if present and
        // set to the model's pixel size, so 640×480 gives width 640 and height 480.
        NineGridLayout.LayoutParams layoutParams = null;
        // 单张图片时按图片原始宽高显示
        if (total == 1) {
            ImageInfoModel model = getData(position);
            layoutParams = (NineGridLayout.LayoutParams) view.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new NineGridLayout.LayoutParams();
            }
            layoutParams.width = model.pic_width;
            layoutParams.height = model.pic_height;
            layoutParams.itemWidth = model.pic_width;
            layoutParams.itemHeight = model.pic_height;
        }
        return layoutParams;
    }

    @Override
    public void displayItemView(View view, int position, int total) {

        ImageInfoModel uri = getData(position);
        SimpleDraweeView img = (SimpleDraweeView) view;

        // FIT_CENTER shows the whole single image inside its model-sized cell; CENTER_CROP fills
        // each grid cell and trims the overflow.
        img.setScaleType(total == 1 ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);

        // Only a thumbnail URL is loaded; the default drawable id is passed along to
        // NewImageHelper.
        String lowImg = NewImageHelper.getPicThumUrl(uri.pic_url, R.drawable.default_gray_img_drawable);
        img.setImageURI(Uri.parse(lowImg));
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The grid maps the tapped view back to its index, which is then handed to the
            // listener or to the browser.
            int position = mGrid.getPositionByView(v);
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClicked(v, NineFrescoImageAdapter.this, position);
            } else {
                startImageBrowser(v, mImageList, position);
            }
        }
    };

    public interface OnItemClickListener {
        /**
         * 点击事件
         *
         * @param view        被点击的view
         * @param adapter     被点击的view所在的adapter
         * @param clickedItem 点击的view对应的index
         */
        void onItemClicked(View view, NineFrescoImageAdapter adapter, int clickedItem);
    }

    private void startImageBrowser(View view, List<ImageInfoModel> imgList, int position) {

        ImageBrowserLauncher.of(mGrid.getContext(), UrlImageBrowserActivity.class)
                .tapExit(true)
                .currentView(view)
                .currentUri(imgList.get(position).convert2url())
                .uris(ImageInfoModel.convert2urls(imgList))
                .start();
    }
}
