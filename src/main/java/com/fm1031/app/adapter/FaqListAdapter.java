/*
 * Binds one question to a list row: the holder fills the author header, series, time, location and
 * reply count, then shows either full content with media or a muted text-only view, depending on
 * status. When the question is addressed to another user, its text gets a colored "@name " prefix.
 * Image, voice and video sections appear only when the question carries them. The image grid is
 * driven by one NineFrescoImageAdapter per holder, refreshed on every bind.
 */
package com.fm1031.app.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.czfw.app.R;
import com.obrinex.lib_eco_im.ui.view.Emotion.EmotionTextView;
import com.fm1031.app.model.Question;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.ViewUtils;
import com.fm1031.app.widget.NineGrid.NineGridLayout;
import com.fm1031.app.widget.PostItem.PostUserView;
import com.fm1031.app.widget.PostItem.PostVideoView;
import com.fm1031.app.widget.PostItem.PostVoiceView;

import lx.af.adapter.AbsViewHolder;
import lx.af.adapter.AbsViewHolderAdapter;
import lx.af.utils.ResourceUtils;
import lx.af.utils.ViewInject.ViewInject;

public class FaqListAdapter extends AbsViewHolderAdapter<Question> {

    public FaqListAdapter(Context context) {
        super(context);
    }

    @Override
    public View createItemView(Context c) {
        return View.inflate(c, R.layout.faq_list_item, null);
    }

    @Override
    public AbsViewHolder<Question> createViewHolder(View view) {
        return new PostViewHolder(view);
    }

    private static class PostViewHolder extends AbsViewHolder<Question> {

        @ViewInject(id = R.id.qli_user_view)
        PostUserView userView;
        @ViewInject(id = R.id.qli_series_tv)
        TextView series;
        @ViewInject(id = R.id.qli_time_tv)
        TextView createTime;
        @ViewInject(id = R.id.qli_city_tv)
        TextView cityName;
        @ViewInject(id = R.id.qli_reply_tv)
        TextView replyCount;

        @ViewInject(id = R.id.qli_content_tv)
        EmotionTextView contentTV;
        /**
         * Resolved once per holder, so each rebind reuses the color instead of looking it up
         * again.
         */
        private final int sayToTagColor = ResourceUtils.getColor(R.color.v3_font_l_blue);

        @ViewInject(id = R.id.qli_imgs_gv)
        NineGridLayout imageGrid;
        /**
         * Java runs this initializer after the superclass constructor returns, so the adapter is
         * tied to whatever imageGrid holds at that moment; it is created once per holder and
         * refreshed on each bind.
         */
        NineFrescoImageAdapter imageGridAdapter = new NineFrescoImageAdapter(imageGrid);

        @ViewInject(id = R.id.qli_voice_view)
        PostVoiceView voice;

        @ViewInject(id = R.id.qli_video_view)
        PostVideoView videoView;

        public PostViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData(Question data) {

            userView.refreshView(data.userInfo);
            series.setText(StringUtil.getRealStr(data.userInfo.seriesName, ""));
            createTime.setText(data.createtime);
            cityName.setText(data.street);
            // Concatenating with an empty string passes a String; an int alone would pick the
            // TextView overload that treats its argument as a string resource id.
            replyCount.setText("" + data.count);

            // Both branches reset visibility, color and text on the views they touch, because a
            // recycled row still carries the previous question's state.
            if(data.isStatusNormal()){
                // Visibility depends only on the body, so an empty body hides the view even when a
                // reply-to name is present.
                contentTV.setVisibility(TextUtils.isEmpty(data.content)  ? View.GONE : View.VISIBLE);
                contentTV.setTextColor(ViewUtils.getColor(R.color.v3_font_w_content));
                //设置At及其他
                if (!StringUtil.emptyAll(data.toUserName)) {

                    // Covers "@" plus the name but not the following space; for "Tom" it is 4,
                    // coloring "@Tom".
                    int flagLen = data.toUserName.length() + 1;
                    // 在内容前加上"@用户名 "并着色
                    String content = "@" + data.toUserName + " " + data.content;

                    SpannableStringBuilder style = new SpannableStringBuilder(content);
                    style.setSpan(new ForegroundColorSpan(sayToTagColor), 0, flagLen, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    contentTV.setText(style);
                } else {
                    contentTV.setText(data.content);
                }

                // The adapter sets the grid's visibility itself: hidden for no pictures or a lone
                // entry without a URL.
                imageGridAdapter.refreshForAdapterView(data.pic);

                voice.setData(data.audio);
                voice.setVisibility(data.audio == null ? View.GONE : View.VISIBLE);

                videoView.setData(data.video);
                videoView.setVisibility(data.video == null ? View.GONE : View.VISIBLE);
            }else{
                // Questions whose status is not normal show only their text in the lighter color,
                // and every media section is hidden.
                contentTV.setVisibility(View.VISIBLE);
                contentTV.setTextColor(ViewUtils.getColor(R.color.v3_font_l_content));
                contentTV.setText(data.content);
                imageGrid.setVisibility(View.GONE);
                voice.setVisibility(View.GONE);
                videoView.setVisibility(View.GONE);
            }
        }
    }
}
