/*
 * Opens a specific app screen from an incoming URI. The URI carries a numeric type and an id. If
 * MainActivity is already in the task manager's records, the target screen is started directly.
 * Otherwise a PushDataModel with a matching code is handed to the splash screen, which starts in a
 * new task. The activity finishes itself in every branch past the empty-parameter check.
 */
package com.fm1031.app.act.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.fm1031.app.abase.MyActivity;
import com.fm1031.app.activity.MainActivity;
import com.fm1031.app.activity.Splash;
import com.fm1031.app.activity.discover.shake.ShakeActivity;
import com.fm1031.app.activity.focus.complaint.ComplaintDetailsActivity;
import com.fm1031.app.activity.good.GoodDetailsActivity;
import com.fm1031.app.model.PushDataModel;
import com.fm1031.app.util.StringUtil;

import lx.af.manager.ActivityTaskManager;

/**
 * 外部生态 打开APP特定页面
 * 通过 uri 的 type 和 id 参数决定跳转的页面
 */
public class EcoOutIntentActivity extends MyActivity {
	
	public static final String TAG = EcoOutIntentActivity.class
			.getSimpleName();
	
	public final int JMP_TYPE_NOTE = 1;
	public final int JMP_TYPE_MS = 3;
	public final int JMP_TYPE_SHAKE = 4;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUri();
	}
	
	/**
	 * Without intent data nothing is launched.
	 */
	private void initUri() {
		if(getIntent() == null || getIntent().getData() == null) {
			return;
		}
		Uri uri = getIntent().getData();
		String type = uri.getQueryParameter("type");
		String id = uri.getQueryParameter("id");
		
		// Both parameters must be present, even for the shake type, which ignores the id.
		if(StringUtil.emptyAll(type) || StringUtil.emptyAll(id)) {
			finish();
			return;
		}
		
		try{
			// A non-numeric type throws here, and the catch below just finishes.
			int jmpType = Integer.valueOf(type);
			PushDataModel pdm = new PushDataModel();
			switch (jmpType) {
			// Example: "?type=3&id=42" with the app running opens GoodDetailsActivity with
			// suggestId "42". With the app not running it starts Splash with id "42" and type 102.
			// Types other than 1, 3 and 4 launch nothing.
			case JMP_TYPE_NOTE:

				if (isAppAlive()) {
					Intent it = new Intent(this,ComplaintDetailsActivity.class);
					it.putExtra("complaintId", id);
					startActivity(it);
				} else {
					pdm.id = id;
					pdm.type = 101;
					startSplash(this, pdm);
				}
				break;
			case JMP_TYPE_MS:

				if (isAppAlive()) {
					Intent it = new Intent(this, GoodDetailsActivity.class);
					it.putExtra("suggestId", id);
					startActivity(it);
				} else {
					pdm.id = id;
					pdm.type = 102;
					startSplash(this, pdm);
				}
				break;
			case JMP_TYPE_SHAKE:

				if (isAppAlive()) {
					Intent it = new Intent(this, ShakeActivity.class);
					startActivity(it);
				} else {
					// Only the code 103 is sent for shake, since that screen takes no id.
					pdm.type = 103;
					startSplash(this, pdm);
				}
				break;
			}
			finish();
		} catch(Exception e) {
			finish();
		}
		
	}
	
	private void startSplash(Context context, PushDataModel pdm) {

		Intent it = new Intent(context, Splash.class);
		// A new task is needed because the main screen is not running when this path is taken.
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		it.putExtra("push_data", pdm);
		context.startActivity(it);
	}
	
	/**
	 * Treats the app as running when MainActivity is among the activities tracked by
	 * ActivityTaskManager.
	 */
	private boolean isAppAlive() {
		return ActivityTaskManager.isContainActivity(MainActivity.class);
	}
}
