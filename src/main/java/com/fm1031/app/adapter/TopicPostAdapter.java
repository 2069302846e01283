/*
 * Turns a list of topic posts into one flat sequence of ListView rows and renders them with three
 * row layouts. Each post becomes a post row, then one row per reply, then a divider row. Every row
 * is an Item that points back to its post, so the rows for a post are found by scanning for its
 * post id. Praise, reply and delete actions send async requests. On success, their callbacks
 * change the post model or the row list and then call notifyDataSetChanged, so the list redraws
 * from that state.
 */
package com.fm1031.app.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.czfw.app.R;
import com.obrinex.lib_eco_im.ui.view.Emotion.EmotionTextView;
import com.fm1031.app.act.topic.TopicPostDetail;
import com.fm1031.app.model.ReplyShellModel;
import com.fm1031.app.model.ReplyToModel;
import com.fm1031.app.model.TopicPostItemModel;
import com.fm1031.app.model.UserInfo;
import com.fm1031.app.util.ActivityLauncher.SimpleInputLauncher;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.ViewUtils;
import com.fm1031.app.util.account.AccountManager;
import com.fm1031.app.util.request.ErrorHandler.ErrorHandlerFactory;
import com.fm1031.app.util.request.RequestFactory;
import com.fm1031.app.widget.NineGrid.NineGridLayout;
import com.fm1031.app.widget.PostItem.PostItemMenuAction;
import com.fm1031.app.widget.PostItem.PostReplyView;
import com.fm1031.app.widget.PostItem.PostUserView;
import com.fm1031.app.widget.PostItem.PostVideoView;
import com.fm1031.app.widget.PostItem.PostVoiceView;

import java.util.LinkedList;
import java.util.List;

import lx.af.base.AbsBaseActivity;
import lx.af.dialog.DialogFactory;
import lx.af.manager.GlobalThreadManager;
import lx.af.request.DataHull;
import lx.af.request.RequestCallback;
import lx.af.utils.ActivityLauncher.ActivityResultCallback;
import lx.af.widget.FlowLayout.TagFlowLayout;

/**
 * The adapter is also the listener for the shared post menu. Praise and reply clicks from that
 * popup come back here, carrying the row's Item as their data argument.
 */
public class TopicPostAdapter extends BaseAdapter implements PostItemMenuAction.OnMenuClickListener {

    /**
     * These values index the row layouts. They must stay in 0..2 because getViewTypeCount returns
     * 3, and ListView requires each view type to be below that count.
     */
    private static final int TYPE_POST = 0; // 话题项
    private static final int TYPE_REPLY = 1; // 回复项
    private static final int TYPE_DIVIDER = 2; // 分隔线

    /**
     * The activity is used for inflating views, loading and confirm dialogs, launching the input
     * screen and reading the clipboard service.
     */
    private AbsBaseActivity mContext;
    /**
     * A single popup menu is shared by every post row. Each row passes its own Item to show(), and
     * the menu hands that Item back through the click callbacks.
     */
    private PostItemMenuAction mPostMenu = new PostItemMenuAction();
    /**
     * The list is null until setData runs. Rows keep the order post, its replies, then its
     * divider, and addReply depends on that order.
     */
    private List<Item> mList;

    public TopicPostAdapter(AbsBaseActivity context) {
        mContext = context;
        mPostMenu.setOnMenuClickListener(this);
    }

    // public methods

    public void setData(List<TopicPostItemModel> list) {
        mList = new LinkedList<>();
        for (TopicPostItemModel post : list) {
            mList.add(Item.asPost(post));

            // A null or empty reply list adds no reply rows, but the divider is still added below.
            if (post.reply != null && post.reply.size() != 0) {
                for (ReplyShellModel reply : post.reply) {
                    mList.add(Item.asReply(post, reply));
                }
            }

            mList.add(Item.asDivider(post));
        }
    }

    public boolean isPost(int position) {
        return getItemViewType(position) == TYPE_POST;
    }

    /**
     * Works for every row type, since reply and divider rows also carry their post.
     */
    public TopicPostItemModel getPost(int position) {
        Item item = getItem(position);
        return item.post;
    }

