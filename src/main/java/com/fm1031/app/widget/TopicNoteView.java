/*
 * Builds a poll card from a TopicNoteDetail. If the user has voted (is_vote == 1), each option
 * shows a row with its title, a bar sized by its share of the votes and a count-and-percent label.
 * Otherwise the options appear as radio buttons, and a selection is reported to an
 * OnCheckedChangeListener as the vote id and option id. Each radio button takes its view id from
 * IDS by option index, and getIdToPositionMap turns a checked id back into a 1-based position.
 * initUi clears and rebuilds the card on every call.
 */
package com.fm1031.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.czfw.app.R;
import com.fm1031.app.model.TopicNoteDetail;
import com.fm1031.app.model.TopicNoteItem;
import com.fm1031.app.util.ScreenUtil;
import com.fm1031.app.util.StringUtil;

import java.util.HashMap;

public class TopicNoteView extends FrameLayout{

	public final String TAG=TopicNoteView.class.getSimpleName();
	/**
	 * Option i is given IDS[i], so the choice card takes at most 20 options; the order must match
	 * the positions in getIdToPositionMap.
	 */
	private int[] IDS = { R.id.id_1, R.id.id_2, R.id.id_3, R.id.id_4, R.id.id_5,
			R.id.id_6, R.id.id_7, R.id.id_8, R.id.id_9, R.id.id_10,
			R.id.id_11, R.id.id_12, R.id.id_13, R.id.id_14, R.id.id_15,
			R.id.id_16, R.id.id_17, R.id.id_18, R.id.id_19, R.id.id_20 };
	// 屏幕宽度减去88dp
	private int maxPgbWidth;
	/**
	 * Both values are in dp and go through dip2px before use.
	 */
	public final int PARENT_PADDING = 4;
	public final int MAX_RATE_TAG_STR_WIDHT = 80;

	private RadioGroup noteRg;
	private LinearLayout resultCv;

