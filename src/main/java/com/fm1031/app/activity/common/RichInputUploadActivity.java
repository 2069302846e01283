package com.fm1031.app.activity.common;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fm1031.app.model.ImageInfoModel;
import com.fm1031.app.util.upload.UploadAudioHelper;
import com.fm1031.app.util.upload.UploadImageHelper;
import com.fm1031.app.util.upload.UploadListener;
import com.fm1031.app.util.upload.UploadResponse;
import com.fm1031.app.widget.ToastFactory;

import java.util.Arrays;

/**
 * 先上传再交回的图文编辑：发布时上传图片、语音、视频封面和视频，得到 UploadResult 后调 onUploadDone，
 * 默认把它以 "extra_result" 交回调用者。任何一步失败就提示并留在编辑页。
 */
public class RichInputUploadActivity extends RichInputBaseActivity {

    /** 上传后的内容：图片、语音、视频都换成了服务器上的 key */
    public static class UploadResult implements Parcelable {
        public String text;
        public String address;
        public ImageInfoModel[] images;
        public String voiceKey;
        public int voiceLength;
        public String videoKey;
        public String videoThumbKey;
        public int videoLength;

        public UploadResult() {
        }

        protected UploadResult(Parcel in) {
            text = in.readString();
            address = in.readString();
            Object[] imgs = (Object[]) in.readSerializable();
            if (imgs != null) {
                images = Arrays.copyOf(imgs, imgs.length, ImageInfoModel[].class);
            }
            voiceKey = in.readString();
            voiceLength = in.readInt();
            videoKey = in.readString();
            videoThumbKey = in.readString();
            videoLength = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(text);
            dest.writeString(address);
            dest.writeSerializable(images);
            dest.writeString(voiceKey);
            dest.writeInt(voiceLength);
            dest.writeString(videoKey);
            dest.writeString(videoThumbKey);
            dest.writeInt(videoLength);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<UploadResult> CREATOR = new Creator<UploadResult>() {
            @Override
            public UploadResult createFromParcel(Parcel in) {
                return new UploadResult(in);
            }

            @Override
            public UploadResult[] newArray(int size) {
                return new UploadResult[size];
            }
        };

        @Override
        public String toString() {
            return "UploadResult{text=" + text + ", address=" + address + ", images="
                    + (images == null ? 0 : images.length) + ", voiceKey=" + voiceKey + ", videoKey=" + videoKey + "}";
        }
    }

    @Override
    protected void onSubmit(final LocalResult local) {
        final UploadResult result = new UploadResult();
        result.text = local.mText;
        result.address = local.mAddress;
        showLoadingDialog("正在上传...");
        if (local.mImagePaths != null && !local.mImagePaths.isEmpty()) {
            UploadImageHelper.uploadArray(local.mImagePaths.toArray(new String[local.mImagePaths.size()]),
                    UploadImageHelper.Type.INTERACT, new UploadImageHelper.UploadArrayListener() {
                        @Override
                        public void onUploadComplete(ImageInfoModel[] successArr, String[] failedArr) {
                            if (successArr == null || successArr.length == 0
                                    || (failedArr != null && failedArr.length > 0)) {
                                uploadFailed("图片上传失败，请稍后重试");
                            } else {
                                result.images = successArr;
                                uploadVoice(local, result);
                            }
                        }
                    });
        } else {
            uploadVoice(local, result);
        }
    }

    private void uploadVoice(final LocalResult local, final UploadResult result) {
        if (TextUtils.isEmpty(local.mVoicePath)) {
            uploadVideoThumb(local, result);
            return;
        }
        UploadAudioHelper.upload(local.mVoicePath, new UploadListener() {
            @Override
            public void onUploadComplete(UploadResponse response) {
                String key = response.isSuccess() ? (String) response.getResult() : null;
                if (TextUtils.isEmpty(key)) {
                    uploadFailed("语音上传失败，请稍后重试");
                    return;
                }
                result.voiceKey = key;
                result.voiceLength = local.mVoiceLength;
                uploadVideoThumb(local, result);
            }
        });
    }

    private void uploadVideoThumb(final LocalResult local, final UploadResult result) {
        if (TextUtils.isEmpty(local.mVideoPath)) {
            uploadDone(result);
            return;
        }
        UploadImageHelper.upload(local.mVideoThumbPath, UploadImageHelper.Type.INTERACT, new UploadListener() {
            @Override
            public void onUploadComplete(UploadResponse response) {
                ImageInfoModel thumb = response.isSuccess() ? (ImageInfoModel) response.getResult() : null;
                if (thumb == null || TextUtils.isEmpty(thumb.pic_url)) {
                    uploadFailed("视频上传失败，请稍后重试");
                    return;
                }
                result.videoThumbKey = thumb.pic_url;
                UploadAudioHelper.upload(local.mVideoPath, new UploadListener() {
                    @Override
                    public void onUploadComplete(UploadResponse response) {
                        String key = response.isSuccess() ? (String) response.getResult() : null;
                        if (TextUtils.isEmpty(key)) {
                            uploadFailed("视频上传失败，请稍后重试");
                            return;
                        }
                        result.videoKey = key;
                        result.videoLength = local.mVideoLength;
                        uploadDone(result);
                    }
                });
            }
        });
    }

    private void uploadFailed(String msg) {
        dismissLoadingDialog();
        ToastFactory.toast(this, msg, "error");
    }

    private void uploadDone(UploadResult result) {
        dismissLoadingDialog();
        onUploadDone(result);
    }

    /** 全部上传完成后调用；默认把结果交回调用者 */
    protected void onUploadDone(UploadResult uploadResult) {
        setResult(RESULT_OK, new Intent().putExtra("extra_result", uploadResult));
        finish();
    }
}
