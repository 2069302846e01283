/*
 * Shows a rotating slideshow of image URIs with a Ken Burns pan and zoom, loading each picture
 * through Universal Image Loader. Two stacked KenBurnsViews take turns: every load targets the
 * hidden back view, and when it completes the back view fades in, the front fades out and the two
 * references swap. A self-reposting runnable moves to the next URI every mSwitchInterval, 10
 * seconds by default. It is first posted when the view is attached and cancelled when it is
 * detached. The URI list and the current URI are shared under mLock, and a tap opens an image
 * browser over the whole list.
 */
package com.fm1031.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.czfw.app.R;
import com.fm1031.app.activity.common.UrlImageBrowserActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import lx.af.utils.ActivityLauncher.ImageBrowserLauncher;
import lx.af.utils.ResourceUtils;
import lx.af.widget.kenburnsview.KenBurnsView;

/**
 * 通过UniversalImageLoader异步加载图片，并轮播显示的组件。
 * (图片是 kenburns效果(镜头缓推、缓拉))
 */
public class SwitchImageKBView extends RelativeLayout implements View.OnClickListener {

	private static final long DEFAULT_SWITCH_INTERVAL = TimeUnit.SECONDS.toMillis(10);

	/**
	 * mViewBack is always the view the next image loads into, and mViewFront is the one on screen;
	 * onLoadingComplete swaps them.
	 */
	private KenBurnsView mViewFront, mViewBack;
	/**
	 * 图片显示时间
	 */
	private long mSwitchInterval;
	private Runnable mSwitchRunnable;
	private ImageLoadingListener mLoadListener;

	private Animation mAnimIn = ResourceUtils.loadAnimation(R.anim.fade_in, 900);
	private Animation mAnimOut = ResourceUtils.loadAnimation(R.anim.fade_out, 600);

	/**
	 * Guards mUriList and mCurrentUri so the adders and the switch runnable see the same list and
	 * index.
	 */
	private final Object mLock = new Object();

	private ArrayList<String> mUriList = new ArrayList<>();
	private String mCurrentUri;

	public SwitchImageKBView(Context context) {
		super(context);
		initView(context);
	}

	public SwitchImageKBView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		mSwitchInterval = DEFAULT_SWITCH_INTERVAL;

		mSwitchRunnable = new Runnable() {
			@Override
			public void run() {
				synchronized (mLock) {
					int totalUri = mUriList.size();
					if (totalUri > 1) {
						// 当前的图片地址的下标
						int position = mUriList.indexOf(mCurrentUri) +1;
						if (position > totalUri-1) {
							position = 0;
						}
						display(mUriList.get(position));
					} else if(totalUri == 1 && !mUriList.get(0).equals(mCurrentUri)) {
						display(mUriList.get(0));
					}
				}
				// Reposts itself so the rotation continues; removing first keeps at most one
				// pending copy.
				removeCallbacks(mSwitchRunnable);
				postDelayed(mSwitchRunnable, mSwitchInterval);
			}
		};

		mLoadListener = new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// The loader has just put the bitmap on mViewBack, so that view is revealed and
				// its motion restarted while the old front is paused and hidden.
				mViewBack.resume();
				mViewBack.setVisibility(VISIBLE);
				mViewBack.startAnimation(mAnimIn);

				mViewFront.pause();
				mViewFront.setVisibility(GONE);
				mViewFront.startAnimation(mAnimOut);

				KenBurnsView tmp = mViewBack;
				mViewBack = mViewFront;
				mViewFront = tmp;
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		};

		mViewFront = new KenBurnsView(context);
		mViewFront.setScaleType(ImageView.ScaleType.FIT_XY);
		mViewFront.setVisibility(GONE);
		mViewFront.setOnClickListener(this);

		mViewBack = new KenBurnsView(context);
		mViewBack.setScaleType(ImageView.ScaleType.FIT_XY);
		mViewBack.setVisibility(GONE);
		mViewBack.setOnClickListener(this);

		// -1 is MATCH_PARENT for both width and height, so both views fill the layout and overlap.
		addView(mViewFront, -1, -1);
		addView(mViewBack, -1, -1);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// 首张图片显示一个切换间隔后再开始轮播
		removeCallbacks(mSwitchRunnable);
		postDelayed(mSwitchRunnable, mSwitchInterval);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(mSwitchRunnable);
	}

	@Override
	public void onClick(View v) {
		ImageBrowserLauncher.of(getContext(), UrlImageBrowserActivity.class)
				.tapExit(true)
				.currentView(v)
				.currentUri(mCurrentUri)
				.uris(mUriList)
				.start();
	}

	/**
	 * Removing the listener and making the views non-clickable turns off the tap-to-browse
	 * behaviour set up in initView.
	 */
	public void setBrowseImageEnabled(boolean enabled) {
		mViewBack.setOnClickListener(enabled ? this : null);
		mViewBack.setClickable(enabled);
		mViewFront.setOnClickListener(enabled ? this : null);
		mViewFront.setClickable(enabled);
	}

	public void addImageUri(List<String> mUriList) {
		if (mUriList != null && mUriList.size() > 0) {
			synchronized (mLock) {
				this.mUriList.addAll(mUriList);
				if (mCurrentUri == null) {
					// Only the first URI of the batch is shown at once, and only when nothing has
					// been displayed yet; the rest wait for the runnable.
					display(mUriList.get(0));
				}
			}
		}

	}

	public void addImageUri(String mUri) {
		if (!TextUtils.isEmpty(mUri)) {
			synchronized (mLock) {
				this.mUriList.add(mUri);
				if (mCurrentUri == null) {
					display(mUri);
				}
			}
		}
	}

	public void removeImageUri(String mUri) {
		synchronized (mLock) {
			this.mUriList.remove(mUri);
		}
		// When the removed URI was on screen, the runnable is run right away to move on; it then
		// reposts itself, restarting the full interval.
		if (mUriList.size() > 0 && mUri.equals(mCurrentUri)){
		    removeCallbacks(mSwitchRunnable);
			post(mSwitchRunnable);
        }
	}

	public void setSwitchInterval(long interval) {
		this.mSwitchInterval = interval;
	}

	private void display(String mUri) {
		// mCurrentUri is set before the load finishes, so a failed load leaves the old picture
		// visible while the rotation and the browser advance from the new URI.
		mCurrentUri = mUri;
		ImageLoader.getInstance().displayImage(mCurrentUri,
				mViewBack, mLoadListener);
	}

}
