/*
 * Lists the user's conversations, reloading them on a pool thread on every resume and replacing
 * mList on the UI thread. Tapping a row opens the private chat with that row's targetUserId. A
 * long press asks for confirmation, then removes the row at once and deletes the conversation on
 * the pool thread. Each row shows the title, a one-line summary of the last content and an unread
 * badge that is hidden at zero.
 */
package com.obrinex.lib_eco_im.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrinex.lib_eco_im.client.IM;
import com.obrinex.lib_eco_im.model.IMDBConversationModel;
import com.obrinex.lib_eco_im.model.IMHttpMsgContent;
import com.obrinex.lib_eco_im.util.LocalThreadManager;

import java.util.ArrayList;
import java.util.List;

/** 会话列表: 对方名字, 最后一条消息与未读数. 点一行进入私聊, 长按确认后删除. */
public class IMConversationListActivity extends Activity {
    /**
     * Adapter data, changed only on the UI thread: replaced by onResume's posted task and shrunk
     * in the delete dialog.
     */
    private final List<IMDBConversationModel> mList = new ArrayList<>();
    private final ConversationAdapter mAdapter = new ConversationAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("消息");
        ListView list = new ListView(this);
        list.setId(android.R.id.list);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem reads mList at click time, so the position maps to the row currently
                // shown.
                IM.getInstance().startPrivateConversation(IMConversationListActivity.this,
                        mAdapter.getItem(position).targetUserId);
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                confirmDelete(mAdapter.getItem(position));
                // Returning true consumes the long press, so the normal click handler does not
                // also fire.
                return true;
            }
        });
        setContentView(list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 每次回到列表都重新拉取 (看过的会话未读数已清零)
        LocalThreadManager.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                // Fetched off the UI thread; the result reaches the views only through
                // runOnUiThread.
                final List<IMDBConversationModel> list = IM.getInstance().getConversationList(true);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared first so a reload replaces the rows instead of appending them; a
                        // null result leaves the list empty.
                        mList.clear();
                        if (list != null) {
                            mList.addAll(list);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * Nothing is removed until the positive button is pressed; cancelling leaves the list and the
     * stored conversation unchanged.
     */
    private void confirmDelete(final IMDBConversationModel model) {
        new AlertDialog.Builder(this)
                .setMessage("删除与" + model.title + "的会话?")
                .setNegativeButton("取消", null)
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removed locally before the background delete so the row disappears at
                        // once.
                        mList.remove(model);
                        mAdapter.notifyDataSetChanged();
                        LocalThreadManager.runInThreadPool(new Runnable() {
                            @Override
                            public void run() {
                                IM.getInstance().deleteConversation(model.targetUserId);
                            }
                        });
                    }
                })
                .show();
    }

    /** 文字存原文, 图片与语音存 JSON 内容. */
    private static String describe(String content) {
        // Plain text usually fails to parse as JSON and comes back null, so it is shown unchanged;
        // empty content is returned as is too.
        IMHttpMsgContent c = IMHttpMsgContent.obtainFromJson(content);
        // ic 1 is shown raw and ic 2 as the image label; any other ic falls to the voice label, so
        // {"ic":3,"key":"k","len":4} shows [语音].
        if (c == null || c.ic == 1) {
            return content;
        }
        return c.ic == 2 ? "[图片]" : "[语音]";
    }

    private class ConversationAdapter extends BaseAdapter {
        @Override public int getCount() { return mList.size(); }

        @Override public IMDBConversationModel getItem(int position) { return mList.get(position); }

        @Override public long getItemId(int position) { return position; }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are built once and reused; the text column sits at index 0 and the badge at
            // index 1, which the binding below relies on.
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(IMConversationListActivity.this);
                row.setGravity(Gravity.CENTER_VERTICAL);
                // 12 dp in pixels for the row padding; the badge uses half of it on each side.
                int pad = (int) (12 * getResources().getDisplayMetrics().density);
                row.setPadding(pad, pad, pad, pad);
                LinearLayout texts = new LinearLayout(IMConversationListActivity.this);
                texts.setOrientation(LinearLayout.VERTICAL);
                TextView name = new TextView(IMConversationListActivity.this);
                name.setTextSize(16);
                texts.addView(name);
                TextView last = new TextView(IMConversationListActivity.this);
                last.setTextColor(Color.GRAY);
                last.setSingleLine();
                texts.addView(last);
                row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                TextView unread = new TextView(IMConversationListActivity.this);
                unread.setTextColor(Color.WHITE);
                unread.setBackgroundColor(Color.RED);
                unread.setPadding(pad / 2, 0, pad / 2, 0);
                row.addView(unread);
            }
            IMDBConversationModel m = getItem(position);
            LinearLayout texts = (LinearLayout) row.getChildAt(0);
            ((TextView) texts.getChildAt(0)).setText(m.title);
            ((TextView) texts.getChildAt(1)).setText(describe(m.content));
            TextView unread = (TextView) row.getChildAt(1);
            unread.setText(String.valueOf(m.unreadCount));
            // GONE rather than INVISIBLE, so the text column also takes the badge's width when
            // nothing is unread.
            unread.setVisibility(m.unreadCount > 0 ? View.VISIBLE : View.GONE);
            return row;
        }
    }
}