    /**
     * Inserts at the divider's index, so the new reply lands after the post's existing replies and
     * the divider moves down by one. In the six-row example, a reply to A goes in at index 3 and
     * A's divider moves to 4. If the post has no divider row, neither the rows nor the model
     * change.
     */
    public void addReply(TopicPostItemModel post, ReplyShellModel reply) {
        // Stamps the current account's id on the reply's author, so reply.userInfo must already be
        // non-null.
        reply.userInfo.userId = AccountManager.getInstance().getUserId();
        int insertPosition = getDividerIndex(post);
        if (insertPosition != -1) {
            // The reply is also added to the model's reply list, creating the list if needed, so a
            // later setData with the same models keeps it.
            if (post.reply != null) {
                post.reply.add(reply);
            } else {
                post.reply = new LinkedList<>();
                post.reply.add(reply);
            }
            mList.add(insertPosition, Item.asReply(post, reply));
        }
    }

    /**
     * Removes only the matching row; post.reply is left as it is.
     */
    public void deleteReply(TopicPostItemModel post, ReplyShellModel reply) {
        int position = getReplyIndex(post, reply);
        if (position != -1) {
            mList.remove(position);
        }
    }

    /**
     * Removes the post row, its reply rows and its divider, because all of them carry the same
     * post id.
     */
    public void deletePost(TopicPostItemModel post) {
        if (mList == null || mList.size() == 0) {
            return;
        }

        // 此处要用从后向前遍历好点
        for (int i = mList.size() - 1; i >= 0; i--) {
            Item item = mList.get(i);
            if (item.post.id.equals(post.id)) {
                mList.remove(item);
            }
        }
    }

    // about PostItemMenuAction.OnMenuClickListener

    @Override
    public void onPostMenuPraiseClicked(View btn, Object data) {
        // The data is the Item the menu was shown with. The current praise state decides whether
        // this is a praise or an un-praise request.
        Item item = (Item) data;
        if (item.post.isPraised()) {
            requestUnPraisePost(item);
        } else {
            requestPraisePost(item);
        }
    }

    @Override
    public void onPostMenuReplyClicked(View btn, Object data) {
        Item item = (Item) data;
        // Passing true marks this as a reply to the post itself, so the input opens without an
        // "@name:" prefix.
        showTopicPostReplyPad(ReplyToModel.obtain(item.post), true);
    }

    // Override

    @Override
    public boolean isEnabled(int position) {
        // Rows are never selectable as list items. All clicks are handled by listeners on the
        // child views inside each row.
        return false;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Item getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever rows are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Item item = getItem(position);

        switch (item.getType()) {
            case TYPE_POST:
                PostViewHolder vh;
                if (convertView == null) {
                    convertView = View.inflate(mContext, R.layout.topic_post_item, null);
                    vh = new PostViewHolder(convertView);
                    convertView.setTag(vh);
                } else {
                    vh = (PostViewHolder) convertView.getTag();
                }
                vh.setData(item);
                break;
            case TYPE_REPLY:
                ReplyViewHolder vh2;
                if (convertView == null) {
                    convertView = View.inflate(mContext, R.layout.topic_reply_item, null);
                    vh2 = new ReplyViewHolder(convertView);
                    convertView.setTag(vh2);
                } else {
                    vh2 = (ReplyViewHolder) convertView.getTag();
                }
                vh2.setData(item);
                break;
            case TYPE_DIVIDER:
                if (convertView == null) {
                    convertView = View.inflate(mContext, R.layout.topic_divider_item, null);
                }
                break;
        }

        return convertView;
    }

    // private methods

    // 如果没找到，则返回-1
    private int getPostIndex(TopicPostItemModel post) {
        if (mList == null || mList.size() == 0) {
            return -1;
        }

        int result = -1;
        for (int i = 0; i < mList.size(); i++) {
            Item item = mList.get(i);
            if (item.getType() == TYPE_POST && item.post.id.equals(post.id)) {
                result = i;
            }
        }

        return result;
    }

    /**
     * A row matches only when both the reply id and the post id match. That way, equal reply ids
     * under different posts are not confused.
     */
    private int getReplyIndex(TopicPostItemModel post, ReplyShellModel reply) {
        Log.d("devlog", "111 getReplyIndex 111 " + post + ", reply " + reply);
        if (mList == null || mList.size() == 0) {
            return -1;
        }

        int result = -1;
        for (int i = 0; i < mList.size(); i++) {
            Item item = mList.get(i);
            if (item.getType() == TYPE_REPLY && item.reply != null && item.post != null && item.reply.id.equals(reply.id) && item.post.id.equals(post.id)) {
                result = i;
            }
        }

        return result;
    }

