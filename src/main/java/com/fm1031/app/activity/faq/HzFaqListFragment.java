/*
 * Shows one category of circle posts in a pull-to-refresh list that pages as it scrolls, taking
 * the category from the fragment arguments. loadData requests page mPage and sends the id of the
 * last loaded post as a cursor. When page 1 returns, the adapter is cleared, and a page with fewer
 * than PAGE_SIZE items ends paging. Tapping a post opens its detail screen for a result; if that
 * screen reports the post as changed or deleted, the list reloads from page one.
 */
package com.fm1031.app.activity.faq;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.czfw.app.R;
import com.fm1031.app.abase.NewAListFragment;
import com.fm1031.app.activity.common.PostDetailBaseActivity;
import com.fm1031.app.adapter.FaqListAdapter;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.Question;
import com.fm1031.app.util.request.RequestFactory;
import com.fm1031.app.widget.ToastFactory;
import com.telbefen.app.view.LoadingFooter;

import java.util.ArrayList;
import java.util.List;

import lx.af.request.DataHull;
import lx.af.request.RequestCallback;

/**
 * 车友圈某一分类（type 从 1 起）的帖子列表，点帖子进详情。
 */
public class HzFaqListFragment extends NewAListFragment {

    private static final String ARG_TYPE = "faq_type";
    private static final int PAGE_SIZE = 15;
    /**
     * Request code that lets onActivityResult recognise results coming back from the post detail
     * screen.
     */
    private static final int REQUEST_DETAIL = 1;

    private FaqListAdapter mFaqAdapter;

    public static HzFaqListFragment newInstance(int type) {
        HzFaqListFragment fragment = new HzFaqListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns 1 when there are no arguments or the key is missing.
     */
    private int getType() {
        return getArguments() == null ? 1 : getArguments().getInt(ARG_TYPE, 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v3_list_fg_usual_v, null);
        initUi(view);
        return view;
    }

    @Override
    protected void setCurAdapter() {
        // Keeps a typed reference so the click handler and loadData can read the Question list,
        // while the base class works through mAdapter.
        mFaqAdapter = new FaqListAdapter(getActivity());
        mAdapter = mFaqAdapter;
    }

    @Override
    public void initData() {
        loadFirst();
    }

    /** 重新加载第一页（如发了新帖后） */
    public void reLoad() {
        // Skips loading while mSwipeLayout is still null, because loadData dereferences it.
        if (mSwipeLayout != null) {
            loadFirst();
        }
    }

    @Override
    public void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count header rows, so they are subtracted to index the
                // adapter list; taps on headers or the footer fall outside the range and are
                // ignored.
                int index = position - mListView.getHeaderViewsCount();
                List<Question> list = mFaqAdapter.getList();
                if (list != null && index >= 0 && index < list.size()) {
                    Intent it = new Intent(getActivity(), CarFriendPostDetailActivity.class);
                    it.putExtra(PostDetailBaseActivity.EXTRA_POST_ID, list.get(index).id);
                    startActivityForResult(it, REQUEST_DETAIL);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 帖子在详情里被改动或删除后重新加载
        if (requestCode == REQUEST_DETAIL && data != null
                && (data.getBooleanExtra(PostDetailBaseActivity.EXTRA_RESULT_POST_CHANGED, false)
                || data.getBooleanExtra(PostDetailBaseActivity.EXTRA_RESULT_POST_DELETED, false))) {
            reLoad();
        }
    }

    @Override
    protected void loadData(int next) {
        // Turns the spinner on only for a first-page load that is not already showing it, for
        // example one started in code rather than by a pull.
        if (!mSwipeLayout.isRefreshing() && 1 == next) {
            mSwipeLayout.setRefreshing(true);
        }
        // Captured before the request is sent, because the callback increments mPage and still
        // needs to know whether this was a first-page load.
        final boolean isRefreshFromTop = 1 == mPage;
        List<Question> list = mFaqAdapter.getList();
        // Page 1 sends "0"; later pages send the id of the last loaded post as a cursor. For
        // example, after 15 posts are loaded, page 2 sends the 15th post's id.
        String lastId = !isRefreshFromTop && list != null && list.size() > 0 ? list.get(list.size() - 1).id : "0";
        RequestFactory.Circle.pageList(getType(), mPage, PAGE_SIZE, lastId).requestAsync(new RequestCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onRequestComplete(DataHull dataHull) {
                // The fragment may have detached while the request was in flight; in that case no
                // view is touched.
                if (getActivity() == null) {
                    return;
                }
                mSwipeLayout.setRefreshing(false);
                if (!dataHull.isRequestSuccess()) {
                    // Setting the footer back to Idle lets the user retry, and because mPage is
                    // unchanged the retry asks for the same page.
                    mListView.setState(LoadingFooter.State.Idle);
                    ToastFactory.toast(getActivity(), "加载失败", "error");
                    return;
                }
                if (isRefreshFromTop) {
                    // The list is cleared only after a successful first page, so a failed refresh
                    // keeps the posts already shown.
                    mFaqAdapter.clear();
                }
                mPage++;
                JsonHolder<ArrayList<Question>> holder = (JsonHolder<ArrayList<Question>>) dataHull.getParsedData();
                if (holder != null && holder.data != null && holder.data.size() > 0) {
                    mFaqAdapter.addAll(holder.data);
                    // A short page means there is no more data; for example, 9 of 15 items sets
                    // TheEnd.
                    mListView.setState(holder.data.size() < PAGE_SIZE ? LoadingFooter.State.TheEnd : LoadingFooter.State.Idle);
                } else {
                    mListView.setState(LoadingFooter.State.TheEnd);
                }
                mFaqAdapter.notifyDataSetChanged();
            }
        });
    }
}
