/*
 * Builds the header view of a topic list screen and fills it in two stages. The constructor
 * inflates the layout and injects its views. It then wires media playback, the background
 * slideshow, the danmaku state saved from last time, the live progress timer and the auto-hiding
 * action bar. refresh(TopicAllModel) runs once the topic details arrive and fills in the host
 * info, description images and votes. mHideActionBarRunnable is shared: the constructor, the media
 * button, the danmaku toggle and showActionBar all schedule it. mTime is set during construction
 * and read later by refresh and the progress timer.
 */
package com.fm1031.app.act.topic;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.czfw.app.R;
import com.obrinex.lib_eco_im.util.IMTimeUtils;
import com.fm1031.app.adapter.NineFrescoImageAdapter;
import com.fm1031.app.model.TopicAllModel;
import com.fm1031.app.model.TopicModel;
import com.fm1031.app.model.TopicNoteDetail;
import com.fm1031.app.model.TopicNoteItem;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.UnitUtil;
import com.fm1031.app.util.data.FMProgramProvider;
import com.fm1031.app.util.media.FMPlayHelper;
import com.fm1031.app.util.request.RequestFactory;
import com.fm1031.app.widget.MediaPlayButton;
import com.fm1031.app.widget.NineGrid.NineGridLayout;
import com.fm1031.app.widget.PostItem.PostUserAvatar;
import com.fm1031.app.widget.SwitchImageKBView;
import com.fm1031.app.widget.ToastFactory;
import com.fm1031.app.widget.TopicNoteView;
import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;

import java.util.List;

import lx.af.adapter.AbsViewHolder;
import lx.af.adapter.AbsViewHolderAdapter;
import lx.af.base.AbsBaseActivity;
import lx.af.manager.GlobalThreadManager;
import lx.af.manager.KV;
import lx.af.request.DataHull;
import lx.af.request.RequestCallback;
import lx.af.utils.ResourceUtils;
import lx.af.utils.ViewInject.ViewInject;
import lx.af.utils.ViewInject.ViewInjectUtils;
import lx.af.widget.DanmakuLayout.DanmakuLayout;

/**
 * 话题列表头布局, 包含多个View, 为了避免过多的id和findViewById，还是把它们组成一个Holder吧
 * 此holder基于多个view，因此不用继承AbsViewHolder
 */
class TopicListHeaderViewHolder implements View.OnClickListener
{
    /**
     * Key of the KV boolean that remembers whether danmaku was running; it defaults to true when
     * nothing is stored, so danmaku starts on first use.
     */
    private static final String PREF_KEY_DANMAKU_ON = "pref_danmaku_on";
    /**
     * The live progress bar is recomputed once per minute by the self-reposting
     * mMediaProgressRunnable.
     */
    private static final long MEDIA_PROGRESS_REFRESH_DELAY = DateUtils.MINUTE_IN_MILLIS;
    /**
     * Three seconds before the action bar hides; the constructor adds one more second for the
     * first hide, so that hide comes at four seconds.
     */
    private static final long ACTION_BAR_HIDE_DELAY = DateUtils.SECOND_IN_MILLIS * 3;

    // 显示背景轮播图, 播放按钮, 开启/关闭弹幕开关
    @ViewInject(id = R.id.topic_header_bkg_wrapper)
    private View mBkgWrapper;
    /**
     * Tapping the background image goes to onClick, which brings the action bar back.
     */
    @ViewInject(id = R.id.topic_header_bkg_image, click = "onClick")
    private SwitchImageKBView mBkgImage;
    @ViewInject(id = R.id.topic_header_media_play_btn)
    private MediaPlayButton mMediaButton;
    @ViewInject(id = R.id.topic_header_media_progress)
    private ProgressBar mMediaProgress;
    /**
     * Its selected state mirrors whether the danmaku layout is running, both here in onClick and
     * in refresh.
     */
    @ViewInject(id = R.id.topic_header_danmaku_toggle_btn, click = "onClick")
    private ImageView mDanmakuToggleBtn;
    /**
     * mHideActionBarRunnable slides this bar down by its own height and fades it to 0.2 alpha;
     * showActionBar restores it.
     */
    @ViewInject(id = R.id.topic_header_action_bar)
    private View mActionBar;

