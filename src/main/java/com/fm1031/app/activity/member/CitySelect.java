/*
 * City picker. It loads grouped city data with one Volley POST and shows it in an expandable list,
 * with the first group opened. A progress bar covers the list while the request runs. A city tap
 * looks up the code and name in the loaded CityData and returns them as the result under
 * "city_code" and "city_name". Taps can only reach the list after a successful load, because the
 * list stays hidden until then.
 */
package com.fm1031.app.activity.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.telbefen.app.http.AHttpParams;
import com.telbefen.app.http.NewGsonRequest;
import com.czfw.app.R;
import com.fm1031.app.abase.MyActivity;
import com.fm1031.app.adapter.CitySelectAdapter;
import com.fm1031.app.model.CityData;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.util.NetUtil;
import com.fm1031.app.widget.ToastFactory;
import com.google.gson.reflect.TypeToken;
import com.zm.telbefen.AHttp;
import com.zm.telbefen.http.Response;
import com.zm.telbefen.http.VolleyError;

import java.util.HashMap;

public class CitySelect extends MyActivity {
    public static final String TAG = "CitySelect";

    public static final int RESULET_CODE = 0;

    ExpandableListView expandableList;
    ProgressBar proBar;
    LinearLayout bodyV;
    RelativeLayout topV;

    /**
     * Index of the group that is expanded once data arrives. The data must hold at least one group
     * for the expand call to work.
     */
    private static final int SHAN_DONG_GROUP_INDEX = 0;

    private CityData cityData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_select_v);
    }

    @Override
    public void initUi() {
        super.initUi();
        bodyV = (LinearLayout) findViewById(R.id.body_v);
        topV = (RelativeLayout) findViewById(R.id.telbefen_head_container);
        expandableList = (ExpandableListView) findViewById(R.id.sct_list_elv);
        proBar = (ProgressBar) findViewById(R.id.sct_progress_pb);
    }

    @Override
    public void initData() {

        super.initData();
        navTitleTv.setText("选择城市");
        navRightBtn.setVisibility(View.GONE);
        doGetCityInfo();
        initListen();
    }

    private void doGetCityInfo() {
        HashMap<String, String> params = AHttpParams.getInstance();
        // The request always sends the same fixed cityCode parameter.
        params.put("cityCode", "330100");
        // When offline, only the progress bar is hidden. No request is sent, and the list stays as
        // it was.
        if (NetUtil.isConnected(this, null)) {
            proBar.setVisibility(View.VISIBLE);
            expandableList.setVisibility(View.GONE);
            // 1: POST
            NewGsonRequest<JsonHolder<CityData>> getDataResponse = new NewGsonRequest<JsonHolder<CityData>>(1,
                    "http://api.example:81//User/citycode",
                    new TypeToken<JsonHolder<CityData>>() {},
                    new Response.Listener<JsonHolder<CityData>>() {
                        @Override
                        public void onResponse(JsonHolder<CityData> response) {
                            proBar.setVisibility(View.GONE);

                            // Only a non-null reply with state 200 counts as success. Every other
                            // case shows the data_error toast.
                            if (response != null && response.state == 200) {
                                cityData = response.data;
                                if (cityData != null) {
                                    expandableList.setVisibility(View.VISIBLE);
                                    CitySelectAdapter adapter = new CitySelectAdapter(CitySelect.this, cityData);
                                    expandableList.setAdapter(adapter);
                                    // Expands group 0 so that its cities show without an extra
                                    // tap.
                                    expandableList.expandGroup(SHAN_DONG_GROUP_INDEX);
                                } else {
                                    ToastFactory.toast(CitySelect.this, R.string.data_error, "error");
                                }
                            } else {
                                ToastFactory.toast(CitySelect.this, R.string.data_error, "error");
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    proBar.setVisibility(View.GONE);
                    // Network or parse errors hide the progress bar and show the net_busy toast,
                    // leaving the list hidden.
                    ToastFactory.toast(CitySelect.this, R.string.net_busy, "error");
                }
            }, params);
            // The tag 1001 lets this request be found or cancelled by tag in the shared queue.
            getDataResponse.setTag(1001);
            // Turns off Volley's response cache, so every load goes to the server.
            getDataResponse.setShouldCache(false);
            AHttp.getRequestQueue().add(getDataResponse);
        } else {
            proBar.setVisibility(View.GONE);
        }
    }

    private void initListen() {
        expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                String cityCode = null;
                String cityName = null;
                // Child positions are mapped to cities through the iteration order of the group's
                // map keys. For example, childPosition 2 takes the third key. This only matches
                // the row tapped if CitySelectAdapter lists the children in the same order.
                Object[] cityIndex = cityData.city.get(groupPosition).keySet().toArray();
                cityCode = cityIndex[childPosition].toString();
                if (cityCode != null) {
                    // The name is the map value stored under the chosen code.
                    cityName = cityData.city.get(groupPosition).get(cityCode);
                }

                if (cityCode != null && cityName != null) {
                    // The launching intent is reused as the result data, so the caller gets back
                    // its own extras plus the city entries.
                    Intent intent = getIntent();
                    intent.putExtra("city_code", cityCode);
                    intent.putExtra("city_name", cityName);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    CitySelect.this.setResult(Activity.RESULT_OK, intent);
                    CitySelect.this.finish();
                } else {
                    ToastFactory.toast(CitySelect.this, "您选的城市异常，请重新选择", "error");
                }


                // Returning false reports that the click was not consumed.
                return false;
            }
        });
    }

}