    /**
     * Returns the index of the post's divider row, or -1. setData creates exactly one divider per
     * post.
     */
    private int getDividerIndex(TopicPostItemModel post) {
        if (mList == null || mList.size() == 0) {
            return -1;
        }

        int result = -1;
        for (int i = 0; i < mList.size(); i++) {
            Item item = mList.get(i);
            if (item.getType() == TYPE_DIVIDER && item.post.id.equals(post.id)) {
                result = i;
            }
        }

        return result;
    }

    private void showDeletePostDialog(final Item item) {
        // The delete request runs only after the user confirms. The loading dialog is dismissed
        // before the result is checked, so both success and failure clear it.
        DialogFactory.showDeleteConfirmDialog(mContext, new Runnable() {
            @Override
            public void run() {
                mContext.showLoadingDialog();
                RequestFactory.Topic.delPost(item.post.id).requestAsync(new RequestCallback() {
                    @Override
                    public void onRequestComplete(DataHull datahull) {
                        mContext.dismissLoadingDialog();

                        if (datahull.isRequestSuccess()) {
                            deletePost(item.post);
                            notifyDataSetChanged();
                        } else {
                            ErrorHandlerFactory.typeJsonHolder().handleError(datahull);
                        }
                    }
                });
            }
        });
    }

    /**
     * On success, the new reply is built locally from the current user and the sent text, with no
     * server id, and added under the post. toUserInfo is set only when the target has a non-zero
     * uid and a non-empty name. Replies made to the post itself therefore show no target.
     */
    private void topicPostReply(ReplyToModel reply, final String text) {
        mContext.showLoadingDialog();
        RequestFactory.Topic.doReply(reply.qid, reply.rid, text).requestAsync(new RequestCallback() {
            @Override
            public void onRequestComplete(DataHull datahull) {
                mContext.dismissLoadingDialog();

                if (datahull.isRequestSuccess()) {
                    ReplyShellModel rsm = new ReplyShellModel();
                    rsm.userInfo = AccountManager.getInstance().generateSelfUserInfo();
                    rsm.content = text;

                    if (reply.uid != 0 && !StringUtil.emptyAll(reply.uName)) {
                        rsm.toUserInfo = new UserInfo();
                        rsm.toUserInfo.userId = reply.uid;
                        rsm.toUserInfo.userName = reply.uName;
                    }

                    addReply(reply.post, rsm);
                    notifyDataSetChanged();
                } else {
                    ErrorHandlerFactory.typeJsonHolder().handleError(datahull);
                }
            }
        });
    }

    /**
     * The request is keyed by both the post id and the reply id. The row is removed only after the
     * server confirms the deletion.
     */
    private void requestDeleteReply(final Item data) {
        mContext.showLoadingDialog();
        RequestFactory.Topic.delReply(data.post.id, data.reply.id).requestAsync(new RequestCallback() {
            @Override
            public void onRequestComplete(DataHull datahull) {
                mContext.dismissLoadingDialog();

                if (datahull.isRequestSuccess()) {
                    deleteReply(data.post, data.reply);
                    notifyDataSetChanged();
                } else {
                    ErrorHandlerFactory.typeJsonHolder().handleError(datahull);
                }
            }
        });
    }

    /**
     * On success, the post is marked praised and the current user is added to the praise list.
     * push places the user at the head, so they show first among the praise members. A null list
     * is replaced by a new list holding only this user.
     */
    private void requestPraisePost(final Item item) {
        mContext.showLoadingDialog();
        RequestFactory.Topic.postPraise(item.post.id).requestAsync(new RequestCallback() {
            @Override
            public void onRequestComplete(DataHull datahull) {
                mContext.dismissLoadingDialog();

                if (datahull.isRequestSuccess()) {
                    item.post.setPraised(true);

                    UserInfo user = AccountManager.getInstance().generateSelfUserInfo();
                    if (item.post.praise != null) {
                        item.post.praise.push(user);
                    } else {
                        LinkedList<UserInfo> praiseList = new LinkedList<>();
                        praiseList.push(user);
                        item.post.praise = praiseList;
                    }

                    notifyDataSetChanged();
                } else {
                    ErrorHandlerFactory.typeJsonHolder().handleError(datahull);
                }
            }
        });
    }

