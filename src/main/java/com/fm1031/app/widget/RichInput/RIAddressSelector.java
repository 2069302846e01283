/*
 * Shows the address attached to a rich input and lets the user change it. When init asks for it,
 * the device's stored location is reverse-geocoded into a district-plus-road text. Tapping the row
 * opens SelectMyAdrress and takes its string result. Both paths report to the
 * AddressSelectChangeListener and refresh the label, though the geocode path reports only on
 * success. init must run before any tap, because both paths use mActivity and mListener.
 */
package com.fm1031.app.widget.RichInput;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.czfw.app.R;
import com.fm1031.app.activity.faq.SelectMyAdrress;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.locataion.LocationUtil;

import lx.af.utils.ActivityLauncher.ActivityResultCallback;
import lx.af.utils.ActivityLauncher.SimpleStringLauncher;
import lx.af.view.ProgressWheel;

/**
 * 富媒体输入,底部地址选择
 */
public class RIAddressSelector extends LinearLayout {

    private ProgressWheel mAddressProgress;
    private TextView mAddressText;
    
    private Activity mActivity;
    private AddressSelectChangeListener mListener;
    
    public RIAddressSelector(Context context) {
        super(context);
        initView(context);
    }

    public RIAddressSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    
    public RIAddressSelector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
    
    private void initView(Context context) {
    	LayoutInflater.from(context).inflate(R.layout.rich_input_addr_selector, this);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        
        mAddressText = (TextView)findViewById(R.id.rich_input_addr_text);
        mAddressProgress = (ProgressWheel)findViewById(R.id.rich_input_addr_progress);
        findViewById(R.id.rich_input_addr_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startAddressSelector();
            }
        });
    }
    
    /**
     * No lookup is made when the activity is already finishing. The spinner started here is
     * stopped by refreshAddrView once the geocoder answers.
     */
    public void init(Activity activity, AddressSelectChangeListener l , boolean initAddr) {
    	mActivity = activity;
    	mListener = l;
    	if (initAddr && !activity.isFinishing()) {
    		mAddressProgress.spin();
    		initAddr();
    	}
    }
    
    private void initAddr() {
        GeocodeSearch addrSearch = new GeocodeSearch(mActivity);
        addrSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int code) {
                Log.d("RichInput", "rich input, get address result=" + result + ", code=" + code);
                String address = null;
                // Only code 0 with a formatted address builds the text. Any other result leaves
                // address null, so the listener is not called and the label shows the add-location
                // prompt.
                if (code == 0 && result != null && result.getRegeocodeAddress() != null
                        && result.getRegeocodeAddress().getFormatAddress() != null) {
                    try {
                        RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
                        StringBuilder sb = new StringBuilder();
                        // Built as the district, then the first road's name if there is one, then
                        // the suffix meaning nearby; district X with road Y gives XY followed by
                        // that suffix.
                        sb.append(regeocodeAddress.getDistrict());
                        if (regeocodeAddress.getRoads().size() > 0) {
                            sb.append(result.getRegeocodeAddress().getRoads().get(0).getName());
                        }
                        sb.append("附近");
                        address = sb.toString();
                        mListener.onAddressSelectChanged(address);
                    } catch (Exception e) {
                        // Exceptions from building the text or from the listener are only logged;
                        // the label is still refreshed with whatever address holds at that point.
                        Log.e("RichInput", "get address fail", e);
                    }
                }
                refreshAddrView(address);
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int code) {
            }
        });
        LatLonPoint latLonPoint = new LatLonPoint(LocationUtil.getLatitude(mActivity),
                LocationUtil.getLongitude(mActivity));
        // Asks for addresses within a radius of 200 around the point, in the AMAP coordinate type;
        // the answer arrives in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200f, GeocodeSearch.AMAP);
        addrSearch.getFromLocationAsyn(query);
    }
    
    private void refreshAddrView(String addr) {
        mAddressProgress.stopSpinning();
        mAddressProgress.setVisibility(View.GONE);
        // The my-location entry is shown as the add-location prompt rather than as address text.
        if (TextUtils.isEmpty(addr) || addr.equals("我的位置")) {
            mAddressText.setText("点击添加位置");
        } else {
            mAddressText.setText(addr);
        }
    }
    
    private void startAddressSelector() {
        // Launches SelectMyAdrress with "address" as the string launcher's key, using a slide-left
        // transition.
        SimpleStringLauncher.of(mActivity, SelectMyAdrress.class, "address")
                .overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
                .start(new ActivityResultCallback<String>() {
                    @Override
                    public void onActivityResult(int resultCode, @NonNull String addr) {
                        // The my-location choice reaches the listener as null; any other string is
                        // passed through unchanged.
                        if ("我的位置".equals(addr)) {
                        	mListener.onAddressSelectChanged(null);
                        } else {
                        	mListener.onAddressSelectChanged(addr);
                        }
                        refreshAddrView(addr);
                    }
                });
    }
    
    /**
     * Receives the chosen address text, or null when the my-location entry was picked.
     */
    public interface AddressSelectChangeListener {
    	void onAddressSelectChanged(String addr);
    }
}
