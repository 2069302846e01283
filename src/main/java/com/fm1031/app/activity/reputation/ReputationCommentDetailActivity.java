/*
 * Shows one reputation comment and its replies on the shared post-detail screen, and sends reply,
 * praise, un-praise and delete requests for it. Server models are mapped into PostData and
 * ReplyData by two static converters. Each request method runs one request and returns true on
 * success; on failure it passes the result to the JSON error handler and returns false. mHasMore
 * and mLoadMoreReplayFailed are set by the loading methods and read back through hasMoreReplyList
 * and isLoadMoreReplyListFailed. AddressHelper is set up in onCreate and released in onDestroy,
 * and reply reads the current address from it in between.
 */
package com.fm1031.app.activity.reputation;

import android.os.Bundle;

import com.obrinex.lib_eco_im.util.IMTimeUtils;
import com.fm1031.app.activity.common.PostDetailBaseActivity;
import com.fm1031.app.activity.reputation.model.ReputationComment;
import com.fm1031.app.activity.reputation.model.ReputationReply;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.util.locataion.AddressHelper;
import com.fm1031.app.util.request.ErrorHandler.ErrorHandlerFactory;
import com.fm1031.app.util.request.RequestFactory;

import java.util.ArrayList;
import java.util.List;

import lx.af.manager.KV;
import lx.af.request.DataHull;

/**
 * Reputation Comment detail page
 *
 */

public class ReputationCommentDetailActivity extends PostDetailBaseActivity {