    /**
     * Clears the praised flag and removes only the first praise entry whose user is self.
     */
    private void requestUnPraisePost(final Item item) {
        mContext.showLoadingDialog();
        RequestFactory.Topic.cancelPraise(item.post.id).requestAsync(new RequestCallback() {
            @Override
            public void onRequestComplete(DataHull datahull) {
                mContext.dismissLoadingDialog();

                if (datahull.isRequestSuccess()) {
                    item.post.setPraised(false);

                    if (item.post.praise != null && item.post.praise.size() > 0) {
                        int count = item.post.praise.size();
                        for (int i = 0; i < count; i++) {
                            if (item.post.praise.get(i).isSelf()) {
                                // The break right after removal stops the loop from running on to
                                // a stale count, now that the list is one shorter.
                                item.post.praise.remove(i);
                                break;
                            }
                        }
                    }
                    notifyDataSetChanged();
                } else {
                    ErrorHandlerFactory.typeJsonHolder().handleError(datahull);
                }
            }
        });
    }

    private void showTopicPostReplyPad(ReplyToModel reply, boolean replyPost) {
        String defaultText = null;
        if (!replyPost) {
            defaultText = "@" + reply.uName + ":";
        }
        SimpleInputLauncher.of(mContext).maxLength(100).defaultContent(defaultText).start(new ActivityResultCallback<String>() {
            @Override
            public void onActivityResult(int resultCode, @NonNull String result) {
                topicPostReply(reply, result);
            }
        });
    }

    /**
     * One holder is created per recycled reply view. mData is replaced on every bind, so the
     * callback, created once, always acts on the reply currently shown.
     */
    private class ReplyViewHolder {

        PostReplyView mReplyTv;

        Item mData;

        ReplyViewHolder(View view) {
            mReplyTv = (PostReplyView) view.findViewById(R.id.tv_topic_rely_content);
            mReplyTv.setReplyEditCallback(mReplyEditCallback);
        }

        /**
         * This field initializer runs before the constructor body, so the callback is already
         * non-null when the constructor hands it to the view.
         */
        private PostReplyView.ReplyEditCallback mReplyEditCallback = new PostReplyView.ReplyEditCallback() {
            @Override
            public void onReplyEdit(PostReplyView textView, UserInfo toUser, String reply) {
                // Builds the reply target from both the post and this reply, so the new reply is
                // addressed to this reply's author.
                topicPostReply(ReplyToModel.obtain(mData.post, mData.reply), reply);
            }

            @Override
            public void onReplyToSelf(PostReplyView textView) {
                if (mData.reply.id == null) {
                    Log.d("devlog", "delete reply encounter null reply id");
                } else {
                    DialogFactory.showDeleteConfirmDialog(mContext, new Runnable() {
                        @Override
                        public void run() {
                            requestDeleteReply(mData);
                        }
                    });
                }
            }
        };

        void setData(Item item) {
            mData = item;
            mReplyTv.setData(item.reply.userInfo, item.reply.toUserInfo, item.reply.content);
        }
    }

    /**
     * Holds the views of one post row. The rows' Items are attached as view tags during binding,
     * so the shared listeners can find their post.
     */
    private class PostViewHolder {

        PostUserView userView;
        EmotionTextView content;
        NineGridLayout mImageGrid;
        TextView createTime;
        TextView addressTv;
        TextView delBtn;
        TextView openMenuBtn;
        View praiseContainer;
        TagFlowLayout praiseMembers;
        PostVoiceView voice;
        PostVideoView video;
        NineFrescoImageAdapter mImageGridAdapter;


        PostViewHolder(View view) {
            userView = (PostUserView) view.findViewById(R.id.qli_user_view);
            content = (EmotionTextView) view.findViewById(R.id.qli_content_tv);
            mImageGrid = (NineGridLayout) view.findViewById(R.id.topic_post_item_nine_grid);
            createTime = (TextView) view.findViewById(R.id.qli_time_tv);
            delBtn = (TextView) view.findViewById(R.id.qli_del_tv);
            addressTv = (TextView) view.findViewById(R.id.qli_address_tv);
            openMenuBtn = (TextView) view.findViewById(R.id.qli_open_menu);
            praiseContainer = view.findViewById(R.id.tfl_praise_container);
            praiseMembers = (TagFlowLayout) view.findViewById(R.id.tfl_praise_member);
            voice = (PostVoiceView) view.findViewById(R.id.qli_voice_view);
            video = (PostVideoView) view.findViewById(R.id.qli_video_view);

            // One click listener serves the delete button, the menu button and the content text,
            // and tells them apart by view id.
            delBtn.setOnClickListener(mClickListener);
            openMenuBtn.setOnClickListener(mClickListener);
            content.setOnClickListener(mClickListener);
            content.setOnLongClickListener(mLongClickListener);

            mImageGridAdapter = new NineFrescoImageAdapter(mImageGrid);
        }

