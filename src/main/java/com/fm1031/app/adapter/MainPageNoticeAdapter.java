/*
 * Adapts a list of notices for a main-page ListView, one recycled row per notice, with title,
 * relative time, read count, cover thumbnail and an optional tag label. A ViewHolder cached in
 * each row's tag avoids repeated view lookups on reuse. Read state from NoticeReadHelper picks
 * between two title colors, loaded once from resources in the constructor.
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

public class MainPageNoticeAdapter extends BaseAdapter {
    private ArrayList<Notice> noticeList;
    private Context mContext;
    /**
     * colors[0] marks unread titles and colors[1] read ones.
     */
    private int[] colors = new int[2];

    public MainPageNoticeAdapter(Context context, ArrayList<Notice> list) {
        mContext = context;
        // The list is held by reference, not copied, so changes the caller makes appear once the
        // adapter is notified.
        noticeList = list;
        colors[0] = context.getResources().getColor(R.color.v3_font_w_content);
        colors[1] = context.getResources().getColor(R.color.v3_font_l_content);
    }

    @Override
    public int getCount() {
        return noticeList.size();
    }

    @Override
    public Object getItem(int position) {
        return noticeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder noticeHolder;
        // Inflated without a parent; the holder's views are then looked up once and attached as
        // the tag for later reuse.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_notice_v, null);
            noticeHolder = new ViewHolder();
            view.setTag(noticeHolder);
            noticeHolder.title = (TextView) view.findViewById(R.id.nli_title_tv);
            noticeHolder.time = (TextView) view.findViewById(R.id.nli_time_tv);
            noticeHolder.viewCountTv = (TextView) view.findViewById(R.id.view_count_tv);
            noticeHolder.tagTv = (TextView) view.findViewById(R.id.item_tag_tv);
            noticeHolder.coverIv = (SimpleDraweeView) view.findViewById(R.id.nli_thum_iv);
        } else {
            noticeHolder = (ViewHolder) view.getTag();
        }

        Notice data = noticeList.get(position);
        if (data != null) {
            noticeHolder.title.setText("" + data.title);
            // createtime is scaled by 1000 as a long; 1,700,000,000 × 1000 stays exact as a long
            // product but would overflow as an int.
            noticeHolder.time.setText(IMTimeUtils.getDisplayTime( data.createtime*1000L));
            // The label and the converted count are joined by a space.
            noticeHolder.viewCountTv.setText("阅读量 " + UnitUtil.conversion(data.view));

            noticeHolder.coverIv.setImageURI(Uri.parse( NewImageHelper.getPicThumUrl(data.pic, R.drawable.default_gray_img_drawable)));
            if (NoticeReadHelper.getInstance().isNoticeRead(data.id)) {
                noticeHolder.title.setTextColor(colors[1]);
            }else{
                noticeHolder.title.setTextColor(colors[0]);
            }

            // Hidden tags also get their text cleared, so a recycled row carries nothing over from
            // the previous notice.
            if(!StringUtil.emptyAll(data.extendWord)){
                noticeHolder.tagTv.setVisibility(View.VISIBLE);
                noticeHolder.tagTv.setText(""+data.extendWord);
            }else{
                noticeHolder.tagTv.setVisibility(View.GONE);
                noticeHolder.tagTv.setText("");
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
