/*
 * Shows the user's interaction replies as a paged list and opens the post, topic or complaint that
 * a tapped reply belongs to. loadData asks TopicMessageManager for a batch of TopicMessage
 * objects, passing either 0 or the id of the last loaded message as a cursor. Its callback refills
 * or extends newMsgList, clears the post-message red hint, advances mPage and sets the list footer
 * state. NewMsgLvAdapter draws the rows from newMsgList, and the item click listener reads the
 * same list, so both depend on the callback having run first.
 */
package com.fm1031.app.activity.msg;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telbefen.app.view.LoadingFooter;
import com.czfw.app.R;
import com.obrinex.lib_eco_im.util.IMTimeUtils;
import com.fm1031.app.abase.AListActivity;
import com.fm1031.app.act.topic.TopicPostDetail;
import com.fm1031.app.activity.faq.CarFriendPostDetailActivity;
import com.fm1031.app.activity.focus.complaint.ComplaintDetailsActivity;
import com.fm1031.app.event.RefreshRedPointEvent;
import com.fm1031.app.model.Question;
import com.fm1031.app.model.TopicMessage;
import com.fm1031.app.model.UserInfo;
import com.fm1031.app.util.MessageManager.TopicMessageManager;
import com.fm1031.app.util.RedHint;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.widget.PostItem.PostUserView;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;
import java.util.List;

/**
 * 互动问答信息列表界面
 */
