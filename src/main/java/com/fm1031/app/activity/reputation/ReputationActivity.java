/*
 * Shows a car series' reputation page: a header filled from one detail request, and below it a
 * list of owner reviews fetched 15 per page as the user scrolls. The series code comes from the
 * "car_code" extra or else from the user's own car, and without either the activity closes at
 * once. loadDetail is the single entry point for a full refresh: it resets the header and paging
 * state and asks for page 1. It runs at start and after a review is posted (REQUEST_COMMENT
 * returning RESULT_OK). The action bar's right view shows the unread reputation message count,
 * refreshed on each resume.
 */
package com.fm1031.app.activity.reputation;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fm1031.app.activity.common.PostDetailBaseActivity;
import com.fm1031.app.activity.common.PostUnreadListBaseActivity;
import com.fm1031.app.activity.reputation.model.ReputationComment;
import com.fm1031.app.activity.reputation.model.ReputationDetail;
import com.fm1031.app.base.ActionBar;
import com.fm1031.app.base.BaseActivity;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.util.MessageManager.TopicMessageManager;
import com.fm1031.app.util.account.AccountManager;
import com.fm1031.app.util.request.RequestFactory;
import com.fm1031.app.widget.IconFontTextView;
import com.fm1031.app.widget.ToastFactory;

import java.util.ArrayList;

import lx.af.request.DataHull;
import lx.af.request.RequestCallback;

/**
 * 车型口碑：头部是车型得分、投诉、典型故障、本地 4S 店和同车型车友，下面分页列出车友点评。
 * 车型取 "car_code"，没有时用自己的车型。可去写点评，有新的口碑消息时右上角进入消息列表。
 */
public class ReputationActivity extends BaseActivity implements ActionBar.Default.Callback {

    /**
     * Request code for the write-review screen; only a RESULT_OK answer to it triggers a reload.
     */
    private static final int REQUEST_COMMENT = 1;

    private String mCarCode;
    private ReputationHeaderViewHolder mHeader;
    private ReputationCommentAdapter mAdapter;
    private ListView mListView;
    private IconFontTextView mRightView;
    /**
     * Next page to fetch; loadDetail sets it back to 1, and it advances only after a successful
     * page.
     */
    private int mPage = 1;
    /**
     * True while a page request is out, so scroll events cannot fire overlapping requests.
     */
    private boolean mLoading;
    /**
     * Cleared when a page comes back short or fails; only loadDetail sets it again.
     */
    private boolean mHasMore = true;
    /**
     * Last unread count from onResume; the right view opens the unread list only when this is
     * above 0.
     */
    private int mUnreadCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCarCode = getIntent().getStringExtra("car_code");
        if (TextUtils.isEmpty(mCarCode)) {
            mCarCode = AccountManager.getInstance().getUserCarCode();
        }
        if (TextUtils.isEmpty(mCarCode)) {
            ToastFactory.toast(this, "请先设置您的车型", "info");
            finish();
            // Returning here skips building the list, since the activity has nothing to show.
            return;
        }
        mListView = new ListView(this);
        mHeader = new ReputationHeaderViewHolder(this);
        // The header is added before setAdapter, the order that older ListView versions require.
        mListView.addHeaderView(mHeader.getHeaderView());
        mAdapter = new ReputationCommentAdapter(this);
        mListView.setAdapter(mAdapter);
        setContentView(mListView);

        mHeader.getCommentButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkLoginWithUi decides whether the user may write a review; the result code
                // comes back in onActivityResult.
                if (AccountManager.getInstance().checkLoginWithUi(ReputationActivity.this)) {
                    Intent it = new Intent(ReputationActivity.this, ReputationCommentActivity.class);
                    it.putExtra(ReputationCommentActivity.EXTRA_CAR_SERIES, mCarCode);
                    startActivityForResult(it, REQUEST_COMMENT);
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count the header rows, so the header count is subtracted to index
                // the adapter. A tap on the header gives a negative index, and only a non-null
                // post opens the detail screen.
                ReputationComment post = mAdapter.getPost(position - mListView.getHeaderViewsCount());
                if (post != null) {
                    Intent it = new Intent(ReputationActivity.this, ReputationCommentDetailActivity.class);
                    it.putExtra(PostDetailBaseActivity.EXTRA_POST_ID, post.id);
                    startActivity(it);
                }
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads the next page once the last visible row is within two of the end. With 16
                // rows (header plus 15 reviews), first 9 and 5 visible gives 14 ≥ 14 and starts
                // page 2. This fires on every scroll callback, so loadComments' own guard prevents
                // duplicate requests.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 2) {
                    loadComments();
                }
            }
        });
        loadDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mRightView is null until the action bar is created. The count is fetched only for
        // logged-in users, so for a logged-out user the view keeps its previous text.
        if (mRightView != null && AccountManager.getInstance().isLogin()) {
            TopicMessageManager.getReputationUnreadCount(new TopicMessageManager.UnreadCountCallback() {
                @Override
                public void onGetUnreadCount(DataHull d, int type, int unreadCount) {
                    mUnreadCount = unreadCount;
                    mRightView.setText(unreadCount > 0 ? unreadCount + "条新消息" : "");
                }
            });
        }
    }

    @Override
    public void onActionBarCreated(View actionBar, IconFontTextView left, TextView title, IconFontTextView right) {
        title.setText("车型口碑");
        mRightView = right;
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUnreadCount > 0) {
                    Intent it = new Intent(ReputationActivity.this, ReputationUnreadActivity.class);
                    it.putExtra(PostUnreadListBaseActivity.EXTRA_UNREAD_COUNT, mUnreadCount);
                    startActivity(it);
                }
            }
        });
    }

    private void loadDetail() {
        mHeader.resetUI();
        RequestFactory.Reputation.detail(mCarCode).requestAsync(new RequestCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onRequestComplete(DataHull dataHull) {
                // On failure, or when the holder is null, the header is refreshed with null.
                JsonHolder<ReputationDetail> holder = dataHull.isRequestSuccess()
                        ? (JsonHolder<ReputationDetail>) dataHull.getParsedData() : null;
                mHeader.refreshUI(holder == null ? null : holder.data);
            }
        });
        // Paging is reset after the detail request is sent, so the page-1 fetch runs alongside it.
        mPage = 1;
        mHasMore = true;
        loadComments();
    }

    private void loadComments() {
        if (mLoading || !mHasMore) {
            return;
        }
        mLoading = true;
        // The requested page is captured so the callback knows whether to replace or append,
        // whatever mPage holds by then.
        final int page = mPage;
        RequestFactory.Reputation.getCommentList(mCarCode, page).requestAsync(new RequestCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onRequestComplete(DataHull dataHull) {
                mLoading = false;
                if (!dataHull.isRequestSuccess()) {
                    // A failed page stops further paging until the next loadDetail.
                    mHasMore = false;
                    return;
                }
                JsonHolder<ArrayList<ReputationComment>> holder = (JsonHolder<ArrayList<ReputationComment>>) dataHull.getParsedData();
                ArrayList<ReputationComment> list = holder == null ? null : holder.data;
                if (page == 1) {
                    mAdapter.resetData(list);
                } else {
                    mAdapter.appendPostList(list);
                }
                // A page with at least 15 items counts as full: 15 items means page+1 is tried
                // next, while 7 items or none ends paging.
                mHasMore = list != null && list.size() >= 15;
                mPage = page + 1;
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_COMMENT && resultCode == RESULT_OK) {
            loadDetail();
        }
    }
}
