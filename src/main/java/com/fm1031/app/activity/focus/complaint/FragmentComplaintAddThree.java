/*
 * Final success screen of the complaint flow. obtainView formats a time one day from now as month,
 * day and hour:minute with a trailing newline, and puts it into the complaint_success string shown
 * on the page.
 */
package com.fm1031.app.activity.focus.complaint;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.czfw.app.R;
import com.fm1031.app.abase.AFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FragmentComplaintAddThree extends AFragment {
    public static final String TAG = FragmentComplaintAddThree.class.getSimpleName();
    private TextView successInfoTv;
    private View layoutView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutView = inflater.inflate(R.layout.fragment_complaint_add3, null);
        obtainView(layoutView);
        return layoutView;
    }

    @Override
    public void obtainView(View view) {
        successInfoTv = (TextView) view.findViewById(R.id.success_info);
        // 获取第二天时间
        Calendar calendar = Calendar.getInstance();
        // Adding to DAY_OF_YEAR rolls over month and year ends, so the last day of December moves
        // on to January 1 of the next year.
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        // The pattern uses the default locale and has no year, so the shown time is just month,
        // day and 24-hour time.
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm\n");
        String successTime = sdf.format(new Date(calendar.getTimeInMillis()));
        successInfoTv.setText(getString(R.string.complaint_success, successTime));
        super.obtainView(view);
    }
}
