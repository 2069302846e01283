/*
 * Shows one shop, either a 4S dealer or an insurer as chosen by the type extra, with its details
 * in a list header and its complaints as paged rows. A logged-in user can also start a new
 * complaint against the shop. onCreate reads the shop id and type and closes the screen when the
 * id is missing. initData then fetches the shop detail and the first complaint page in turn on a
 * pool thread and posts UI changes with runOnUiThread. Later refresh and load-more go through
 * loadList, which shares the mPage counter and complaintList that the adapter shows. When the
 * first page is empty or fails, a "no complaints" footer is shown instead of rows.
 */
package com.fm1031.app.activity.focus;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telbefen.app.http.AHttpParams;
import com.czfw.app.R;
import com.fm1031.app.activity.focus.model.ComplaintAddModel;
import com.fm1031.app.activity.focus.model.ComplaintModel;
import com.fm1031.app.base.ActionBar;
import com.fm1031.app.base.BaseActivity;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.StoreModel;
import com.fm1031.app.util.ActivityLauncher.CompalintAddLancher;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.account.AccountManager;
import com.fm1031.app.util.request.ErrorHandler.ErrorHandlerFactory;
import com.fm1031.app.util.request.RequestFactory;
import com.fm1031.app.widget.IconFontTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import lx.af.manager.GlobalThreadManager;
import lx.af.request.DataHull;
import lx.af.request.RequestCallback;
import lx.af.utils.ViewInject.ViewInject;
import lx.af.utils.ViewUtils.ActionBarScrollFadeHelper;
import lx.af.view.SwipeRefresh.SwipeRefreshLayout;
import lx.af.view.SwipeRefresh.SwipeRefreshListLayout;
import lx.af.widget.LoadingBkgView;

/**
 * 详情
 */
