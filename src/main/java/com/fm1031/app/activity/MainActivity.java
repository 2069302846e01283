/*
 * Launcher hub built on the deprecated ActivityGroup. NewFirstActivity runs as an embedded child
 * activity whose window sits in the top container, and a ListView below it shows mEntries.
 * onCreate builds that list from fixed screens plus one entry per TestActionList.ARR item. A tap
 * either runs an entry's Runnable or starts its target class, adding extras for a few targets and
 * going through openLive for the live screen. A "push_data" extra forwarded by Splash opens its
 * page on top at once.
 */
package com.fm1031.app.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.czfw.app.R;
import com.fm1031.app.abase.PublicFragmentActivity;
import com.fm1031.app.act.member.MyBalanceActivity;
import com.fm1031.app.activity.discover.activity.RadioActivityList;
import com.fm1031.app.activity.discover.shake.ShakeActivity;
import com.fm1031.app.activity.discover.shake.ShakePrizesList;
import com.fm1031.app.activity.faq.CompereList;
import com.fm1031.app.activity.faq.NewFirstActivity;
import com.fm1031.app.activity.faq.NewMsgList;
import com.fm1031.app.activity.focus.complaint.ComplaintDetailsActivity;
import com.fm1031.app.activity.focus.complaint.ComplaintListActivity;
import com.fm1031.app.activity.good.GoodDetailsActivity;
import com.fm1031.app.activity.good.MyGoodsListActivity;
import com.fm1031.app.activity.good.MyOrderListActivity;
import com.fm1031.app.activity.live.LiveMainActivity;
import com.fm1031.app.activity.member.MyPersonInfo;
import com.fm1031.app.activity.msg.MyFaqListActivity;
import com.fm1031.app.activity.msg.MySystemMsgActivity;
import com.fm1031.app.activity.reputation.ReputationCommentActivity;
import com.fm1031.app.activity.reputation.ReputationUnreadActivity;
import com.fm1031.app.activity.setting.OfflineMapSetting;
import com.fm1031.app.activity.setting.Settings;
import com.fm1031.app.activity.test.TestActionList;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.PushDataModel;
import com.fm1031.app.model.TopicAllModel;
import com.fm1031.app.model.TopicModel;
import com.fm1031.app.util.DialogHelper;
import com.fm1031.app.util.account.AccountManager;
import com.fm1031.app.util.request.ErrorHandler.ErrorHandlerFactory;
import com.fm1031.app.util.request.RequestFactory;
import com.fm1031.app.widget.carbrand.CarBrand;

import java.util.ArrayList;
import java.util.List;

import lx.af.manager.ActivityTaskManager;
import lx.af.request.DataHull;
import lx.af.request.RequestCallback;

/**
 * 主界面：上方是首页（NewFirstActivity），其他界面返回到这里。
 * 下方列出没有别的入口可以打开的界面，以及测试动作。从外部链接进来时打开 "push_data" 指的页面。
 */
@SuppressWarnings("deprecation")
public class MainActivity extends ActivityGroup {

    /**
     * One list row: either target is set and action is null (added through add), or target is null
     * and action runs on tap. title is the text shown, since ArrayAdapter displays toString().
     */
    private static final class Entry {
        final String title;
        final Class<?> target;
        final Runnable action;

        Entry(String title, Class<?> target, Runnable action) {
            this.title = title;
            this.target = target;
            this.action = action;
        }

        @Override
        public String toString() {
            return title;
        }
    }

    private final List<Entry> mEntries = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with remove in onDestroy, so the activity stays registered for its whole
        // lifetime.
        ActivityTaskManager.add(this);
        setContentView(R.layout.activity_main);

        // The id "home" registers the child with this group's LocalActivityManager, and
        // getDecorView returns its whole window so it can be placed in main_home_container like an
        // ordinary view.
        View home = getLocalActivityManager()
                .startActivity("home", new Intent(this, NewFirstActivity.class)).getDecorView();
        ((FrameLayout) findViewById(R.id.main_home_container)).addView(home);