    // 显示播出时间进度
    @ViewInject(id = R.id.topic_header_media_time_start)
    private TextView mProgramTimeStart;
    @ViewInject(id = R.id.topic_header_media_time_end)
    private TextView mProgramTimeEnd;

    // 显示节目主播数据
    @ViewInject(id = R.id.topic_header_compere_avatar, click = "onClick")
    private PostUserAvatar mProgramAvatar;
    @ViewInject(id = R.id.topic_header_program_name)
    private TextView mProgramName;
    @ViewInject(id = R.id.topic_header_read_count)
    private TextView mProgramReadCount;
    @ViewInject(id = R.id.topic_header_time)
    private TextView mProgramTime;
    @ViewInject(id = R.id.topic_header_program_compere)
    private TextView mProgramCompere;

    // 弹幕操作
    @ViewInject(id = R.id.topic_header_danmaku)
    private DanmakuLayout mDanmakuLayout;

    // 点赞按钮
    @ViewInject(id = R.id.topic_header_btn_praise)
    private View mProgramPraise;
    // 热度
    @ViewInject(id = R.id.hot_text_tv)
    private TextView hotTextTv;

    // 节目介绍相关
    @ViewInject(id = R.id.topic_header_content_text)
    private TextView mContentText;

    @ViewInject(id = R.id.topic_header_content_image_grid)
    private NineGridLayout mContentImageGrid;

    // 投票相关
    @ViewInject(id = R.id.topic_header_vote_divider)
    private View mVoteDivider;
    @ViewInject(id = R.id.topic_header_vote_count)
    private TextView mVoteCount;
    @ViewInject(id = R.id.topic_header_vote_list)
    private ListView mVoteList;


    /**
     * The id and isLive() of this topic choose which time info is used, and its topicId is needed
     * to send votes.
     */
    private TopicModel mTopic;

    /**
     * Both animations are loaded once and reused on every danmaku toggle.
     */
    private Animation mAnimDanmakuOn = ResourceUtils.loadAnimation(R.anim.fade_in);
    private Animation mAnimDanmakuOff = ResourceUtils.loadAnimation(R.anim.fade_out);

    /**
     * Null when the provider has no time info; then the time labels are left as they are and the
     * progress timer is not started.
     */
    private FMProgramProvider.FMTimeInfo mTime;        //当前话题的开始-结束时间

    private AbsBaseActivity mActivity;

    private View mRoot;

    /**
     * Inflating and injecting must come first, because every later step touches injected views;
     * mTopic and mActivity must also be set before FMPlayHelper.start and initMediaProgress read
     * them.
     */
    public TopicListHeaderViewHolder(AbsBaseActivity activity, TopicModel data)
    {
        // 初始化ViewHolder
        mRoot = View.inflate(activity, R.layout.program_topic_list_header, null);
        ViewInjectUtils.inject(this, mRoot);

        this.mTopic = data;
        mActivity = activity;

        // 初始化直播、直播回顾、专题
        FMPlayHelper mediaHelper = FMPlayHelper.start(mActivity, mMediaButton, mTopic.id, mTopic.isLive());
        // A tap on the media button schedules the action bar hide again, three seconds on.
        mediaHelper.setMediaButtonClickListener(new FMPlayHelper.MediaButtonClickListener()
        {
            @Override
            public boolean onMediaButtonClicked(MediaPlayButton btn)
            {
                // 显示ActionBar并启动自动隐藏功能
                GlobalThreadManager.runInUiThreadBuffered(mHideActionBarRunnable, ACTION_BAR_HIDE_DELAY);
                return false;
            }
        });
        // The helper's own progress display is turned off; this class drives mMediaProgress itself
        // from mTime.
        mediaHelper.setShowMediaProgress(false);
        initMediaProgress();

        // 初始化bkg图片
        mBkgImage.setBrowseImageEnabled(false);     // 不允许用户浏览大图
        // The topic head picture is only a placeholder; refresh adds the host pictures and then
        // removes it.
        mBkgImage.addImageUri(mTopic.getHeadPic());  // 使用话题的headPic作为bkg初始图片

        // 弹幕默认和上次一样的开关状态
        boolean isOn = KV.getBoolean(PREF_KEY_DANMAKU_ON, true);
        if (isOn)
        {
            mDanmakuLayout.startDanmaku();
        }

        // ActionBar出现4秒后自动隐藏
        GlobalThreadManager.runInUiThreadBuffered(mHideActionBarRunnable, ACTION_BAR_HIDE_DELAY + DateUtils.SECOND_IN_MILLIS);
    }


