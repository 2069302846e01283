/*
 * Topic-specific unread list. The base class calls loadMessageList on a background thread and
 * onMessageClicked on a tap, which opens TopicPostDetail with the message's questionId.
 */
package com.fm1031.app.act.topic;

import android.content.Intent;

import com.fm1031.app.activity.common.PostUnreadListBaseActivity;
import com.fm1031.app.model.TopicMessage;
import com.fm1031.app.util.MessageManager.TopicMessageManager;

import java.util.List;

/**
 * 某个话题（"topic_id"）下的未读回复消息，共 "topic_unread_count" 条；点一条进帖子详情。
 */
public class TopicUnreadMsgListActivity extends PostUnreadListBaseActivity {

    @Override
    protected void onMessageClicked(TopicMessage message) {
        Intent it = new Intent(this, TopicPostDetail.class);
        it.putExtra("topic_post_id", message.questionId);
        startActivity(it);
    }

    @Override
    protected List<TopicMessage> loadMessageList(int unreadCount) {
        // The count comes from "topic_unread_count" when present, otherwise from the base class's
        // "unread_count" value; it is passed with 0 and the topic id from "topic_id".
        return TopicMessageManager.getInstance().getProgramMessages(getIntent().getStringExtra("topic_id"), 0,
                getIntent().getIntExtra("topic_unread_count", unreadCount));
    }
}
