/*
 * Image editor for a screenshot that adds a share button to the action bar. On submit, it forwards
 * the edited file to FaqPostActivity as prefilled content, but only if checkLoginWithUi returns
 * true. The share button saves the edit first, builds a ShareModel around the saved path and a
 * share URL, and hands it to ShareHelper. If saving returns null, it aborts with a toast.
 */
package com.fm1031.app.activity.faq;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telbefen.app.http.AHttpParams;
import com.telbefen.app.http.UrlProduce;
import com.czfw.app.R;
import com.fm1031.app.activity.common.RichInputBaseActivity;
import com.fm1031.app.model.ShareModel;
import com.fm1031.app.util.ShareHelper;
import com.fm1031.app.util.account.AccountManager;

import java.util.ArrayList;
import java.util.HashMap;

import lx.af.activity.ImageEditor.ImageEditorActivity;
import lx.af.utils.ScreenUtils;
import lx.af.utils.ViewUtils.BufferedOnClickListener;

/**
 * 截屏
 */
public class FaqScreenShotActivity extends ImageEditorActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initMenu();
	}

	@Override
	protected void submit(String filePath) {
		if (AccountManager.getInstance().checkLoginWithUi(
				FaqScreenShotActivity.this)) {
			// Wraps the single edited file path in a LocalResult, which FaqPostActivity receives
			// as extra_default_content.
			RichInputBaseActivity.LocalResult r = new RichInputBaseActivity.LocalResult();
			r.mImagePaths = new ArrayList<String>(1);
			r.mImagePaths.add(filePath);

			Intent intent = new Intent(this, FaqPostActivity.class);
			intent.putExtra("extra_default_content", r);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_bottom_in,
					R.anim.slide_bottom_out);
		}
	}

	private void initMenu() {
		// Converts 12dp to pixels, so the padding scales with screen density.
		int padding = (int) ScreenUtils.dip2px(12);

		TextView menu = new TextView(this);
		menu.setPadding(padding, padding, padding, padding);
		menu.setGravity(Gravity.CENTER);
		menu.setBackgroundResource(R.drawable.bkg_clickable);
		menu.setTextColor(Color.WHITE);
		menu.setTextSize(16);
		menu.setText("分享");
		menu.setOnClickListener(mMenuClickListener);

		FrameLayout frame = getActionBarMenuFrame();
		// -2 is WRAP_CONTENT for both width and height, so the button sizes to its text plus
		// padding.
		frame.addView(menu, -2, -2);
	}

	private BufferedOnClickListener mMenuClickListener  = new BufferedOnClickListener() {

		@Override
		public void onBufferedClick(View v, int clickCount) {
			// A null path from saveEdit means the edit was not saved, so the share is aborted
			// before any URL is built.
			String save = saveEdit();
			if(save==null)
			{
				toastShort(R.string.image_editor_toast_save_fail);
				return;
			}else
			{
				// The share URL carries id "0" and the current user's id, while imgUrl points at
				// the locally saved edit.
				HashMap<String, String> map=AHttpParams.getShareUrlParams();
				map.put("id", "0");
				map.put("uid", ""+AccountManager.getInstance().getUserId());
				ShareModel share=new ShareModel();
				share.title=FaqScreenShotActivity.this.getResources().getString(R.string.share_snap_img_str);
				share.url=UrlProduce.getUrl("http://share.app.example", map, true);
				share.imgUrl=save;
				share.type=ShareHelper.ShareType.SHARE_IMG;
				ShareHelper.begin(FaqScreenShotActivity.this, share);
			}
		}
	};

}