    public View getHeaderView()
    {
        return mRoot;
    }

    public View getHeaderPraiseView()
    {
        return mProgramPraise;
    }

    public DanmakuLayout getHeaderDanmakuView()
    {
        return mDanmakuLayout;
    }

    public View getFadeStartView()
    {
        return mDanmakuLayout;
    }

    public View getFadeEndView()
    {
        return mProgramPraise;
    }

    /**
     * Call this after the full topic data has loaded. The danmaku button and the background
     * wrapper are first synced to the danmaku state set in the constructor. INVISIBLE keeps the
     * progress bar's space for topics that aren't live.
     */
    public void refresh(TopicAllModel data)
    {
        mDanmakuToggleBtn.setSelected(mDanmakuLayout.isDanmakuRunning());
        mBkgWrapper.setVisibility(mDanmakuLayout.isDanmakuRunning() ? View.VISIBLE : View.GONE);
        mMediaProgress.setVisibility(mTopic.isLive() ? View.VISIBLE : View.INVISIBLE);

        // 数据初始化
        mBkgImage.addImageUri(data.getEmceePicList());
        mBkgImage.removeImageUri(mTopic.getHeadPic());

        mProgramAvatar.setData(data.emceeUserInfo);
        mProgramName.setText(mTopic.name);
        mProgramReadCount.setText(mTopic.post_count + "");
        // createtime is in seconds, and the long literal keeps the product in long. For example,
        // 1,500,000,000 × 1000 is far beyond the int range.
        mProgramTime.setText(IMTimeUtils.getDisplayTime(data.createtime * 1000L));
        hotTextTv.setText("热度" + UnitUtil.conversion(data.view));
        mProgramCompere.setText("主播: " + mTopic.getEmceeStr());
        //部分字体颜色变换
        Link link = new Link("主播:")
                .setTextColor(ResourceUtils.getColor(R.color.v3_font_w_blue))
                .setUnderlined(false);
        LinkBuilder.on(mProgramCompere)
                .addLink(link)
                .build();

        // Fills the time labels again from the value cached at construction.
        if (mTime != null)
        {
            mProgramTimeStart.setText(mTime.getStartTimeString());
            mProgramTimeEnd.setText(mTime.getEndTimeString());
        }

        mContentText.setText(data.content);

        // # 九宫格
        if (data.pic != null && data.pic.size() > 0)
        {
            // A single picture with an empty URL counts as no pictures, so the grid is hidden as
            // it is for a null or empty list.
            if (data.pic.size() == 1 && TextUtils.isEmpty(data.pic.get(0).pic_url))
            {
                mContentImageGrid.setVisibility(View.GONE);
            }
            else
            {
                mContentImageGrid.setVisibility(View.VISIBLE);
                mContentImageGrid.setAdapter(new NineFrescoImageAdapter(mContentImageGrid, data.pic));
            }
        }
        else
        {
            mContentImageGrid.setVisibility(View.GONE);
        }

        //# 投票
        if (data.vote != null && data.vote.size() > 0)
        {
            mVoteDivider.setVisibility(View.VISIBLE);
            mVoteCount.setVisibility(View.VISIBLE);
            mVoteList.setVisibility(View.VISIBLE);

            // An empty vote_user_num shows "0人参与投票"; a value of "12" shows "12人参与投票".
            mVoteCount.setText(StringUtil.empty(data.vote_user_num) ? "0人参与投票" : data.vote_user_num + "人参与投票");
            mVoteList.setAdapter(new VoteAdapter(mActivity, data.vote));
        }
        else
        {
            mVoteDivider.setVisibility(View.GONE);
            mVoteCount.setVisibility(View.GONE);
            mVoteList.setVisibility(View.GONE);
        }

    }

