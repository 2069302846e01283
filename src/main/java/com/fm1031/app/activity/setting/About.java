/*
 * Shows an about screen whose two buttons open the system dialer prefilled with a fixed number,
 * both handled by one onClick switch on view id; taps on the blank area go to a buffered listener
 * that does nothing.
 */
package com.fm1031.app.activity.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.czfw.app.R;
import com.fm1031.app.base.ActionBar;
import com.fm1031.app.base.BaseActivity;

import lx.af.utils.ViewUtils.BufferedOnClickListener;

public class About extends BaseActivity implements ActionBar.Default,
		View.OnClickListener {
	Button teamworkButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_v);
		findViewById(R.id.about_service_tel_btn).setOnClickListener(this);
		teamworkButton = (Button) findViewById(R.id.about_teamwork_tel_btn);
		// The label repeats the number dialed for this button in onClick, so both must change
		// together.
		teamworkButton.setText("商务合作：400-5550-123");
		teamworkButton.setOnClickListener(this);

		// 空白区域的点击不做任何处理
		findViewById(R.id.about_space).setOnClickListener(
				new BufferedOnClickListener(600L) {
					@Override
					public void onBufferedClick(View v, int clickCount) {
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_service_tel_btn:
			Uri uri = Uri.parse("tel:" + "400-55-50100");
			// ACTION_DIAL only fills in the dialer; the user still places the call.
			Intent it = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(it);
			break;
		case R.id.about_teamwork_tel_btn:
			Uri teamworkUri = Uri.parse("tel:" + "400-5550-123");
			Intent teamworkIntent = new Intent(Intent.ACTION_DIAL, teamworkUri);
			startActivity(teamworkIntent);
			break;
		default:
			break;
		}
	}
}
