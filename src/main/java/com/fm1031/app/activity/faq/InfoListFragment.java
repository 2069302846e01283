/*
 * Lists notices page by page in a pull-to-refresh list backed by mNoticeList, which the adapter
 * shares. loadData sends the request built by createRequest, which subclasses override to change
 * the source. Its callback clears the list when a first page arrives, appends the new items,
 * advances mPage and sets the footer state. Tapping a notice marks it read through
 * NoticeReadHelper and passes it to openNotice. Type 0 notices open in InfoDetail with share data;
 * any other type opens a web page after a share token is fetched.
 */
package com.fm1031.app.activity.faq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.czfw.app.R;
import com.fm1031.app.abase.BaseApp;
import com.fm1031.app.abase.NewAListFragment;
import com.fm1031.app.activity.discover.activity.RadioActivityDetailWeb;
import com.fm1031.app.activity.web.InfoDetail;
import com.fm1031.app.adapter.FocusInfoAdapter;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.Notice;
import com.fm1031.app.model.ShareModel;
import com.fm1031.app.util.NoticeReadHelper;
import com.fm1031.app.util.ShareHelper;
import com.fm1031.app.util.ShareTokenPool;
import com.fm1031.app.util.account.AccountManager;
import com.fm1031.app.util.request.RequestFactory;
import com.fm1031.app.widget.ToastFactory;
import com.telbefen.app.http.AHttpParams;
import com.telbefen.app.http.UrlProduce;
import com.telbefen.app.image.NewImageHelper;
import com.telbefen.app.view.LoadingFooter;

import java.util.ArrayList;
import java.util.HashMap;

import lx.af.request.DataHull;
import lx.af.request.RequestCallback;
import lx.af.request.RequestImpl;

/**
 * 公告列表：分页加载，点一条标为已读并打开（type 0 的在 InfoDetail 里看，其余带分享 token 在网页里看）。
 */
public class InfoListFragment extends NewAListFragment {

    protected static final int PAGE_SIZE = 15;
    /**
     * The same list object is handed to the adapter, so additions and clears here appear after
     * notifyDataSetChanged.
     */
    protected final ArrayList<Notice> mNoticeList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v3_list_fg_usual_v, null);
        initUi(view);
        return view;
    }

    @Override
    protected void setCurAdapter() {
        mAdapter = new FocusInfoAdapter(getActivity(), mNoticeList);
    }

    @Override
    public void initData() {
        loadFirst();
    }

    @Override
    public void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts header rows so the index matches mNoticeList; header taps and the
                // footer fall outside the range and are ignored.
                int index = position - mListView.getHeaderViewsCount();
                if (index >= 0 && index < mNoticeList.size() && mNoticeList.get(index) != null) {
                    Notice notice = mNoticeList.get(index);
                    // The adapter is refreshed only when the notice's read state actually changes,
                    // that is, on the first tap.
                    if (!NoticeReadHelper.getInstance().isNoticeRead(notice.id)) {
                        NoticeReadHelper.getInstance().putId(notice.id);
                        mAdapter.notifyDataSetChanged();
                    }
                    openNotice(getActivity(), notice);
                }
            }
        });
    }

    /** 公告列表的请求，子类换成别的公告来源 */
    protected RequestImpl createRequest(int page) {
        // page is the 1-based mPage; FocusInfoListFragment overrides this method to request a
        // different list with the same page size.
        return RequestFactory.Announce.getList(PAGE_SIZE, page);
    }

    @Override
    protected void loadData(int next) {
        // Turns the spinner on only for a first-page load that is not already showing it.
        if (!mSwipeLayout.isRefreshing() && 1 == next) {
            mSwipeLayout.setRefreshing(true);
        }
        // Captured before the request is sent, because the callback increments mPage and still
        // needs to know whether this load should replace the list.
        final boolean isRefreshFromTop = 1 == mPage;
        createRequest(mPage).requestAsync(new RequestCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onRequestComplete(DataHull dataHull) {
                // Nothing is touched if the fragment detached while the request was running.
                if (getActivity() == null) {
                    return;
                }
                mSwipeLayout.setRefreshing(false);
                if (!dataHull.isRequestSuccess()) {
                    // mPage is not advanced on failure, so the next attempt asks for the same
                    // page.
                    mListView.setState(LoadingFooter.State.Idle);
                    ToastFactory.toast(getActivity(), "加载失败", "error");
                    return;
                }
                if (isRefreshFromTop) {
                    // The list is cleared only after a successful first page, so a failed refresh
                    // keeps the notices already shown.
                    mNoticeList.clear();
                }
                mPage++;
                JsonHolder<ArrayList<Notice>> holder = (JsonHolder<ArrayList<Notice>>) dataHull.getParsedData();
                if (holder != null && holder.data != null && holder.data.size() > 0) {
                    mNoticeList.addAll(holder.data);
                    // A page shorter than PAGE_SIZE ends paging; for example, 6 items sets TheEnd.
                    mListView.setState(holder.data.size() < PAGE_SIZE ? LoadingFooter.State.TheEnd : LoadingFooter.State.Idle);
                } else {
                    mListView.setState(LoadingFooter.State.TheEnd);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Type 0 notices start InfoDetail straight away. Every other type starts
     * RadioActivityDetailWeb only inside the asynchronous token callback, and only if a token
     * arrives; otherwise the user gets a toast and no screen opens.
     */
    static void openNotice(final Activity activity, final Notice notice) {
        final Intent it = new Intent();
        if (notice.type == 0) {
            it.setClass(activity, InfoDetail.class);
            ShareModel shareInfo = new ShareModel();
            // The share link combines the common share parameters with the notice id and the
            // current user id; the page shown in InfoDetail gets only the userId.
            HashMap<String, String> shareParams = AHttpParams.getShareUrlParams();
            shareParams.put("id", notice.id);
            shareParams.put("uid", "" + AccountManager.getInstance().getUserId());
            shareInfo.url = UrlProduce.getUrl("http://api.example:81//Announce/share", shareParams, true);
            shareInfo.title = notice.title;
            shareInfo.imgUrl = NewImageHelper.getUsualPicUrl(notice.pic);
            shareInfo.type = ShareHelper.ShareType.SHARE_URL;
            it.putExtra("shareModel", shareInfo);
            it.putExtra("id", notice.id);
            it.putExtra("title", notice.title);
            HashMap<String, String> params = new HashMap<>();
            params.put("userId", "" + AccountManager.getInstance().getUserId());
            it.putExtra("cur_url", UrlProduce.getUrl(notice.url, params));
            activity.startActivity(it);
        } else {
            it.setClass(activity, RadioActivityDetailWeb.class);
            // The shared Intent is filled and started inside the callback, so the web screen
            // appears only after the token request finishes.
            ShareTokenPool.getShareToken(new ShareTokenPool.ShareTokenCallback() {
                @Override
                public void onGetShareToken(String token) {
                    if (token != null) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("userId", "" + AccountManager.getInstance().getUserId());
                        params.put("token", token);
                        it.putExtra("id", notice.id);
                        it.putExtra("title", notice.title);
                        it.putExtra("cur_url", UrlProduce.getUrl(notice.url, params));
                        activity.startActivity(it);
                    } else {
                        ToastFactory.toast(BaseApp.mApp, "请求失败", "error");
                    }
                }
            });
        }
    }
}
