/*
 * Routes requests from a JavaScript bridge page to native screens and actions, then reports
 * results back to the page. openActivity switches on the request's numeric type and reads
 * parameters from the request's data map through private typed getters, which return null, 0 or
 * false when a key is missing or holds the wrong type. It then launches the matching screen or
 * flow. Flows that produce a result build a RichBaseRspModel in their callback, holding the
 * current user id and token and the request type. They serialize it with Gson and pass it to send,
 * which calls the page's "CommonResult" handler. Unknown types are answered at once with
 * RW_TYPE_OUT_TYPE.
 */
package com.fm1031.app.activity.web;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.telbefen.app.http.AHttpParams;
import com.telbefen.app.http.UrlProduce;
import com.czfw.app.R;
import com.obrinex.lib_eco_im.client.IM;
import com.fm1031.app.activity.common.RichInputUploadActivity;
import com.fm1031.app.activity.common.UrlImageBrowserActivity;
import com.fm1031.app.activity.common.UserDetailActivity;
import com.fm1031.app.activity.common.VideoBrowserActivity;
import com.fm1031.app.activity.discover.shake.ShakeActivity;
import com.fm1031.app.activity.focus.FocusStoreDetailsActivity;
import com.fm1031.app.activity.focus.complaint.ComplaintDetailsActivity;
import com.fm1031.app.activity.good.GoodDetailsActivity;
import com.fm1031.app.activity.good.RewardActivity;
import com.fm1031.app.activity.member.MyPersonInfo;
import com.fm1031.app.model.ImageInfoModel;
import com.fm1031.app.model.ShareModel;
import com.fm1031.app.model.VideoInfo;
import com.fm1031.app.model.webview.RWEditerlRsp;
import com.fm1031.app.model.webview.RWRewardRcvModel;
import com.fm1031.app.model.webview.RichBaseRcvModel;
import com.fm1031.app.model.webview.RichBaseRspModel;
import com.fm1031.app.model.webview.RichOptionRcvModel;
import com.fm1031.app.model.webview.RwUploadImageRsp;
import com.fm1031.app.util.ActivityLauncher.RichInputUploadLauncher;
import com.fm1031.app.util.ShareHelper;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.account.AccountManager;
import com.fm1031.app.util.net.GsonUtil;
import com.fm1031.app.util.upload.ImageUploader;
import com.fm1031.app.util.upload.UploadImageHelper;
import com.fm1031.app.util.upload.UploadListener;
import com.fm1031.app.util.upload.UploadResponse;
import com.fm1031.app.widget.ToastFactory;
import com.fm1031.app.widget.jsbridge.BridgeWebView;
import com.fm1031.app.widget.jsbridge.CallBackFunction;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.HashMap;

import lx.af.base.AbsBaseActivity;
import lx.af.utils.ActivityLauncher.ActivityResultCallback;
import lx.af.utils.ActivityLauncher.ImageBrowserLauncher;
import lx.af.utils.ActivityLauncher.ImageSelectorLauncher;
import lx.af.utils.ActivityLauncher.SimpleActivityLauncher;
import lx.af.utils.ActivityLauncher.SimpleBoolLauncher;

/**
 * Holds no state. Every member is static, so each call depends only on its arguments and on the
 * AccountManager singleton.
 */
public class RichWebUtil {

