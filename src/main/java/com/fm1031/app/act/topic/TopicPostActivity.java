/*
 * Screen for posting content into a topic whose id arrives as an intent extra, built on a
 * rich-input upload base activity. onCreate stores the id's hash as an edit code before the base
 * class starts, and closes the screen if the id is empty. When the base reports that uploads are
 * done, postTopic builds request parameters from the text plus an optional address, images, voice
 * and video, then sends them. On success it returns RESULT_OK with is_post_success and closes; on
 * failure the error handler takes the response and the screen stays open.
 */
package com.fm1031.app.act.topic;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.fm1031.app.activity.common.RichInputBaseActivity;
import com.fm1031.app.activity.common.RichInputUploadActivity;
import com.fm1031.app.model.AudioInfo;
import com.fm1031.app.model.VideoUploadInfo;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.request.ErrorHandler.ErrorHandlerFactory;
import com.fm1031.app.util.request.ParamBuilder;
import com.fm1031.app.util.request.RequestFactory;
import com.fm1031.app.widget.ToastFactory;

import lx.af.request.DataHull;
import lx.af.request.RequestCallback;

public class TopicPostActivity extends RichInputUploadActivity {
    public static final String EXTRA_TOPIC_ID = "extra_topic_id";
    private String mTopicId;

    /**
     * An empty or missing topic id closes the screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mTopicId = getIntent().getStringExtra(EXTRA_TOPIC_ID);
        if (!TextUtils.isEmpty(mTopicId)) {
            // Written before super.onCreate so the extra is already in the intent when the base
            // class's onCreate runs; the same topic id always yields the same code.
            getIntent().putExtra("extra_edit_code", mTopicId.hashCode());
        }
        super.onCreate(savedInstanceState);
        // Checked after super.onCreate, so the base class still sets up before an empty id
        // finishes the screen.
        if (TextUtils.isEmpty(mTopicId)) {
            ToastFactory.toast(this, "无效的话题ID", "error");
            finish();
        }
    }

    @Override
    protected RichInputBaseActivity.Options getDefaultOptions() {
        RichInputBaseActivity.Options options = new RichInputBaseActivity.Options();
        // Caps the text at 300 characters and keeps the other option defaults.
        options.text_max_length = 300;
        return options;
    }

    @Override
    protected void onUploadDone(UploadResult uploadResult) {
        Log.d("RichInput", "TopicPostActivity.onSubmit(), UploadResult=" + uploadResult);
        postTopic(uploadResult);
    }

    public void postTopic(UploadResult result) {
        showLoadingDialog("正在发布...");

        ParamBuilder builder = ParamBuilder.newInstance()
                .putUserId()
                .putToken()
                .put("broadcastId", mTopicId)
                .put("content", result.text);

        // Each optional part is sent only when present, so empty fields are left out of the
        // request.
        if (!TextUtils.isEmpty(result.address)) {
            builder.put("street", result.address);
        }

        if (result.images != null && result.images.length > 0) {
            builder.putJson("pic", result.images);
        }

        // Voice needs both a positive length and a key; either one alone is dropped.
        if (result.voiceLength > 0 && !TextUtils.isEmpty(result.voiceKey)) {
            builder.putJson("audio", new AudioInfo(result.voiceKey, "" + result.voiceLength));
        }

        // Video needs a key, a thumbnail key and a nonzero length.
        if (result.videoKey != null && result.videoThumbKey != null && result.videoLength != 0) {
            builder.putJson("video", new VideoUploadInfo(result.videoKey, result.videoThumbKey, result.videoLength));
        }

        RequestFactory.Topic.postTopic(builder.build()).requestAsync(new RequestCallback() {
            @Override
            public void onRequestComplete(DataHull datahull) {
                // The loading dialog is closed on both success and failure.
                dismissLoadingDialog();
                if (datahull.isRequestSuccess()) {
                    ToastFactory.toast(TopicPostActivity.this, "发布成功", "success");

                    Intent it = new Intent();
                    it.putExtra("is_post_success", true);
                    setResult(RESULT_OK, it);
                    finish();
                } else {
                    ErrorHandlerFactory.typeJsonHolder().handleError(datahull);
                }
            }
        });
    }
}
