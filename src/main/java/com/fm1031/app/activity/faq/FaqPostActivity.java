/*
 * Posts a new question from the shared rich-input upload flow. When the parent reports that
 * uploads are finished through onUploadDone, postTopic builds the request from the UploadResult
 * and sends it asynchronously. On success it returns RESULT_OK with is_post_success set before
 * closing. The type sent is the faqPostType read from the intent, which defaults to 1.
 */
package com.fm1031.app.activity.faq;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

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

public class FaqPostActivity extends RichInputUploadActivity {
    public static final String TAG = FaqPostActivity.class.getSimpleName();
    private int faqPostType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Placed before super.onCreate so the extra is already on the intent during the parent's
        // setup. Its value is the hash of this class's simple name.
        getIntent().putExtra("extra_edit_code", TAG.hashCode());
        super.onCreate(savedInstanceState);
        // Falls back to 1 when the launching intent carries no extra_faq_type.
        faqPostType = getIntent().getIntExtra("extra_faq_type", 1);
    }

    @Override
    protected void onUploadDone(UploadResult uploadResult) {
        Log.d(TAG, "TopicPostActivity.onSubmit(), UploadResult="
                + uploadResult);

        postTopic(uploadResult);
    }

    public void postTopic(UploadResult result) {
        showLoadingDialog("正在发布...");

        // is_public, role and toId are fixed at 1, 0 and 0. Only type and content vary with the
        // input.
        ParamBuilder builder = ParamBuilder.newInstance()
                .putUserId()
                .putToken()
                .put("is_public", 1)
                .put("role", 0)
                .put("toId", 0)
                .put("type", faqPostType)
                .put("content", result.text);
        // Optional fields are added only when present: street when the address is non-empty, and
        // pic when there is at least one image.
        if (!TextUtils.isEmpty(result.address)) {
            builder.put("street", result.address);
        }
        if (result.images != null && result.images.length > 0) {
            builder.putJson("pic", result.images);
        }
        // Audio needs both a positive length and a non-empty key. Video needs a key, a thumbnail
        // key and a non-zero length.
        if (result.voiceLength > 0 && !TextUtils.isEmpty(result.voiceKey)) {
            builder.putJson("audio", new AudioInfo(result.voiceKey,
                    "" + result.voiceLength));
        }
        if (null != result.videoKey && null != result.videoThumbKey
                && 0 != result.videoLength) {
            builder.putJson("video", new VideoUploadInfo(result.videoKey,
                    result.videoThumbKey, result.videoLength));
        }

        RequestFactory.Circle.postFaq(builder.build()).requestAsync(
                new RequestCallback() {

                    @Override
                    public void onRequestComplete(DataHull datahull) {

                        dismissLoadingDialog();
                        Log.d("devlog", "11111 post faq result: " + datahull);

                        if (datahull.isRequestSuccess()) {
                            ToastFactory
                                    .toast(FaqPostActivity.this, "发布成功",
                                            "success");

                            // The caller gets is_post_success=true with RESULT_OK before this
                            // screen finishes. On failure the screen stays open and the error
                            // handler runs instead.
                            Intent it = new Intent();
                            it.putExtra("is_post_success", true);
                            setResult(RESULT_OK, it);

                            finish();
                        } else {
                            ErrorHandlerFactory.typeJsonHolder().handleError(
                                    datahull);
                        }
                    }
                });
    }
}
