package com.fm1031.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fm1031.app.model.ConsumerVoucherModel;

import java.util.List;

/**
 * 我的订单（消费券）列表：每行显示券号和使用状态，持有调用者的列表。
 */
public class ConsumListAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<ConsumerVoucherModel> mList;

    public ConsumListAdapter(Context context, List<ConsumerVoucherModel> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public ConsumerVoucherModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            float d = mContext.getResources().getDisplayMetrics().density;
            row = new LinearLayout(mContext);
            row.setPadding((int) (16 * d), (int) (14 * d), (int) (16 * d), (int) (14 * d));
            TextView id = new TextView(mContext);
            id.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            id.setTextColor(Color.DKGRAY);
            row.addView(id, new LinearLayout.LayoutParams(0, -2, 1));
            TextView status = new TextView(mContext);
            status.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            row.addView(status);
        }
        ConsumerVoucherModel model = getItem(position);
        ((TextView) row.getChildAt(0)).setText("消费券 " + (model.id == null ? "" : model.id));
        TextView status = (TextView) row.getChildAt(1);
        boolean used = "1".equals(model.status);
        status.setText(used ? "已使用" : "未使用");
        status.setTextColor(used ? Color.GRAY : Color.rgb(0xFF, 0x6D, 0x00));
        return row;
    }
}
