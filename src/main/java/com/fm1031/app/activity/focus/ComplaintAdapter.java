/*
 * Builds each complaint row in code, without a layout file, and keeps its child views in a Holder
 * stored as the row's tag, so recycled rows are only refilled. getView fills the user header, a
 * "complaint against" line with a clickable shop name, a tag line, the content, a nine-image grid
 * and a line with time, comment count and support count. It also sets a row click that opens
 * ComplaintDetailsActivity with the complaint id. The list belongs to the caller, who must notify
 * the adapter after changing it.
 */
package com.fm1031.app.activity.focus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fm1031.app.activity.focus.complaint.ComplaintDetailsActivity;
import com.fm1031.app.activity.focus.complaint.ShopNameClickListener;
import com.fm1031.app.activity.focus.model.ComplaintModel;
import com.fm1031.app.activity.focus.model.LabelTagModel;
import com.fm1031.app.adapter.NineFrescoImageAdapter;
import com.fm1031.app.widget.NineGrid.NineGridLayout;
import com.fm1031.app.widget.PostItem.PostUserView;
import com.obrinex.lib_eco_im.util.IMTimeUtils;

import java.util.List;

/**
 * 投诉列表：投诉人、“投诉 某店” （店名可点进店铺）、标签、内容、图片和评论数；点一条进投诉详情。
 */
public class ComplaintAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<ComplaintModel> mList;

    public ComplaintAdapter(Context context, List<ComplaintModel> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public ComplaintModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Appends a TextView with the given sp size and colour and 4 dp vertical padding, so the order
     * of calls decides the order of lines in the row.
     */
    private TextView text(LinearLayout parent, int sp, int color) {
        TextView tv = new TextView(mContext);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        // Converts dp to pixels; at density 3, 4 dp becomes 12 px.
        int pad = (int) (4 * mContext.getResources().getDisplayMetrics().density);
        tv.setPadding(0, pad, 0, pad);
        parent.addView(tv);
        return tv;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder h;
        if (convertView == null) {
            int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            LinearLayout row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            h = new Holder();
            h.user = new PostUserView(mContext);
            row.addView(h.user);
            h.object = text(row, 14, Color.DKGRAY);
            // LinkMovementMethod is needed so taps reach the ClickableSpan on the shop name.
            h.object.setMovementMethod(LinkMovementMethod.getInstance());
            h.tags = text(row, 12, Color.rgb(0x42, 0x6A, 0xB3));
            h.content = text(row, 14, Color.DKGRAY);
            h.grid = new NineGridLayout(mContext);
            row.addView(h.grid, new LinearLayout.LayoutParams(-1, -2));
            // The grid adapter is bound to its grid once, when the row is built, and is reused on
            // every bind.
            h.gridAdapter = new NineFrescoImageAdapter(h.grid);
            h.info = text(row, 12, Color.GRAY);
            // Each row owns one shop listener; setShopInfo on every bind points it at the current
            // complaint's shop.
            h.shopListener = new ShopNameClickListener(mContext);
            row.setTag(h);
            convertView = row;
        } else {
            h = (Holder) convertView.getTag();
        }
        final ComplaintModel data = getItem(position);
        h.user.refreshView(data.userInfo);
        String orgName = data.orgName == null ? "" : data.orgName;
        h.shopListener.setShopInfo(data.orgId, data.type);
        final ShopNameClickListener shopListener = h.shopListener;
        SpannableString object = new SpannableString("投诉 " + orgName);
        // The span runs from index 3, just after the two-character prefix and its space, to the
        // end, so only the shop name is coloured and clickable; an empty name gives an empty span.
        object.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                shopListener.onClick(data.orgName);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.rgb(0x42, 0x6A, 0xB3));
            }
        }, 3, object.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        h.object.setText(object);
        StringBuilder tags = new StringBuilder();
        // Each non-empty tag becomes "#tag" followed by two spaces; for example, tags A, an empty
        // tag and B give "#A  #B  ".
        for (LabelTagModel tag : data.getTag()) {
            if (!TextUtils.isEmpty(tag.tag)) {
                tags.append('#').append(tag.tag).append("  ");
            }
        }
        h.tags.setText(tags);
        // The tag line is hidden when no non-empty tag was found, so a recycled row does not keep
        // a blank gap.
        h.tags.setVisibility(tags.length() == 0 ? View.GONE : View.VISIBLE);
        h.content.setText(data.content);
        h.gridAdapter.refreshForAdapterView(data.pic);
        // createtime is in seconds and is multiplied by 1000 to get the milliseconds passed to the
        // time formatter.
        h.info.setText(IMTimeUtils.getDisplayTime(data.createtime * 1000L) + "    评论 " + data.commentCount
                + "    支持 " + data.support);
        // The row click is set again on every bind so that it captures the current item rather
        // than the one the recycled row last showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, ComplaintDetailsActivity.class);
                it.putExtra("complaintId", data.id);
                mContext.startActivity(it);
            }
        });
        return convertView;
    }

    private static class Holder {
        PostUserView user;
        TextView object, tags, content, info;
        NineGridLayout grid;
        NineFrescoImageAdapter gridAdapter;
        ShopNameClickListener shopListener;
    }
}