	public TopicNoteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Pixel width of a bar at 100% of the votes: screen width less 88 dp.
		maxPgbWidth = ScreenUtil.getScreenWidthPx(getContext())
				- ScreenUtil.dip2px(getContext(), 88);
	}

	public TopicNoteView(Context context) {
		super(context);
		maxPgbWidth = ScreenUtil.getScreenWidthPx(getContext())
				- ScreenUtil.dip2px(getContext(), 88);
	}

	public void initUi(final TopicNoteDetail tnd) {
		// Only one of resultCv or noteRg is created per call; the other field keeps whatever an
		// earlier call left.
		removeAllViews();
		if (tnd.is_vote == 1) {
			// 结果卡
			resultCv = new LinearLayout(getContext());
			resultCv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			resultCv.setOrientation(LinearLayout.VERTICAL);
			addView(resultCv);
		} else {
			// 选择卡
			noteRg = new RadioGroup(getContext());
			noteRg.setLayoutParams(new RadioGroup.LayoutParams(
					RadioGroup.LayoutParams.MATCH_PARENT,
					RadioGroup.LayoutParams.WRAP_CONTENT));
			addView(noteRg);
		}
		int count = tnd.option.size();
		if (tnd.is_vote == 1) {
			for (int i = 0; i < count; i++) {
				final TopicNoteItem tni = tnd.option.get(i);
				ShellHold sh = getResultV();
				sh.titleTv.setText(tni.data);
				// No votes at all, or none for this option: the bar stays gray at its minimum
				// width and the label reads 暂无投票.
				if (0 == tnd.total || 0 == tni.num) {
					sh.rateTagStr.setText("暂无投票");
					sh.rateTagStr.setTextColor(getContext().getResources()
							.getColor(R.color.v3_font_l_content));
					sh.progressBg
							.setBackgroundResource(R.drawable.pro_splat_gray_cv);
				} else {
					// Example: 3 of 12 votes gives rate 0.25, a bar of maxPgbWidth * 0.25 and the
					// label 3票(25%); the int cast truncates, so 1 of 3 shows 33%.
					float rate = (float) tni.num / (float) tnd.total;
					sh.progressBg.setWidth((int) (maxPgbWidth * rate));
					// The option the user voted for gets a red bar and orange label; every other
					// option is gray.
					if (!StringUtil.empty(tnd.vote_option)
							&& tni.optionId.equals(tnd.vote_option)) {
						sh.progressBg
								.setBackgroundResource(R.drawable.pro_splat_red_cv);
						sh.rateTagStr.setTextColor(getContext().getResources()
								.getColor(R.color.v3_font_tag_orange));
					} else {
						sh.progressBg
								.setBackgroundResource(R.drawable.pro_splat_gray_cv);
						sh.rateTagStr.setTextColor(getContext().getResources()
								.getColor(R.color.v3_font_l_content));
					}
					sh.rateTagStr.setText(tni.num + "票" + "(" + (int) (rate * 100)
							+ "%)");
				}
				resultCv.addView(sh.v);
			}
		} else {
			for (int i = 0; i < count; i++) {
				final TopicNoteItem tni = tnd.option.get(i);
				RadioButton rb = getNoteRadioButton();
				rb.setId(IDS[i]);
				// Concatenating with "" turns data into a String, so a null title is shown as
				// "null".
				rb.setText(tni.data + "");
				rb.setTextSize(14);
				rb.setTextColor(getContext().getResources().getColor(
						R.color.v3_font_l_content));
				noteRg.addView(rb);
			}
			noteRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group,
						int checkedId) {
					Log.e(TAG, "----------"+getIdToPositionMap().get(checkedId));
					// Without a listener a selection only logs and has no other effect.
					if (occl != null) {
						// The map gives a 1-based position, so 1 is subtracted for the list index,
						// e.g. R.id.id_3 maps to 3 and selects option 2.
						TopicNoteItem tni = tnd.option
								.get(getIdToPositionMap().get(checkedId) - 1);
						occl.onCheckedChanged(tnd.voteId, tni.optionId);
					}
				}
			});
		}
	}

	private OnCheckedChangeListener occl;

	public void setOnCheckedChangeListener(OnCheckedChangeListener occl) {
		this.occl = occl;
	}

	/**
	 * Receives the poll's voteId and the chosen option's optionId from the choice card.
	 */
	public interface OnCheckedChangeListener {
		void onCheckedChanged(String voteId, String optionId);
	}

	private RadioButton getNoteRadioButton() {
		RadioButton rb = new RadioButton(getContext());
		rb.setLayoutParams(new RadioGroup.LayoutParams(
				RadioGroup.LayoutParams.MATCH_PARENT,
				RadioGroup.LayoutParams.WRAP_CONTENT));
		return rb;
	}

	/**
	 * Builds one result row: the title on top, then a horizontal strip holding the bar and its
	 * label, all returned in a ShellHold.
	 */
	private ShellHold getResultV() {
		ShellHold sh = new ShellHold();
		sh.v = new LinearLayout(getContext());
		sh.v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		sh.v.setGravity(Gravity.CENTER_VERTICAL);
		sh.v.setOrientation(LinearLayout.VERTICAL);
		int parentPadding = ScreenUtil.dip2px(getContext(), PARENT_PADDING);
		sh.v.setPadding(parentPadding, parentPadding / 2, parentPadding,
				parentPadding / 2);

		sh.titleTv = new TextView(getContext());
		sh.titleTv.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		sh.titleTv.setGravity(Gravity.CENTER_VERTICAL);
		sh.titleTv.setTextSize(14);
		sh.titleTv.setTextColor(getContext().getResources().getColor(
				R.color.v3_font_l_content));
		sh.v.addView(sh.titleTv);

		sh.subCv = new LinearLayout(getContext());
		sh.subCv.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		sh.subCv.setGravity(Gravity.CENTER_VERTICAL);
		sh.subCv.setOrientation(LinearLayout.HORIZONTAL);
		sh.v.addView(sh.subCv);

		sh.progressBg = new TextView(getContext());
		sh.progressBg.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		sh.progressBg.setGravity(Gravity.CENTER_VERTICAL);
		sh.progressBg.setTextSize(14);
		// setHeight takes pixels, so the bar is 10 px tall regardless of screen density.
		sh.progressBg.setHeight(10);
		// A 20 dp minimum width keeps the bar visible for empty or very small shares.
		sh.progressBg.setMinWidth(ScreenUtil.dip2px(getContext(), PARENT_PADDING * 5));
		sh.subCv.addView(sh.progressBg);

		sh.rateTagStr = new TextView(getContext());
		// The label is fixed at 80 dp wide, and its left padding of 20 is in pixels.
		sh.rateTagStr.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtil
				.dip2px(getContext(), MAX_RATE_TAG_STR_WIDHT),
				ViewGroup.LayoutParams.WRAP_CONTENT));
		sh.rateTagStr.setGravity(Gravity.CENTER_VERTICAL);
		sh.rateTagStr.setTextSize(12);
		sh.rateTagStr.setPadding(20, 0, 0, 0);
		sh.subCv.addView(sh.rateTagStr);
		return sh;
	}

	/**
	 * Holds the views of one result row so initUi can fill them after getResultV creates them.
	 */
	class ShellHold {
		public LinearLayout v;
		public TextView titleTv;
		public LinearLayout subCv;

		public TextView progressBg;
		public TextView rateTagStr;
	}

	/**
	 * 获取ID到位置的映射关系
	 */
	private HashMap<Integer, Integer> getIdToPositionMap() {
		// A new map is built on every lookup; it is the reverse of IDS, with each id mapped to its
		// 1-based position.
		HashMap<Integer, Integer> ids = new HashMap<Integer, Integer>(50);
		ids.put(R.id.id_1, 1);
		ids.put(R.id.id_2, 2);
		ids.put(R.id.id_3, 3);
		ids.put(R.id.id_4, 4);
		ids.put(R.id.id_5, 5);
		ids.put(R.id.id_6, 6);
		ids.put(R.id.id_7, 7);
		ids.put(R.id.id_8, 8);
		ids.put(R.id.id_9, 9);
		ids.put(R.id.id_10, 10);
		ids.put(R.id.id_11, 11);
		ids.put(R.id.id_12, 12);
		ids.put(R.id.id_13, 13);
		ids.put(R.id.id_14, 14);
		ids.put(R.id.id_15, 15);
		ids.put(R.id.id_16, 16);
		ids.put(R.id.id_17, 17);
		ids.put(R.id.id_18, 18);
		ids.put(R.id.id_19, 19);
		ids.put(R.id.id_20, 20);
		return ids;
	}
}
