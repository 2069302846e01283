/*
 * Shows one post and its replies in a list whose header is the post and whose rows are the
 * replies, while subclasses supply every load and server request through the abstract hooks. Each
 * load or request runs on a pool thread, and its result is applied on the UI thread, where mPost,
 * the reply adapter and the header are updated. onCreate reads the post id, builds the views, then
 * loads with the full-screen loading view; pull-to-refresh reloads without it, and reaching the
 * list end appends more replies. Any successful reply, praise change or reply deletion sets
 * mChanged, which leaving the screen reports as a changed-post result, while a successful post
 * deletion reports a deleted-post result instead.
 */
package com.fm1031.app.activity.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.czfw.app.R;
import com.obrinex.lib_eco_im.util.IMTimeUtils;
import com.fm1031.app.adapter.NineFrescoImageAdapter;
import com.fm1031.app.base.ActionBar;
import com.fm1031.app.base.BaseActivity;
import com.fm1031.app.model.AudioInfo;
import com.fm1031.app.model.ImageInfoModel;
import com.fm1031.app.model.UserInfo;
import com.fm1031.app.model.VideoInfo;
import com.fm1031.app.util.ActivityLauncher.SimpleInputLauncher;
import com.fm1031.app.util.account.AccountManager;
import com.fm1031.app.widget.IconFontTextView;
import com.fm1031.app.widget.MemberLevelView;
import com.fm1031.app.widget.NineGrid.NineGridLayout;
import com.fm1031.app.widget.PostItem.FakeBottomInputBar;
import com.fm1031.app.widget.PostItem.PostReplyView;
import com.fm1031.app.widget.PostItem.PostUserAvatar;
import com.fm1031.app.widget.PostItem.PostUserView;
import com.fm1031.app.widget.PostItem.PostVideoView;
import com.fm1031.app.widget.PostItem.PostVoiceView;

import java.util.LinkedList;
import java.util.List;

import lx.af.adapter.AbsViewHolder;
import lx.af.adapter.AbsViewHolderAdapter;
import lx.af.manager.GlobalThreadManager;
import lx.af.utils.ActivityLauncher.ActivityResultCallback;
import lx.af.utils.StringUtils;
import lx.af.utils.ViewInject.ViewInject;
import lx.af.utils.ViewInject.ViewInjectUtils;
import lx.af.utils.ViewUtils.BufferedOnClickListener;
import lx.af.view.SwipeRefresh.SwipeRefreshLayout;
import lx.af.view.SwipeRefresh.SwipeRefreshListLayout;
import lx.af.widget.LoadingBkgView;
import lx.af.widget.divider.QuoteDivider;

/**
 * 通用的帖子详情基础类
 */

public abstract class PostDetailBaseActivity extends BaseActivity implements SwipeRefreshListLayout.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, ActionBar.Default.Callback {
    /**
     * Intent extra key read in onCreate; a missing or empty value ends the screen before any
     * layout is set.
     */
    public static final String EXTRA_POST_ID = "post_id";
    /**
     * Put into the result as true only when mChanged is true at the moment the screen is left by
     * back or by the action bar's left button.
     */
    public static final String EXTRA_RESULT_POST_CHANGED = "result_post_changed";// Boolean
    /**
     * Put into the result as true only after requestDeletePost succeeds, right before finish.
     */
    public static final String EXTRA_RESULT_POST_DELETED = "result_post_deleted";// Boolean
    @ViewInject(id = R.id.post_detail_list_view)
    private ListView mListView;
    @ViewInject(id = R.id.post_detail_refresh_layout)
    private SwipeRefreshListLayout mRefreshLayout;
    @ViewInject(id = R.id.post_detail_loading_view)
    private LoadingBkgView mLoadingView;
    @ViewInject(id = R.id.post_detail_bottom_bar)
    private FakeBottomInputBar mBottomBar;

