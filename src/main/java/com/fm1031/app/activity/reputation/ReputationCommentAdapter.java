/*
 * Flattens reputation comments into one row list for a ListView and handles the praise, reply and
 * delete actions for them against the server. Each comment becomes a post row, then one row per
 * reply, then a divider row, and the add, delete and replace methods keep that grouping by finding
 * rows through the post id. Network callbacks change both the model objects and the row list, then
 * call notifyDataSetChanged. The public list mutators do not notify, so their callers must. Click
 * handlers read the clicked comment back from view tags set while binding.
 */
package com.fm1031.app.activity.reputation;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.czfw.app.R;
import com.fm1031.app.activity.reputation.model.ReputationComment;
import com.fm1031.app.activity.reputation.model.ReputationReply;
import com.fm1031.app.adapter.NineFrescoImageAdapter;
import com.fm1031.app.adapter.PraiseMemberAdapter;
import com.fm1031.app.model.UserInfo;
import com.fm1031.app.util.ActivityLauncher.SimpleInputLauncher;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.account.AccountManager;
import com.fm1031.app.util.request.ErrorHandler.ErrorHandlerFactory;
import com.fm1031.app.util.request.RequestFactory;
import com.fm1031.app.widget.NineGrid.NineGridLayout;
import com.fm1031.app.widget.PostItem.PostItemMenuAction;
import com.fm1031.app.widget.PostItem.PostReplyView;
import com.fm1031.app.widget.PostItem.PostUserView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import lx.af.adapter.AbsViewHolder;
import lx.af.base.AbsBaseActivity;
import lx.af.dialog.DialogFactory;
import lx.af.request.DataHull;
import lx.af.request.RequestCallback;
import lx.af.utils.ActivityLauncher.ActivityResultCallback;
import lx.af.utils.ViewInject.ViewInject;
import lx.af.widget.FlowLayout.TagFlowLayout;

