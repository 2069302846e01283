/*
 * Static helpers for the question-and-answer screens: confirm-then-delete flows for a private
 * message, a question and an answer, plus posting and reporting a question, blacklisting a member,
 * and small checks on image lists and question state. Each delete flow shows a non-cancelable
 * alert. Only the confirm button starts the work: it shows a LoadingDialog, reads the signed-in
 * user from AccountManager, fills a map from AHttpParams.getInstance() and queues an uncached
 * NewGsonRequest on AHttp's request queue. Each response listener dismisses the loading dialog,
 * treats state 200 as success and otherwise toasts the server's msg or a default failure string.
 */
package com.fm1031.app.activity.faq;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.telbefen.app.http.AHttpParams;
import com.telbefen.app.http.NewGsonRequest;
import com.czfw.app.R;
import com.fm1031.app.abase.BaseApp;
import com.fm1031.app.model.ImageInfoModel;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.Question;
import com.fm1031.app.model.User;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.account.AccountManager;
import com.fm1031.app.widget.LoadingDialog;
import com.fm1031.app.widget.ToastFactory;
import com.google.gson.reflect.TypeToken;
import com.zm.telbefen.AHttp;
import com.zm.telbefen.http.Response;
import com.zm.telbefen.http.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;

public class FaqHelper {

    /**
     * Sent as is_public. Both delPrivateMsg and getQuestionState substitute this value when a
     * question's is_public is 0.
     */
    public static final int PUB_QUSTION = 1;
    public static final int PRIVATE_QUSTION = 2;
    public static final String TAG = "FaqHelper";

    /**
     * Called by delAnswerDialog only after the server answers with state 200. It receives the
     * index the caller passed in, so the caller can drop that row from its list.
     */
    public interface OnDelAnswerSuccessListener {
        void delSuccess(int position);
    }