    /**
     * mActivity launches the screens and receives their results, mWebview receives any reply, and
     * rcData.type selects the branch. Most branches do nothing and send no reply when a required
     * parameter is missing.
     */
    public static void openActivity(final AbsBaseActivity mActivity, final BridgeWebView mWebview, final RichBaseRcvModel rcData) {
        switch (rcData.type) {
            case OpenActvity.RW_TYPE_MEMBER_VIEW:
                // getStringValue yields null for a missing or non-string uid, so the emptyAll
                // check covers both cases.
                String mvUid = getStringValue(rcData, "uid");
                if (!StringUtil.emptyAll(mvUid)) {
                    UserDetailActivity.start(mActivity, mvUid);
                }
                break;
            case OpenActvity.RW_TYPE_MEMBER_SEND_MSG:
                String msgUid = getStringValue(rcData, "uid");
                if (!StringUtil.emptyAll(msgUid)) {
                    // The uid must be a decimal integer string, because Integer.valueOf converts
                    // it to the int that the IM client expects.
                    IM.getInstance().startPrivateConversation(mActivity, Integer.valueOf(msgUid));
                }
                break;
            case OpenActvity.RW_TYPE_YY_SHAKE:
                // This is the only branch that needs no parameters.
                SimpleActivityLauncher.of(mActivity, ShakeActivity.class).start();
                break;
            case OpenActvity.RW_TYPE_YY_GOOD:
                // The page sends "suggest_id", and the value is forwarded to the details screen
                // under the extra name "suggestId".
                String goodId = getStringValue(rcData, "suggest_id");
                if (!StringUtil.emptyAll(goodId)) {
                    SimpleActivityLauncher.of(mActivity, GoodDetailsActivity.class)
                            .putExtra("suggestId", goodId)
                            .start();
                }
                break;
            case OpenActvity.RW_TYPE_COMPLAINT_VIEW:
                String complaintId = getStringValue(rcData, "complaint_id");
                if (!StringUtil.emptyAll(complaintId)) {
                    SimpleActivityLauncher.of(mActivity, ComplaintDetailsActivity.class)
                            .putExtra("complaintId", complaintId)
                            .start();
                }
                break;
            case OpenActvity.RW_TYPE_SHOP_VIEW:
                String shopId = getStringValue(rcData, "shop_id");
                String shopType = getStringValue(rcData, "shop_type");
                // Both values must be present and numeric, because each is converted to an int
                // before it is put in the intent.
                if (!StringUtil.emptyAll(shopId) && !StringUtil.emptyAll(shopType)) {
                    SimpleActivityLauncher.of(mActivity, FocusStoreDetailsActivity.class)
                            .putExtra("shop_id", Integer.valueOf(shopId))
                            .putExtra("shop_type", Integer.valueOf(shopType))
                            .start();
                }
                break;
            case OpenActvity.RW_TYPE_OTEHR_VEDIAO_VIEW:
                // getVedioInfos returns null when "video" is missing or malformed, and in that
                // case no viewer opens.
                final VideoInfo vi = getVedioInfos(rcData, "video");
                // Captured as a final local so the result callback can return the same extra to
                // the page after the viewer closes.
                final String extra = rcData.extra;
                if (vi != null) {
                    SimpleBoolLauncher.of(mActivity, VideoBrowserActivity.class)
                            .overridePendingTransition(R.anim.image_browser_show, R.anim.image_browser_exit)
                            .putExtra("extra_index_vedio_info", vi)
                            .start(new ActivityResultCallback<Boolean>() {
                                @Override
                                public void onActivityResult(int resultCode, @NonNull Boolean data) {
                                    RichBaseRspModel<Boolean> result = new RichBaseRspModel<Boolean>();
                                    // Concatenating with "" turns the numeric user id into the
                                    // string form the response model holds.
                                    result.userId = "" + AccountManager.getInstance().getUserId();
                                    result.token = AccountManager.getInstance().getToken();
                                    result.data = data;
                                    result.type = OpenActvity.RW_TYPE_OTEHR_VEDIAO_VIEW;
                                    result.extra = extra;
                                    // The page gets the viewer's Boolean result under the video
                                    // type, so it can match this reply to its request.
                                    send(mWebview, GsonUtil.objectToJson(result));
                                }
                            });
                }
                break;
            case OpenActvity.RW_TYPE__OTHER_IMAGES_VIEW:
                // Null (missing key) and empty (no entry with a url) are both rejected below, so
                // the browser opens only with at least one image.
                ArrayList<ImageInfoModel> imgs = getImags(rcData, "images");
                if (imgs != null && imgs.size() > 0) {
                    ImageBrowserLauncher.of(mActivity, UrlImageBrowserActivity.class)
                            .tapExit(true)
                            .uris(ImageInfoModel.convert2urls(imgs))
                            .start();
                }
                break;
            case OpenActvity.RW_TYPE_OTHER_BROWER:
                String url = getStringValue(rcData, "url");
                if (!StringUtil.emptyAll(url)) {
                    // The URL is handed to any app that handles ACTION_VIEW, so it opens outside
                    // this web view.
                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                break;
            case OpenActvity.RW_TYPE_REWARD:
                // The reward screen opens only when checkLoginWithUi returns true.
                if (AccountManager.getInstance().checkLoginWithUi(mActivity)) {
                    RWRewardRcvModel reward = getRewardModel(rcData);
                    // At least one role is required, and the roles are passed to the screen in the
                    // form returned by getRewardMoel.
                    if (reward != null && reward.roles != null && reward.roles.size() > 0) {
                        SimpleBoolLauncher.of(mActivity, RewardActivity.class)
                                .overridePendingTransition(R.anim.slide_bottom_in, 0)
                                .putExtra("roles", reward.getRewardMoel())
                                .putExtra("id", reward.id)
                                .putExtra("type", reward.type)
                                .start(new ActivityResultCallback<Boolean>() {
                                    @Override
                                    public void onActivityResult(int resultCode, @NonNull Boolean data) {
                                        //刷新JS数据

                                        RichBaseRspModel<Boolean> result = new RichBaseRspModel<Boolean>();
                                        result.userId = "" + AccountManager.getInstance().getUserId();
                                        result.token = AccountManager.getInstance().getToken();
                                        result.data = data;
                                        // Unlike the video and upload replies, this one carries no
                                        // extra.
                                        result.type = OpenActvity.RW_TYPE_REWARD;

                                        send(mWebview, GsonUtil.objectToJson(result));
                                    }
                                });
                    }
                }
                break;
            case OpenActvity.RW_TYPE_UPLOAD_IMAGE:
                // Requires a logged-in account with a non-empty token. When that check fails the
                // request is dropped with no reply and no prompt.
                if (AccountManager.getInstance().isLogin()
                        && !StringUtil.emptyAll(AccountManager.getInstance().getToken())) {

                    // Created before the selector opens so the nested callbacks can share it. Only
                    // its extra and, later, its pic are used in the reply.
                    final RwUploadImageRsp rwUploadImageRsp = new RwUploadImageRsp();
                    if (!StringUtil.empty(rcData.extra)) {
                        rwUploadImageRsp.extra = rcData.extra;
                    }

                    rwUploadImageRsp.token = AccountManager.getInstance().getToken();
                    rwUploadImageRsp.userId = ""+AccountManager.getInstance().getUserId();

                    // singleSelect lets the user pick one image, so the callback only ever reads
                    // index 0.
                    ImageSelectorLauncher.of(mActivity)
                        .singleSelect()
                            .start(new ActivityResultCallback<ArrayList<String>>() {
                                @Override
                                public void onActivityResult(int resultCode, @NonNull ArrayList<String> result) {
                                    // An empty selection, such as after cancelling, ends the flow
                                    // with no upload and no reply.
                                    if (result.size()!=0) {
                                        mActivity.showLoadingDialog("正在上传图片");
                                        UploadImageHelper.UploadOptions options = new UploadImageHelper.UploadOptions();
                                        // Quality 100 is passed through the options to the
                                        // uploader.
                                        options.quality = 100;
                                        new ImageUploader("OpenActvity.RW_TYPE_UPLOAD_IMAGE")
                                                .upload(result.get(0), UploadImageHelper.Type.INTERACT, new UploadListener() {
                                                    @Override
                                                    public void onUploadComplete(UploadResponse response) {
                                                        // The dialog is dismissed before the outcome is
                                                        // checked, so it closes on both success and failure.
                                                        mActivity.dismissLoadingDialog();
                                                        if (response.isSuccess()) {
                                                            // The uploader's generic result is cast to
                                                            // ImageInfoModel. This is the image the page
                                                            // receives as data.
                                                            rwUploadImageRsp.pic = (ImageInfoModel) response.getResult();

                                                            // The page is told only when a picture came back.
                                                            // The success toast below is shown in either case.
                                                            if (rwUploadImageRsp != null && rwUploadImageRsp.pic != null) {

                                                                // This reply model shadows the selection list named
                                                                // result in the enclosing callback.
                                                                RichBaseRspModel<ImageInfoModel> result = new RichBaseRspModel<ImageInfoModel>();
                                                                result.userId = "" + AccountManager.getInstance().getUserId();
                                                                result.token = AccountManager.getInstance().getToken();
                                                                result.data = rwUploadImageRsp.pic;
                                                                result.type = OpenActvity.RW_TYPE_UPLOAD_IMAGE;
                                                                result.extra = rwUploadImageRsp.extra;

                                                                send(mWebview, GsonUtil.objectToJson(result));
                                                            }

                                                            ToastFactory.toast(mActivity, "上传图片成功", "success");
                                                        } else {
                                                            ToastFactory.toast(mActivity, "上传图片异常", "error");
                                                        }
                                                    }
                                                }, options);
                                    }
                                }
                            });
                }
                break;

            case OpenActvity.RW_TYPE_SHARE:
                // title, content, imgUrl and url each come from the request's data map.
                ShareModel sm = new ShareModel();
                sm.title = getStringValue(rcData, "title");
                sm.content = getStringValue(rcData, "content");
                sm.imgUrl = getStringValue(rcData, "imgUrl");
                sm.url = getStringValue(rcData, "url");

                // A url and a title are required. content and imgUrl may be null and are passed to
                // ShareHelper as they are.
                if (!StringUtil.empty(sm.url) && !StringUtil.emptyAll(sm.title)) {
                    sm.type = ShareHelper.ShareType.SHARE_URL;
                    // The base share parameters are extended with the current uid and an empty
                    // shortToken. UrlProduce.getUrl then combines them with the page's url to
                    // build the link that is shared.
                    HashMap<String, String> shareParams = AHttpParams.getShareUrlParams();
                    shareParams.put("uid", "" + AccountManager.getInstance().getUserId());
                    shareParams.put("shortToken", "");
                    sm.url = UrlProduce.getUrl(sm.url, shareParams, true);
                    ShareHelper.begin(mActivity, sm);
                }
                break;

            case OpenActvity.RW_TYPE_RICH_EDITOR:
                if (AccountManager.getInstance().isLogin()
                        && !StringUtil.emptyAll(AccountManager.getInstance().getToken())) {

                    // Gathers the editor options from the request before deciding whether the
                    // editor can open.
                    final RichOptionRcvModel richOptionRcvModel = new RichOptionRcvModel();

                    // getString2int reads only string values, so a view index sent as a JSON
                    // number yields 0.
                    richOptionRcvModel.defaultView = getString2int(rcData, "default_view");
                    richOptionRcvModel.image = getBooleanValue(rcData, "image");
                    richOptionRcvModel.audio = getBooleanValue(rcData, "audio");
                    richOptionRcvModel.vedio = getBooleanValue(rcData, "vedio");
                    richOptionRcvModel.address = getBooleanValue(rcData, "address");
                    richOptionRcvModel.isAudioMust = getBooleanValue(rcData, "autio_must");
                    richOptionRcvModel.isVedioMust = getBooleanValue(rcData, "vedio_must");
                    // A missing, zero or negative maximum falls back to 150. For example, "300"
                    // gives 300, while a missing key gives 0 and therefore 150.
                    richOptionRcvModel.maxContentLength = getString2int(rcData, "content_max_length") > 0 ? getString2int(rcData, "content_max_length") : 150;
                    // Unlike its neighbours, this key is read as a JSON number. A missing or
                    // non-numeric value becomes 0.
                    richOptionRcvModel.minxContentLength = getDoubleValue(rcData, "content_min_length").intValue();
                    // A missing, zero or negative image limit falls back to 9.
                    richOptionRcvModel.maxImageCount = getString2int(rcData, "max_image_count") > 0 ? getString2int(rcData, "max_image_count") : 9;
                    richOptionRcvModel.minImageCount = getString2int(rcData, "min_image_count");
                    richOptionRcvModel.hint = getStringValue(rcData, "hint");
                    if (!StringUtil.emptyAll(rcData.extra)) {
                        richOptionRcvModel.extra = rcData.extra;
                    }

                    // The editor opens only if image, audio or video is allowed, or if at least
                    // one character of text is required. Otherwise a "data error" toast is shown.
                    if (richOptionRcvModel.image || richOptionRcvModel.audio || richOptionRcvModel.vedio
                            || richOptionRcvModel.minxContentLength >= 1) {

                        RichInputUploadLauncher.of(mActivity)
                                .showPage(richOptionRcvModel.defaultView)
                                .selectImage(richOptionRcvModel.image)
                                .selectVoice(richOptionRcvModel.audio)
                                .selectVideo(richOptionRcvModel.vedio)
                                .selectAddr(richOptionRcvModel.address)
                                .textMaxLength(richOptionRcvModel.maxContentLength > 0 ? richOptionRcvModel.maxContentLength : -1)
                                .textMinLength(richOptionRcvModel.minxContentLength <= richOptionRcvModel.maxContentLength ? richOptionRcvModel.minxContentLength : 0)
                                .imageMaxCount(richOptionRcvModel.maxImageCount > 0 ? richOptionRcvModel.maxImageCount : 9)
                                .imageMinCount(richOptionRcvModel.minImageCount <= richOptionRcvModel.maxImageCount ? richOptionRcvModel.minImageCount : 0)
                                .textRequired((richOptionRcvModel.minxContentLength > 0 ? true : false))
                                .imageRequired((richOptionRcvModel.minImageCount > 0 ? true : false))
                                .textHint(!StringUtil.emptyAll(richOptionRcvModel.hint) ? richOptionRcvModel.hint : "")
                                .voiceRequired(richOptionRcvModel.isAudioMust)
                                .videoRequired(richOptionRcvModel.isVedioMust)
                                .start(new ActivityResultCallback<RichInputUploadActivity.UploadResult>() {
                                    @Override
                                    public void onActivityResult(int resultCode, @NonNull RichInputUploadActivity.UploadResult data) {
                                        //刷新JS数据

                                        RichBaseRspModel<RWEditerlRsp> result = new RichBaseRspModel<RWEditerlRsp>();
                                        result.userId = "" + AccountManager.getInstance().getUserId();
                                        result.token = AccountManager.getInstance().getToken();
                                        // RWEditerlRsp.bind converts the editor's UploadResult
                                        // into the model the page receives as data.
                                        result.data = RWEditerlRsp.bind(data);
                                        result.type = OpenActvity.RW_TYPE_RICH_EDITOR;

                                        // The extra was copied from the request only when it was
                                        // non-empty, so an empty request extra leaves the reply's
                                        // extra unset.
                                        if (!StringUtil.emptyAll(richOptionRcvModel.extra)) {
                                            result.extra = richOptionRcvModel.extra;
                                        }

                                        send(mWebview, GsonUtil.objectToJson(result));
                                    }
                                });
                    } else {
                        ToastFactory.toast(mActivity, "数据异常", "error");
                    }
                }
                break;

            case OpenActvity.RW_TYPE_COMPLETE_USER_INFO:
                // The profile screen opens only when checkLoginWithUi returns true.
                if (AccountManager.getInstance().checkLoginWithUi(mActivity)) {
                    SimpleBoolLauncher.of(mActivity, MyPersonInfo.class).start(new ActivityResultCallback<Boolean>() {
                        @Override
                        public void onActivityResult(int resultCode, @NonNull Boolean data) {
                            //刷新JS数据

                            RichBaseRspModel<Boolean> result = new RichBaseRspModel<Boolean>();
                            result.userId = "" + AccountManager.getInstance().getUserId();
                            result.token = AccountManager.getInstance().getToken();
                            // The reply's data is true whatever the profile screen returns.
                            result.data = true;
                            if (!StringUtil.emptyAll(rcData.extra)) {
                                result.extra = rcData.extra;
                            }
                            result.type = OpenActvity.RW_TYPE_COMPLAINT_VIEW;

                            send(mWebview, GsonUtil.objectToJson(result));
                        }
                    });
                }
                break;
            default:

                // Replies at once with no data and no extra, so the page learns that this request
                // type is not handled.
                RichBaseRspModel<String> result = new RichBaseRspModel<String>();
                result.userId = "" + AccountManager.getInstance().getUserId();
                result.token = AccountManager.getInstance().getToken();
                result.type = OpenActvity.RW_TYPE_OUT_TYPE;

                send(mWebview, GsonUtil.objectToJson(result));
                break;
        }
    }

    /**
     * 发送JS
     *
     * @param msg
     */
    private static final void send(BridgeWebView mWebView, String msg) {

        // Every reply goes to the page-side handler named "CommonResult". The page's
        // acknowledgement is ignored by the empty callback.
        mWebView.callHandler("CommonResult", msg, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
            }
        });
    }

    /**
     * string转换为int
     *
     * @param data
     * @param key
     * @return
     */
    private static final int getString2int(RichBaseRcvModel data, String key) {
        // Returns 0 in every failure case: null model or map, missing key, non-string value or
        // non-numeric text. A missing key becomes Integer.valueOf(null), which throws and is
        // caught. For example, "12" gives 12 and "abc" gives 0.
        if (data != null && data.data != null) {
            try {
                return Integer.valueOf((String) data.data.get(key));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    /**
     * 获取字符串的值
     *
     * @param data JS传参模型
     * @param key  参数名
     * @return
     */
    private static final String getStringValue(RichBaseRcvModel data, String key) {
        if (data != null && data.data != null) {
            try {
                // A missing key returns null. A non-string value fails the cast, is caught and
                // also yields null.
                return (String) data.data.get(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * 获取Boolean的值
     *
     * @param data JS传参模型
     * @param key  参数名
     * @return
     */
    private static final boolean getBooleanValue(RichBaseRcvModel data, String key) {
        if (data != null && data.data != null) {
            try {
                // A missing key fails when the null is unboxed, and a non-Boolean fails the cast.
                // Both are caught and give false.
                return (Boolean) data.data.get(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * 获取double的值
     *
     * @param data JS传参模型
     * @param key  参数名
     * @return
     */
    private static final Double getDoubleValue(RichBaseRcvModel data, String key) {
        if (data != null && data.data != null) {
            try {
                // The value must already be a Double, as Gson produces for JSON numbers in untyped
                // maps. A missing key gives 0, and a string such as "5" fails the cast and gives
                // 0.
                return data.data.get(key) != null ? (Double) data.data.get(key) : new Double(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return new Double(0);
    }

    /**
     * 得到其他图片地址
     *
     * @param data JS传参模型
     * @param key  图片集合参数名
     * @return
     */
    private static final ArrayList<ImageInfoModel> getImags(RichBaseRcvModel data, String key) {
        if (data != null && data.data != null) {
            try {

                // Expects a list of maps, each with a "url" entry. Any type mismatch throws inside
                // the try and makes the method return null.
                ArrayList<LinkedTreeMap<String, String>> infos = (ArrayList<LinkedTreeMap<String, String>>) data.data.get(key);
                // The 9 is only an initial capacity and does not limit the number of images.
                ArrayList<ImageInfoModel> list = new ArrayList<ImageInfoModel>(9);
                if (infos != null && infos.size() > 0) {
                    for (int i = 0; i < infos.size(); i++) {
                        // Null entries and entries with an empty url are skipped. For example,
                        // three entries of which one lacks a url produce a list of two.
                        if (infos.get(i) != null && !StringUtil.empty(infos.get(i).get("url"))) {
                            ImageInfoModel iif = new ImageInfoModel(infos.get(i).get("url"));
                            list.add(iif);
                        }
                    }
                }

                // A missing key leaves infos null and returns an empty list rather than null.
                return list;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * 获取其他视频地址
     *
     * @param data JS传参模型
     * @param key  视频参数名
     * @return
     */
    private static final VideoInfo getVedioInfos(RichBaseRcvModel data, String key) {
        if (data != null && data.data != null) {
            try {

                // A missing "video" key leaves args null, so the first get throws, the exception
                // is caught and the method returns null.
                LinkedTreeMap<String, Object> args = (LinkedTreeMap) data.data.get(key);
                VideoInfo info = new VideoInfo();

                info.videoKey = (String) args.get("videoKey");
                info.videoThumbKey = (String) args.get("videoThumbKey");
                // videoLen must be a JSON number (a Double). If it is missing or has another type,
                // the whole result is null.
                info.videoLen = ((Double) args.get("videoLen")).intValue();

                return info;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * 得到赞赏数据模型
     *
     * @param data JS传参模型
     * @return
     */
    private static final RWRewardRcvModel getRewardModel(RichBaseRcvModel data) {
        if (data != null && data.data != null) {
            try {
                // The roles are stored as the raw list of maps, and RWRewardRcvModel.getRewardMoel
                // converts them later.
                ArrayList<LinkedTreeMap<String, String>> infos = (ArrayList<LinkedTreeMap<String, String>>) data.data.get("roles");
                RWRewardRcvModel model = new RWRewardRcvModel();
                model.id = (String) data.data.get("id");
                model.roles = infos;
                // type must be a numeric string. Otherwise the exception is caught and the whole
                // model is null.
                model.type = Integer.valueOf((String) data.data.get("type"));

                return model;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * 打开详情常量
     */
    public static class OpenActvity {

        /**
         * 个人详情
         */
        public static final int RW_TYPE_MEMBER_VIEW = 1;

        /**
         * 个人私聊
         */
        public static final int RW_TYPE_MEMBER_SEND_MSG = 2;

        /**
         * 摇一摇
         */
        public static final int RW_TYPE_YY_SHAKE = 3;

        /**
         * 夜夜好货详情
         */
        public static final int RW_TYPE_YY_GOOD = 4;

        /**
         * 投诉详情
         */
        public static final int RW_TYPE_COMPLAINT_VIEW = 5;

        /**
         * 店铺详情
         */
        public static final int RW_TYPE_SHOP_VIEW = 6;

        /**
         * 其他视频观看
         */
        public static final int RW_TYPE_OTEHR_VEDIAO_VIEW = 7;

        /**
         * 其他图片观看
         */
        public static final int RW_TYPE__OTHER_IMAGES_VIEW = 8;

        /**
         * 其他地址浏览,跳机器浏览器
         */
        public static final int RW_TYPE_OTHER_BROWER = 9;

        /**
         * 赞赏
         */
        public static final int RW_TYPE_REWARD = 10;

        /**
         * 上传图片
         */
        public static final int RW_TYPE_UPLOAD_IMAGE = 11;

        /**
         * 分享
         */
        public static final int RW_TYPE_SHARE = 12;

        /**
         * 富文本编辑器
         */
        public static final int RW_TYPE_RICH_EDITOR = 13;

        /**
         * 完善用户资料
         */
        public static final int RW_TYPE_COMPLETE_USER_INFO = 14;

        /**
         * 外部类型
         */
        public static final int RW_TYPE_OUT_TYPE = 1000;
    }
}
