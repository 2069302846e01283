/*
 * Binds a list of suggested items to recycled rows showing title, cover, price fields and a source
 * tag. getView inflates a row once and caches its views in a ViewHolder stored as the tag, then
 * refills them from the model on every bind. The item's type decides which price views and source
 * text are shown. The image loader draws covers with the shared display options and first-show
 * animation from the image factories.
 */
package com.fm1031.app.activity.discover.activity;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbefen.app.image.NewImageHelper;
import com.czfw.app.R;
import com.fm1031.app.model.SuggestGoodModel;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.image.ImageAnimateDisplayFactory;
import com.fm1031.app.util.image.ImageDisplayOptionFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * @description adapter
 */
public class SuggestGoodAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Held by reference; changes by the owner appear after notifyDataSetChanged.
     */
    private ArrayList<SuggestGoodModel> myList;

    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener;
    private ImageLoader imageLoader;

    public SuggestGoodAdapter(Context context, ArrayList<SuggestGoodModel> myList) {
        mContext = context;
        this.myList = myList;
        options = ImageDisplayOptionFactory.getInstance(2);
        animateFirstListener = ImageAnimateDisplayFactory.getInstance(1);
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * 避免重复findViewById
     */
    public class ViewHolder {
        TextView txtTitle;
        TextView arg1Tv, arg2Tv, leftTagTv;
        ImageView imageCover;
        View argV;
    }

    @Override
    public int getCount() {
        return myList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the model, so callers must index their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder itemHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.suggest_good_item_v, parent, false);
            itemHolder = new ViewHolder();
            convertView.setTag(itemHolder);
            itemHolder.imageCover = (ImageView) convertView.findViewById(R.id.cover_iv);
            itemHolder.txtTitle = (TextView) convertView.findViewById(R.id.title_tv);
            itemHolder.leftTagTv = (TextView) convertView.findViewById(R.id.left_tag_tv);
            itemHolder.argV = convertView.findViewById(R.id.arg_v);
            itemHolder.arg1Tv = (TextView) convertView.findViewById(R.id.arg1_tv);
            itemHolder.arg2Tv = (TextView) convertView.findViewById(R.id.arg2_tv);

        } else {
            // A recycled row keeps its holder, so no lookups repeat, but the views still show the
            // previous item until reset below.
            itemHolder = (ViewHolder) convertView.getTag();
        }

        SuggestGoodModel sgm = myList.get(position);
        // A null entry leaves the recycled row showing whatever it held before.
        if (sgm != null) {
            itemHolder.txtTitle.setText(sgm.title);
            // Reapplied on every bind because a recycled row may come from any type.
            itemHolder.arg1Tv.setTextColor(mContext.getResources().getColor(R.color.v3_font_red));
            itemHolder.arg1Tv.setText(sgm.arg1);

            // Type 1 shows both prices with a yuan sign, e.g. arg1 "99" and arg2 "199" become
            // "￥99" and "￥199". Types 2, 4 and 5 show a source tag instead. Views a branch does
            // not touch keep the visibility the recycled row had.
            if (1 == sgm.type) { // 课程
                itemHolder.arg1Tv.setText("￥" + sgm.arg1);
                itemHolder.arg2Tv.setText("￥" + sgm.arg2);
                itemHolder.arg1Tv.setVisibility(View.VISIBLE);
                itemHolder.arg2Tv.setVisibility(View.VISIBLE);
                itemHolder.leftTagTv.setVisibility(View.GONE);
                itemHolder.argV.setVisibility(View.VISIBLE);
            } else if (2 == sgm.type) { // 活动
                itemHolder.leftTagTv.setVisibility(View.VISIBLE);
                itemHolder.leftTagTv.setText("来源：电台活动");
                itemHolder.arg1Tv.setVisibility(View.GONE);
                itemHolder.arg2Tv.setVisibility(View.GONE);
            } else if (4 == sgm.type) { // 内页广告
                itemHolder.leftTagTv.setVisibility(View.VISIBLE);
                itemHolder.leftTagTv.setText("来源：内页广告");
                itemHolder.argV.setVisibility(View.GONE);
            } else if (5 == sgm.type) { // 精彩推荐
                itemHolder.leftTagTv.setVisibility(View.VISIBLE);
                itemHolder.leftTagTv.setText("来源：精彩推荐");
                itemHolder.argV.setVisibility(View.GONE);
            }
            if (!StringUtil.empty(sgm.arg2)) {
                // A non-empty arg2 is drawn struck through as the old price. Otherwise the flags
                // are reset to 0, which clears both strike-through and anti-aliasing left from an
                // earlier bind.
                itemHolder.arg2Tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            } else {
                itemHolder.arg2Tv.getPaint().setFlags(0);
            }


            // Loads the thumbnail form of the picture URL. Without a picture the image is cleared
            // so a recycled row does not keep the previous cover.
            if (!StringUtil.empty(sgm.pic)) {
                imageLoader.displayImage(NewImageHelper.getThumbImageUrl(sgm.pic), itemHolder.imageCover,
                        options, animateFirstListener);
            } else {
                itemHolder.imageCover.setImageResource(0);
            }

        }

        return convertView;
    }

}