    /**
     * Handles both clickable views; other ids fall through with no effect.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.topic_header_bkg_image:
                showActionBar();
                break;

            case R.id.topic_header_danmaku_toggle_btn:
                // Restarts the hide countdown so the bar stays visible while the user works the
                // toggle.
                GlobalThreadManager.runInUiThreadBuffered(mHideActionBarRunnable, ACTION_BAR_HIDE_DELAY);

                // The state is read again after toggling. A running danmaku shows the wrapper with
                // a fade-in, otherwise the wrapper is hidden with a fade-out. The result is saved
                // so the next header starts the same way.
                mDanmakuLayout.toggleDanmaku();
                mDanmakuToggleBtn.setSelected(mDanmakuLayout.isDanmakuRunning());

                if (mDanmakuLayout.isDanmakuRunning())
                {
                    mBkgWrapper.setVisibility(View.VISIBLE);
                    mBkgWrapper.startAnimation(mAnimDanmakuOn);
                }
                else
                {
                    mBkgWrapper.setVisibility(View.GONE);
                    mBkgWrapper.startAnimation(mAnimDanmakuOff);
                }

                KV.put(PREF_KEY_DANMAKU_ON, mDanmakuLayout.isDanmakuRunning());
                break;
        }
    }

    /**
     * A live topic uses the current live slot's times; any other topic looks up times by its id.
     * The minute-by-minute timer starts only when the found time info reports live.
     */
    private void initMediaProgress()
    {
        if (mTopic.isLive())
        {
            mTime = FMProgramProvider.getInstance().getLiveTimeInfo();
        }
        else
        {
            mTime = FMProgramProvider.getInstance().getTimeInfo(mTopic.id);
        }

        if (mTime != null)
        {
            mProgramTimeStart.setText(mTime.getStartTimeString());
            mProgramTimeEnd.setText(mTime.getEndTimeString());
            if (mTime.isLive())
            {
                // 监听Activity的生命周期，在Activity销毁时, 停止更新播放进度
                mActivity.addLifeCycleListener(new AbsBaseActivity.LifeCycleAdapter()
                {
                    @Override
                    public void onActivityDestroyed(AbsBaseActivity activity)
                    {
                        // Removing the callbacks breaks the reposting chain of
                        // mMediaProgressRunnable once the activity is destroyed.
                        mMediaProgress.removeCallbacks(mMediaProgressRunnable);
                    }
                });
                // 播出一分钟更新一次进度
                mActivity.runOnUiThread(mMediaProgressRunnable);
            }
        }
    }

