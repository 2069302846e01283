/*
 * Wraps an inflated list-footer view that shows loading progress or an end-of-list message.
 * setState sets the text and progress-bar visibility for each State and ignores a repeat of the
 * current state. The delayed overload posts the same change to the view's message queue. Extra
 * views go into the content container through addContentV, and setStatusVisible shows or hides the
 * status row separately.
 */
package com.telbefen.app.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.czfw.app.R;

public class LoadingFooter {
	TextView mLoadingText;
	ProgressBar mProgress;
	protected View mLoadingFooter;
	private RelativeLayout contentRl;
	private LinearLayout statusV;
	private long mAnimationDuration;

	public View getView() {
		return mLoadingFooter;
	}

	public RelativeLayout getContentRl() {
		return contentRl;
	}

	public State getState() {
		return mState;
	}

	public LoadingFooter(Context context) {
		mLoadingFooter = LayoutInflater.from(context).inflate(R.layout.telbefen_loading_footer, null);

		// Registering a listener makes the footer clickable, so taps on it are consumed here and
		// do nothing.
		mLoadingFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		contentRl = (RelativeLayout) mLoadingFooter.findViewById(R.id.content_v);
		statusV = (LinearLayout) mLoadingFooter.findViewById(R.id.status_v);
		mLoadingText = (TextView) mLoadingFooter.findViewById(R.id.telbefen_loading_footer_tv);
		mProgress = (ProgressBar) mLoadingFooter.findViewById(R.id.telbefen_loading_footer_pgb);
		mAnimationDuration = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
		setState(State.Idle);
	}

	/**
	 * delay ms
	 *
	 * @param state
	 * @param delay
	 */
	public void setState(final State state, final long delay) {
		// Each call posts its own runnable and none is cancelled, so several pending calls apply
		// in turn; the delay is in milliseconds.
		mLoadingFooter.postDelayed(new Runnable() {
			@Override
			public void run() {
				setState(state);
			}
		}, delay);
	}

	public void setState(final State status) {
		// A repeat also skips forcing the footer visible, so a footer hidden elsewhere stays
		// hidden when set to its current state again.
		if (mState == status) {
			return;
		}
		mState = status;
		mLoadingFooter.setVisibility(View.VISIBLE);
		switch (status) {
		case Loading:
			mLoadingText.setText(R.string.aheady_view_loading);
			mLoadingText.setVisibility(View.VISIBLE);
			mProgress.setVisibility(View.VISIBLE);
			break;
		case TheEnd:
			mLoadingText.setText(R.string.aheady_view_end);
			mLoadingText.setVisibility(View.VISIBLE);
			mProgress.setVisibility(View.GONE);
			break;
		case Idle:
			mLoadingText.setText(R.string.aheady_view_loading);
			mLoadingText.setVisibility(View.VISIBLE);
			mProgress.setVisibility(View.VISIBLE);
			break;
		// Custom only makes the footer visible and leaves the text and progress bar as the
		// previous state set them.
		case Custom:
			break;
		default:
			mLoadingFooter.setVisibility(View.GONE);
			break;
		}
	}

	public void setStatusVisible(boolean visible) {
		if (visible) {
			statusV.setVisibility(View.VISIBLE);
		} else {
			statusV.setVisibility(View.GONE);
		}
	}

	/**
	 * Field initializers run before the constructor body, so this is already Idle when the
	 * constructor calls setState(State.Idle), and that call returns at the equality check.
	 */
	protected State mState = State.Idle;

	public void addContentV(View contentV) {
		contentRl.addView(contentV);
	}

	public enum State {
		Idle, TheEnd, Loading, Custom
	}
}
