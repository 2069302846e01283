/*
 * Feeds a ListView of notices with recycled rows, each showing title, relative time, read count,
 * thumbnail and an optional tag. Views found on first inflation are cached in a holder stored as
 * the row's tag, so recycled rows skip the lookups. Titles of notices that NoticeReadHelper
 * reports as read get the second cached color; unread ones get the first.
 */
package com.fm1031.app.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telbefen.app.image.NewImageHelper;
import com.czfw.app.R;
import com.obrinex.lib_eco_im.util.IMTimeUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fm1031.app.model.Notice;
import com.fm1031.app.util.NoticeReadHelper;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.UnitUtil;

import java.util.ArrayList;

public class FocusInfoAdapter extends BaseAdapter {
    private ArrayList<Notice> infoList;
    private Context mContext;
    /**
     * Index 0 is the unread title color and index 1 the read color; both are read from resources
     * once in the constructor.
     */
    private int[] colors = new int[2];

    public FocusInfoAdapter( Context context, ArrayList<Notice> list ) {
        mContext = context;
        infoList = list;
        colors[0] = context.getResources().getColor(R.color.v3_font_w_content);
        colors[1] = context.getResources().getColor(R.color.v3_font_l_content);
    }

    @Override
    public int getCount() {
        return infoList.size();
    }

    @Override
    public Object getItem( int position ) {
        return infoList.get(position);
    }

    @Override
    public long getItemId( int position ) {
        return position;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {
        View view = convertView;
        ViewHolder itemHolder;
        // A null convertView means there is no row to recycle, so one is inflated and its holder
        // built; otherwise the holder stored on the reused row is fetched.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_focus_info_v, null);
            itemHolder = new ViewHolder();
            view.setTag(itemHolder);
            itemHolder.title = (TextView) view.findViewById(R.id.nli_title_tv);
            itemHolder.time = (TextView) view.findViewById(R.id.nli_time_tv);
            itemHolder.viewCountTv = (TextView) view.findViewById(R.id.view_count_tv);
            itemHolder.tagTv = (TextView) view.findViewById(R.id.item_tag_tv);
            itemHolder.coverIv = (SimpleDraweeView) view.findViewById(R.id.nli_thum_iv);
        } else {
            itemHolder = (ViewHolder) view.getTag();
        }

        Notice data = infoList.get(position);
        if (data != null) {
            itemHolder.title.setText("" + data.title);
            // createtime is scaled by 1000 in long arithmetic to get milliseconds; as int math,
            // 1,500,000,000 × 1000 would overflow before widening.
            itemHolder.time.setText(IMTimeUtils.getDisplayTime( data.createtime*1000L));
            itemHolder.viewCountTv.setText("阅读量" + UnitUtil.conversion(data.view));
            itemHolder.coverIv.setImageURI(Uri.parse( NewImageHelper.getPicThumUrl(data.pic, R.drawable.default_gray_img_drawable)));

            // Both branches set visibility because a recycled row may still show the previous
            // notice's tag.
            if(!StringUtil.emptyAll(data.extendWord)){
                itemHolder.tagTv.setText(data.extendWord);
                itemHolder.tagTv.setVisibility(View.VISIBLE);
            }else{
                itemHolder.tagTv.setVisibility(View.GONE);
            }

            // Color is set in both branches so a reused row never keeps a stale read state.
            if (NoticeReadHelper.getInstance().isNoticeRead(data.id)) {
                itemHolder.title.setTextColor(colors[1]);
            }else{
                itemHolder.title.setTextColor(colors[0]);
            }
        }
        return view;
    }

    private class ViewHolder {
        TextView title;
        TextView time;
        TextView viewCountTv;
        TextView tagTv;
        SimpleDraweeView coverIv;
    }
}
