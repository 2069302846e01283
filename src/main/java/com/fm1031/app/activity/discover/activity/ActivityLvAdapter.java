/*
 * Binds a list of ActivityModel items to card rows for a ListView, reusing inflated rows through a
 * ViewHolder stored as each row view's tag. getView inflates the layout only when no recycled view
 * is passed in. It then fills the title, the date-and-quota text, a status icon chosen from the
 * numeric status and a cover image taken from the first cover picture. An optional OnCardViewClick
 * set through setOnCardViewClick receives the tapped card view and its row position.
 */
package com.fm1031.app.activity.discover.activity;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.czfw.app.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fm1031.app.model.ActivityModel;
import com.fm1031.app.util.Log;
import com.fm1031.app.widget.recycleview.OnCardViewClick;

import java.util.ArrayList;

public class ActivityLvAdapter extends BaseAdapter {
    public static final String TAG = ActivityLvAdapter.class.getSimpleName();
    private Context mContext;
    private ArrayList<ActivityModel> activityList;
    private OnCardViewClick onCardViewClick;

    public void setOnCardViewClick(OnCardViewClick onCardViewClick) {
        this.onCardViewClick = onCardViewClick;
    }

    public ActivityLvAdapter(Context context, ArrayList<ActivityModel> actList) {
        this.mContext = context;
        this.activityList = actList;
    }

    @Override
    public int getCount() {
        // The list is kept by reference from the constructor, so it must not be null, and callers
        // who change it must call notifyDataSetChanged.
        return activityList.size();
    }

    @Override
    public Object getItem(int position) {
        return activityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        ViewHolder itemHolder = null;
        if (v == null) {
            //1.加载布局文件
            v = LayoutInflater.from(mContext).inflate(R.layout.activity_apply_item, null);

            itemHolder = new ViewHolder();
            // The holder travels with the view as its tag, so a recycled row skips the
            // findViewById lookups and reads the holder back at the else branch.
            v.setTag(itemHolder);

            //2.根据规则，找到子控件
            itemHolder.cv = (CardView) v.findViewById(R.id.cv_cv);
            itemHolder.title = (TextView) v.findViewById(R.id.txt_title);
            itemHolder.timeCount = (TextView) v.findViewById(R.id.txt_timeCount);
            itemHolder.coverIv = (SimpleDraweeView) v.findViewById(R.id.img_activity);
            itemHolder.statusIv = (ImageView) v.findViewById(R.id.img_begin);
        } else {
            itemHolder = (ViewHolder) v.getTag();
        }

        //3.填充数据
        ActivityModel data = activityList.get(position);
        if (data != null) {
            // Concatenating with "" turns any title type into a String, and a null title shows as
            // the text "null".
            itemHolder.title.setText("" + data.title);
            // For example, date "06-01" and number 20 give "06-01 | 20名额".
            itemHolder.timeCount.setText(data.date + " | " + data.number + "名额");

            // Only the statuses 1, 0 and 2 set an icon; any other value leaves the image
            // untouched, so a recycled row keeps the icon of the item it showed before.
            if(data.status == 1){           //进行中
                itemHolder.statusIv.setImageResource(R.drawable.discover_activity_status_doing);
            }else if(data.status == 0){     //已结束
                itemHolder.statusIv.setImageResource(R.drawable.discover_activity_status_over);
            }else if(data.status == 2){     //已停止
                itemHolder.statusIv.setImageResource(R.drawable.discover_activity_status_stop);
            }

            if(data.pic_cover != null && data.pic_cover.size() > 0){
                // Only the pic_url of the first cover picture is used, appended as the id query
                // value.
                final String tmpImgUrl = "http://media.radio-cdn.example/get.php?id=" + data.pic_cover.get(0).pic_url;
                Log.i(TAG, "tmpImgUrl:" + tmpImgUrl);
                itemHolder.coverIv.setImageURI(Uri.parse(tmpImgUrl));
            } else {
                // placeholder drawable resource
                itemHolder.coverIv.setImageURI(Uri.parse("res:///2130837669"));
            }

            if (onCardViewClick != null){
                // A new listener is set on every bind so that the captured position matches the
                // item now shown in a recycled card.
                itemHolder.cv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCardViewClick.onClick(v, position);
                    }
                });
            }
        }
        return v;
    }

    private class ViewHolder {
        CardView cv;
        TextView title, timeCount;
        SimpleDraweeView coverIv;
        ImageView statusIv;
    }
}
