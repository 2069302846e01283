/*
 * Lets the user pick a compere from a grouped, expandable list and returns the choice to the
 * calling screen. initData starts getCompereData, which queues a network request. A successful
 * response fills compereList with exactly three groups, in the order nowEmcee, emcee, service,
 * then installs CompereListAdapter and expands every group. The adapter reads groupTitles and
 * compereList directly from the activity, so the two must describe the same groups. Clicking a
 * child puts a PubToObjectItem for that compere into the result intent and finishes the activity.
 */
package com.fm1031.app.activity.faq;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telbefen.app.http.AHttpParams;
import com.telbefen.app.http.NewGsonRequest;
import com.telbefen.app.image.NewImageHelper;
import com.czfw.app.R;
import com.fm1031.app.abase.MyActivity;
import com.fm1031.app.model.Compere;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.PubToObjectItem;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.ViewUtils;
import com.fm1031.app.util.image.ImageAnimateDisplayFactory;
import com.fm1031.app.util.image.ImageDisplayOptionFactory;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zm.telbefen.AHttp;
import com.zm.telbefen.http.Response;
import com.zm.telbefen.http.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lx.af.utils.ViewInject.ViewInject;

public class CompereList extends MyActivity {
    public static final String TAG = "CompereList";
    @ViewInject(id = R.id.clv_list_lv)
    ExpandableListView compereEbLv;
    @ViewInject(id = R.id.clv_loading_pb, click = "btnClick")
    ProgressBar loadingProBar;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Display options passed with each avatar load in getChildView.
     */
    private DisplayImageOptions options = ImageDisplayOptionFactory.getInstance(1);
    private CompereListAdapter adapter;
    /**
     * Starts as the two-group titles from doBeforSetUI and is replaced by the three-group titles
     * once data arrives; getGroupCount and getGroupView read it.
     */
    private String[] groupTitles;
    /**
     * One inner list per group, index-aligned with groupTitles; a successful response appends
     * three lists to it.
     */
    private List<List<Compere>> compereList = new ArrayList<List<Compere>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.compere_list_v);

    }

    @Override
    public void doBeforSetUI() {
        groupTitles = getResources().getStringArray(R.array.compere_two_group);
    }

    @Override
    public void initListener() {
        super.initListener();
        compereEbLv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // Only a group that has a list in compereList is read. The child index comes from
                // the list view, so it lies within that group's size.
                if (groupPosition < compereList.size()) {
                    Compere curCompere = compereList.get(groupPosition).get(childPosition);
                    // The intent that started this activity is reused as the result and carries
                    // the chosen compere's id, role and name under pub_2_info.
                    Intent intent = getIntent();
                    intent.putExtra("pub_2_info", new PubToObjectItem(curCompere.id,
                            curCompere.role, curCompere.name));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    setResult(RESULT_OK, intent);
                    finish();
                }

                // Returning false leaves the click unconsumed; the activity is already finishing
                // by this point.
                return false;
            }
        });

    }

    @Override
    public void initData() {
        super.initData();
        navTitleTv.setText("主持人");
        navRightBtn.setVisibility(View.GONE);
        getCompereData();
    }

    private void getCompereData() {

        // Shows the progress bar and hides the list until one of the two listeners swaps them
        // back.
        ViewUtils.setGone(false, loadingProBar);
        ViewUtils.setGone(true, compereEbLv);

        HashMap<String, String> params = AHttpParams.getInstance();
        Log.d(TAG, "获取主持人列表请求参数： " + params.toString());
        NewGsonRequest<JsonHolder<CompereHolder>> getDataResponse =
                new NewGsonRequest<JsonHolder<CompereHolder>>(
                        1,
                        "http://api.radio.example:81//Emcee/android_lists",
                        new TypeToken<JsonHolder<CompereHolder>>() {
                        },
                        new Response.Listener<JsonHolder<CompereHolder>>() {
                            @Override
                            public void onResponse(JsonHolder<CompereHolder> response) {
                                Log.d(TAG, "主持人信息： " + response.toString());
                                ViewUtils.setGone(false, compereEbLv);
                                ViewUtils.setGone(true, loadingProBar);
                                // Groups are built only for state 200 with data present. Any other
                                // response leaves compereList empty and sets no adapter.
                                if (response.state == 200 && response.data != null) {
                                    // Switches to three titles to match the three lists added
                                    // below.
                                    groupTitles = getResources().getStringArray(R.array.compere_three_group);
                                    // Each missing or empty list is replaced by an empty one, so
                                    // each group index still lines up with its title.
                                    if (response.data.nowEmcee != null && response.data.nowEmcee.size() > 0) {
                                        compereList.add(response.data.nowEmcee);
                                    } else {
                                        compereList.add(new ArrayList<Compere>());
                                    }
                                    if (response.data.emcee != null && response.data.emcee.size() > 0) {
                                        compereList.add(response.data.emcee);
                                    } else {
                                        compereList.add(new ArrayList<Compere>());
                                    }
                                    if (response.data.service != null && response.data.service.size() > 0) {
                                        compereList.add(response.data.service);
                                    } else {
                                        compereList.add(new ArrayList<Compere>());
                                    }
                                    Log.e(TAG, compereList.toString() + "--------");
                                    // The adapter is created only after compereList holds three
                                    // lists, because getChildrenCount and getChildView index
                                    // compereList by group position.
                                    adapter = new CompereListAdapter();
                                    compereEbLv.setAdapter(adapter);
                                    // All three groups start expanded.
                                    compereEbLv.expandGroup(0);
                                    compereEbLv.expandGroup(1);
                                    compereEbLv.expandGroup(2);
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError arg0) {
                                // On error only the visibility is restored; no adapter is set, so
                                // the list stays empty.
                                ViewUtils.setGone(false, compereEbLv);
                                ViewUtils.setGone(true, loadingProBar);
                            }
                        }, params);
        // Caching is turned off and the request is tagged 1001 before it joins the shared request
        // queue.
        getDataResponse.setShouldCache(false);
        getDataResponse.setTag(1001);
        AHttp.getRequestQueue().add(getDataResponse);
    }

    /**
     * Payload of the response's data field: the three compere lists that getCompereData turns into
     * groups. Any of the three lists may be null.
     */
    class CompereHolder {
        @Expose
        public List<Compere> service;
        @Expose
        public List<Compere> nowEmcee;

        @Expose
        public List<Compere> emcee;

        @Override
        public String toString() {
            return "JsonHolder [service=" + service + ", emcee=" + emcee + "]";
        }
    }

    public class CompereListAdapter extends BaseExpandableListAdapter {

        /**
         * Holder for the row currently being bound; getChildView reassigns it on every call, so it
         * is not kept per row.
         */
        private ViewHolder itemHolder;
        private ImageLoadingListener animateFirstListener = ImageAnimateDisplayFactory.getInstance(1);

        @Override
        public int getGroupCount() {
            // Follows groupTitles, so it reports 3 once data has loaded.
            return groupTitles.length;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Indexes compereList by group, which relies on it holding one list per title.
            return compereList.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupTitles[groupPosition];
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return compereList.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are plain positions, so they do not follow an item across data changes.
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {

            // Group rows are inflated fresh on every call and take their title from groupTitles.
            View view = getLayoutInflater().inflate(R.layout.compere_group_item, null);
            TextView title = (TextView) view.findViewById(R.id.cgi_title_tv);

            title.setText("" + groupTitles[groupPosition]);
            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            // Child rows are recycled: a new view gets a ViewHolder stored as its tag, and a
            // reused view gets its holder back from that tag.
            View view = convertView;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.compere_item_v, null);
                itemHolder = new ViewHolder();
                view.setTag(itemHolder);
                itemHolder.userNameTv = (TextView) view.findViewById(R.id.civ_name_tv);
                itemHolder.programTv = (TextView) view.findViewById(R.id.civ_column_tv);
                itemHolder.faceIv = (ImageView) view.findViewById(R.id.civ_avatar_iv);
            } else {
                itemHolder = (ViewHolder) view.getTag();
            }
            Compere compere = compereList.get(groupPosition).get(childPosition);
            // A null entry skips binding and returns the view as it is.
            if (compere != null) {

                Log.e(TAG, "----------data:" + compere.toString());

                itemHolder.userNameTv.setText("" + compere.name);
                itemHolder.programTv.setText("" + compere.note);
                // A non-empty head is loaded as a thumbnail URL. Otherwise the default picture is
                // set explicitly, so a recycled row does not keep a previous avatar.
                if (!StringUtil.empty(compere.head)) {
                    imageLoader.displayImage(NewImageHelper.getCompereHeadThumb(compere.head), itemHolder.faceIv, options,
                            animateFirstListener);
                } else {
                    itemHolder.faceIv.setImageResource(R.drawable.default_car);
                }
            }
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children must be selectable for the child click listener in initListener to receive
            // clicks.
            return true;
        }

        private class ViewHolder {
            ImageView faceIv;
            TextView userNameTv;
            TextView programTv;
        }

    }
}