public class ReputationCommentAdapter extends BaseAdapter
        implements PostItemMenuAction.OnMenuClickListener {

    /**
     * Row view types. They must stay in 0..2 because getViewTypeCount returns 3 and ListView
     * requires every type to be below that count.
     */
    private static final int TYPE_POST = 0;
    private static final int TYPE_REPLY = 1;
    private static final int TYPE_DIVIDER = 2;

    private AbsBaseActivity mActivity;
    /**
     * A single menu serves every post row. Its listener is this adapter, and the comment a click
     * refers to comes from the menu button's tag, not from the data argument.
     */
    private PostItemMenuAction mActionMenu = new PostItemMenuAction();
    /**
     * Rows in display order, grouped per post: post row, its reply rows, then its divider. The
     * index-based inserts in addReply and replacePost rely on this grouping staying contiguous.
     */
    private List<Item> mList = new LinkedList<>();

    public ReputationCommentAdapter(AbsBaseActivity activity) {
        mActivity = activity;
        mActionMenu.setOnMenuClickListener(this);
    }

    /**
     * A null or empty list leaves the adapter empty. No notifyDataSetChanged is issued here, so
     * the caller must refresh the view.
     */
    public void resetData(List<ReputationComment> list) {
        mList.clear();
        if (list != null && list.size() != 0) {
            for (ReputationComment post : list) {
                addPost(post);
            }
        }
    }

    public void appendPostList(List<ReputationComment> list) {
        if (list != null && list.size() != 0) {
            for (ReputationComment post : list) {
                addPost(post);
            }
        }
    }

    /**
     * A post with two replies adds four rows: post, reply, reply, divider. A null or empty
     * comments list yields just post and divider.
     */
    public void addPost(ReputationComment post) {
        mList.add(Item.asPost(post));
        if (post.comments != null && post.comments.size() != 0) {
            for (ReputationReply reply : post.comments) {
                mList.add(Item.asReply(post, reply));
            }
        }
        mList.add(Item.asDivider(post));
    }

    public void addReply(ReputationComment post, ReputationReply reply) {
        // reply.userInfo must already be non-null; both request callbacks fill it from
        // generateSelfUserInfo before calling here.
        reply.userInfo.userId = AccountManager.getInstance().getUserId();
        // Inserting at the divider's index places the reply after the post's existing replies and
        // pushes the divider down. For example, with the post at 0, replies at 1 and 2 and the
        // divider at 3, the reply goes to 3 and the divider moves to 4. If the post has no divider
        // row, neither mList nor post.comments changes.
        int insertPosition = getDividerIndex(post);  // divider position
        if (insertPosition != -1) {
            if (post.comments != null) {
                post.comments.add(reply);
            } else {
                post.comments = new ArrayList<>(2);
                post.comments.add(reply);
            }
            mList.add(insertPosition, Item.asReply(post, reply));
        }
    }

    /**
     * @return true for a reply has been deleted
     */
    public boolean deleteReply(ReputationComment post, ReputationReply reply) {
        boolean isDelete = false;
        // Only the row is removed; post.comments still holds the reply. A reply whose id is null
        // never matches, so it returns false.
        int position = getReplyIndex(post, reply);
        if (position != -1) {
           isDelete = true;
           mList.remove(position);
        }
        return isDelete;
    }

    /**
     * @return true for a post has been deleted
     */
    public boolean deletePost(ReputationComment post) {
        boolean isDelete = false;
        if (mList != null && mList.size() != 0) {
            // Walking backwards keeps removals from shifting rows not yet visited. Every row type
            // carries its post, so the post, reply and divider rows for that id all go.
            for (int i = mList.size()-1; i >= 0; i--) {
                Item item = mList.get(i);
                if (item.post.id.equals(post.id)) {
                    mList.remove(item);
                    isDelete = true;
                }
            }
        }
        return isDelete;
    }

    /**
     * @param post for replace
     * @return true for replacement successful
     */
    public boolean replacePost(ReputationComment post) {
        boolean isSuccessful = false;
        if (mList != null && mList.size() != 0) {
            // The post row's index is taken before deletePost removes the whole group. Because the
            // group is contiguous and starts there, reinserting from idx rebuilds it in the same
            // place.
            int idx = getPostIndex(post);
            if (idx != -1) {
                deletePost(post);
                mList.add(idx, Item.asPost(post));
                if (post.comments != null && post.comments.size() != 0) {
                    for (ReputationReply reply : post.comments) {
                        // Pre-increment puts each row right after the previous one. With idx 5 and
                        // two replies: post at 5, replies at 6 and 7, divider at 8.
                        mList.add(++idx, Item.asReply(post, reply));
                    }
                }
                mList.add(++idx, Item.asDivider(post));
                isSuccessful = true;
            }
        }
        return isSuccessful;
    }

    /**
     * 获取帖子，是与data相对应的，而不是看到从哪个child view点击的
     */
    public ReputationComment getPost(int position) {
        // This works for any row type, since every Item holds its post. An out-of-range position
        // returns null instead of throwing.
        ReputationComment topic = null;
        if (position >= 0 && position <= getCount() - 1) {
            Item item = getItem(position);
            topic = item.post;
        }
        return topic;
    }

    private int getPostIndex(ReputationComment post) {
        int index = -1;
        if (mList != null && mList.size() != 0) {
            // There is no break, so the last matching index wins. With one post row per id, that
            // row is the only match.
            for (int i = 0; i < mList.size(); i++) {
                Item item = mList.get(i);
                if (item.getType() != TYPE_POST) {
                    continue;
                }
                if (item.post.id.equals(post.id)) {
                    index = i;
                }
            }
        }
        return index;
    }

    private int getReplyIndex(ReputationComment post, ReputationReply reply) {
        int index = -1;
        if (mList != null && mList.size() != 0) {
            for (int i = 0; i < mList.size(); i++) {
                Item item = mList.get(i);
                if (item.getType() != TYPE_REPLY) {
                    continue;
                }
                // Both ids must match, so equal reply ids under different posts are not confused.
                // Rows with a null reply id are skipped.
                if (item.reply.id != null && item.reply.id.equals(reply.id)
                        && item.post.id.equals(post.id)) {
                    index = i;
                }
            }
        }
        return index;
    }

    private int getDividerIndex(ReputationComment post) {
        int index = -1;
        if (mList != null && mList.size() != 0) {
            for (int i = 0; i < mList.size(); i++) {
                Item item = mList.get(i);
                if (item.getType() != TYPE_DIVIDER) {
                    continue;
                }
                // The divider is the last row of a post's group, so addReply inserting here
                // appends after existing replies.
                if (item.post.id.equals(post.id)) {
                    index = i;
                }
            }
        }
        return index;
    }

    @Override
    public void onPostMenuPraiseClicked(View btn, Object data) {
        // The tag was set in CommentViewHolder.setData.
        final ReputationComment comment = (ReputationComment) btn.getTag();
        // Praising one's own comment is refused with a toast. Otherwise the current praised flag
        // decides whether to praise or unpraise.
        if (comment.userInfo.isSelf()) {
            mActivity.toastShort("不能为自己点赞哦~");
        } else if (comment.isPraised()) {
            requestUnPraisePost(comment);
        } else {
            requestPraisePost(comment);
        }
    }

    @Override
    public void onPostMenuReplyClicked(View btn, Object data) {
        final ReputationComment comment = (ReputationComment) btn.getTag();
        // Opens a text input limited to 150 characters. The returned text is sent as a reply
        // directly to the comment.
        SimpleInputLauncher.of(mActivity)
                .maxLength(150)
                .start(new ActivityResultCallback<String>() {
                    @Override
                    public void onActivityResult(int resultCode, @NonNull String s) {
                        requestReply2post(comment, s);
                    }
                });
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public int getCount() {
        // mList is only assigned at its declaration, so the null branch does not occur here.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Item getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // ListView uses this to hand getView only a convertView built for the same row type, which
        // the tag casts below depend on.
        return getItem(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Item item = getItem(position);
        // Each branch reuses convertView when given. The holder is kept in the view's tag so a
        // recycled view is rebound instead of reinflated.
        switch (item.getType()) {
            case TYPE_POST:
                CommentViewHolder commentHolder;
                if (convertView == null) {
                    commentHolder = new CommentViewHolder();
                    convertView = commentHolder.getRootView();
                    convertView.setTag(commentHolder);
                } else {
                    commentHolder = (CommentViewHolder) convertView.getTag();
                }
                commentHolder.setData(item.post);
                break;

            case TYPE_REPLY:
                ReplyViewHolder replyHolder;
                if (convertView == null) {
                    replyHolder = new ReplyViewHolder();
                    convertView = replyHolder.mRootView;
                    convertView.setTag(replyHolder);
                } else {
                    replyHolder = (ReplyViewHolder) convertView.getTag();
                }
                replyHolder.setData(item);
                break;

            case TYPE_DIVIDER:
                if (convertView == null) {
                    // Divider rows bind no data; the inflated layout is reused as is.
                    convertView = View.inflate(mActivity, R.layout.topic_divider_item, null);
                }
                break;
        }

        return convertView;
    }

    private void showDeletePostDialog(final ReputationComment comment) {
        // The request is sent only after the user confirms. The loading dialog is dismissed in the
        // callback on both outcomes. On success the post's whole row group is removed locally
        // instead of reloading.
        DialogFactory.showDeleteConfirmDialog(mActivity, new Runnable() {
            @Override
            public void run() {
                mActivity.showLoadingDialog();
                RequestFactory.Reputation.deleteComment(comment.id).requestAsync(new RequestCallback() {
                    @Override
                    public void onRequestComplete(DataHull d) {
                        mActivity.dismissLoadingDialog();
                        if (d.isRequestSuccess()) {
                            deletePost(comment);
                            notifyDataSetChanged();

                        } else {
                            ErrorHandlerFactory.typeJsonHolder().handleError(d);
                        }
                    }
                });
            }
        });
    }

    private void showDeleteReplyDialog(final ReputationComment comment, final ReputationReply reply) {
        // Without an id the reply cannot be named in the delete request, so it is logged and no
        // dialog is shown.
        if (reply.id == null) {
            // avoid NullPointerException
            Log.d("jdoe", "reputation delete reply encounter null id");
            return;
        }
        DialogFactory.showDeleteConfirmDialog(mActivity, new Runnable() {
            @Override
            public void run() {
                mActivity.showLoadingDialog();
                RequestFactory.Reputation.deleteReply(comment.id, reply.id).requestAsync(new RequestCallback() {
                    @Override
                    public void onRequestComplete(DataHull d) {
                        mActivity.dismissLoadingDialog();
                        if (d.isRequestSuccess()) {
                            // The view is refreshed only if a matching row was actually removed.
                            if (deleteReply(comment, reply)) {
                                notifyDataSetChanged();
                            }
                        } else {
                            ErrorHandlerFactory.typeJsonHolder().handleError(d);
                        }
                    }
                });
            }
        });
    }

    private void requestReply2Reply(final ReputationComment post, final ReputationReply reply,
                                    final UserInfo toUser, final String content) {
        mActivity.showLoadingDialog();
        // Passing the reply's id targets that reply rather than the post.
        RequestFactory.Reputation.submitReply(post.id, reply.id, content, null).requestAsync(new RequestCallback() {
            @Override
            public void onRequestComplete(DataHull d) {
                mActivity.dismissLoadingDialog();
                if (d.isRequestSuccess()) {
                    // The local reply is built from the sent content and the current user, not
                    // from the response. toUserInfo records whom it answers, for display, and
                    // addReply then sets its user id.
                    ReputationReply r = new ReputationReply();
                    r.userInfo = AccountManager.getInstance().generateSelfUserInfo();
                    r.content = content;
                    r.toUserInfo = toUser;
                    addReply(post, r);
                    notifyDataSetChanged();

                } else {
                    ErrorHandlerFactory.typeJsonHolder().handleError(d);
                }
            }
        });
    }

    private void requestReply2post(final ReputationComment post, final String content) {
        mActivity.showLoadingDialog();
        // A null reply id makes this a reply to the comment itself, so the local reply has no
        // toUserInfo.
        RequestFactory.Reputation.submitReply(post.id, null, content, null).requestAsync(new RequestCallback() {
            @Override
            public void onRequestComplete(DataHull d) {
                mActivity.dismissLoadingDialog();
                if (d.isRequestSuccess()) {
                    ReputationReply r = new ReputationReply();
                    r.userInfo = AccountManager.getInstance().generateSelfUserInfo();
                    r.content = content;
                    addReply(post, r);
                    notifyDataSetChanged();

                } else {
                    ErrorHandlerFactory.typeJsonHolder().handleError(d);
                }
            }
        });
    }

    private void requestPraisePost(final ReputationComment post) {
        mActivity.showLoadingDialog();
        RequestFactory.Reputation.praiseComment(post.id).requestAsync(new RequestCallback() {
            @Override
            public void onRequestComplete(DataHull d) {
                mActivity.dismissLoadingDialog();
                if (d.isRequestSuccess()) {
                    // Local praise state is updated in place so the praise list row redraws
                    // without reloading the comment.
                    refreshSelfPraise(post, true);
                    notifyDataSetChanged();
                } else {
                    ErrorHandlerFactory.typeJsonHolder().handleError(d);
                }
            }
        });
    }

    private void requestUnPraisePost(final ReputationComment post) {
        mActivity.showLoadingDialog();
        RequestFactory.Reputation.unPraiseComment(post.id).requestAsync(new RequestCallback() {
            @Override
            public void onRequestComplete(DataHull d) {
                mActivity.dismissLoadingDialog();
                if (d.isRequestSuccess()) {
                    refreshSelfPraise(post, false);
                    notifyDataSetChanged();
                } else {
                    ErrorHandlerFactory.typeJsonHolder().handleError(d);
                }
            }
        });
    }

    /**
     * Praising appends the current user to praise_user, creating the list when null. Unpraising
     * removes only the first entry whose isSelf() is true and does nothing on a null or empty
     * list. The praised flag is set in both cases before the list is touched.
     */
    private void refreshSelfPraise(ReputationComment post, boolean isPraised) {
        post.setPraised(isPraised);
        if (isPraised) {
            UserInfo user = AccountManager.getInstance().generateSelfUserInfo();
            if (post.praise_user != null) {
                post.praise_user.add(user);
            } else {
                post.praise_user = new ArrayList<>(2);
                post.praise_user.add(user);
            }
        } else {
            if (post.praise_user == null || post.praise_user.size() <= 0) {
                return;
            } else {
                for (int i = 0; i < post.praise_user.size(); i++) {
                    if (post.praise_user.get(i).isSelf()) {
                        post.praise_user.remove(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * One display row. post is set for every type so lookups by post id work on any row, while
     * reply is set only for reply rows.
     */
    private static class Item {

        ReputationComment post;
        ReputationReply reply;
        int type;

        private Item(ReputationComment post, ReputationReply reply, int type) {
            this.post = post;
            this.reply = reply;
            this.type = type;
        }

        static Item asPost(ReputationComment post) {
            return new Item(post, null, TYPE_POST);
        }

        static Item asReply(ReputationComment post, ReputationReply reply) {
            return new Item(post, reply, TYPE_REPLY);
        }

        static Item asDivider(ReputationComment post) {
            return new Item(post, null, TYPE_DIVIDER);
        }

        int getType() {
            return type;
        }
    }

    private class ReplyViewHolder {

        /**
         * Each holder inflates its own reply layout. These field initializers run in order before
         * the constructor body, so the views exist when the constructor wires them.
         */
        View mRootView = View.inflate(mActivity, R.layout.topic_reply_item, null);

        PostReplyView mReplyView = (PostReplyView) mRootView.findViewById(R.id.tv_topic_rely_content);

        /**
         * Replaced on every bind, so the edit callback acts on the row currently shown in this
         * recycled view.
         */
        Item mData;

        /**
         * mReplyEditCallback is declared below but is already initialized here, because all field
         * initializers run before the constructor body.
         */
        ReplyViewHolder() {
            mReplyView.setBackgroundResource(R.drawable.reputation_post_reply_selector);
            mReplyView.setReplyEditCallback(mReplyEditCallback);
        }

        void setData(Item item) {
            this.mData = item;
            mReplyView.setData(item.reply.userInfo, item.reply.toUserInfo, item.reply.content);
        }

        private PostReplyView.ReplyEditCallback mReplyEditCallback = new PostReplyView.ReplyEditCallback() {
            @Override
            public void onReplyEdit(PostReplyView textView, UserInfo toUser, String reply) {
                // The entered text is sent as a reply to this row's reply, addressed to the user
                // the view reports.
                requestReply2Reply(mData.post, mData.reply, toUser, reply);
            }

            @Override
            public void onReplyToSelf(PostReplyView textView) {
                // When the view reports the reply as addressed to oneself, deletion of that reply
                // is offered instead of a new reply.
                showDeleteReplyDialog(mData.post, mData.reply);
            }
        };
    }

    private class CommentViewHolder extends AbsViewHolder<ReputationComment>
            implements View.OnClickListener {

        @ViewInject(id = R.id.comment_item_user_view)
        private PostUserView mUserView;
        @ViewInject(id = R.id.comment_item_rating_view)
        private RatingBar mRatingBar;
        @ViewInject(id = R.id.comment_item_content)
        private TextView mContentView;
        @ViewInject(id = R.id.comment_item_delete, click = "onClick")
        private View mBtnDelete;
        @ViewInject(id = R.id.comment_item_nine_grid)
        private NineGridLayout mImageGrid;
        @ViewInject(id = R.id.comment_item_time)
        private TextView mTimeView;
        @ViewInject(id = R.id.comment_item_address)
        private TextView mAddressView;
        @ViewInject(id=R.id.comment_item_action_menu, click = "onClick")
        private View mBtnMenu;
        @ViewInject(id = R.id.comment_item_praise_layout)
        private View mPraiseLayout;
        @ViewInject(id = R.id.comment_item_praise_flow)
        private TagFlowLayout mPraiseFlow;

        /**
         * Instance initializers run after the super constructor returns, so this reads mImageGrid
         * as left by AbsViewHolder's constructor.
         */
        private NineFrescoImageAdapter mImageGridAdapter = new NineFrescoImageAdapter(mImageGrid);

        public CommentViewHolder() {
            // The inflated layout becomes the holder's root, which getView fetches with
            // getRootView and tags with this holder.
            super(View.inflate(mActivity, R.layout.car_reputation_comment_item, null));
        }

        @Override
        public void setData(ReputationComment data) {
            mUserView.refreshView(data.userInfo);
            mRatingBar.setRating(data.score);
            mContentView.setText(data.content);
            mImageGridAdapter.refreshForAdapterView(data.pic);
            mTimeView.setText(data.getDisplayTime());
            mAddressView.setText(data.street);
            // The delete button appears only on the current user's own comments.
            mBtnDelete.setVisibility(data.userInfo.isSelf() ? View.VISIBLE : View.GONE);

            // Both buttons carry the bound comment, so clicks on a recycled row act on its current
            // data.
            mBtnDelete.setTag(data);
            mBtnMenu.setTag(data);

            if (data.praise_user != null && data.praise_user.size() > 0) {
                mPraiseLayout.setVisibility(View.VISIBLE);
                // A new praise adapter is built on each bind from the comment's current praise
                // list.
                PraiseMemberAdapter pma = new PraiseMemberAdapter(mActivity, data.praise_user);
                mPraiseFlow.setAdapter(pma);

            } else {
                mPraiseLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.comment_item_delete:
                    ReputationComment comment = (ReputationComment) v.getTag();
                    showDeletePostDialog(comment);
                    break;

                case R.id.comment_item_action_menu:
                    // The menu opens only if the login check passes. It receives the current
                    // praised state so it can offer praise or unpraise.
                    if (AccountManager.getInstance().checkLoginWithUi(v.getContext())) {
                        comment = (ReputationComment) v.getTag();
                        mActionMenu.show(v, comment, comment.isPraised());
                    }
                    break;
            }
        }
    }
}