        add("设置", Settings.class);
        add("个人资料", MyPersonInfo.class);
        add("车系", CarBrand.class);
        add("我的余额", MyBalanceActivity.class);
        add("我的订单", MyOrderListActivity.class);
        add("我的奖品", MyGoodsListActivity.class);
        add("摇奖奖品", ShakePrizesList.class);
        add("电台活动", RadioActivityList.class);
        add("活动列表", PublicFragmentActivity.class);
        add("直播", LiveMainActivity.class);
        add("主持人", CompereList.class);
        add("新消息", NewMsgList.class);
        add("系统消息", MySystemMsgActivity.class);
        add("我的问答", MyFaqListActivity.class);
        // Built with an action instead of add so the complaint list opens with the TYPE_MY_LIST
        // extra.
        mEntries.add(new Entry("我的投诉", null, new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(MainActivity.this, ComplaintListActivity.class)
                        .putExtra("type", ComplaintListActivity.TYPE_MY_LIST));
            }
        }));
        add("口碑点评", ReputationCommentActivity.class);
        add("口碑未读消息", ReputationUnreadActivity.class);
        add("离线地图", OfflineMapSetting.class);
        // Test entries are appended after the fixed ones, so their list positions follow the last
        // fixed entry.
        for (int i = 0; i < TestActionList.ARR.length; i++) {
            mEntries.add(new Entry(TestActionList.ARR[i].name, null, TestActionList.ARR[i].action));
        }

        // Handled before the entry list is set up; push types that openPushTarget does not know
        // open nothing.
        PushDataModel push = (PushDataModel) getIntent().getSerializableExtra("push_data");
        if (push != null) {
            openPushTarget(push);
        }

        ListView entries = (ListView) findViewById(R.id.main_entry_lv);
        // The adapter shows this same list object, so every entry has to be added before this
        // point; later additions would need notifyDataSetChanged.
        entries.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mEntries));
        entries.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header views, so position indexes mEntries directly.
                Entry entry = mEntries.get(position);
                if (entry.action != null) {
                    entry.action.run();
                } else {
                    Intent it = new Intent(MainActivity.this, entry.target);
                    // Live goes through openLive, which has to find a live topic and fetch its
                    // detail before LiveMainActivity can start.
                    if (entry.target == LiveMainActivity.class) {
                        openLive();
                        return;
                    } else if (entry.target == PublicFragmentActivity.class) {
                        it.putExtra("title", entry.title)
                                .putExtra("fragment_name", PublicFragmentActivity.FRAGMENT_ACTIVITY_LIST);
                    } else if (entry.target == ReputationCommentActivity.class) {
                        // 同口碑页：点评用户自己的车型
                        it.putExtra(ReputationCommentActivity.EXTRA_CAR_SERIES,
                                AccountManager.getInstance().getUserCarCode());
                    }
                    startActivity(it);
                }
            }
        });
    }

    /** 直播页读 "t_data"：节目单里在播的节目（同首页节目头），它话题的详情补上 pid、is_live、topicId（同 TopicListActivity） */
    private void openLive() {
        // Nothing opens unless findLive calls onLive; the detail of that topic is then fetched
        // asynchronously.
        DialogHelper.findLive(this, new DialogHelper.LiveCallback() {
            @Override
            public void onLive(final TopicModel t) {
                RequestFactory.Topic.getTopTopicDetail(t.topicId).requestAsync(new RequestCallback() {
                    @Override
                    public void onRequestComplete(DataHull d) {
                        // A failed request goes to the JsonHolder error handler, and no screen
                        // opens.
                        if (!d.isRequestSuccess()) {
                            ErrorHandlerFactory.typeJsonHolder().handleError(d);
                            return;
                        }
                        TopicAllModel live = d.<JsonHolder<TopicAllModel>>getParsedData().data;
                        // The fetched detail is overlaid with the live programme's values: its id
                        // becomes pid, and is_live and topicId are copied before the model goes
                        // out as "t_data".
                        live.pid = t.id;
                        live.is_live = t.is_live;
                        live.topicId = t.topicId;
                        startActivity(new Intent(MainActivity.this, LiveMainActivity.class).putExtra("t_data", live));
                    }
                });
            }
        });
    }

    /** 外部链接（EcoOutIntentActivity）经 Splash 带来的页面：101 帖子，102 商品，103 摇一摇 */
    private void openPushTarget(PushDataModel push) {
        // push.id goes under a different extra key for each target; type 103 needs no id, and any
        // other type opens nothing.
        if (push.type == 101) {
            startActivity(new Intent(this, ComplaintDetailsActivity.class).putExtra("complaintId", push.id));
        } else if (push.type == 102) {
            startActivity(new Intent(this, GoodDetailsActivity.class).putExtra("suggestId", push.id));
        } else if (push.type == 103) {
            startActivity(new Intent(this, ShakeActivity.class));
        }
    }

    private void add(String title, Class<?> target) {
        mEntries.add(new Entry(title, target, null));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTaskManager.remove(this);
    }
}