        /**
         * Each optional part is set to visible or gone on every bind. The view may be recycled
         * from another post, and anything left unset would show that post's state.
         */
        void setData(Item item) {
            TopicPostItemModel post = item.post;

            userView.refreshView(post.userInfo);
            createTime.setText(post.createtime);

            addressTv.setText(post.street);
            // Your own posts show a delete button in place of the address. Only then is the Item
            // attached to the button.
            if (post.userInfo.isSelf()) {
                addressTv.setVisibility(View.GONE);
                delBtn.setVisibility(View.VISIBLE);
                delBtn.setTag(item);
            } else {
                addressTv.setVisibility(View.VISIBLE);
                delBtn.setVisibility(View.GONE);
            }

            // Empty or blank content hides the text view, and its tag is left unchanged.
            if (!StringUtil.emptyAll(post.content)) {
                content.setVisibility(View.VISIBLE);
                content.setTextColor(ViewUtils.getColor(R.color.v3_font_w_content));
                content.setText(post.content);
                content.setTag(item);
            } else {
                content.setVisibility(View.GONE);
            }

            mImageGridAdapter.refreshForAdapterView(post.pic);

            openMenuBtn.setTag(item);

            // A new praise-member adapter is built on every bind, from the post's current praise
            // list.
            if (post.praise != null && post.praise.size() > 0) {
                praiseContainer.setVisibility(View.VISIBLE);
                PraiseMemberAdapter pma = new PraiseMemberAdapter(mContext, post.praise);
                praiseMembers.setAdapter(pma);
            } else {
                praiseContainer.setVisibility(View.GONE);
            }

            voice.setData(post.audio);
            voice.setVisibility(post.audio == null ? View.GONE : View.VISIBLE);

            video.setData(post.video);
            video.setVisibility(post.video != null ? View.VISIBLE : View.GONE);
        }

        View.OnClickListener mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                switch (v.getId()) {
                    case R.id.qli_open_menu:
                        Item item = (Item) v.getTag();
                        mPostMenu.show(v, item, item.post.isPraised());
                        break;
                    case R.id.qli_del_tv:
                        final Item item2 = (Item) v.getTag();
                        // 防止连续点击
                        v.setClickable(false);
                        GlobalThreadManager.runInUiThreadDelayed(new Runnable() {
                            @Override
                            public void run() {
                                v.setClickable(true);
                            }
                        }, 500);
                        showDeletePostDialog(item2);
                        break;
                    case R.id.qli_content_tv:
                        Item item3 = (Item) v.getTag();
                        Intent intent = new Intent(mContext, TopicPostDetail.class);
                        // The detail screen gets only the post id, under the "topic_post_id" key.
                        intent.putExtra("topic_post_id", item3.post.id);
                        mContext.startActivity(intent);
                        break;
                }
            }
        };

        // 长按复制
        View.OnLongClickListener mLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Item item = (Item) v.getTag();
                // Returning true after copying consumes the long press, so no click follows.
                if (item.post == null || item.post.content == null) {
                    return false;
                }

                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText(null, item.post.content));
                Toast.makeText(mContext, "内容已复制到剪切板", Toast.LENGTH_SHORT).show();
                return true;
            }
        };

    }

    /**
     * One list row. The post is always set, reply is set only for reply rows, and the type is
     * fixed by whichever factory created the row.
     */
    private static class Item {

        TopicPostItemModel post;
        ReplyShellModel reply;
        int type;

        private Item(TopicPostItemModel post, ReplyShellModel reply, int type) {
            this.post = post;
            this.reply = reply;
            this.type = type;
        }

        static Item asPost(TopicPostItemModel post) {
            return new Item(post, null, TYPE_POST);
        }

        static Item asReply(TopicPostItemModel post, ReplyShellModel reply) {
            return new Item(post, reply, TYPE_REPLY);
        }

        static Item asDivider(TopicPostItemModel post) {
            return new Item(post, null, TYPE_DIVIDER);
        }

        int getType() {
            return type;
        }
    }

}
