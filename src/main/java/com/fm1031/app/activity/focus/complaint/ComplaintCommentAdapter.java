/*
 * Adapter over the caller's comment list that builds rows in code with four children, read by
 * index on every bind. They are the user view, the comment text, the quoted replied-to content on
 * a grey background, and a line with time and street.
 */
package com.fm1031.app.activity.focus.complaint;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fm1031.app.activity.focus.model.ComplaintCommentModel;
import com.fm1031.app.widget.PostItem.PostUserView;
import com.obrinex.lib_eco_im.util.IMTimeUtils;

import java.util.List;

/**
 * 投诉的评论：评论人、内容（回复时带 “回复 某人”）、被回复的内容、时间和地点。
 */
public class ComplaintCommentAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<ComplaintCommentModel> mList;

    public ComplaintCommentAdapter(Context context, List<ComplaintCommentModel> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public ComplaintCommentModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Appends a TextView with the given size and colour and 4 dp vertical padding, so the order of
     * calls fixes the child indexes used in getView.
     */
    private TextView text(LinearLayout parent, int sp, int color) {
        TextView tv = new TextView(mContext);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        int pad = (int) (4 * mContext.getResources().getDisplayMetrics().density);
        tv.setPadding(0, pad, 0, pad);
        parent.addView(tv);
        return tv;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            row.addView(new PostUserView(mContext));
            text(row, 14, Color.DKGRAY);
            text(row, 13, Color.GRAY).setBackgroundColor(Color.rgb(0xF2, 0xF2, 0xF2));
            text(row, 12, Color.GRAY);
        }
        ComplaintCommentModel data = getItem(position);
        ((PostUserView) row.getChildAt(0)).refreshView(data.userInfo);
        // Without a reply target the comment shows as plain content; otherwise it is prefixed with
        // the "reply" label and the target's name, for example "回复 A: text".
        String toName = data.toUserInfo == null ? null : data.toUserInfo.userName;
        ((TextView) row.getChildAt(1)).setText(TextUtils.isEmpty(toName) ? data.content : "回复 " + toName + ": " + data.content);
        TextView toContent = (TextView) row.getChildAt(2);
        toContent.setText(data.toContent);
        // Hides the quote line when there is nothing quoted, so a recycled row does not keep the
        // previous quote.
        toContent.setVisibility(TextUtils.isEmpty(data.toContent) ? View.GONE : View.VISIBLE);
        String time = "";
        // createtime is a string of seconds; it is parsed and multiplied by 1000 to get
        // milliseconds. Long.parseLong throws NumberFormatException for null and for non-numeric
        // text, and the fallback then shows the raw string, or nothing if it is null.
        try {
            time = IMTimeUtils.getDisplayTime(Long.parseLong(data.createtime) * 1000L);
        } catch (NumberFormatException e) {
            time = data.createtime == null ? "" : data.createtime;
        }
        ((TextView) row.getChildAt(3)).setText(TextUtils.isEmpty(data.street) ? time : time + "  " + data.street);
        return row;
    }
}
