/*
 * Lists system notices page by page and, when the user taps a complaint-progress notice, opens
 * that complaint's detail screen. loadData requests page mPage from SystemMessageManager, and its
 * callback resets or appends payNoticeList, advances mPage and sets the footer state.
 * MsgPayLvAdapter renders each notice with a background chosen by its type and a formatted time.
 * Leaving through the nav button or the back key routes through exit, which starts MainActivity
 * first when it is not already in the activity stack.
 */
package com.fm1031.app.activity.msg;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telbefen.app.view.LoadingFooter;
import com.czfw.app.R;
import com.fm1031.app.abase.AListActivity;
import com.fm1031.app.activity.MainActivity;
import com.fm1031.app.activity.focus.complaint.ComplaintDetailsActivity;
import com.fm1031.app.model.SystemNotice;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.MessageManager.SystemMessageManager;
import com.fm1031.app.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import lx.af.manager.ActivityTaskManager;

/**
 * 系统消息列表
 */
public class MySystemMsgActivity extends AListActivity {
    public static final String TAG = "MySystemMsgActivity";

    /**
     * A batch shorter than this ends paging; a full batch leaves the footer idle for another load.
     */
    private static final int PAGE_SIZE = 15; //每页显示数量

    private static final int SYSTEM_STATUS = 1;

    int status;

    /**
     * These values are compared against SystemNotice.type. The adapter picks row backgrounds from
     * them, and the click handler acts only on TYPE_COMPLAIN_PROGRESS.
     */
    public static final int TYPE_ANNOUNCE = 1;
    public static final int TYPE_COMPLAIN_PROGRESS = 2;
    public static final int TYPE_COMPLAIN_HOT = 3;
    public static final int TYPE_ACTIVITY_SELECT = 4;
    public static final int TYPE_SHOPPING_SUCCESS = 5;
    public static final int TYPE_COUPON_USE = 6;

    private String reservaId;

