/*
 * Lists unread reputation topic messages on the shared unread-list screen. It loads them from
 * TopicMessageManager, passing 0 and the unread count. A click opens
 * ReputationCommentDetailActivity with the message's questionId as "post_id".
 */
package com.fm1031.app.activity.reputation;

import com.fm1031.app.activity.common.PostUnreadListBaseActivity;
import com.fm1031.app.model.TopicMessage;
import com.fm1031.app.util.MessageManager.TopicMessageManager;

import java.util.List;

import lx.af.utils.ActivityLauncher.SimpleActivityLauncher;

public class ReputationUnreadActivity extends PostUnreadListBaseActivity {

    @Override
    protected void onMessageClicked(TopicMessage message) {
        SimpleActivityLauncher.of(this, ReputationCommentDetailActivity.class)
                             .putExtra("post_id", message.questionId)
                             .start();
    }

    @Override
    protected List<TopicMessage> loadMessageList(int unreadCount) {
        return TopicMessageManager.getInstance().getReputationMessages(0, unreadCount);
    }

}