public class FocusStoreDetailsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshListLayout.OnLoadMoreListener, View.OnClickListener,
        ActionBar.FrameMenu.Callback.Overlay {
    // ===========================================================
    // Fields
    // ===========================================================
    /**
     * shopid，必需。
     */
    public static final String EXTRA_PRE_SHOP_ID = "shop_id";
    /**
     * shop type 商家的类型，必需。
     */
    public static final String EXTRA_PRE_SHOP_TYPE = "shop_type";
    /**
     * Sent as numPerPage in every complaint-list request.
     */
    private static final int PAGE_SIZE = 10;
    public final static String TAG = FocusStoreDetailsActivity.class.getSimpleName();
    @ViewInject(id = R.id.lv_listview)
    private ListView mListView;
    @ViewInject(id = R.id.lbv_list_loading_view)
    private LoadingBkgView mLoadingBkg;
    @ViewInject(id = R.id.swll_ist_refresh_layout)
    private SwipeRefreshListLayout mSwipeRefresh;
    @ViewInject(id = R.id.ib_pub_complaint)
    ImageView pubComplaintBtn;
    /**
     * The list passed to the adapter by reference. Both initData, through a posted runnable, and
     * loadList change it and then notify the adapter.
     */
    private ArrayList<ComplaintModel> complaintList = new ArrayList<>();
    // ----------------------- Data ---------------------------
    private ComplaintAdapter mAdapter;
    /**
     * Next complaint page to request. It is read and incremented on the pool thread in initData,
     * and reset and incremented in loadList's callback.
     */
    private int mPage = 1;
    private int sid;
    private int type;
    private TextView mActionBarTitle;
    private TextView mActionBarBack;
    private FourDetailHeaderViewHolder fourDetailHeaderViewHolder;
    private FourDetailFooterViewHolder fourDetailFooterViewHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing shop id reads as 0, which counts as invalid. A missing type defaults to 1, the
        // 4S-dealer case.
        sid = getIntent().getIntExtra(EXTRA_PRE_SHOP_ID, 0);
        type = getIntent().getIntExtra(EXTRA_PRE_SHOP_TYPE, 1);

        // For an invalid id, only a toast and finish are called. The layout is never set and the
        // holders stay null.
        if (sid == 0) {
            toastShort("无效商家");
            finish();
        } else {
            setContentView(R.layout.v_four_shop_detail);
            fourDetailHeaderViewHolder = new FourDetailHeaderViewHolder(this);
            initLoadingBkgView();
            initListeren();
            initListView();
            initData();
        }
    }

    @Override
    public void onActionBarCreated(View actionBar, IconFontTextView left, TextView title, FrameLayout right) {
        mActionBarTitle = title;
        mActionBarBack = left;

        // The back button gets a half-black circle background so it stays visible over the header
        // image. The scroll fade later fades this drawable out in reverse.
        mActionBarBack.setBackgroundResource(R.drawable.circle_half_black);
        mActionBarTitle.setText("");
    }

    // ===========================================================
    // UI Functions
    // ===========================================================
    private void initLoadingBkgView() {
        mLoadingBkg.setRetryClickCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadingBkg.loading();
                initData();
            }
        });
        mLoadingBkg.loading();
    }


    private void initListeren() {
        pubComplaintBtn.setOnClickListener(this);
    }

    private void initListView() {
        mAdapter = new ComplaintAdapter(this, complaintList);
        mListView.addHeaderView(fourDetailHeaderViewHolder.getHeaderView());
        mListView.setAdapter(mAdapter);
        mSwipeRefresh.setLoadMorePreCount(1);
        mSwipeRefresh.setOnRefreshListener(this);
        mSwipeRefresh.setOnLoadMoreListener(this);
        mSwipeRefresh.setColorSchemeResources(R.color.telbefen_pcolor_one, R.color.telbefen_pcolor_two, R.color.telbefen_pcolor_three, R.color.telbefen_pcolor_foure);
    }

    private void initData() {
        // Both requests use the blocking request() call, so they run on a pool thread, and every
        // view change is posted back to the UI thread.
        GlobalThreadManager.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                DataHull shopDataHull = null;
                final Map<String, String> params = new HashMap<>();
                params.put("id", "" + sid);
                // Type 1 asks for 4S-dealer detail and type 2 for insurer detail. Any other type
                // leaves shopDataHull null, which takes the failure branch, and null is passed to
                // handleError.
                switch (type) {
                    case 1:
                        shopDataHull = RequestFactory.Focus.foursDetail(params).request();
                        break;
                    case 2:
                        shopDataHull = RequestFactory.Focus.insurerDetail(params).request();
                        break;
                    default:
                        break;
                }
                if (shopDataHull != null && shopDataHull.isRequestSuccess()) {
                    final JsonHolder<StoreModel> shopDetailModel = shopDataHull.getParsedData();
                    // Overwrites the parsed id and type with the values this screen was opened
                    // with, before the model goes to the header.
                    shopDetailModel.data.id = sid;
                    shopDetailModel.data.type = type;

                    HashMap<String, String> listParams = new HashMap<>();
                    listParams.put("numPerPage", "" + PAGE_SIZE);
                    listParams.put("page", "" + mPage);
                    listParams.put("id", "" + sid);
                    // The complaint list is requested only after the shop detail succeeds, and on
                    // the same thread, so the two requests run one after the other.
                    DataHull complaintsDataHull = RequestFactory.Focus.detailComplainList(listParams).request();
                    Log.i(TAG, "---商家投诉详情---datahull:" + complaintsDataHull);
                    if (complaintsDataHull.isRequestSuccess()) {
                        final JsonHolder<ArrayList<ComplaintModel>> complaints = complaintsDataHull.getParsedData();
                        // A non-empty first page posts its rows to the UI thread and advances
                        // mPage. An empty or failed page creates the footer instead, which decides
                        // which UI branch runs below.
                        if (complaints.data.size() > 0) {
                            runOnUiThread(new Runnable() { // the list the ListView shows changes on its thread
                                @Override
                                public void run() {
                                    complaintList.addAll(complaints.data);
                                    // Load-more stays on only when the page had more than
                                    // PAGE_SIZE - 1 rows, which means a full page of 10. loadList
                                    // uses the looser test of more than 8.
                                    mSwipeRefresh.setLoadMoreEnabled(complaints.data.size() > (PAGE_SIZE - 1));
                                }
                            });
                            mPage++;
                        } else {
                            fourDetailFooterViewHolder = new FourDetailFooterViewHolder(FocusStoreDetailsActivity.this);
                        }
                    } else {
                        fourDetailFooterViewHolder = new FourDetailFooterViewHolder(FocusStoreDetailsActivity.this);
                    }
                    // runOnUiThread called from a pool thread posts to the main looper in order.
                    // So this runs after the runnable that appended rows, and notifyDataSetChanged
                    // sees them.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Animation animation = AnimationUtils.loadAnimation(FocusStoreDetailsActivity.this, lx.af.R.anim.abc_slide_in_bottom);
                            pubComplaintBtn.startAnimation(animation);
                            fourDetailHeaderViewHolder.setHeadData(shopDetailModel.data);
                            mActionBarTitle.setText("" + shopDetailModel.data.name);
                            initScrollFade();
                            mLoadingBkg.done();
                            // With a footer, the adapter is set again after addFooterView so the
                            // list is rebuilt with the footer around the same adapter.
                            if (fourDetailFooterViewHolder == null) {
                                mAdapter.notifyDataSetChanged();
                            } else {
                                fourDetailFooterViewHolder.setType(type);
                                mListView.addFooterView(fourDetailFooterViewHolder.getView());
                                mListView.setAdapter(mAdapter);
                            }
                        }
                    });
                } else {
                    // When the shop detail fails, the full-screen view switches to its failed
                    // state, and its retry button runs initData again.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mLoadingBkg.fail();
                        }
                    });
                    ErrorHandlerFactory.typeJsonHolder().handleError(shopDataHull);
                }
            }
        });
    }

    private void initScrollFade() {
        // As the list scrolls, the title fades in and the back button's circle background fades
        // out in reverse. The back text colour switches at the ends: white at alpha 0 and the
        // normal back colour at 255.
        ActionBarScrollFadeHelper.with(getActionBarView())
                .startOffset(fourDetailHeaderViewHolder.getFadeStartView())
                .endOffset(fourDetailHeaderViewHolder.getFadeEndView())
                .addFadeWithView(mActionBarTitle)
                .addFadeReverseDrawable(mActionBarBack.getBackground())
                .setFadeListener(new ActionBarScrollFadeHelper.FadeListener() {
                    @Override
                    public void onFadeChanged(int alpha) {
                        if (alpha == 0) {
                            mActionBarBack.setTextColor(getResources().getColor(R.color.white));
                        } else if (alpha == 255) {
                            mActionBarBack.setTextColor(getResources().getColor(R.color.v3_font_back_color));
                        }
                    }
                })
                .start(mSwipeRefresh);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_pub_complaint:
                // Goes on only when the login check passes, then opens the add-complaint screen
                // with the shop's name, id and type.
                if (AccountManager.getInstance().checkLoginWithUi(this)) {
                    ComplaintAddModel complaintAddModel = new ComplaintAddModel();
                    // The shop name comes from the action-bar title, which holds it once the
                    // detail has loaded and is empty before that.
                    complaintAddModel.orgName = mActionBarTitle.getText().toString();
                    complaintAddModel.id = sid;
                    complaintAddModel.type = type;
                    CompalintAddLancher.of(this)
                            .putExtra("ComplaintAddModel", complaintAddModel).start();
                }
                break;
        }
    }

    @Override
    public void onLoadMore() {
        loadList(false);
    }

    @Override
    public void onRefresh() {
        loadList(true);
    }

    // ===========================================================
    // Functions
    // ===========================================================
    private void loadList(final boolean refresh) {
        // A refresh asks for page 1; load-more keeps the current page.
        mPage = refresh ? 1 : mPage;

        HashMap<String, String> listParams = AHttpParams.getInstance();
        listParams.put("numPerPage", "" + PAGE_SIZE);
        listParams.put("page", "" + mPage);
        listParams.put("id", "" + sid);

        RequestFactory
                .Focus
                .detailComplainList(listParams)
                .requestAsync(new RequestCallback() {
                    @Override
                    public void onRequestComplete(DataHull d) {
                        boolean hasMore = false;

                        // The loading state is cleared before the result is handled, whether the
                        // request succeeded or failed.
                        mSwipeRefresh.setLoading(false);
                        if (d.isRequestSuccess()) {
                            JsonHolder<ArrayList<ComplaintModel>> json = d.getParsedData();
                            mPage++;
                            // Rows are cleared only when the refreshed page arrives, so the old
                            // rows stay visible until then.
                            if (refresh) {
                                complaintList.clear();
                            }
                            if (json.data == null || json.data.size() == 0) {
                                hasMore = false;
                                Log.d("listdebug", "loadPostList, new=" + 0 + ", total=" + complaintList.size());
                            } else {
                                complaintList.addAll(json.data);
                                // More than PAGE_SIZE - 2 rows keeps load-more on. With 10 per
                                // page, 9 or 10 rows pass and 8 do not.
                                hasMore = json.data.size() > PAGE_SIZE - 2;
                                Log.d("listdebug", "loadPostList, new=" + json.data.size() + ", total=" + complaintList.size());
                            }
                            mSwipeRefresh.setLoadMoreEnabled(hasMore);
                            Log.d("listdebug", "loadPostList, hasMore=" + hasMore + ", loadState=" + mSwipeRefresh.getLoadState());
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // A list failure here only marks load-more as failed. The full-screen
                            // failure view is not shown.
                            mSwipeRefresh.setLoadMoreFailed();
                            ErrorHandlerFactory.typeJsonHolder().handleError(d);
                        }
                    }
                });
    }
}
