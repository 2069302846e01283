/*
 * Shows one host page of the live room: a background picture, a title, a praise checkbox and name,
 * constellation and message lines. newInstance puts a CompereModel and a page position into the
 * argument Bundle. onCreateView reads them back, inflates the layout and binds the views through
 * obtainView, and onViewCreated then fills them in showData and wires the praise click. Page 0
 * lists every host name, while the other pages show one host's name, constellation and message. A
 * praise tap raises the count on screen, sends the favour request and posts an EmceeUpdateEvent on
 * success.
 */
package com.fm1031.app.activity.live;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbefen.app.image.NewImageHelper;
import com.czfw.app.R;
import com.fm1031.app.abase.AFragment;
import com.fm1031.app.event.EmceeUpdateEvent;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.request.RequestFactory;
import com.fm1031.app.widget.ToastFactory;

import de.greenrobot.event.EventBus;

import lx.af.request.DataHull;
import lx.af.request.RequestCallback;

public class LiveCompereFragment extends AFragment implements View.OnClickListener {
    public static final String TAG = LiveCompereFragment.class.getSimpleName();

    private ImageView liveBgIv;//背景
    private TextView titleTv;//标题
    private CheckBox praiseCb;//赞
    private TextView nameTagTv;//主播（第一页）、姓名（其他页）
    private TextView nameTv;//主播名（多个主播）、姓名（一个主播）
    private TextView constellationTagTv;//星座（其他页）
    private TextView constellationTv;//星座（其他页）
    private TextView sendWordTagTv;//心里的话（其他页）
    private TextView sendWordTv;//心里的话（其他页）

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e(TAG, "---onCreateView");
        // Reads the model from the arguments that newInstance set. getArguments() is null if the
        // fragment was built any other way.
        mCompereModel = (CompereModel) getArguments().getSerializable("mCompereModel");
        // The current field value is the default, so if the Bundle has no "position" entry, the
        // value newInstance stored is kept.
        position = getArguments().getInt("position", position);
        // The layout is inflated with a null parent, so the layout params declared on its root
        // view are not applied.
        View layoutV = inflater.inflate(R.layout.live_compere_v, null);
        obtainView(layoutV);
        return layoutV;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The model is read again here because ViewPager can call this before onCreateView has
        // run. The log below reads index from it, which getItem in LiveMainActivity stamps before
        // the fragment is built.
        mCompereModel = (CompereModel) getArguments().getSerializable("mCompereModel");
        Log.e(TAG, "---setUserVisibleHint：" + isVisibleToUser + "---index:" + mCompereModel.index);
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e(TAG, "---onViewCreated");
        // showData and initListener use the views that obtainView found during onCreateView, so
        // they must run after the view exists.
        showData();
        initListener();
    }

    private void initListener() {
        praiseCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning off clicks blocks repeat taps while the request is in flight. Only the
                // failure branch turns them back on, so after a successful praise the box stays
                // unclickable for this view.
                praiseCb.setClickable(false);
                // The count rises on screen before the server answers, for example 5 shows as 6
                // straight away.
                mCompereModel.praiseCount++;
                praiseCb.setText(mCompereModel.praiseCount + "");
                RequestFactory.Topic.favorPgm(mCompereModel.id)
                        .requestAsync(new RequestCallback() {
                            @Override
                            public void onRequestComplete(DataHull datahull) {
                                if (!datahull.isRequestSuccess()) {
                                    praiseCb.setClickable(true);
                                } else {
                                    // Posts EmceeUpdateEvent(true) on the default EventBus so that
                                    // subscribers elsewhere can refresh the host data after a
                                    // successful praise.
                                    EventBus.getDefault().post(new EmceeUpdateEvent(true));
                                    JsonHolder<String> data = (JsonHolder) datahull.getParsedData();
                                    // Uses the server's msg if it has one, and otherwise the fixed
                                    // success text.
                                    String s = StringUtil.empty(data.msg) ? "赞成功" : data.msg;
                                    ToastFactory.toast(getActivity(), s, "success");
                                }

                            }
                        });
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    private void showData() {
        Log.e(TAG, "---showData");
        if (mCompereModel != null) {
            titleTv.setText(mCompereModel.title);

            if (!StringUtil.emptyAll(mCompereModel.pic)) {
                // The stored pic is converted to a full URL by NewImageHelper before it is parsed
                // into a Uri.
                liveBgIv.setImageURI(Uri.parse(NewImageHelper.getUsualPicUrl(mCompereModel.pic)));
            } else {
                // Resource id 0 clears the image, so a reused view does not keep a previous
                // picture.
                liveBgIv.setImageResource(0);
            }

            // position is set by newInstance and also kept in the Bundle, so a recreated fragment
            // reads it back in onCreateView.
            if (position == 0) {
                //0:主播（第一页）、姓名（其他页）
                nameTagTv.setText("主播:");
                // Joins all host names with spaces, then trims the trailing one. For example,
                // ["A","B"] builds "A B " and shows "A B". A null or empty list gives an empty
                // name.
                if (mCompereModel.emceeNames != null && mCompereModel.emceeNames.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (String item : mCompereModel.emceeNames) {
                        sb.append(item).append(" ");
                    }
                    nameTv.setText(sb.toString().trim());
                } else {
                    nameTv.setText("");
                }
                // Only the two tag labels are hidden on page 0. constellationTv and sendWordTv are
                // not changed here.
                constellationTagTv.setVisibility(View.GONE);
                sendWordTagTv.setVisibility(View.GONE);

            } else {
                Log.e(TAG, "---mCompereModel:" + mCompereModel);
                nameTagTv.setText("姓名:");
                nameTv.setText(mCompereModel.name);
                constellationTv.setText(mCompereModel.constellation);
                sendWordTv.setText(mCompereModel.sendWord);

                // Pages other than 0 show the tags again, because the same views can be bound for
                // either kind of page.
                constellationTagTv.setVisibility(View.VISIBLE);
                sendWordTagTv.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * The model and position are restored from the arguments in onCreateView. setUserVisibleHint
     * also reloads the model.
     */
    private CompereModel mCompereModel;
    private int position;

    /**
     * The model and position both go into the Bundle; position is also stored in the field.
     */
    public static LiveCompereFragment newInstance(CompereModel compereModel, int position) {
        Log.e(TAG, "---newInstance");
        Bundle bundle = new Bundle();
        bundle.putSerializable("mCompereModel", compereModel);
        bundle.putInt("position", position);
        LiveCompereFragment fragment = new LiveCompereFragment();
        fragment.setArguments(bundle);
        fragment.position = position;
        return fragment;
    }

    @Override
    public void obtainView(View view) {
        // The super call runs first, and then this fragment's own views are looked up in the
        // inflated layout.
        super.obtainView(view);
        liveBgIv = (ImageView) view.findViewById(R.id.live_bg_iv);
        titleTv = (TextView) view.findViewById(R.id.title_tv);
        praiseCb = (CheckBox) view.findViewById(R.id.praise_tv);
        nameTagTv = (TextView) view.findViewById(R.id.tv_tag_name);
        nameTv = (TextView) view.findViewById(R.id.name_tv);
        constellationTagTv = (TextView) view.findViewById(R.id.tv_tag_constellation);
        constellationTv = (TextView) view.findViewById(R.id.tv_constellation);
        sendWordTagTv = (TextView) view.findViewById(R.id.tv_tag_send_word);
        sendWordTv = (TextView) view.findViewById(R.id.tv_send_word);
    }
}
