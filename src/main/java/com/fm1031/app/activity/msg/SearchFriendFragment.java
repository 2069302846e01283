/*
 * Fragment form of the user list and name search, built on ASearchListFragment. With an empty
 * search field, loadData requests the default user list, adds each page to mCarFriendList and
 * shows it through CarFriendAdapter, which stays in mAdapter. With text, it requests matching
 * names and sets a new SelectionAdapter on the list for each response. The field selectData is
 * shared by every SelectionAdapter. The text listener uses it to tell whether a search adapter has
 * been made, and uses it to swap adapters before calling loadFirst.
 */
package com.fm1031.app.activity.msg;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telbefen.app.http.AHttpParams;
import com.telbefen.app.http.NewGsonRequest;
import com.telbefen.app.view.LoadingFooter;
import com.czfw.app.R;
import com.fm1031.app.widget.PostItem.PostUserAvatar;
import com.fm1031.app.abase.ASearchListFragment;
import com.fm1031.app.model.CarFriendModel;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.StringUtil;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.zm.telbefen.AHttp;
import com.zm.telbefen.http.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class SearchFriendFragment extends ASearchListFragment {
    public static final String TAG = "SearchFriendFragment";

    public static final int OVER_THIS_INFO_TAG = 1;

    /**
     * Sent as numPerPage for the default list; a response shorter than this, e.g. 10 rows, marks
     * the footer as TheEnd.
     */
    private final int       PAGE_SIZE       = 15;
    private List<CarFriendModel> mCarFriendList  = new ArrayList<CarFriendModel>();//汽友

    /**
     * Stays null until the first SelectionAdapter is built; each new SelectionAdapter then points
     * it at that adapter's array.
     */
    private String[] selectData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initUi(v) runs before the view is returned, so the list and search views exist before
        // the fragment is shown.
        View v = inflater.inflate(R.layout.v3_slist_fg_usual_v, null);
        initUi(v);
        return v;
    }

    @Override
    public void initListener() {

        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Decided by StringUtil.emptyAll, which may treat more than a zero-length string
                // as empty.
                if (StringUtil.emptyAll(s.toString())) {
                    searchBtn.setVisibility(View.GONE);
                }

                // Once a search adapter exists, each text change with text first shows an empty
                // name list, and clearing the text puts the car friend adapter back.
                // The names from the old keyword are not kept while the new request runs.
                if (selectData != null) {
                    if (!isSearchRequest()) {
                        mListView.setAdapter(mAdapter);
                    } else {
                        selectData = new String[]{};
                        mListView.setAdapter(new SelectionAdapter(getActivity(), 0, selectData));
                    }
                }
                // Every change reloads from the start, for both an empty field and a keyword.
                loadFirst();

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
                int dataIndex = position - 1;
            }
        });
    }

    @Override
    protected void setCurAdapter() {
        // mAdapter is always the car-friend adapter; search adapters are set directly on the list,
        // so the empty-text branch above can put this one back.
        mAdapter = new CarFriendAdapter();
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
        // The spinner starts only for the first page; the page sent comes from mPage, not from
        // next.
        if (!mSwipeLayout.isRefreshing() && 1 == next) {
            mSwipeLayout.setRefreshing(true);
        }
        Log.e(TAG, "当前页码：" + next);

        HashMap<String, String> params = AHttpParams.getInstance();
        params.put("page", mPage + "");
        if (!isSearchRequest()) {
            params.put("numPerPage", PAGE_SIZE + "");
            getDataResponse = new NewGsonRequest<JsonHolder<ArrayList<CarFriendModel>>>(1, "http://api.kaiba.example:81//User/AuthUser", new TypeToken<JsonHolder<ArrayList<CarFriendModel>>>() {
            }, responseListener(), errorListener, params);
        } else {
            String uNameStr = searchEt.getText().toString();
            params.put("keyword", uNameStr);
            getDataResponse = new NewGsonRequest<JsonHolder<LinkedList<UserNameTagModel>>>(1, "http://api.kaiba.example:81//User/listByName", new TypeToken<JsonHolder<LinkedList<UserNameTagModel>>>() {
            }, new Response.Listener<JsonHolder<LinkedList<UserNameTagModel>>>() {
                // Captured when the listener is created, so it reflects the page at request time.
                final boolean isRefreshFromTop = 1 == mPage;

                @Override
                public void onResponse(JsonHolder<LinkedList<UserNameTagModel>> response) {

                    // A first search page also empties the car-friend list, so switching back to
                    // empty text shows no users until that load answers.
                    if (isRefreshFromTop) {
                        mCarFriendList.clear();
                        mSwipeLayout.setRefreshing(false);
                    }
                    mPage++;
                    Log.i(TAG,"----------response:"+response);
                    // A null response or data leaves the current adapter in place; an empty data
                    // list installs an adapter with zero rows.
                    if (response != null && response.data != null) {
                        // One slot per result, e.g. 3 results give an array of length 3 and a list
                        // of 3 names.
                        String[] strData = new String[response.data.size()];
                        for (int index = 0; index < strData.length; index++) {
                            strData[index] = response.data.get(index).userName;
                        }
                        mListView.setAdapter(new SelectionAdapter(getActivity(), 0, strData));
                    }
                }
            }, errorListener, params);
        }
        Log.i(TAG, "---参数---:" + params);
        getDataResponse.setTag(1001);
        getDataResponse.setShouldCache(false);
        AHttp.getRequestQueue().add(getDataResponse);
    }

    private boolean isSearchRequest() {
        return !TextUtils.isEmpty(searchEt.getText());

    }


    private Response.Listener<JsonHolder<ArrayList<CarFriendModel>>> responseListener() {
        // Captured when loadData builds the request, before mPage advances in the response below.
        final boolean isRefreshFromTop = 1 == mPage;
        return new Response.Listener<JsonHolder<ArrayList<CarFriendModel>>>() {
            @Override
            public void onResponse(JsonHolder<ArrayList<CarFriendModel>> response) {
                Log.i(TAG, "----onResponse------response:" + response);
                if (isRefreshFromTop) {
                    mCarFriendList.clear();
                    mSwipeLayout.setRefreshing(false);
                }
                mPage++;
                if (response == null || response.data == null || response.data.size() == 0) {
                    mListView.setState(LoadingFooter.State.TheEnd);
                } else {
                    mCarFriendList.addAll(response.data);
                    if (response.data.size() < PAGE_SIZE) {
                        mListView.setState(LoadingFooter.State.TheEnd);
                    } else {
                        mListView.setState(LoadingFooter.State.Idle);
                    }
                }
                // Only mAdapter is notified, so the rows change only while the car-friend adapter
                // is on the list.
                mAdapter.notifyDataSetChanged();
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
     * 汽友适配器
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
                convertView = getActivity().getLayoutInflater().inflate(R.layout.car_friend_item_v, null);
                itemHolder = new ViewHolder();
                convertView.setTag(itemHolder);

                itemHolder.carLogoIv = (PostUserAvatar) convertView.findViewById(R.id.cfli_thum_iv);
                itemHolder.midTv = (TextView) convertView.findViewById(R.id.cfli_mid_tv);
                itemHolder.rightTv = (TextView) convertView.findViewById(R.id.cfli_right_tv);
            } else {
                itemHolder = (ViewHolder) convertView.getTag();
            }
            CarFriendModel data = mCarFriendList.get(position);
            if (data != null) {
                // getRealStr is given a placeholder for a missing name or series.
                itemHolder.midTv.setText(StringUtil.getRealStr(data.userInfo.userName, "未知用户"));
                itemHolder.rightTv.setText(StringUtil.getRealStr(data.userInfo.series, "未知"));
                // The row's avatar view (car_friend_item_v) shows the user and opens their page.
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
     * Shape of one name-search result; only userName is used for the rows.
     */
    class UserNameTagModel{
        @Expose
        public int userId;
        @Expose
        public String userName;
    }

    class SelectionAdapter extends ArrayAdapter<String> {


        public SelectionAdapter(Context context, int singleSelectionItemV, String[] objects) {
            super(context, singleSelectionItemV, objects);
            // Assigning the shared field here means getView below reads the array this adapter was
            // built with; the row count comes from the same array through super.
            selectData = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Log.i(TAG, "------position------:" + position);
            SViewHolder holder;
            if (convertView == null) {
                holder = new SViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.single_selection_item_v, null);
                holder.txtContent = (TextView) convertView.findViewById(R.id.single_content);
                holder.txtTag = (TextView) convertView.findViewById(R.id.ok_btn);
                convertView.setTag(holder);
            } else {
                holder = (SViewHolder) convertView.getTag();
            }
            // Index into the shared array, e.g. row 2 of a 3-name adapter shows selectData[2].
            holder.txtContent.setText(selectData[position]);
            return convertView;
        }
    }


}