    /**
     * Confirms, then posts userId, id and is_public to deleteMessage. On success it only toasts
     * and leaves the activity open, unlike delQuestionDialog. The tag argument is used only as the
     * log tag.
     */
    public static void delPrivateMsg(final Activity activity, final Question question, final String tag) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The cancel label sits on the positive button and the confirm label on the negative one,
        // so the delete request lives in the negative button's listener.
        builder.setMessage(R.string.com_confirm_del)
                .setTitle(R.string.dialog_tag)
                .setPositiveButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        final LoadingDialog probar = new LoadingDialog(activity);
                        probar.setLoadText(R.string.com_pud_uploading);
                        probar.show();
                        // Precondition: a user must be signed in, because mobileUser.id is read
                        // without a null check.
                        User mobileUser = AccountManager.getInstance().getUser();
                        HashMap<String, String> params = AHttpParams.getInstance();
                        params.put("userId", "" + mobileUser.id);
                        params.put("id", "" + question.id);
                        // Maps 0 to PUB_QUSTION and passes any other value through. For example,
                        // is_public 0 is sent as "1" and is_public 2 is sent as "2", the same
                        // mapping as getQuestionState.
                        params.put("is_public", question.is_public == 0 ? "" + PUB_QUSTION : question.is_public + "");
                        Log.d(tag, " params is :" + params.toString());
                        NewGsonRequest<JsonHolder<String>> ugr = new NewGsonRequest<>(
                                1,
                                "http://api.app.example:81//Questions/deleteMessage",
                                new TypeToken<JsonHolder<String>>() {
                                }, new Response.Listener<JsonHolder<String>>() {
                            @Override
                            public void onResponse(JsonHolder<String> response) {
                                probar.dismiss();
                                Log.d(tag, " http response :" + response);
                                // Only state 200 counts as success. Any other state falls through
                                // to the error toast below.
                                if (response.state == 200) {
                                    ToastFactory.toast(activity, R.string.com_del_success, "success");
                                } else {
                                    // Prefers the server's own message and falls back to the
                                    // default failure string when msg is empty.
                                    String s = StringUtil.empty(response.msg) ? activity.getString(R.string.com_del_failed) : response.msg;
                                    ToastFactory.toast(activity, s, "error");
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Network or parse failures also dismiss the loading dialog, so it
                                // never stays on screen after the request ends.
                                probar.dismiss();
                                ToastFactory.toast(activity, R.string.com_del_failed, "error");
                            }
                        }, params);

                        // Caching is disabled so a delete result is never stored or served from
                        // the request cache.
                        ugr.setShouldCache(false);
                        AHttp.getRequestQueue().add(ugr);
                    }
                });
        Dialog dialog = builder.create();
        // The back key and outside taps cannot close the dialog, so the user must pick one of the
        // two buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Same confirm-and-request flow as delPrivateMsg, but it posts userId and questionId to
     * Question/delete. On success it finishes the calling activity.
     */
    public static void delQuestionDialog(final Activity activity, final Question question, final String tag) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.com_confirm_del)
                .setTitle(R.string.dialog_tag)
                .setPositiveButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        final LoadingDialog probar = new LoadingDialog(activity);
                        probar.setLoadText(R.string.com_pud_uploading);
                        probar.show();
                        User mobileUser = AccountManager.getInstance().getUser();
                        HashMap<String, String> params = AHttpParams.getInstance();
                        params.put("userId", "" + mobileUser.id);
                        params.put("questionId", "" + question.id);
                        if (question.is_public != 0) {
                            int isPublic = question.is_public;
                        }
                        Log.d(tag, " params is :" + params.toString());
                        NewGsonRequest<JsonHolder<String>> ugr = new NewGsonRequest<>(
                                1,
                                "http://api.app.example:81//Question/delete",
                                new TypeToken<JsonHolder<String>>() {
                                }, new Response.Listener<JsonHolder<String>>() {
                            @Override
                            public void onResponse(JsonHolder<String> response) {
                                probar.dismiss();
                                Log.d(tag, " http response :" + response);
                                if (response.state == 200) {
                                    ToastFactory.toast(activity, R.string.com_del_success, "success");
                                    // The activity is closed only on state 200. On failure the
                                    // user stays on the screen with an error toast.
                                    activity.finish();
                                } else {
                                    String s = StringUtil.empty(response.msg) ? activity.getString(R.string.com_del_failed) : response.msg;
                                    ToastFactory.toast(activity, s, "error");
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                probar.dismiss();
                                ToastFactory.toast(activity, R.string.com_del_failed, "error");
                            }
                        }, params);

                        ugr.setShouldCache(false);
                        AHttp.getRequestQueue().add(ugr);
                    }
                });
        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Posts userId, answerId and questionId to Answer/delete. aid and qid are sent as given. index
     * is not sent to the server; it is only handed back to onDelAnswerSuccess. The listener must
     * be non-null, since it is called without a check.
     */
    public static void delAnswerDialog(final Activity activity, final String aid, final String qid,
                                       final int index, final String tag, final OnDelAnswerSuccessListener onDelAnswerSuccess) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.com_confirm_del_answer)
                .setTitle(R.string.dialog_tag)
                .setPositiveButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        final LoadingDialog probar = new LoadingDialog(activity);
                        probar.setLoadText(R.string.com_pud_uploading);
                        probar.show();
                        User mobileUser = AccountManager.getInstance().getUser();
                        HashMap<String, String> params = AHttpParams.getInstance();
                        params.put("userId", "" + mobileUser.id);
                        params.put("answerId", "" + aid);
                        params.put("questionId", "" + qid);
                        Log.d(tag, " params is :" + params.toString());
                        NewGsonRequest<JsonHolder<String>> ugr = new NewGsonRequest<>(
                                1,
                                "http://api.app.example:81//Answer/delete",
                                new TypeToken<JsonHolder<String>>() {
                                }, new Response.Listener<JsonHolder<String>>() {
                            @Override
                            public void onResponse(JsonHolder<String> response) {
                                probar.dismiss();
                                Log.d(tag, " http response :" + response);
                                if (response.state == 200) {
                                    ToastFactory.toast(activity, R.string.com_del_success, "success");
                                    // Runs after the success toast and only for state 200, so a
                                    // failed delete never removes the row.
                                    onDelAnswerSuccess.delSuccess(index);
                                } else {
                                    String s = StringUtil.empty(response.msg) ? activity.getString(R.string.com_del_failed) : response.msg;
                                    ToastFactory.toast(activity, s, "error");
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                probar.dismiss();
                                ToastFactory.toast(activity, R.string.com_del_failed, "error");
                            }
                        }, params);

                        ugr.setShouldCache(false);
                        AHttp.getRequestQueue().add(ugr);
                    }
                });
        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * The caller supplies the full params and the success listener, so dismissing pgb on success
     * is the listener's job. This method handles only the error path.
     */
    public static void postQuestion(final Context context, HashMap<String, String> params, Response.Listener<JsonHolder<String>> listener, final LoadingDialog pgb) {

        NewGsonRequest<JsonHolder<String>> getDataResponse = new NewGsonRequest<>(
                1,
                "http://api.app.example:81//Question/Add",
                new TypeToken<JsonHolder<String>>() {
                }
                , listener
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // pgb is optional: a null progress dialog is skipped and the failure toast still
                // shows.
                if (pgb != null) {
                    pgb.dismiss();
                }
                ToastFactory.toast(context, "发布失败", "error");
            }
        }, params);
        getDataResponse.setShouldCache(false);
        AHttp.getRequestQueue().add(getDataResponse);
    }

    /**
     * 举报服务
     *
     * @param params
     */
    public static void reportRubbishMsg(HashMap<String, String> params) {
        // Sends the caller's params unchanged to Question/accusation. With no activity argument,
        // the toasts use the application context BaseApp.mApp. A null response, or a non-200
        // response with an empty msg, produces no toast.
        Log.e(TAG, "----举报参数---：" + params.toString());
        NewGsonRequest<JsonHolder<String>> getDataResponse = new NewGsonRequest<>(
                1,
                "http://api.app.example:81//Question/accusation",
                new TypeToken<JsonHolder<String>>() {
                }
                , new Response.Listener<JsonHolder<String>>() {
            @Override
            public void onResponse(JsonHolder<String> response) {
                Log.e(TAG, "-----举报----response:" + response);
                // The null check comes before reading state, so a null response skips both toast
                // branches.
                if (null != response && response.state == 200) {
                    ToastFactory.toast(BaseApp.mApp, "举报成功", "success");
                } else if (null != response && !StringUtil.empty(response.msg)) {
                    ToastFactory.toast(BaseApp.mApp, response.msg, "failed");
                }
            }
        }
                , null, params);

        getDataResponse.setShouldCache(false);
        AHttp.getRequestQueue().add(getDataResponse);
    }

    /**
     * Only the first entry is checked. For example, [{pic_url:""}, {pic_url:"a"}] gives false,
     * while a null or empty list also gives false.
     */
    public static boolean isSingleImageExist(ArrayList<ImageInfoModel> pics) {
        return null != pics && pics.size() > 0 && !StringUtil.empty(pics.get(0).pic_url);
    }

    public static String getSingleImageUrl(ArrayList<ImageInfoModel> pics) {
        // Returns "" whenever isSingleImageExist is false, so callers get a String rather than
        // null.
        return isSingleImageExist(pics) ? pics.get(0).pic_url : "";
    }


    /**
     * 不光是outDate 还可以判断为非公共话题
     *
     * @param curState
     * @return
     */
    public static boolean isForbited(String curState) {
        // True for every value except exactly "1", including null. For example, "1" gives false,
        // while "2", "" and null give true.
        return !"1".equals(curState);
    }


    /**
     * 获取话题数据状态
     *
     * @param question
     * @return
     */
    public static int getQuestionState(Question question) {
        // Resolves a null question or an is_public of 0 to PUB_QUSTION and returns any other value
        // as is. For example, null gives 1, 0 gives 1 and 2 gives 2.
        return null == question ? PUB_QUSTION : question.is_public == 0 ? PUB_QUSTION : question.is_public;
    }


    /**
     * 屏蔽及取消屏蔽的请求
     *
     * @param mid
     * @param aim
     */
    public static void maskMember(int mid, int aim) {
        // Sends mid as userId and aim as blackId. The response is only logged, so the caller gets
        // no success or failure signal.
        HashMap<String, String> params = AHttpParams.getInstance();
        params.put("userId", "" + mid);
        params.put("blackId", "" + aim);
        Log.d(TAG, "请求屏蔽某人params is :" + params.toString());
        NewGsonRequest<JsonHolder<String>> getDataResponse = new NewGsonRequest<>(
                1,
                "http://api.app.example:81//BlackList/Add",
                new TypeToken<JsonHolder<String>>() {
                }
                , new Response.Listener<JsonHolder<String>>() {
            @Override
            public void onResponse(JsonHolder<String> response) {
                Log.d(TAG, "请求屏蔽某人params is :" + response.toString());

            }
        }
                , null, params);
        getDataResponse.setShouldCache(false);
        AHttp.getRequestQueue().add(getDataResponse);
    }
}