    /**
     * Threshold for guessing whether more replies exist after the first load: 15 or more embedded
     * replies counts as a possibly unfinished page, while 14 means there are no more.
     */
    private static final int PAGE_SIZE = 15;
    /**
     * Starts true so paging is allowed until a load shows the end of the list.
     */
    private boolean mHasMore = true;
    private boolean mLoadMoreReplayFailed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any reply is sent, because reply() reads the current address from this
        // helper.
        AddressHelper.getInstance(this).init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the init call in onCreate.
        AddressHelper.getInstance(this).destory();
    }

    @Override
    protected boolean isShowReplyCount() {
        return false;
    }

    @Override
    protected PostData loadPostData(String postId) {
        PostData postData = null;
        DataHull data = RequestFactory.Reputation.commentDetail(postId).request();
        if (data.isRequestSuccess()) {

            JsonHolder<ReputationComment> json = (JsonHolder<ReputationComment>) data.getParsedData();
            postData = convert2post(json.data);

            // For example, 15 embedded comments sets mHasMore to true, 10 sets it to false, and a
            // null list also sets it to false.
            mHasMore = json.data.comments != null && json.data.comments.size() >= PAGE_SIZE;
        } else {
            ErrorHandlerFactory.typeJsonHolder().handleError(data);
        }
        // Null when the request fails.
        return postData;
    }

    @Override
    protected List<PostDetailBaseActivity.ReplyData> loadReplyData(PostData post) {
        List<ReplyData> replyList = null;
        // The post's last reply id is the paging cursor, so each call asks for the replies that
        // follow the last one already loaded.
        DataHull data = RequestFactory.Reputation.commentReplyList(post.id, post.getLastReplyId()).request();
        if (data.isRequestSuccess()) {
            mLoadMoreReplayFailed = false;
            JsonHolder<ArrayList<ReputationReply>> json = (JsonHolder<ArrayList<ReputationReply>>) data.getParsedData();
            // Only an empty page ends paging, and replyList stays null in that case; a short
            // non-empty page leaves mHasMore unchanged.
            if (json.data == null || json.data.size() == 0) {
                mHasMore = false;
            } else {
                replyList = new ArrayList<>(json.data.size());
                for (ReputationReply rr : json.data) {
                    replyList.add(convert2reply(rr));
                }
            }
        } else {
            // Lets the base class tell a failed load apart from the end of the list. The flag is
            // cleared again by the next successful load.
            mLoadMoreReplayFailed = true;
            ErrorHandlerFactory.typeJsonHolder().handleError(data);
        }

        return replyList;
    }

    @Override
    protected boolean hasMoreReplyList() {
        return mHasMore;
    }

    @Override
    protected boolean isLoadMoreReplyListFailed() {
        return mLoadMoreReplayFailed;
    }

    @Override
    protected boolean requestReplyToPost(PostData post, String content) {
        // A null reply id makes this a reply to the comment itself rather than to another reply.
        return reply(post.id, null, content);
    }

    @Override
    protected boolean requestPraisePost(PostData post) {
        DataHull data = RequestFactory.Reputation.praiseComment(post.id).request();
        if (data.isRequestSuccess()) {
            return true;
        } else {
            ErrorHandlerFactory.typeJsonHolder().handleError(data);
            return false;
        }
    }

    @Override
    protected boolean requestUnPraisePost(PostData post) {
        DataHull data = RequestFactory.Reputation.unPraiseComment(post.id).request();
        if (data.isRequestSuccess()) {
            return true;
        } else {
            ErrorHandlerFactory.typeJsonHolder().handleError(data);
            return false;
        }
    }

    @Override
    protected boolean requestDeletePost(PostData post) {
        DataHull data = RequestFactory.Reputation.deleteComment(post.id).request();
        if (data.isRequestSuccess()) {
            return true;
        } else {
            ErrorHandlerFactory.typeJsonHolder().handleError(data);
            return false;
        }
    }

    @Override
    protected boolean requestReplyToReply(PostData post, ReplyData reply, String content) {
        // Removes the reply-to tag text from the content before sending; String.replace removes
        // every occurrence of it.
        return reply(post.id, reply.id, content.replace(reply.getReplyToTag(), ""));
    }

    @Override
    protected boolean requestDeleteReply(PostData post, ReplyData reply) {
        DataHull data = RequestFactory.Reputation.deleteReply(post.id, reply.id).request();
        if (data.isRequestSuccess()) {
            return true;
        } else {
            ErrorHandlerFactory.typeJsonHolder().handleError(data);
            return false;
        }
    }

    private boolean reply(String postId, String replyId, String content) {
        String address = null;
        // The address is attached only when the "location_is_open" setting is on, and the setting
        // counts as on when unset. Otherwise null is sent.
        if (KV.getBoolean("location_is_open", true)) {
            address = AddressHelper.getInstance(this).getCurAddress();
        }

        DataHull data = RequestFactory.Reputation.submitReply(postId, replyId, content, address).request();
        if (data.isRequestSuccess()) {
            return true;
        } else {
            ErrorHandlerFactory.typeJsonHolder().handleError(data);
            return false;
        }
    }

    private static PostData convert2post(ReputationComment comment) {
        PostData post = new PostData();

        post.id = comment.id;
        post.user = comment.userInfo;
        // createtime is in seconds and is turned into milliseconds; the 1000L makes the product a
        // long, so for example 1,500,000,000 seconds does not overflow int arithmetic.
        post.time = IMTimeUtils.getDisplayTime(comment.createtime * 1000L);
        post.location = comment.street;
        post.content = comment.content;
        post.imageList = comment.pic;
        post.isPraised = comment.isPraised();
        // The praise count is the size of the praise_user list, or 0 when that list is null.
        post.praiseCount = comment.praise_user != null ? comment.praise_user.size() : 0;

        // When the comment has no embedded replies, replyList is left unset.
        if (comment.comments == null || comment.comments.size() == 0) {
        } else {
            post.replyList = new ArrayList<>(comment.comments.size());
            for (ReputationReply rr : comment.comments) {
                post.replyList.add(convert2reply(rr));
            }
        }

        return post;
    }

    private static ReplyData convert2reply(ReputationReply rr) {
        ReplyData reply = new ReplyData();

        reply.id = rr.id;
        reply.user = rr.userInfo;
        reply.toUser = rr.toUserInfo;
        reply.content = rr.content;
        reply.time = IMTimeUtils.getDisplayTime(rr.createtime * 1000L);
        reply.location = rr.street;

        return reply;
    }
}