public class MyFaqListActivity extends AListActivity {
    public static final String TAG = MyFaqListActivity.class.getSimpleName();
    /**
     * A response with fewer than this many messages is taken as the last page, so the footer
     * switches to its end state instead of staying idle for another load.
     */
    private static final int PAGE_SIZE = 30;
    /**
     * Backing list for the adapter and the click handler; the load callback clears it on a top
     * refresh and appends each later batch, and its last element's id becomes the cursor for the
     * next request.
     */
    private List<TopicMessage> newMsgList = new LinkedList<TopicMessage>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_list_usual_v);
    }

    @Override
    protected void setCurAdapter() {
        mAdapter = new NewMsgLvAdapter();
    }

    @Override
    public void doGetBundleData() {
        super.doGetBundleData();
    }

    /**
     * Redraws the rows from the current list when the screen returns, without fetching anything.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initData() {
        super.initData();
        navTitleTv.setText("互动回复");
        navRightBtn.setText(R.string.faq_ignore);
        navRightBtn.setVisibility(View.GONE);
        navRightBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.top_nav_size));
    }

    /**
     * A waitRun of 1 means refresh from the top: it starts the spinner and sends cursor 0. Any
     * other value sends the id of the last loaded message; for example, with loaded ids 90, 85 and
     * 80 the request sends 80. An empty list falls back to 0.
     */
    @Override
    protected void loadData(int waitRun) {
        if (!mSwipeLayout.isRefreshing() && 1 == waitRun) {
            mSwipeLayout.setRefreshing(true);
        }

        long mId = 0; //获取数据的分页标示位，第一次传0
        if (1 == waitRun) {
            mId = 0;
        } else {
            if (newMsgList != null && newMsgList.size() > 0) {//如果新消息列表里面有值
                mId = newMsgList.get(newMsgList.size() - 1).id;//取最后一个ID
            } else {
                mId = 0;
            }
        }

        TopicMessageManager.getInstance().getMessages(mId, new TopicMessageManager.TopicMessageCallback() {
            @Override
            public void onGetTopicMessages(List<TopicMessage> messages) {
                mSwipeLayout.setRefreshing(false);
                // Whether this response replaces or extends the list is decided by the mPage
                // field, which is incremented after each response, not by the waitRun argument
                // passed to loadData.
                boolean isRefreshFromTop = 1 == mPage;
                if (isRefreshFromTop) {
                    newMsgList.clear();
                }

                // 清空红点并通知刷新
                RedHint hint = RedHint.getInstance();
                // The count is reset and the refresh event is posted only when the count was
                // positive, so repeated loads with nothing unread post no further events.
                if (hint.postMsgNum > 0) {
                    hint.postMsgNum = 0;
                    EventBus.getDefault().post(new RefreshRedPointEvent(true));
                }

                mPage++;

                // A null or empty batch ends paging. A full batch of PAGE_SIZE leaves the footer
                // idle, so more can be loaded. A short batch is appended and then ends paging.
                if (messages == null || messages.size() == 0) {
                    mListView.setState(LoadingFooter.State.TheEnd);
                } else {
                    newMsgList.addAll(messages);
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
    protected void rightBtnClick(View v) {
    }


    @Override
    public void initListener() {
        super.initListener();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is reduced by one before indexing, so list position 0 maps to no
                // message and position n maps to element n-1. The bounds check and the questionId
                // check skip rows that have nothing to open.
                position--;
                if (position >= 0 && newMsgList.size() > position && !StringUtil.emptyAll(newMsgList.get(position).questionId)) {
                    TopicMessage tpc = newMsgList.get(position);
                    // Type 1 opens a car-friend post, type 2 a topic post and type 3 a complaint.
                    // Each passes questionId under a different extra key, and any other type is
                    // ignored.
                    switch (tpc.type) {
                        case 1:
                            Intent it = new Intent(MyFaqListActivity.this, CarFriendPostDetailActivity.class);
                            it.putExtra("post_id", tpc.questionId);
                            startActivity(it);
                            break;
                        case 2:
                            Intent it2 = new Intent(MyFaqListActivity.this, TopicPostDetail.class);
                            it2.putExtra("topic_post_id", tpc.questionId);
                            startActivity(it2);
                            break;
                        case 3:
                            Intent it3 = new Intent(MyFaqListActivity.this, ComplaintDetailsActivity.class);
                            it3.putExtra("complaintId", tpc.questionId);
                            startActivity(it3);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Draws each TopicMessage row from its Question model: the asker, the question text, an
     * optional answer and the question time.
     */
    public class NewMsgLvAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return newMsgList.size();
        }

        @Override
        public Object getItem(int position) {
            return newMsgList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position is used as the item id, not the message id.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return super.getViewTypeCount();
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder itemHolder = null;
            // A new row is inflated only when there is no recycled view; otherwise the ViewHolder
            // stored in the view's tag supplies the child views without another lookup.
            if (null == view) {
                view = getLayoutInflater().inflate(R.layout.faq_new_msg_item, null);
                itemHolder = new ViewHolder();
                view.setTag(itemHolder);
                itemHolder.postUserView = (PostUserView) view.findViewById(R.id.user_info_v);
                itemHolder.time = (TextView) view.findViewById(R.id.fnmi_time_tv);
                itemHolder.content = (TextView) view.findViewById(R.id.fnmi_content_tv);
                itemHolder.toContent = (TextView) view.findViewById(R.id.fnmi_answer_tv);
            } else {
                itemHolder = (ViewHolder) view.getTag();
            }
            // The row fields are filled only when the message yields a question model.
            Question question = newMsgList.get(position).getQuestionModel();//获取问题实体
            if (question != null) {
                UserInfo userInfo = question.userInfo;//从问题实体中获取发问者信息
                if (userInfo != null) {
                    itemHolder.postUserView.refreshView(userInfo);//刷新用户视图
                }
                // Concatenating with an empty string turns a null content into the text "null"
                // instead of passing null to setText.
                itemHolder.content.setText(question.content + "");//问题内容赋值
                if (!StringUtil.empty(question.answercontent)) {//如果回答不为空
                    itemHolder.toContent.setVisibility(View.VISIBLE);
                    String answerStr = question.answercontent;//则显示
                    if (!StringUtil.emptyAll(question.toUserName)) {
                        // The highlighted span covers the '@' plus the name but not the following
                        // space. For example, toUserName "abc" gives "@abc reply" with characters
                        // 0 to 4, "@abc", coloured. The answer is shown only when answercontent is
                        // non-empty, and the mention prefix only when toUserName is non-empty.
                        int atNameLen = question.toUserName.length() + 1;
                        answerStr = "@" + question.toUserName + " " + answerStr;
                        SpannableStringBuilder ssb = new SpannableStringBuilder(answerStr);
                        ssb.setSpan(new ForegroundColorSpan(0xff468ebc), 0, atNameLen, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        itemHolder.toContent.setText(ssb);
                    } else {
                        itemHolder.toContent.setText(answerStr);
                    }
                } else {
                    itemHolder.toContent.setVisibility(View.GONE);//否则隐藏
                }
                //发问时间赋值
                try {
                    // createtime holds seconds and is multiplied by 1000 for milliseconds. If it
                    // cannot be converted by Long.valueOf, the exception is caught and the time is
                    // left blank.
                    String realTimeStr = IMTimeUtils.getDisplayTime(Long.valueOf(question.createtime) * 1000L);
                    itemHolder.time.setText(realTimeStr);
                } catch (Exception e) {
                    itemHolder.time.setText("");
                }
            }
            return view;
        }
    }

    static class ViewHolder {
        PostUserView postUserView;
        TextView time;//发问时间
        TextView content;//发问内容
        TextView toContent;//回答内容
    }
}
