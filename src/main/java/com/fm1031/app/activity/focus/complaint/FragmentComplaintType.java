/*
 * Shows the three kinds of complaint target as clickable rows. initData labels the 4S row with the
 * "brandName" argument and attaches one shared click handler to all three rows. onClick maps the
 * clicked row to its type code and passes it to the listener.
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

/**
 * Lets the user choose the kind of complaint target. It reports 1 for the four_s_v row, 2 for
 * insurance_v and 3 (a target the user types) for other_v to the listener.
 */
public class FragmentComplaintType extends AFragment implements View.OnClickListener{

	private View layoutView;
	private TypeClickListener typeClickListener;
	private View fourSV;
	private TextView fourSTv;
	private View insuranceV;
	private View otherV;
	
	public FragmentComplaintType() {
		super();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		layoutView = inflater.inflate(R.layout.frg_search_complaint_type_v,null);
		obtainView(layoutView);
		return layoutView;
	}

	@Override
	public void obtainView(View view) {
		fourSV = view.findViewById(R.id.four_s_v);
		fourSTv = view.findViewById(R.id.four_s_tv);
		insuranceV = view.findViewById(R.id.insurance_v);
		otherV = view.findViewById(R.id.other_v);

	}

	@Override
	public void initData() {
		super.initData();

		// Without "brandName", the 4S row keeps its text from the layout.
		if (getArguments() != null && getArguments().containsKey("brandName")) {
			fourSTv.setText(getArguments().getString("brandName") + "4S店");
		}
		// Handlers are attached here rather than in obtainView, so the rows do nothing until
		// initData runs.
		initListener();
	}

	private void initListener() {
		fourSV.setOnClickListener(this);
		insuranceV.setOnClickListener(this);
		otherV.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks are dropped when no listener has been set.
		switch (v.getId()) {
			case R.id.four_s_v:
				if (typeClickListener != null) {
					typeClickListener.typeClick(1);
				}
				break;
			case R.id.insurance_v:
				if (typeClickListener != null) {
					typeClickListener.typeClick(2);
				}
				break;
			case R.id.other_v:
				if (typeClickListener != null) {
					typeClickListener.typeClick(3);
				}
				break;
		}
	}

	public void setTypeClickListener(TypeClickListener typeClickListener) {
		this.typeClickListener = typeClickListener;
	}

	public interface TypeClickListener {
		void typeClick(int type);
	}
}
