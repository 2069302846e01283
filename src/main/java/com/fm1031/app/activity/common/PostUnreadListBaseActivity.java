/*
 * Unread-message list base that builds its whole view in code: a FrameLayout holding a ListView
 * and a centred status text. onCreate reads "unread_count" (0 if absent) and hands it to load,
 * which calls the subclass's loadMessageList on the thread pool and applies the result on the UI
 * thread. The adapter draws each TopicMessage from its Question model, and taps go to
 * onMessageClicked. mMessages is touched only on the UI thread.
 */
package com.fm1031.app.activity.common;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fm1031.app.base.ActionBar;
import com.fm1031.app.base.BaseActivity;
import com.fm1031.app.model.Question;
import com.fm1031.app.model.TopicMessage;
import com.fm1031.app.widget.IconFontTextView;
import com.fm1031.app.widget.PostItem.PostUserView;
import com.obrinex.lib_eco_im.util.IMTimeUtils;

import java.util.ArrayList;
import java.util.List;

import lx.af.manager.GlobalThreadManager;

/**
 * 未读消息列表的基类：在后台取 "unread_count" 条消息（子类决定从哪里取），逐条显示回复人、内容、
 * 被回复的内容和时间，点一条由子类打开。
 */
public abstract class PostUnreadListBaseActivity extends BaseActivity implements ActionBar.Default.Callback {

    public static final String EXTRA_UNREAD_COUNT = "unread_count";

    /**
     * Backing list for both the adapter and click handling; each load replaces its whole contents.
     */
    private final List<TopicMessage> mMessages = new ArrayList<>();
    private MessageAdapter mAdapter;
    private TextView mEmptyView;

    protected abstract void onMessageClicked(TopicMessage message);

    /** 在后台线程调用 */
    protected abstract List<TopicMessage> loadMessageList(int unreadCount);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        ListView listView = new ListView(this);
        mAdapter = new MessageAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header is added, so position maps straight to mMessages.
                onMessageClicked(mMessages.get(position));
            }
        });
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the status text is centred over the list.
        root.addView(listView, new FrameLayout.LayoutParams(-1, -1));
        mEmptyView = new TextView(this);
        mEmptyView.setTextColor(Color.GRAY);
        mEmptyView.setText("正在加载");
        root.addView(mEmptyView, new FrameLayout.LayoutParams(-2, -2, android.view.Gravity.CENTER));
        setContentView(root);
        // Loading starts after the content view is set, so mAdapter and mEmptyView exist before
        // the result arrives.
        load(getIntent().getIntExtra(EXTRA_UNREAD_COUNT, 0));
    }

    @Override
    public void onActionBarCreated(View actionBar, IconFontTextView left, TextView title, IconFontTextView right) {
        title.setText("新消息");
    }

    private void load(final int unreadCount) {
        GlobalThreadManager.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                final List<TopicMessage> list = loadMessageList(unreadCount);
                GlobalThreadManager.runInUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The result may arrive after the screen has closed; in that case it is
                        // dropped instead of being applied to views that are going away.
                        if (isFinishing()) {
                            return;
                        }
                        mMessages.clear();
                        // A null result counts as an empty list, which shows "暂无新消息".
                        if (list != null) {
                            mMessages.addAll(list);
                        }
                        mEmptyView.setText("暂无新消息");
                        mEmptyView.setVisibility(mMessages.isEmpty() ? View.VISIBLE : View.GONE);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mMessages.size();
        }

        @Override
        public TopicMessage getItem(int position) {
            return mMessages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Adds a 14sp TextView of the given colour as the row's next child, so the order of calls
         * fixes the child indexes.
         */
        private TextView text(LinearLayout parent, int color) {
            TextView tv = new TextView(PostUnreadListBaseActivity.this);
            tv.setTextColor(color);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            parent.addView(tv);
            return tv;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                // 12dp converted to pixels; for example, a density of 2.0 gives 24 px of padding.
                int pad = (int) (12 * getResources().getDisplayMetrics().density);
                row = new LinearLayout(PostUnreadListBaseActivity.this);
                row.setOrientation(LinearLayout.VERTICAL);
                row.setPadding(pad, pad, pad, pad);
                // Child order is fixed: 0 is the user view, 1 the content, 2 the quoted reply on
                // light grey, 3 the time. getView reads recycled rows back by these indexes.
                row.addView(new PostUserView(PostUnreadListBaseActivity.this));
                text(row, Color.DKGRAY);
                text(row, Color.GRAY).setBackgroundColor(Color.rgb(0xF2, 0xF2, 0xF2));
                text(row, Color.GRAY);
            }
            Question question = getItem(position).getQuestionModel();
            PostUserView user = (PostUserView) row.getChildAt(0);
            TextView content = (TextView) row.getChildAt(1);
            TextView answer = (TextView) row.getChildAt(2);
            TextView time = (TextView) row.getChildAt(3);
            // Messages without a Question still show their own createTime, while user, content and
            // reply are cleared so a recycled row shows nothing stale.
            if (question == null) {
                user.refreshView(null);
                content.setText("");
                answer.setVisibility(View.GONE);
                // createTime is in seconds; for example, 1500000000 becomes 1500000000000 ms.
                time.setText(IMTimeUtils.getDisplayTime(getItem(position).createTime * 1000L));
                return row;
            }
            user.refreshView(question.userInfo);
            content.setText(question.content);
            answer.setVisibility(TextUtils.isEmpty(question.answercontent) ? View.GONE : View.VISIBLE);
            // When there is a reply target the text gets an "@name " prefix; for example,
            // toUserName "A" and answercontent "ok" give "@A ok".
            answer.setText(TextUtils.isEmpty(question.toUserName) ? question.answercontent
                    : "@" + question.toUserName + " " + question.answercontent);
            String t = "";
            try {
                // createtime is a string of seconds; a null or non-numeric value throws
                // NumberFormatException and leaves the time empty.
                t = IMTimeUtils.getDisplayTime(Long.valueOf(question.createtime) * 1000);
            } catch (NumberFormatException e) {
                // 时间不是数字时不显示
            }
            time.setText(t);
            return row;
        }
    }
}