    private Runnable mMediaProgressRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Posting the next tick on the progress bar keeps the chain going until
            // removeCallbacks is called on that same view.
            mMediaProgress.postDelayed(mMediaProgressRunnable, MEDIA_PROGRESS_REFRESH_DELAY);
            refreshMediaProgress();
        }
    };

    private void refreshMediaProgress()
    {
        long now = System.currentTimeMillis();
        // The elapsed share of the programme is scaled to 60, and the multiply is done in long
        // before the divide so small fractions survive. For example, 1,800,000 elapsed of a
        // 3,600,000 duration gives 30.
        long progress = now - mTime.getStartTime();
        int progressInt = (int) (60L * progress / mTime.getDurance());
        mMediaProgress.setProgress(progressInt);
    }

    /**
     * Brings the bar back to full opacity and its original position over 600 ms, then schedules
     * the next hide.
     */
    private void showActionBar()
    {
        mActionBar.animate()
                .alpha(1.0f)
                .translationY(0)
                .setDuration(600)
                .start();

        // 显示ActionBar并启动自动隐藏功能
        GlobalThreadManager.runInUiThreadBuffered(mHideActionBarRunnable, ACTION_BAR_HIDE_DELAY);
    }

    private Runnable mHideActionBarRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Height is 0 before the bar is laid out; the animation is then skipped and the bar
            // stays fully visible.
            int translationY = mActionBar.getHeight();
            if (translationY > 0)
            {
                mActionBar.animate()
                        .alpha(0.2f)
                        .translationY(translationY)
                        .setDuration(600)
                        .start();
            }
        }
    };


    /**
     * Rows of the vote list. Every item is reported as disabled, so the ListView itself handles no
     * row clicks; voting goes through each TopicNoteView.
     */
    private class VoteAdapter extends AbsViewHolderAdapter<TopicNoteDetail>
    {

        public VoteAdapter(Context context, List<TopicNoteDetail> list)
        {
            super(context, list);
        }

        @Override
        public View createItemView(Context context)
        {
            return View.inflate(context, R.layout.item_topic_note, null);
        }

        @Override
        public AbsViewHolder<TopicNoteDetail> createViewHolder(View convertView)
        {
            return new VoteViewHolder(convertView);
        }


        @Override
        public boolean areAllItemsEnabled()
        {
            return false;
        }

        @Override
        public boolean isEnabled(int position)
        {
            return false;
        }

        class VoteViewHolder extends AbsViewHolder<TopicNoteDetail>
        {

            @ViewInject(id = R.id.tnv_title)
            private TextView title;
            @ViewInject(id = R.id.tnv_note_item)
            private TopicNoteView note;

            public VoteViewHolder(View root)
            {
                super(root);
            }

            @Override
            public void setData(final TopicNoteDetail data)
            {
                // The position lookup gives 1-based numbering, so the item at index 0 is titled
                // "1.<title>".
                int position = VoteAdapter.this.getPosition(data);
                title.setText((position + 1) + "." + data.title);
                note.initUi(data);

                note.setOnCheckedChangeListener(new TopicNoteView.OnCheckedChangeListener()
                {
                    @Override
                    public void onCheckedChanged(final String voteId, final String optionId)
                    {
                        // Blocks further taps on this note once a choice is made.
                        note.setClickable(false);

                        // The local model is updated before the server answers. It is marked as
                        // voted, the option is recorded, the total goes up, and the count of the
                        // first option whose id matches is incremented.
                        data.is_vote = 1;
                        data.vote_option = optionId;
                        data.total++;

                        for (TopicNoteItem item : data.option)
                        {
                            if (item.optionId.equals(optionId))
                            {
                                item.num++;
                                break;
                            }
                        }
                        // After 300 ms every row is rebound from the updated data, so the new
                        // counts appear.
                        GlobalThreadManager.runInUiThreadDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                VoteAdapter.this.notifyDataSetChanged();
                            }
                        }, 300);

                        // The vote is sent only when the topic has a non-empty topicId. On failure
                        // a toast is shown, and the local counts keep their updated values.
                        if (!StringUtil.emptyAll(mTopic.topicId))
                        {
                            RequestFactory.Topic
                                    .vote(mTopic.topicId, voteId, optionId)
                                    .requestAsync(new RequestCallback()
                                    {
                                        @Override
                                        public void onRequestComplete(DataHull datahull)
                                        {
                                            if (!datahull.isRequestSuccess())
                                            {
                                                ToastFactory.toast(mActivity, "投票失败!", "error");
                                            }
                                        }
                                    });
                        }
                    }
                });
            }
        }
    }
}
