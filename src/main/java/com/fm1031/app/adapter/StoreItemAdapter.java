package com.fm1031.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fm1031.app.model.StoreModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telbefen.app.image.NewImageHelper;
import com.fm1031.app.widget.recycleview.OnCardViewClick;

import java.util.List;

/**
 * 4S 店 / 保险公司卡片列表：图、店名、地址，以及投诉数、已解决数和满意度；点卡片交给 OnCardViewClick。
 */
public class StoreItemAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<StoreModel> mList;
    private final int mStoreType;
    private OnCardViewClick mOnCardViewClick;

    public StoreItemAdapter(Context context, List<StoreModel> list, int storeType) {
        mContext = context;
        mList = list;
        mStoreType = storeType;
    }

    public void setOnCardViewClick(OnCardViewClick l) {
        mOnCardViewClick = l;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public StoreModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, mContext.getResources().getDisplayMetrics());
    }

    private TextView text(LinearLayout parent, int sp, int color) {
        TextView tv = new TextView(mContext);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        parent.addView(tv);
        return tv;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder h;
        if (convertView == null) {
            h = new Holder();
            CardView card = new CardView(mContext);
            card.setUseCompatPadding(true);
            LinearLayout row = new LinearLayout(mContext);
            row.setPadding(dp(10), dp(10), dp(10), dp(10));
            h.image = new ImageView(mContext);
            h.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(h.image, new LinearLayout.LayoutParams(dp(80), dp(60)));
            LinearLayout info = new LinearLayout(mContext);
            info.setOrientation(LinearLayout.VERTICAL);
            info.setPadding(dp(10), 0, 0, 0);
            h.name = text(info, 15, Color.DKGRAY);
            h.address = text(info, 12, Color.GRAY);
            h.stat = text(info, 12, Color.rgb(0xFF, 0x6D, 0x00));
            row.addView(info, new LinearLayout.LayoutParams(0, -2, 1));
            card.addView(row);
            card.setTag(h);
            convertView = card;
        } else {
            h = (Holder) convertView.getTag();
        }
        StoreModel store = getItem(position);
        h.name.setText(store.name);
        h.address.setText(store.businessAddress);
        h.stat.setText((mStoreType == 2 ? "理赔投诉 " : "投诉 ") + store.complain + "  已解决 " + store.solved
                + (TextUtils.isEmpty(store.satisfication) ? "" : "  满意度 " + store.satisfication));
        if (store.pic != null && store.pic.size() > 0 && !TextUtils.isEmpty(store.pic.get(0).pic_url)) {
            ImageLoader.getInstance().displayImage(NewImageHelper.getUsualPicUrl(store.pic.get(0).pic_url), h.image);
        } else {
            h.image.setImageDrawable(null);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCardViewClick != null) {
                    mOnCardViewClick.onClick(v, position);
                }
            }
        });
        return convertView;
    }

    private static class Holder {
        ImageView image;
        TextView name, address, stat;
    }
}