    /**
     * Holds only the reply rows; the post itself is shown by the list header, so it is never an
     * adapter item.
     */
    private ReplyAdapter mReplyAdapter;
    /**
     * Becomes true after any successful reply, praise, unpraise or reply deletion and is never
     * reset, so one success anywhere is enough to report a changed post.
     */
    private boolean mChanged = false;

    private HeaderViewHolder mHeaderViewHolder;
    /**
     * Null until the first successful loadPostData; each successful refresh replaces the whole
     * object, so local edits such as praiseCount changes or appended replies are dropped in favour
     * of the reloaded data.
     */
    private PostData mPost;
    private String mPostId;

    @Override
    public void onActionBarCreated(View actionBar, IconFontTextView left, TextView title, IconFontTextView right) {
        title.setText("详情");
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChanged) {
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_RESULT_POST_CHANGED, true);
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id check must run before setContentView: on an empty id the method returns without
        // inflating the layout, calling initView or starting a load, so no view field is touched.
        mPostId = getIntent().getStringExtra(EXTRA_POST_ID);
        if (TextUtils.isEmpty(mPostId)) {
            toastShort("帖子ID无效");
            finish();
            return;
        }
        setContentView(R.layout.activity_post_detail);
        initView();
        // The first load passes init true so the full-screen loading view is shown and can fall
        // into its failed state with a retry.
        refreshData(true);
    }

    @Override
    public void onBackPressed() {
        // Same result handling as the action bar's left button, so both ways out report changes
        // alike.
        if (mChanged) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_RESULT_POST_CHANGED, true);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void onLoadMore() {
        // loadReplyData receives the current mPost, whose getLastReplyId gives the last reply
        // already held, so each page can continue after it; the returned page is then added both
        // to mPost.replyList and to the adapter so the next request sees the new last reply.
        GlobalThreadManager.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                final List<ReplyData> list = loadReplyData(mPost);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null page adds nothing, but the state hooks are still asked below so
                        // the footer always leaves its loading state.
                        if (list != null) {
                            mPost.addReplyList(list);
                            mReplyAdapter.addAll(list);
                            mReplyAdapter.notifyDataSetChanged();
                        }
                        // Failure is checked first: a failed page marks the footer as failed
                        // instead of asking hasMoreReplyList, which would otherwise decide whether
                        // loading more stays enabled.
                        if (isLoadMoreReplyListFailed()) {
                            mRefreshLayout.setLoadMoreFailed();
                        } else {
                            mRefreshLayout.setLoadMoreEnabled(hasMoreReplyList());
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh passes false, so the full-screen loading view is left alone and only the
        // refresh spinner is stopped when the load ends.
        refreshData(false);
    }

    /**
     * @return 是否还有更多的回复列表
     */
    protected abstract boolean hasMoreReplyList();

    /**
     * @return 加载更多的回复列表是否失败
     */
    protected abstract boolean isLoadMoreReplyListFailed();

    /**
     * 加载帖子详情数据
     *
     * @param id 帖子ID
     * @return 加载失败, 返回null
     */
    protected abstract PostData loadPostData(String id);

    /**
     * 加载回复列表
     *
     * @param post 要加载了列表的帖子对象(包含帖子Id/最后一条回复的Id)
     * @return 返回列表对象或null
     */
    protected abstract List<ReplyData> loadReplyData(PostData post);

    /**
     * 是否显示点赞按钮
     */
    protected boolean isShowPraiseButton() {
        // Default is shown; this and the two hooks below are read only once, when HeaderViewHolder
        // is built in initView, so a subclass must answer before the header exists and later
        // changes have no effect.
        return true;
    }

    /**
     * 是否显示帖子点赞数量
     */
    protected boolean isShowPraiseCount() {
        return true;
    }

    /**
     * 是否显示帖子回复数量
     */
    protected boolean isShowReplyCount() {
        return true;
    }

    /**
     * 验证回复内容,如果回复内容无效,默认实现会提示用户,并返回false, 否则返回true
     *
     * @param reply2post 是否直接回复给帖子(false为回复给用户)
     * @param content    回复内容
     */
    protected boolean verifyReplyContent(boolean reply2post, String content) {
        // TextUtils.isEmpty treats null and "" alike, so both show the empty-content toast and
        // stop the request; subclasses may override to add rules, using reply2post to tell a post
        // reply (true) from a reply to a reply (false).
        if (TextUtils.isEmpty(content)) {
            toastShort(R.string.qdh_content_null);
            return false;
        }
        return true;
    }

    /**
     * 回复一个帖子
     *
     * @param post    帖子对象
     * @param content 回复的内容
     * @return 返回是否回复成功
     */
    protected abstract boolean requestReplyToPost(PostData post, String content);

    /**
     * 回复一个用户
     *
     * @param post    帖子对象
     * @param reply   回复对象
     * @param content 回复的内容
     */
    protected abstract boolean requestReplyToReply(PostData post, ReplyData reply, String content);

    /**
     * 点赞帖子
     */
    protected abstract boolean requestPraisePost(PostData post);

    /**
     * 取消点赞
     */
    protected abstract boolean requestUnPraisePost(PostData post);

    /**
     * 删除帖子
     */
    protected abstract boolean requestDeletePost(PostData post);

    /**
     * 删除回复
     */
    protected abstract boolean requestDeleteReply(PostData post, ReplyData reply);

    private void initView() {
        // The header holder inflates its own view, and addHeaderView is called before setAdapter,
        // which ListView required on older platform versions.
        mHeaderViewHolder = new HeaderViewHolder();
        mReplyAdapter = new ReplyAdapter(this);
        mListView.addHeaderView(mHeaderViewHolder.mRoot);
        mListView.setAdapter(mReplyAdapter);
        mRefreshLayout.setOnLoadMoreListener(this);
        mRefreshLayout.setOnRefreshListener(this);
        // The bottom bar is not a real input: a click first checks login, then opens a separate
        // input screen capped at 150 characters, and the returned text is validated with
        // reply2post true before replyToPost sends it.
        mBottomBar.setOnClickListener(new BufferedOnClickListener() {

            @Override
            public void onBufferedClick(View v, int clickCount) {
                if (!AccountManager.getInstance().checkLoginWithUi(v.getContext())) {
                    return;
                }
                SimpleInputLauncher.of(v.getContext()).maxLength(150).start(new ActivityResultCallback<String>() {
                    @Override
                    public void onActivityResult(int resultCode, @NonNull String response) {
                        if (verifyReplyContent(true, response)) {
                            replyToPost(response);
                        }
                    }
                });
            }
        });

        // Retry repeats the first load with init true, so the loading view shows its loading state
        // again and can fail again.
        mLoadingView.setRetryClickCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData(true);
            }
        });
    }

    /**
     * init decides whether the full-screen loading view is driven; the swipe refresh spinner is
     * stopped on both failure and success, so a failed pull-to-refresh does not leave it spinning.
     */
    private void refreshData(final boolean init) {
        if (init) {
            mLoadingView.loading();
        }
        GlobalThreadManager.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread. mPost is replaced with the loaded post only when the
                // load succeeds. A null result means the load failed, and the previous post object
                // is kept.
                final PostData post = loadPostData(mPostId);

                if (post == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure the screen keeps whatever it last showed; only with init
                            // true does the loading view switch to its failed state with retry.
                            mRefreshLayout.setRefreshing(false);
                            if (init) {
                                mLoadingView.fail();
                            }
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The adapter is cleared before rows are added so a refresh replaces
                            // the rows rather than appending a second copy, and the header is
                            // rebuilt from the new post.
                            mPost = post;
                            mReplyAdapter.clear();
                            mHeaderViewHolder.setPostData(mPost);
                            // A null or empty reply list adds no rows.
                            if (!mPost.isReplyListEmpty()) {
                                mReplyAdapter.addAll(mPost.replyList);
                                mReplyAdapter.notifyDataSetChanged();
                            }
                            mRefreshLayout.setRefreshing(false);
                            // Loading more is allowed only when the subclass reports further
                            // replies beyond the page that came with the post.
                            mRefreshLayout.setLoadMoreEnabled(hasMoreReplyList());
                            if (init) {
                                mLoadingView.done();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows a loading dialog, sends on a pool thread and, on success, reloads the whole post
     * without the loading view instead of inserting the reply locally, so the new reply and
     * comment count come from the reloaded data; failure only dismisses the dialog.
     */
    private void replyToPost(final String text) {
        showLoadingDialog();
        GlobalThreadManager.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                final boolean success = requestReplyToPost(mPost, text);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        if (success) {
                            mChanged = true;
                            refreshData(false);
                        }
                    }
                });
            }
        });
    }

    /**
     * On success the count is updated locally instead of reloading: praiseCount 5 becomes 6, the
     * icon becomes selected and the header text shows "6".
     */
    private void praisePost() {
        showLoadingDialog();
        GlobalThreadManager.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                final boolean success = requestPraisePost(mPost);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        if (success) {
                            mChanged = true;
                            mPost.praiseCount++;
                            mHeaderViewHolder.mBtnPraise.setSelected(true);
                            mHeaderViewHolder.setPraiseCount(mPost.praiseCount);
                        }
                    }
                });
            }
        });
    }

    /**
     * Reverse of praisePost: on success praiseCount 6 becomes 5 and the icon is deselected, so the
     * next tap on it sends a praise again.
     */
    private void unPraisePost() {
        showLoadingDialog();
        GlobalThreadManager.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                final boolean success = requestUnPraisePost(mPost);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        if (success) {
                            mChanged = true;
                            mPost.praiseCount--;
                            mHeaderViewHolder.mBtnPraise.setSelected(false);
                            mHeaderViewHolder.setPraiseCount(mPost.praiseCount);
                        }
                    }
                });
            }
        });
    }

    /**
     * On success the screen finishes with only the deleted flag; this result replaces any earlier
     * one, so a changed flag is not reported alongside it.
     */
    private void deletePost() {
        showLoadingDialog();
        GlobalThreadManager.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                final boolean success = requestDeletePost(mPost);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        if (success) {
                            toastShort("删除成功");
                            Intent intent = new Intent();
                            intent.putExtra(EXTRA_RESULT_POST_DELETED, true);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                });
            }
        });
    }

    /**
     * Shared by post and reply deletion: the given Runnable runs only when the positive button is
     * pressed, while cancel has no listener and just closes the dialog.
     */
    private void showDeleteComfirmDialog(final Runnable delete) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.com_confirm_del)
                .setTitle(R.string.dialog_tag)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delete.run();
                    }
                })
                .create()
                .show();

    }

    /**
     * Accessors for subclasses; getPost returns null until the first successful load.
     */
    protected HeaderViewHolder getHeaderViewHolder() {
        return mHeaderViewHolder;
    }

    protected PostData getPost() {
        return mPost;
    }

    /**
     * Returns the adapter's rows; deleteReply removes a row from the adapter only and does not
     * touch mPost.replyList.
     */
    protected List<ReplyData> getReplyList() {
        return mReplyAdapter.getList();
    }

    /**
     * Plain holder filled by loadPostData; HeaderViewHolder.setPostData reads its fields, and
     * replyList gives the first page of rows.
     */
    public static class PostData {
        public String id;
        public String location;
        /** 用户信息 */
        public UserInfo user;
        public String time;
        public int praiseCount;
        public int commentCount;
        public boolean isPraised;
        /** 多图 */
        public List<ImageInfoModel> imageList;
        public String content;
        public VideoInfo video;
        public AudioInfo audio;
        public List<ReplyData> replyList;
        /** 可用作扩展保存业务相关的数据 */
        public Object extra;

        /** 判断是否有回复 */
        public boolean isReplyListEmpty() {
            // Null and an empty list both count as having no replies.
            return replyList == null || replyList.size() == 0;
        }

        /** 用于向服务器请求更多评论列表 */
        public String getLastReplyId() {
            // Returns the id of the final element, for example replies with ids a, b, c give c;
            // with no replies it returns null, so a first page request has no anchor.
            return isReplyListEmpty() ? null : replyList.get(replyList.size() - 1).id;
        }

        /**
         * Creates a LinkedList on first use so that appending to a post loaded without replies
         * works; the argument itself must not be null, which onLoadMore checks before calling.
         */
        public void addReplyList(List<ReplyData> replyList) {
            if (this.replyList == null) {
                this.replyList = new LinkedList<>();
            }
            this.replyList.addAll(replyList);
        }
    }

    /**
     * One reply row; toUser is passed to PostReplyView as given, so null means the reply answers
     * the post itself.
     */
    public static class ReplyData {
        public String location;
        public String id;
        /** 用户信息 */
        public UserInfo user;
        /** 被回复的对象, 如果为null表示直接回复帖子 */
        public UserInfo toUser;
        public String time;
        public String content;
        public Object extra;

        public String getReplyToTag() {
            // Builds the prefilled text for answering this reply from its author's name, for
            // example userName "abc" gives "@abc:"; the reply button checks userName for null
            // before calling this.
            return "@" + user.userName + ":";
        }
    }

    /**
     * Inner class rather than static so its view holders can reach the activity's dialogs, request
     * hooks, mPost and mChanged.
     */
    public class ReplyAdapter extends AbsViewHolderAdapter<ReplyData> {

        public ReplyAdapter(Context context) {
            super(context);
        }

        @Override
        public View createItemView(Context context) {
            // Each row is inflated without a parent; the view holder built from it injects the
            // row's fields.
            return View.inflate(context, R.layout.post_detail_reply_item, null);
        }

        @Override
        public AbsViewHolder<ReplyData> createViewHolder(View root) {
            return new ReplyViewHolder(root);
        }

        /**
         * Keeps the bound reply in mReply so the click handlers and the background delete and
         * reply requests act on the reply this row shows.
         */
        public class ReplyViewHolder extends AbsViewHolder<ReplyData> implements View.OnClickListener {
            @ViewInject(id = R.id.post_detail_reply_item_user)
            private PostUserView mUserView;
            @ViewInject(id = R.id.post_detail_reply_item_content)
            private PostReplyView mContentView;
            @ViewInject(id = R.id.post_detail_reply_item_address)
            private TextView mAddressView;
            @ViewInject(id = R.id.post_detail_reply_item_time)
            private TextView mTimeView;

            @ViewInject(id = R.id.post_detail_reply_item_message, click = "onClick")
            private TextView mBtnMessage;
            @ViewInject(id = R.id.post_detail_reply_item_reply, click = "onClick")
            private TextView mBtnReply;
            @ViewInject(id = R.id.post_detail_reply_item_delete, click = "onClick")
            private TextView mBtnDelete;

            private ReplyData mReply;

            public ReplyViewHolder(View root) {
                super(root);
            }

            @Override
            public void setData(ReplyData reply) {
                mReply = reply;
                mUserView.refreshView(reply.user);
                mTimeView.setText(reply.time);
                mAddressView.setText(reply.location);
                mContentView.setData(null, reply.toUser, reply.content);

                // Own replies can only be deleted; other users' replies can be messaged or
                // answered but not deleted. Both branches set all three buttons because a holder
                // is reused across rows and must not keep the previous row's state.
                if (reply.user.isSelf()) {
                    mBtnDelete.setVisibility(View.VISIBLE);
                    mBtnMessage.setVisibility(View.GONE);
                    mBtnReply.setVisibility(View.GONE);
                } else {
                    mBtnDelete.setVisibility(View.GONE);
                    mBtnMessage.setVisibility(View.VISIBLE);
                    mBtnReply.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.post_detail_reply_item_delete:
                        // Deletion waits for the confirmation dialog; nothing is sent if the user
                        // cancels.
                        showDeleteComfirmDialog(new Runnable() {
                            @Override
                            public void run() {
                                deleteReply();
                            }
                        });
                        break;
                    case R.id.post_detail_reply_item_message:
                        // The private conversation starts only when the login check passes.
                        if (AccountManager.getInstance().checkLoginWithUi(v.getContext())) {
                            mReply.user.startPrivateConversation(v.getContext());
                        }
                        break;
                    case R.id.post_detail_reply_item_reply:
                        // The null check on userName comes first so getReplyToTag is never called
                        // without a name; the input is capped at 80 characters, opens with the
                        // "@name:" tag, and the text is validated with reply2post false.
                        if (mReply.user.userName != null && AccountManager.getInstance().checkLoginWithUi(v.getContext())) {
                            String defaultText = mReply.getReplyToTag();
                            SimpleInputLauncher.of(v.getContext()).maxLength(80).defaultContent(defaultText).start(new ActivityResultCallback<String>() {
                                @Override
                                public void onActivityResult(int resultCode, @NonNull String response) {
                                    if (verifyReplyContent(false, response)) {
                                        replyToReply(response);
                                    }
                                }
                            });
                        }
                        break;
                }
            }

            /**
             * On success only this row is removed from the adapter; the post is not reloaded, so
             * the header's comment count keeps its old value until the next refresh.
             */
            private void deleteReply() {
                showLoadingDialog();
                GlobalThreadManager.runInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        final boolean success = requestDeleteReply(mPost, mReply);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingDialog();
                                if (success) {
                                    mChanged = true;
                                    ReplyAdapter.this.remove(mReply);
                                    ReplyAdapter.this.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                });
            }

            /**
             * Like replyToPost, a success marks the post changed and reloads the whole post
             * without the loading view, so the new reply appears from the reloaded data.
             */
            private void replyToReply(final String text) {
                showLoadingDialog();
                GlobalThreadManager.runInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        final boolean success = requestReplyToReply(mPost, mReply, text);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingDialog();
                                if (success) {
                                    mChanged = true;
                                    refreshData(false);
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Builds the list header from its own inflated layout and injects its fields into it; each
     * setter returns this so setPostData can chain them, and each media or text setter hides its
     * view when given no value.
     */
    public class HeaderViewHolder implements View.OnClickListener {
        private View mRoot;
        @ViewInject(id = R.id.post_detail_user_avatar)
        private PostUserAvatar mUserAvatarView;
        @ViewInject(id = R.id.post_detail_user_name)
        private TextView mUserNameView;
        @ViewInject(id = R.id.post_detail_user_level)
        private MemberLevelView mUserLevelView;
        @ViewInject(id = R.id.post_detail_user_signature)
        private TextView mUserSignature;
        @ViewInject(id = R.id.post_detail_time_view)
        private TextView mTimeView;
        @ViewInject(id = R.id.post_detail_location_view)
        private TextView mLocationView;
        @ViewInject(id = R.id.post_detail_comment_count)
        private TextView mCommentCountView;
        @ViewInject(id = R.id.post_detail_comment_count_icon)
        private ImageView mCommentCountIcon;
        @ViewInject(id = R.id.post_detail_praise_count)
        private TextView mPraiseCountView;
        @ViewInject(id = R.id.post_detail_praise_icon, click = "onClick")
        private ImageView mBtnPraise;
        @ViewInject(id = R.id.post_detail_btn_delete, click = "onClick")
        private TextView mBtnDelete;
        @ViewInject(id = R.id.post_detail_quote_divider)
        private QuoteDivider mQuoteDivider;
        @ViewInject(id = R.id.post_detail_content_view, click = "onClick")
        private TextView mContentView;
        @ViewInject(id = R.id.post_detail_image_grid)
        private NineGridLayout mImageGrid;
        @ViewInject(id = R.id.post_detail_video_view)
        private PostVideoView mVideoView;
        @ViewInject(id = R.id.post_detail_voice_view)
        private PostVoiceView mVoiceView;
        @ViewInject(id = R.id.post_detail_user_layout, click = "onClick")
        private View mUserLayout;
        /**
         * Author of the shown post, set by setUserInfo; the praise check and the user-layout click
         * read it.
         */
        private UserInfo mUserInfo;

        public HeaderViewHolder() {
            // The layout must be inflated and injected before any field is used; the three
            // visibility hooks are read here, once.
            mRoot = View.inflate(PostDetailBaseActivity.this, R.layout.post_detail_header, null);
            ViewInjectUtils.inject(this, mRoot);

            mBtnPraise.setVisibility(isShowPraiseButton() ? View.VISIBLE : View.GONE);
            mPraiseCountView.setVisibility(isShowPraiseCount() ? View.VISIBLE : View.GONE);
            if (!isShowReplyCount()) {
                mCommentCountView.setVisibility(View.GONE);
                mCommentCountIcon.setVisibility(View.GONE);
            }
            // Long press copies the shown post text as plain text to the clipboard; returning true
            // consumes the long press so no click follows it.
            mContentView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mContentView.getText() != null) {
                        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        cm.setPrimaryClip(ClipData.newPlainText(null, mContentView.getText().toString()));
                        toastShort("内容已复制到剪切板");
                    }
                    return true;
                }
            });
        }

        /**
         * Puts every header view into a placeholder state: a default user name and signature,
         * level "0001", no text or media, no location or delete button, the current time and a
         * zero unselected praise count.
         */
        public void reset() {
            mUserAvatarView.setData(null, null);
            mUserNameView.setText("匿名用户");
            mUserLevelView.setLevel("0001");
            mUserSignature.setText("未填写");
            mContentView.setVisibility(View.GONE);
            mVideoView.setVisibility(View.GONE);
            mVoiceView.setVisibility(View.GONE);
            mImageGrid.setVisibility(View.GONE);
            mTimeView.setText(IMTimeUtils.getDisplayTime(System.currentTimeMillis()));
            mLocationView.setVisibility(View.GONE);
            mBtnDelete.setVisibility(View.GONE);
            mCommentCountView.setText("");

            mBtnPraise.setSelected(false);
            mPraiseCountView.setText(Integer.toString(0));

        }

        /**
         * Applies every part of the post; since each setter hides its view for a null or empty
         * value, a post with only images shows just the grid, while a null user leaves the author
         * views as they were.
         */
        public HeaderViewHolder setPostData(PostData post) {
            setUserInfo(post.user);
            setTime(post.time).setLocation(post.location);
            setCommentCount(post.commentCount);
            setPraiseCount(post.praiseCount).setPraised(post.isPraised);

            setContent(post.content).setImageList(post.imageList).setVideo(post.video).setAudio(post.audio);

            return this;
        }

        /**
         * A null user leaves both the author views and mUserInfo unchanged.
         */
        public HeaderViewHolder setUserInfo(UserInfo userInfo) {
            if (userInfo != null) {
                mUserInfo = userInfo;
                mUserAvatarView.setData(userInfo.avatar, userInfo.identity);
                mUserNameView.setText(userInfo.userName == null ? "匿名用户" : userInfo.userName);
                int genderIconId = userInfo.isMale() ? R.drawable.comment_male : R.drawable.comment_femal;
                mUserNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, genderIconId, 0);

                // Only a level passing isValidLength with bounds 4 and 4 is shown; any other value
                // falls back to "0001".
                if (StringUtils.isValidLength(userInfo.level, 4, 4)) {
                    mUserLevelView.setLevel(userInfo.level);
                } else {
                    mUserLevelView.setLevel("0001");
                }

                if (userInfo.signature != null) {
                    mUserSignature.setText(userInfo.signature);
                } else {
                    mUserSignature.setText("未填写");
                }

                // The delete button appears only on the user's own post.
                mBtnDelete.setVisibility(userInfo.isSelf() ? View.VISIBLE : View.GONE);
            }
            return this;
        }

        public HeaderViewHolder setTime(String time) {
            mTimeView.setText(time);
            return this;
        }

        public HeaderViewHolder setLocation(String location) {
            // An empty or null location hides the row; a non-empty one shows it again, so the
            // setter works on a reused header.
            if (TextUtils.isEmpty(location)) {
                mLocationView.setVisibility(View.GONE);
            } else {
                mLocationView.setText(location);
                mLocationView.setVisibility(View.VISIBLE);
            }
            return this;
        }

        public HeaderViewHolder setCommentCount(int count) {
            // The count is shown exactly as given, with no formatting for large numbers.
            mCommentCountView.setText(Integer.toString(count));
            return this;
        }

        public HeaderViewHolder setPraiseCount(int count) {
            // Also called by praisePost and unPraisePost after changing mPost.praiseCount locally.
            mPraiseCountView.setText(Integer.toString(count));
            return this;
        }

        public HeaderViewHolder setPraised(boolean b) {
            // The selected state also drives onClick: it decides whether the next tap sends a
            // praise or an unpraise.
            mBtnPraise.setSelected(b);
            return this;
        }

        public HeaderViewHolder setContent(String content) {
            if (TextUtils.isEmpty(content)) {
                mContentView.setVisibility(View.GONE);
            } else {
                mContentView.setText(content);
                mContentView.setVisibility(View.VISIBLE);
            }
            return this;
        }

        /**
         * A new NineFrescoImageAdapter is built on every call, so a refresh replaces the previous
         * grid contents rather than adding to them.
         */
        public HeaderViewHolder setImageList(List<ImageInfoModel> imageList) {
            if (imageList == null || imageList.size() == 0) {
                mImageGrid.setVisibility(View.GONE);
            } else {
                NineFrescoImageAdapter adapter = new NineFrescoImageAdapter(mImageGrid, imageList);
                mImageGrid.setAdapter(adapter);
                mImageGrid.setVisibility(View.VISIBLE);
            }
            return this;
        }

        public HeaderViewHolder setVideo(VideoInfo info) {
            if (info == null) {
                mVideoView.setVisibility(View.GONE);
            } else {
                // The view gets its data before being shown; a null info hides it instead.
                mVideoView.setData(info);
                mVideoView.setVisibility(View.VISIBLE);
            }
            return this;
        }

        public HeaderViewHolder setAudio(AudioInfo info) {
            if (info == null) {
                mVoiceView.setVisibility(View.GONE);
            } else {
                // Same pattern as setVideo: data first, then visible, or hidden when there is no
                // audio.
                mVoiceView.setData(info);
                mVoiceView.setVisibility(View.VISIBLE);
            }
            return this;
        }

        @Override
        public void onClick(View v) {
            // The praise tap checks login first; the author cannot praise their own post, and
            // otherwise the icon's selected state, set from isPraised and by praise or unpraise,
            // picks which request to send.
            switch (v.getId()) {
                case R.id.post_detail_praise_icon:
                    if (!AccountManager.getInstance().checkLoginWithUi(v.getContext())) {
                        break;
                    }
                    if (mUserInfo.isSelf()) {
                        toastShort("不能为自己点赞哦~");
                    } else if (mBtnPraise.isSelected()) {
                        unPraisePost();
                    } else {
                        praisePost();
                    }
                    break;
                case R.id.post_detail_btn_delete:
                    // Post deletion, like reply deletion, runs only after the confirmation
                    // dialog's positive button.
                    showDeleteComfirmDialog(new Runnable() {
                        @Override
                        public void run() {
                            deletePost();
                        }
                    });
                    break;
                case R.id.post_detail_user_layout:
                    // Opens the detail screen of the post's author held in mUserInfo.
                    mUserInfo.startUserDetailActivity(v.getContext());
                    break;
                case R.id.post_detail_content_view:
                    // A plain tap on the content does nothing here; copying is handled by the
                    // long-press listener set in the constructor.
                    break;
            }
        }

    }
}
