/*
 * Shows a paged list of users and a name search over them in a single list. When the search field
 * is empty, loadData requests the default user list, appends each page to mCarFriendList and shows
 * it through CarFriendAdapter. When the field has text, it requests names matching the keyword and
 * fills mCarFriendList and selectData in step, and SelectionAdapter shows the names. Every text
 * change runs reInitList, which picks the adapter for the current text, reattaches the list and
 * calls loadFirst. mRequestSeq lets a response apply only if no newer request has started. A tap
 * maps the row back to mCarFriendList and opens a private IM conversation with that user.
 */
package com.fm1031.app.activity.msg;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbefen.app.http.AHttpParams;
import com.telbefen.app.http.NewGsonRequest;
import com.telbefen.app.view.LoadingFooter;
import com.telbefen.app.view.PageListView;
import com.czfw.app.R;
import com.obrinex.lib_eco_im.client.IM;
import com.fm1031.app.abase.AListActivity;
import com.fm1031.app.model.CarFriendModel;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.UserInfo;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.widget.PostItem.PostUserAvatar;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.zm.telbefen.AHttp;
import com.zm.telbefen.http.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchFriendActivity extends AListActivity implements SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = "SearchFriendActivity";

    public static final int OVER_THIS_INFO_TAG = 1;
    protected int PRE_AUOT_LOAD_NUM = 0;//距底部预留数
    /**
     * Shown only while the search field is empty; loadData switches it on or off for each request.
     */
    private View defaultTagV;
    /**
     * Holds the most recent request only; each loadData call replaces it before adding it to the
     * queue.
     */
    public NewGsonRequest<?> getDataResponse;
    // Identifies the latest request; responses from earlier requests are ignored.
    private int mRequestSeq = 0;

    /**
     * Sent as numPerPage in the default mode, and compared with the size of every response in both
     * modes to decide whether more pages remain: 15 rows sets the footer to Idle, 14 or fewer sets
     * it to TheEnd.
     */
    private final int       PAGE_SIZE       = 15;
    /**
     * Backs CarFriendAdapter and is what the item click reads in both modes, including search,
     * where its entries are built from the name results.
     */
    private List<CarFriendModel> mCarFriendList  = new ArrayList<CarFriendModel>();//汽友


    public LinearLayout searchContainerLl;  //搜索框
    public EditText         searchEt;
    /**
     * Rows of SelectionAdapter, filled in the same loop and order as mCarFriendList during a
     * search, so name i and entry i are the same user.
     */
    private ArrayList<String> selectData = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_search_user_v);
    }

    @Override
    public void initUi() {
        // These are looked up before super.initUi(), so searchEt is set by the time setCurAdapter
        // or loadData can read it.
        defaultTagV = findViewById(R.id.default_tag);
        searchContainerLl = (LinearLayout) findViewById(R.id.fgm_search_v);
        searchEt = (EditText) findViewById(R.id.search_et);
        super.initUi();

    }

    private void reInitList() {
        // Runs on every keystroke: it looks up the list view again and repeats the whole setup,
        // including choosing a new adapter and starting from the first page.
        mListView = (PageListView) findViewById(R.id.telbefen_lv);
        initListView();
    }

    @Override
    public void initListView() {
        // setPreLoadNum must run before setPreNum below, or the list would get the initial value 0
        // instead of 4.
        setCurAdapter();
        setPreLoadNum();
        // 在设置了适配器之后所有额外添加的View都将不显示
        if (mListView.getHeaderViewsCount() < 1) {//避免因改变search内容而反复添加head
            mListView.addHeaderView(initCurHeadView());
        }
        mListView.setAdapter(mAdapter);
        mListView.setLoadNextListener(new PageListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                loadNext();
            }
        });
        mListView.setPreNum(PRE_AUOT_LOAD_NUM);

        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorScheme(R.color.telbefen_pcolor_one, R.color.telbefen_pcolor_two, R.color.telbefen_pcolor_three,
                R.color.telbefen_pcolor_foure);
        // The first load starts only after the new adapter is attached, so the response notifies
        // the adapter that is on screen.
        loadFirst();
    }

    @Override
    public void initListener() {

        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Deleting the last character also lands here, which switches the list back to the
                // default user list.
                reInitList();

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i(TAG, "---------position--------:" + position);
                // Header rows come before data rows, e.g. with one header, position 0 gives -1 and
                // is ignored, and position 3 gives index 2.
                int dataIndex = position - mListView.getHeaderViewsCount();
                //头部或底部不对应数据
                if (dataIndex < 0 || dataIndex >= mCarFriendList.size()) {
                    return;
                }
                CarFriendModel cfm = (CarFriendModel) mCarFriendList.get(dataIndex);
                // A userId of 0 is treated as no user, so no conversation is opened.
                if (cfm != null && cfm.userInfo.userId != 0) {
                    IM.getInstance().startPrivateConversation(SearchFriendActivity.this, cfm.userInfo.userId);
                }
            }
        });
    }

    @Override
    protected void setCurAdapter() {
        // Chosen again on every rebuild, so the same list swaps between the two adapters as the
        // field empties or fills.
        if (TextUtils.isEmpty(searchEt.getText())){
            mAdapter = new CarFriendAdapter();
        } else {
            mAdapter = new SelectionAdapter();
        }
    }

    @Override
    public void configListView() {
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
    }


    @Override
    protected void setPreLoadNum() {
        PRE_AUOT_LOAD_NUM = 4;
    }

    @Override
    protected void loadData(int next) {
        // next only drives the spinner and the log; the page sent to the server is always the
        // mPage field.
        if (!mSwipeLayout.isRefreshing() && 1 == next) {
            mSwipeLayout.setRefreshing(true);
        }
        Log.e(TAG, "当前页码：" + next);

        // Raised before either listener is built, so the listener created for this request
        // captures the new value.
        mRequestSeq++;
        HashMap<String, String> params = AHttpParams.getInstance();
        params.put("page", mPage + "");
        if (!isSearchRequest()) {
            defaultTagV.setVisibility(View.VISIBLE);
            params.put("numPerPage", PAGE_SIZE + "");
            Log.i(TAG, "---api:http://api.kaiba.example:81//User/AuthUser");
            getDataResponse = new NewGsonRequest<JsonHolder<ArrayList<CarFriendModel>>>(1, "http://api.kaiba.example:81//User/AuthUser", new TypeToken<JsonHolder<ArrayList<CarFriendModel>>>() {
            }, responseListener(), errorListener, params);
        } else {
            defaultTagV.setVisibility(View.GONE);
            // The text is sent untrimmed, e.g. " ab" goes out with its leading space.
            String uNameStr = searchEt.getText().toString();
            params.put("keyword", uNameStr);
            Log.i(TAG, "---api:http://api.kaiba.example:81//User/listByName");
            getDataResponse = new NewGsonRequest<JsonHolder<ArrayList<UserNameTagModel>>>(1, "http://api.kaiba.example:81//User/listByName", new TypeToken<JsonHolder<ArrayList<UserNameTagModel>>>() {
            }, new Response.Listener<JsonHolder<ArrayList<UserNameTagModel>>>() {
                // Both values are captured when the listener object is created, i.e. at request
                // time, not when the response arrives.
                final boolean isRefreshFromTop = 1 == mPage;
                final int requestSeq = mRequestSeq;

                @Override
                public void onResponse(JsonHolder<ArrayList<UserNameTagModel>> response) {
                    if (requestSeq != mRequestSeq) {
                        return;
                    }

                    // A first-page response clears both lists together, which keeps name i and
                    // user i aligned.
                    if (isRefreshFromTop) {
                        mCarFriendList.clear();
                        selectData.clear();
                        mSwipeLayout.setRefreshing(false);
                    }
                    // The page advances even when the response is empty, so the next load asks for
                    // the following page.
                    mPage++;
                    if (response == null || response.data == null || response.data.size() == 0) {
                        mListView.setState(LoadingFooter.State.TheEnd);
                    } else {
                        for (int index = 0; index < response.data.size(); index++) {
                            selectData.add(response.data.get(index).userName);
                            // Each result carries only an id and a name; wrapping them in a
                            // CarFriendModel lets the item click use the same conversation path as
                            // the default list.
                            CarFriendModel cfm = new CarFriendModel();
                            cfm.userInfo = new UserInfo();
                            cfm.userInfo.userId = response.data.get(index).userId;
                            cfm.userInfo.userName = response.data.get(index).userName;
                            mCarFriendList.add(cfm);
                        }
                        // A page shorter than PAGE_SIZE is taken as the last one, e.g. 6 names
                        // sets TheEnd and stops further loadNext calls.
                        if (response.data.size() < PAGE_SIZE) {
                            mListView.setState(LoadingFooter.State.TheEnd);
                        } else {
                            mListView.setState(LoadingFooter.State.Idle);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    while (mListView.getFooterViewsCount() > 0) {
                        mListView.removeFooterView(mListView.getChildAt(mListView.getChildCount() - 1));
                    }
                }
            }, errorListener, params);
        }
        Log.i(TAG, "---参数---:" + params);
        getDataResponse.setTag(1001);
        getDataResponse.setShouldCache(false);
        AHttp.getRequestQueue().add(getDataResponse);
    }

    /**
     * Decides the mode by whether the field has any text; a single space counts as a search.
     */
    private boolean isSearchRequest() {
        return !TextUtils.isEmpty(searchEt.getText());

    }


    private Response.Listener<JsonHolder<ArrayList<CarFriendModel>>> responseListener() {
        // Called inside loadData after mRequestSeq is raised, so both captured values belong to
        // the request being built.
        final boolean isRefreshFromTop = 1 == mPage;
        final int requestSeq = mRequestSeq;
        return new Response.Listener<JsonHolder<ArrayList<CarFriendModel>>>() {
            @Override
            public void onResponse(JsonHolder<ArrayList<CarFriendModel>> response) {
                // A response from an older request, e.g. one for "a" arriving after "ab" was
                // typed, is dropped without touching the list.
                if (requestSeq != mRequestSeq) {
                    return;
                }
                if (isRefreshFromTop) {
                    mCarFriendList.clear();
                    mSwipeLayout.setRefreshing(false);
                }
                mPage++;
                if (response == null || response.data == null || response.data.size() == 0) {
                    mListView.setState(LoadingFooter.State.TheEnd);
                } else {
                    // Pages are appended, so after page 2 the list holds up to 30 users.
                    mCarFriendList.addAll(response.data);
                    if (response.data.size() < PAGE_SIZE) {
                        mListView.setState(LoadingFooter.State.TheEnd);
                    } else {
                        mListView.setState(LoadingFooter.State.Idle);
                    }
                }
                mAdapter.notifyDataSetChanged();
                while (mListView.getFooterViewsCount() > 0) {
                    mListView.removeFooterView(mListView.getChildAt(mListView.getChildCount() - 1));
                }
            }
        };
    }


    /**
     * 控件容器定义类
     */
    public final class SViewHolder {

        TextView    txtContent;
        TextView    txtTag;
    }

    /**
     * 车友适配器
     */
    public class CarFriendAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mCarFriendList.size();
        }

        @Override
        public Object getItem(int position) {
            return mCarFriendList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder itemHolder;
            if (convertView == null) {
                // A new row view and holder are created only when the list has no recycled view to
                // reuse.
                convertView = getLayoutInflater().inflate(R.layout.car_friend_item_v, null);
                itemHolder = new ViewHolder();
                convertView.setTag(itemHolder);

                itemHolder.carLogoIv = (PostUserAvatar) convertView.findViewById(R.id.cfli_thum_iv);
                itemHolder.midTv = (TextView) convertView.findViewById(R.id.cfli_mid_tv);
                itemHolder.rightTv = (TextView) convertView.findViewById(R.id.cfli_right_tv);
            } else {
                itemHolder = (ViewHolder) convertView.getTag();
            }
            CarFriendModel data = mCarFriendList.get(position);
            Log.i(TAG, "-----position----:" + position + "\n-----data:" + data);
            if (data != null) {
                // An empty name shows a placeholder instead of a blank row.
                if (StringUtil.empty(data.userInfo.userName))
                    itemHolder.midTv.setText("未知用户");
                else
                    itemHolder.midTv.setText(data.userInfo.userName);

                // The signature view is hidden when empty and made visible again otherwise, so a
                // reused row never keeps the previous user's signature.
                if (StringUtil.empty(data.userInfo.signature)) {
                    itemHolder.rightTv.setVisibility(View.GONE);
                } else {
                    itemHolder.rightTv.setVisibility(View.VISIBLE);
                    itemHolder.rightTv.setText(data.userInfo.signature);
                }
                itemHolder.carLogoIv.setData(data.userInfo);
                // Any user for whom isMale() returns false gets the female icon.
                if (data.userInfo.isMale()) {
                    itemHolder.midTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.comment_male, 0);
                } else {
                    itemHolder.midTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.comment_femal, 0);
                }
            }
            return convertView;
        }
    }

    static class ViewHolder {

        PostUserAvatar carLogoIv;
        TextView midTv;
        TextView rightTv;
    }

    /**
     * Shape of one name-search result, read by the listByName listener before it is copied into a
     * CarFriendModel.
     */
    class UserNameTagModel{
        @Expose
        public int userId;
        @Expose
        public String userName;
    }

    class SelectionAdapter extends BaseAdapter {

        public SelectionAdapter() {
        }

        @Override
        public int getCount() {
            // Reads selectData directly, so clearing and refilling that list followed by
            // notifyDataSetChanged is enough to update the rows.
            return selectData.size();
        }

        @Override
        public Object getItem(int position) {
            return selectData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Log.i(TAG, "------position------:" + position);
            SViewHolder holder;
            if (convertView == null) {
                holder = new SViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.single_selection_item_v, null);
                holder.txtContent = (TextView) convertView.findViewById(R.id.single_content);
                holder.txtTag = (TextView) convertView.findViewById(R.id.ok_btn);
                convertView.setTag(holder);
            } else {
                holder = (SViewHolder) convertView.getTag();
            }
            holder.txtContent.setText(selectData.get(position));
            return convertView;
        }
    }


}
