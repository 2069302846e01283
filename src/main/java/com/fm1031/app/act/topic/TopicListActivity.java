/*
 * Shows a topic page: a header, a pull-to-refresh list of posts, a danmaku strip of comments and
 * rewards, and bottom buttons that open the post composer. onCreate checks the incoming topic,
 * builds the header and praise holders and the views, then initData resolves the topic id and
 * loads the detail and first page on a pool thread before filling the adapter on the UI thread.
 * Later pages and refreshes go through loadPostList, which shares mPostList and mTopicPageCount
 * with initData. Danmaku are polled through mHandler messages, and reward danmaku are queued and
 * played one at a time. The scroll fade sets mDanmakuVisible, which decides whether rewards play
 * in the header strip or in the action bar.
 */
package com.fm1031.app.act.topic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.czfw.app.R;
import com.obrinex.lib_eco_im.voice.VoiceManager;
import com.fm1031.app.activity.common.RichInputBaseActivity;
import com.fm1031.app.adapter.TopicListDanmakuAdapter;
import com.fm1031.app.adapter.TopicPostAdapter;
import com.fm1031.app.base.ActionBar;
import com.fm1031.app.base.BaseActivity;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.TopicAllModel;
import com.fm1031.app.model.TopicDanmakuModel;
import com.fm1031.app.model.TopicModel;
import com.fm1031.app.model.TopicPostItemModel;
import com.fm1031.app.util.MessageManager.TopicMessageManager;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.account.AccountManager;
import com.fm1031.app.util.request.ErrorHandler.ErrorHandlerFactory;
import com.fm1031.app.util.request.RequestFactory;
import com.fm1031.app.widget.IconFontTextView;
import com.fm1031.app.widget.PraiseAnimView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import lx.af.manager.GlobalThreadManager;
import lx.af.request.DataHull;
import lx.af.request.RequestCallback;
import lx.af.utils.ActivityLauncher.ActivityResultCallback;
import lx.af.utils.ActivityLauncher.SimpleBoolLauncher;
import lx.af.utils.ViewInject.ViewInject;
import lx.af.utils.ViewUtils.ActionBarScrollFadeHelper;
import lx.af.utils.ViewUtils.BufferedOnClickListener;
import lx.af.view.SwipeRefresh.SwipeRefreshLayout;
import lx.af.view.SwipeRefresh.SwipeRefreshListLayout;
import lx.af.widget.DanmakuLayout.DanmakuLayout;
import lx.af.widget.LoadingBkgView;

/**
 * 页面-节目Topic页面
 */
