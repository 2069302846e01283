/*
 * Builds a list header for a program from its layout and injects its views. It wires the play
 * button to an FMPlayHelper. setData fills the name, introduction, hosts and view count from a
 * TopicModel, then blurs the header background once the background picture has loaded. The model
 * is kept as the tag of the data area, so a click on that area can open the topic list for that
 * program.
 */
package com.fm1031.app.activity.faq;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbefen.app.image.NewImageHelper;
import com.czfw.app.R;
import com.obrinex.lib_eco_im.ui.view.Emotion.EmotionTextView;
import com.fm1031.app.act.topic.TopicListActivity;
import com.fm1031.app.model.TopicModel;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.UnitUtil;
import com.fm1031.app.util.blurry.Blurry;
import com.fm1031.app.util.media.FMPlayHelper;
import com.fm1031.app.widget.MediaPlayButton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import lx.af.adapter.AbsViewHolder;
import lx.af.base.AbsBaseActivity;
import lx.af.utils.ActivityLauncher.SimpleActivityLauncher;
import lx.af.utils.ViewInject.ViewInject;
import lx.af.utils.ViewInject.ViewInjectUtils;

public class ProgramListHomeHeaderView implements View.OnClickListener
{

	@ViewInject(id = R.id.head_bg_sdv)
	ImageView headBgIv;

	@ViewInject(id = R.id.head_data_v)
	View headDataV;

	@ViewInject(id = R.id.player_btn)
	MediaPlayButton playBtn;

	@ViewInject(id = R.id.program_state_tv)
	TextView programstatetv;

	@ViewInject(id = R.id.program_name_tv)
	TextView programnametv;

	@ViewInject(id = R.id.reply_count_tv)
	TextView replycounttv;

	@ViewInject(id = R.id.emcees_tv)
	TextView emceestv;

	@ViewInject(id = R.id.topical_tv)
	EmotionTextView topicaltv;

	@ViewInject(id = R.id.fl_blur_container)
	FrameLayout containerV;

	private Activity mActivity;

	private View mRoot;

	private FMPlayHelper mFMHelper;

	public ProgramListHomeHeaderView(AbsBaseActivity activity)
	{
		this.mActivity = activity;
		mRoot = View.inflate(activity, R.layout.item_first_head_v, null);
		// Injection must run first, because the next two lines use playBtn and headDataV, which it
		// fills.
		ViewInjectUtils.inject(AbsViewHolder.class, this, mRoot);
		mFMHelper = new FMPlayHelper(activity, playBtn, null, true);
		headDataV.setOnClickListener(this);
	}

	public View getView()
	{
		return mRoot;
	}

	public void setData(TopicModel mTopicModel)
	{
		// A null model hides the whole data area and leaves the earlier text as it was.
		if (mTopicModel != null)
		{
			headDataV.setVisibility(View.VISIBLE);
			if (!StringUtil.emptyAll(mTopicModel.big_pic))
			{
				// The blur runs only after the picture finishes loading; a failed or cancelled
				// load leaves the background unblurred.
				ImageLoader.getInstance().displayImage(NewImageHelper.getPicUrl(mTopicModel.big_pic), headBgIv,
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view)
							{
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason)
							{
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
							{
								blurHeaderView();
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view)
							{
							}
						});
			}
			else
			{
				// With no picture, the current background is blurred straight away.
				blurHeaderView();
			}
			programnametv.setText(mTopicModel.name);
			topicaltv.setText(mTopicModel.introduce);
			if (!StringUtil.emptyAll(mTopicModel.emceeName))
			{
				emceestv.setText("主播：" + mTopicModel.getEmceeStr());
			}
			else
			{
				emceestv.setText("主播：");
			}
			// The view count is formatted by UnitUtil.conversion before display.
			replycounttv.setText(UnitUtil.conversion(mTopicModel.view) + "");

			// onClick reads the model back from this tag, so it always opens the most recently set
			// program.
			headDataV.setTag(mTopicModel);
		}
		else
		{
			headDataV.setVisibility(View.GONE);
		}
	}

	private void blurHeaderView()
	{
		// Posting defers the blur until the view can run it on the UI thread. Deleting the old
		// overlay first stops repeated setData calls from stacking blurs on the container.
		headDataV.post(new Runnable() {

			@Override
			public void run()
			{
				Blurry.delete(containerV);
				Blurry.with(mActivity).radius(10).sampling(8).animate(200).async().onto(containerV);
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.head_data_v:
				//跳转到节目详情
				TopicModel mTopicModel = (TopicModel) v.getTag();
				if (mTopicModel != null)
				{
					SimpleActivityLauncher.of(mActivity, TopicListActivity.class)
							.putExtra("topic", mTopicModel).start();
				}
				break;
		}
	}

}