    /**
     * Backing list shared by the adapter and the click handler; it is cleared on a top refresh and
     * extended by each later batch.
     */
    private List<SystemNotice> payNoticeList = new LinkedList<SystemNotice>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_list_usual_v);
    }

    @Override
    public void initData() {
        super.initData();
        navTitleTv.setText("系统通知");
        navRightBtn.setVisibility(View.GONE);
    }

    @Override
    protected void setCurAdapter() {
        mAdapter = new MsgPayLvAdapter();
    }

    @Override
    public void configListView() {
        // A divider height of 0 hides the lines between rows.
        mListView.setDividerHeight(0);//隐藏分割线
    }

    @Override
    protected void loadData(int page) {
        if (!mSwipeLayout.isRefreshing() && 1 == page) {
            mSwipeLayout.setRefreshing(true);
        }
        Log.e(TAG, "当前页码：" + page);

        //系统消息列表接口
       SystemMessageManager.getSystemMessage(mPage,
                new SystemMessageManager.SystemMessageCallback() {
                    @Override
                    public void onGetSystemMessages(List<SystemNotice> messages) {
                        // The spinner is stopped only on a top refresh, which is the only case in
                        // which loadData starts it.
                        boolean isRefreshFromTop = 1 == mPage;
                        if (isRefreshFromTop) {
                            payNoticeList.clear();
                            mSwipeLayout.setRefreshing(false);
                        }

                        mPage++;
                        if (messages == null) {
                            // A null batch is replaced with an empty list so that the end-of-list
                            // branch below handles it.
                            messages = new ArrayList<SystemNotice>();
                        }
                        if (messages == null || messages.size() == 0) {
                            mListView.setState(LoadingFooter.State.TheEnd);
                        } else {
                            payNoticeList.addAll(messages);
                            if (messages.size() < PAGE_SIZE) {
                                mListView.setState(LoadingFooter.State.TheEnd);
                            } else {
                                mListView.setState(LoadingFooter.State.Idle);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void initListener() {
        super.initListener();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List rows map to payNoticeList[position - 1]. The check bounds only the upper
                // side: position 3 is accepted while the list holds at least 3 notices.
                if (payNoticeList.size() >= position) {
                    SystemNotice sysNotice = payNoticeList.get(position - 1);

                    Intent intent = new Intent();
                    switch (sysNotice.type) {
                        case TYPE_COMPLAIN_PROGRESS://投诉进度
                            // Opening the complaint needs both the extra data map and a non-empty
                            // "id" entry in it; otherwise the tap does nothing.
                            if (sysNotice.data != null) {//判断附加数据不为空
                                String complaintId = sysNotice.data.get("id");//获取取附加数据里面ID
                                if (!StringUtil.empty(complaintId)) {//判断id不为空
                                    intent.setClass(MySystemMsgActivity.this, ComplaintDetailsActivity.class);//转向投诉详情
                                    intent.putExtra("complaintId", complaintId);//传递id到详情页
                                    startActivity(intent);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    @Override
    protected void leftBtnClick(View v) {
        exit();
    }

    /**
     * Starts MainActivity only when ActivityTaskManager does not already hold it, so closing this
     * screen still leads to the main screen.
     */
    private void exit() {
        if (!ActivityTaskManager.isContainActivity(MainActivity.class)) {
            Intent it = new Intent(this, MainActivity.class);
            startActivity(it);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back-key press calls exit and is then still passed to the default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            exit();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Renders each SystemNotice row with a type-dependent background, the title, the content and
     * the creation time.
     */
    public class MsgPayLvAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return payNoticeList.size();
        }

        @Override
        public Object getItem(int position) {
            return payNoticeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // The notice is read before the view is set up, and the row is filled only when that
            // notice is non-null.
            SystemNotice data = payNoticeList.get(position);
            ViewHolderNS itemHolder = null;
            if (null == view) {
                view = getLayoutInflater().inflate(R.layout.notice_default_item_v, null);
                itemHolder = new ViewHolderNS();
                // The holder is stored under the R.id.sys_msg_one tag key, and recycled views read
                // it back with that same key.
                view.setTag(R.id.sys_msg_one, itemHolder);
                itemHolder.layoutV = view.findViewById(R.id.sys_msg_bg_v);
                itemHolder.titleTv = (TextView) view.findViewById(R.id.title_tv);
                itemHolder.contentTv = (TextView) view.findViewById(R.id.content_tv);
                itemHolder.timeTv = (TextView) view.findViewById(R.id.time_tv);
                Log.e(TAG, "----------load----view----------");
            } else {
                itemHolder = (ViewHolderNS) view.getTag(R.id.sys_msg_one);
            }
            if (data != null) {
                // Complaint progress gets blue and shopping success gets green. Announcements and
                // every other type, including the unhandled constants, get red.
                switch (data.type) {
                    case TYPE_ANNOUNCE:
                        itemHolder.layoutV.setBackgroundResource(R.drawable.sys_layer_list_red);
                        break;
                    case TYPE_COMPLAIN_PROGRESS:
                        itemHolder.layoutV.setBackgroundResource(R.drawable.sys_layer_list_blue);
                        break;
                    case TYPE_SHOPPING_SUCCESS:
                        itemHolder.layoutV.setBackgroundResource(R.drawable.sys_layer_list_green);
                        break;
                    default:
                        itemHolder.layoutV.setBackgroundResource(R.drawable.sys_layer_list_red);
                }

                itemHolder.titleTv.setText(data.title);
                itemHolder.contentTv.setText(data.content);
                // createtime holds seconds and is multiplied by 1000 to get milliseconds for Date.
                // For example, 60 becomes 60000 ms, which is formatted as "yyyy-MM-dd HH:mm" in
                // the device's default time zone.
                itemHolder.timeTv.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm")
                        .format(new Date(1000L * data.createtime)));
            }

            return view;
        }

        private class ViewHolderNS {
            View layoutV;
            TextView titleTv;//标题
            TextView contentTv;//内容
            TextView timeTv;//时间
        }
    }
}