public class TopicListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        SwipeRefreshListLayout.OnLoadMoreListener, View.OnClickListener, Handler.Callback,
        TopicListPraiseViewHolder.OnPraiseSuccessCallback, ActionBar.FrameMenu.Callback.Overlay {
    /**
     * Message codes for mHandler; both are handled in handleMessage.
     */
    private final static int MSG_GET_DANMAKU_LIST = 101;
    private static final int MSG_SHOW_REWARD_ANIM = 102;
    /**
     * 30000 ms; the poll is only re-queued after this delay when a danmaku request brings back
     * nothing.
     */
    private static final long REFRESH_DANMAKU_INTERVAL = TimeUnit.SECONDS.toMillis(30);
    /**
     * Used only for the has-more thresholds: 11 in initData and 10 in loadPostList.
     */
    private final static int PAGE_SIZE = 12;


    // 播放的语音
    private VoiceManager mVoiceManager = VoiceManager.getInstance();
    /**
     * Built with the activity as its callback, so its messages are handled in handleMessage on the
     * thread that created the activity.
     */
    private Handler mHandler = new Handler(this);
    // Topic标题适配器
    private TopicListHeaderViewHolder mHeaderViewHolder;
    // 专门处理癞赞行为的
    private TopicListPraiseViewHolder mPraiseViewHolder;
    // Topic发表内容列表适配器
    private TopicPostAdapter mAdapter;
    private TopicModel mTopic;// 当前TopicModel对象
    private TopicAllModel mTopicDetail;// 当前topic对象
    /**
     * Page number sent with the next list request. It is reset to 1 on refresh and incremented
     * after each successful load, and its parity also gates getUnreadMsg.
     */
    private int mTopicPageCount = 1;// 当前所加载的页码
    /**
     * All loaded posts in display order, handed to the adapter through setData; the last element's
     * id is the cursor for the next page.
     */
    private LinkedList<TopicPostItemModel> mPostList = new LinkedList<>();
    // 弹幕部分
    private DanmakuLayout mDanmakuLayout;// 弹幕视图
    private TopicListDanmakuAdapter mDanmakuAdapter;// 弹幕适配器
    /**
     * FIFO queue of reward danmaku (types 2 and 3); showDanmakuEffect appends to it and
     * showRewardAnim pops from it.
     */
    private LinkedList<TopicDanmakuModel.DanmakuModel> mDanmakuRewardList = new LinkedList<>(); // 带礼物的弹幕
    /**
     * Id range sent with each danmaku request; it stays null until the first non-empty response.
     */
    private String mDanmakuMinId;
    private String mDanmakuMaxId;
    /**
     * True only while the scroll fade alpha is exactly 0.
     */
    private boolean mDanmakuVisible = true;
    private TopicBigRewardAnimHelper mBigRewardAnimHelper;

    // 可滚动的ActionBar
    private TextView mActionBarBack;
    private View mActionBarMenu;
    private TextView mActionBarTitle;

    @ViewInject(id = R.id.topic_list_refresh_layout)
    private SwipeRefreshListLayout mSwipeRefresh;
    @ViewInject(id = R.id.topic_list_listview)
    private ListView mListView;
    @ViewInject(id = R.id.topic_list_loading_view)
    private LoadingBkgView mLoadingBkg;
    @ViewInject(id = R.id.topic_list_praise_anim_view)
    private PraiseAnimView mPraiseAnimView;// 系统信息显示
    /**
     * Clicks go to onClick, and the view's tag carries the unread count set in getUnreadMsg.
     */
    @ViewInject(click = "onClick", id = R.id.topic_list_msg_unread_tag)
    private TextView mMessageUnreadTag;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity needs a serializable "topic" extra with a non-empty id. Without one it
        // finishes before any layout is set.
        mTopic = (TopicModel) getIntent().getSerializableExtra("topic");
        if (mTopic == null || StringUtil.emptyAll(mTopic.id)) {
            toastShort("无效的节目");
            finish();
            return;
        }

        // Paired with release in onDestroy.
        mVoiceManager.init(this);
        setContentView(R.layout.activity_topic_list);

        mBigRewardAnimHelper = new TopicBigRewardAnimHelper();

        mHeaderViewHolder = new TopicListHeaderViewHolder(this, mTopic);
        mPraiseViewHolder = new TopicListPraiseViewHolder(this);
        // The header and action bar praise views both go to the praise holder; mActionBarMenu is
        // assigned in onActionBarCreated and must already be set here.
        mPraiseViewHolder.addPraiseButtonFromHeader(mHeaderViewHolder.getHeaderPraiseView());
        mPraiseViewHolder.addPraiseButtonFromActionBar(mActionBarMenu);
        mPraiseViewHolder.setOnPraiseSuccessCallback(this);

        // 底部Action
        findViewById(R.id.topic_list_bottom_btn_text).setOnClickListener(mBottomBarClickListener);
        findViewById(R.id.topic_list_bottom_btn_image).setOnClickListener(mBottomBarClickListener);
        findViewById(R.id.topic_list_bottom_btn_video).setOnClickListener(mBottomBarClickListener);
        findViewById(R.id.topic_list_bottom_btn_voice).setOnClickListener(mBottomBarClickListener);

        initLoadingBkgView();
        initListView();
        initScrollFade();
        initDanmakuView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume restarts danmaku polling; loadDanmakuData first drops any pending poll
        // message.
        loadDanmakuData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the scheduled poll while the page is not in front.
        mHandler.removeMessages(MSG_GET_DANMAKU_LIST);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVoiceManager.release(this);
    }

    @Override
    public void onActionBarCreated(View actionBar, IconFontTextView left, TextView title, FrameLayout right) {
        // 设置ActionBar的标题文本
        title.setText(mTopic.name);
        // The whole action bar takes the double-click-to-refresh listener.
        actionBar.setOnClickListener(mTitleClickListener);
        mActionBarTitle = title;
        mActionBarBack = left;
        mActionBarMenu = View.inflate(this, R.layout.program_topic_list_praise, null);
        // The praise layout is pinned to the right end of the bar's right-hand frame.
        right.addView(mActionBarMenu, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT));
    }

    private void initLoadingBkgView() {
        // Retry reruns the full initData sequence, including the topic id lookup.
        mLoadingBkg.setRetryClickCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        mLoadingBkg.loading();
    }

    private void initListView() {
        mAdapter = new TopicPostAdapter(this);
        mListView.addHeaderView(mHeaderViewHolder.getHeaderView());
        mListView.setAdapter(mAdapter);

        mSwipeRefresh.setLoadMorePreCount(1);
        mSwipeRefresh.setOnRefreshListener(this);
        mSwipeRefresh.setOnLoadMoreListener(this);
        mSwipeRefresh.setColorSchemeResources(R.color.telbefen_pcolor_one, R.color.telbefen_pcolor_two, R.color.telbefen_pcolor_three, R.color.telbefen_pcolor_foure);
    }

    private void initScrollFade() {
        ActionBarScrollFadeHelper.with(getActionBarView())
                .startOffset(mHeaderViewHolder.getFadeStartView())// which view as start position for alpha
                .endOffset(mHeaderViewHolder.getFadeEndView())// which view as end position for alpha
                .addFadeWithView(mActionBarTitle)// views to alpha itself
                .addFadeWithView(mActionBarMenu)
                .addFadeReverseView(mHeaderViewHolder.getHeaderPraiseView())// hold this view to keep visible till pull off screen
                .setFadeListener(new ActionBarScrollFadeHelper.FadeListener() {
                    @Override
                    public void onFadeChanged(int alpha) {
                        // At alpha 0 the bar is transparent over the header, so the back icon
                        // turns white with a dark shadow. At 255 it takes the themed colour with
                        // no shadow, and values in between leave it unchanged.
                        if (alpha == 0) {
                            mActionBarBack.setTextColor(getResources().getColor(R.color.white));
                            mActionBarBack.setShadowLayer(3f, 2f, 0, getResources().getColor(R.color.black));
                        } else if (alpha == 255) {
                            mActionBarBack.setTextColor(getResources().getColor(R.color.v3_font_back_color));
                            mActionBarBack.setShadowLayer(0f, 0f, 0f, getResources().getColor(R.color.white));
                        }
                        // Reward effects go to the header danmaku strip only while the bar is
                        // fully transparent.
                        mDanmakuVisible = alpha == 0;
                    }
                }).start(mSwipeRefresh);
    }

    private void initDanmakuView() {
        mDanmakuAdapter = new TopicListDanmakuAdapter(this);
        mDanmakuLayout = mHeaderViewHolder.getHeaderDanmakuView();
        mDanmakuLayout.setAdapter(mDanmakuAdapter);
        // When the strip runs out of items it asks for more, which keeps polling going after a
        // non-empty response.
        mDanmakuLayout.setDanmakuDataEmptyListener(new DanmakuLayout.OnDataEmptyListener() {
            @Override
            public void onDanmakuDataEmpty(DanmakuLayout danmaku) {
                // 重新请求数据
                loadDanmakuData();
            }
        });
    }

    // 初始化数据信息
    private void initData() {
        // The requests below block, so they run on a pool thread; each view change is posted back
        // with runOnUiThread.
        GlobalThreadManager.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                // 请求topicId
                DataHull dTopicId = RequestFactory.Topic.getTopicId(mTopic.id).request();
                if (!dTopicId.isRequestSuccess()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mLoadingBkg.fail();
                        }
                    });
                    ErrorHandlerFactory.typeJsonHolder().handleError(dTopicId);
                    return;
                }

                // 根据ID 选定对应的topicId
                JsonHolder<TopicModel> jsonTopicId = (JsonHolder<TopicModel>) dTopicId.getParsedData();
                // Later requests use the topicId returned by this lookup, not the id passed in the
                // intent.
                mTopic.topicId = jsonTopicId.data.topicId;


                DataHull dTopicDetail = RequestFactory.Topic.getTopTopicDetail(mTopic.topicId).request();
                if (!dTopicDetail.isRequestSuccess()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mLoadingBkg.fail();
                        }
                    });
                    ErrorHandlerFactory.typeJsonHolder().handleError(dTopicDetail);
                    return;
                }
                JsonHolder<TopicAllModel> jsonTopicDetail = (JsonHolder<TopicAllModel>) dTopicDetail.getParsedData();
                mTopicDetail = jsonTopicDetail.data;
                // The detail model gets the program id and live flag from the incoming model, plus
                // the resolved topicId.
                mTopicDetail.pid = mTopic.id;
                mTopicDetail.is_live = mTopic.is_live;
                mTopicDetail.topicId = jsonTopicId.data.topicId;
                if (jsonTopicDetail.data.post != null && jsonTopicDetail.data.post.size() > 0) {
                    for (int i = 0; i < jsonTopicDetail.data.post.size(); i++) {
                        if (jsonTopicDetail.data.post.get(i).reply != null && jsonTopicDetail.data.post.get(i).reply.size() > 0) {
                            // Replies of each post are reversed; loadPostList does the same, so
                            // both paths show replies in the same order.
                            Collections.reverse(jsonTopicDetail.data.post.get(i).reply);
                        }
                    }
                    mPostList.addAll(jsonTopicDetail.data.post);
                    // The first page counts as page 1, so the next load-more asks for page 2.
                    mTopicPageCount++;
                    // Load-more is enabled only when this first page has more than 11 posts, i.e.
                    // at least 12.
                    mSwipeRefresh.setLoadMoreEnabled(jsonTopicDetail.data.post.size() > PAGE_SIZE - 1);
                }

                // By this point the count is 2 if posts arrived, so the unread check runs only
                // when the first page was empty.
                getUnreadMsg();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoadingBkg.done();
                        mHeaderViewHolder.refresh(mTopicDetail);
                        mPraiseViewHolder.setTopicDetailModel(mTopicDetail);
                        mAdapter.setData(mPostList);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topic_list_msg_unread_tag:
                // 未读消息
                Object obj = v.getTag();
                // Falls back to 0 when getUnreadMsg never set a count.
                int i = (obj == null) ? 0 : (Integer) obj;
                Intent it = new Intent(this, TopicUnreadMsgListActivity.class);
                it.putExtra("topic_id", mTopic.topicId);
                it.putExtra("topic_unread_count", i);
                startActivity(it);
                // The tag is hidden once the unread list is opened.
                mMessageUnreadTag.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadMore() {
        loadPostList(false);
    }

    @Override
    public void onRefresh() {
        loadPostList(true);
    }

    @Override
    public void onPraiseSuccess(TopicDanmakuModel.DanmakuModel model) {
        showDanmakuEffect(model);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_GET_DANMAKU_LIST:
                loadDanmakuData();
                break;
            case MSG_SHOW_REWARD_ANIM:
                showRewardAnim();
                break;
        }
        // Returns true for every message, including unknown codes.
        return true;
    }

    /**
     * 加载最新的post
     *
     * @param refresh
     */
    private void loadPostList(final boolean refresh) {
        String lastId;
        // The cursor is the id of the last loaded post, or "0" when nothing is loaded.
        if (mPostList.size() > 0) {
            lastId = mPostList.get(mPostList.size() - 1).id;
        } else {
            lastId = "0";
        }
        // A refresh restarts at page 1, and load-more keeps the current page.
        mTopicPageCount = refresh ? 1 : mTopicPageCount;
        RequestFactory.Topic.getTopicPostList(mTopic.topicId, lastId, mTopicPageCount).requestAsync(new RequestCallback() {
            @Override
            public void onRequestComplete(DataHull d) {
                // The loading state is cleared whether the request succeeds or fails.
                mSwipeRefresh.setLoading(false);
                if (d.isRequestSuccess()) {
                    JsonHolder<ArrayList<TopicPostItemModel>> json = (JsonHolder<ArrayList<TopicPostItemModel>>) d.getParsedData();
                    mTopicPageCount++;
                    if (refresh) {
                        // The list is cleared only after a successful refresh, so a failed refresh
                        // keeps the old posts.
                        mPostList.clear();
                    }
                    boolean hasMore = false;
                    if (json.data != null && json.data.size() != 0) {
                        for (int i = 0; i < json.data.size(); i++) {
                            if (json.data.get(i).reply != null && json.data.get(i).reply.size() > 0) {
                                Collections.reverse(json.data.get(i).reply);
                            }
                        }
                        mPostList.addAll(json.data);
                        // Needs more than 10 items: a page of 11 keeps load-more on, and a page of
                        // 10 or an empty page turns it off.
                        hasMore = json.data.size() > PAGE_SIZE - 2;
                    }
                    mSwipeRefresh.setLoadMoreEnabled(hasMore);
                    mAdapter.setData(mPostList);
                    mAdapter.notifyDataSetChanged();
                } else {
                    mSwipeRefresh.setLoadMoreFailed();
                    ErrorHandlerFactory.typeJsonHolder().handleError(d);
                }
            }
        });

        getUnreadMsg();
    }

    /**
     * 加载弹幕数据
     */
    private void loadDanmakuData() {
        // Drops any scheduled poll, so a direct call leaves at most the one this callback may
        // schedule.
        mHandler.removeMessages(MSG_GET_DANMAKU_LIST);
        RequestFactory.Topic.getDanmakuList(mTopic.topicId, mDanmakuMinId, mDanmakuMaxId).requestAsync(new RequestCallback() {
            @Override
            public void onRequestComplete(DataHull d) {
                boolean hasData = false;
                if (d.isRequestSuccess()) {
                    JsonHolder<TopicDanmakuModel> json = (JsonHolder<TopicDanmakuModel>) d.getParsedData();
                    ArrayList<TopicDanmakuModel.DanmakuModel> list = json.data.danmaku_list;
                    if (list != null && list.size() != 0) {
                        hasData = true;
                        // Sorts ascending by id, compared as strings.
                        Collections.sort(list, mDanmakuComparator);

                        // 更新已获取弹幕的ID范围
                        String min = list.get(0).id;
                        String id = list.get(list.size() - 1).id;
                        // The smallest id seen so far is kept as the lower bound for the next
                        // request.
                        mDanmakuMinId = (mDanmakuMinId == null || min.compareTo(mDanmakuMinId) < 0) ? min : mDanmakuMinId;
                        mDanmakuMaxId = (mDanmakuMaxId == null || min.compareTo(mDanmakuMaxId) > 0) ? id : mDanmakuMaxId;

                        // Every item goes through showDanmakuEffect, so plain and reward danmaku
                        // split there.
                        for (TopicDanmakuModel.DanmakuModel m : json.data.danmaku_list) {
                            showDanmakuEffect(m);
                        }
                    }
                    // The praise count is updated on every successful response, even when the list
                    // is empty.
                    mPraiseViewHolder.setPraiseCount(json.data.count);
                }
                // 若无数据，则间隔一段时间后再请求
                if (!hasData) {
                    // Only a failed or empty response re-polls on a timer; otherwise the
                    // empty-data listener triggers the next load.
                    mHandler.sendEmptyMessageDelayed(MSG_GET_DANMAKU_LIST, REFRESH_DANMAKU_INTERVAL);
                }
            }
        });
    }


    /**
     * 获取是否有未读的消息
     */
    private void getUnreadMsg() {
        // Checks only when the user is logged in and the page counter is odd; for example 1 or 3
        // qualify and 2 does not.
        if (mTopicPageCount % 2 > 0 && AccountManager.getInstance().isLogin()) {
            TopicMessageManager.getProgramUnreadCount(mTopic.topicId, new TopicMessageManager.UnreadCountCallback() {
                @Override
                public void onGetUnreadCount(DataHull d, int type, int count) {
                    // A count of 0 hides the tag; any other count shows it and stores the number
                    // in the view's tag for onClick.
                    if (count != 0) {
                        mMessageUnreadTag.setVisibility(View.VISIBLE);
                        mMessageUnreadTag.setText("你有" + count + "条未读消息");
                        mMessageUnreadTag.setTag(count);
                    } else {
                        mMessageUnreadTag.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * 根据弹幕类型显示不同的效果
     *
     * @param model
     */
    private void showDanmakuEffect(TopicDanmakuModel.DanmakuModel model) {
        // Type 1 goes straight to the strip, and showImmediate moves it ahead of queued items.
        // Types 2 and 3 are queued as rewards, and any other type is dropped.
        switch (model.type) {
            case 1:
                if (model.showImmediate) {
                    mDanmakuAdapter.addDataHighPriority(model);
                } else {
                    mDanmakuAdapter.addData(model);
                }
                break;
            case 2:
            case 3:
                mDanmakuRewardList.add(model);
                // At most one reward message is pending, so the first reward waits 3000 ms however
                // many arrive meanwhile.
                if (!mHandler.hasMessages(MSG_SHOW_REWARD_ANIM)) {
                    mHandler.sendEmptyMessageDelayed(MSG_SHOW_REWARD_ANIM, 3000);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 显示打赏弹幕效果
     */
    private void showRewardAnim() {
        // If the strip is not running, the chain stops, but queued rewards stay until the next
        // reward schedules a message again.
        if (!mDanmakuLayout.isDanmakuRunning()) {
            mHandler.removeMessages(MSG_SHOW_REWARD_ANIM);
            return;
        }
        // pop takes the head, so rewards play in the order they were added.
        TopicDanmakuModel.DanmakuModel reward = mDanmakuRewardList.pop();
        if (reward == null) {
            mHandler.removeMessages(MSG_SHOW_REWARD_ANIM);
            return;
        }
        // Type 2 plays in the header strip when it is visible, or otherwise in the action bar
        // praise view with a message in mPraiseAnimView.
        if (reward.type == 2) {
            if (mDanmakuVisible) {
                mDanmakuAdapter.addDataHighPriority(reward);
            } else {
                mPraiseViewHolder.refreshRewardAnim(reward.avatar, reward.amount);
                mPraiseAnimView.showMessage(reward.userName, reward.content);
            }
        } else if (reward.type == 3) {
            // Type 3 does the same, with a large animation added: centred on the strip when that
            // item starts, or at the action bar menu otherwise.
            if (mDanmakuVisible) {
                mDanmakuAdapter.addDataHighPriority(reward, new DanmakuLayout.OnDataAnimStartListener() {
                    @Override
                    public void onDanmakuAnimStart(Object data) {
                        mBigRewardAnimHelper.showAnimMiddle(TopicListActivity.this, mDanmakuLayout);
                    }
                });
            } else {
                mPraiseViewHolder.refreshRewardAnim(reward.avatar, reward.amount);
                mPraiseAnimView.showMessage(reward.userName, reward.content);
                mBigRewardAnimHelper.showAnimRight(this, mActionBarMenu);
            }
        }
        // Rewards are spaced 3200 ms apart; three queued together play at about 3.0 s, 6.2 s and
        // 9.4 s after the first was scheduled.
        if (mDanmakuRewardList.size() != 0) {
            mHandler.sendEmptyMessageDelayed(MSG_SHOW_REWARD_ANIM, 3000 + 200);
        }
    }

    /**
     * 底部发表按钮点击
     */
    private BufferedOnClickListener mBottomBarClickListener = new BufferedOnClickListener(300) {
        // Clicks are buffered over a 300 ms window; all four bottom buttons share this handler.
        @Override
        public void onBufferedClick(View v, int clickCount) {
            // A user who is not logged in gets the login UI and no composer.
            if (AccountManager.getInstance().checkLoginWithUi(TopicListActivity.this)) {
                RichInputBaseActivity.Options options = new RichInputBaseActivity.Options();
                // Posts are limited to 300 characters.
                options.text_max_length = 300;
                switch (v.getId()) {
                    case R.id.topic_list_bottom_btn_text:
                        // Composer page indices: 0 text, 1 voice, 2 image, 3 video; an unknown id
                        // leaves the default.
                        options.show_page = 0;
                        break;
                    case R.id.topic_list_bottom_btn_image:
                        options.show_page = 2;
                        break;
                    case R.id.topic_list_bottom_btn_video:
                        options.show_page = 3;
                        break;
                    case R.id.topic_list_bottom_btn_voice:
                        options.show_page = 1;
                        break;
                    default:
                        break;
                }
                // Opens the composer sliding in from the bottom; a true result means a post was
                // made, so the list is refreshed from page 1.
                SimpleBoolLauncher.of(TopicListActivity.this, TopicPostActivity.class).overridePendingTransition(R.anim.slide_bottom_in, 0)
                        .putExtra("extra_topic_id", mTopic.topicId)
                        .putExtra("extra_options", options)
                        .start(new ActivityResultCallback<Boolean>() {
                            @Override
                            public void onActivityResult(int resultCode, @NonNull Boolean result) {
                                if (result) {
                                    loadPostList(true);
                                }
                            }
                        });
            }
        }
    };

    // 双击标题刷新并回到顶部
    private BufferedOnClickListener mTitleClickListener = new BufferedOnClickListener(400) {
        // Buffered over 400 ms so consecutive clicks are counted together.
        @Override
        public void onBufferedClick(View v, int clickCount) {
            // Single clicks do nothing; two or more refresh the list and scroll back to the top.
            if (clickCount >= 2) {
                loadPostList(true);
                mListView.smoothScrollToPositionFromTop(0, 0);
            }
        }
    };

    // 弹幕数据请求排序
    private Comparator<TopicDanmakuModel.DanmakuModel> mDanmakuComparator = new Comparator<TopicDanmakuModel.DanmakuModel>() {
        // Ids compare as strings, so "9" sorts after "10".
        @Override
        public int compare(TopicDanmakuModel.DanmakuModel lhs, TopicDanmakuModel.DanmakuModel rhs) {
            return lhs.id.compareTo(rhs.id);
        }
    };

}
