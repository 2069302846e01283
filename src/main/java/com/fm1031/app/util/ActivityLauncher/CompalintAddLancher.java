/*
 * Opens the complaint-publishing screen (PubComplaint) from an Activity or a support Fragment,
 * with an optional server-side check first. A launcher is made through of(...), and extras and
 * transition animations are set on it in a chain. start() then either sends the asynchronous
 * checkAdd request or goes straight to startIntent(). When that request succeeds the held Intent
 * is started; when it fails an AlertDialog shows the message returned by the server, or a fixed
 * fallback text. The Intent is built once in the constructor, so every putExtra call made before
 * start() lands in the Intent that is later started.
 */
package com.fm1031.app.util.ActivityLauncher;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import com.fm1031.app.activity.focus.complaint.PubComplaint;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.request.RequestFactory;

import java.io.Serializable;
import java.util.ArrayList;

import lx.af.request.DataHull;
import lx.af.request.RequestCallback;

public class CompalintAddLancher {
    private Activity mActivity;
    /**
     * Null when the launcher is built from an Activity; whether it is set decides the launch path
     * in startIntent().
     */
    private Fragment mFragment;
    private Intent mIntent;
    private int mInAnimResId;
    private int mOutAnimResId;
    /**
     * Defaults to true, so start() runs the server check unless checkLimit(false) was called
     * beforehand.
     */
    private boolean authCheek=true;

    protected CompalintAddLancher(Activity activity) {
        mActivity = activity;
        mIntent = new Intent(activity, PubComplaint.class);
    }

    /**
     * The Fragment must be attached when the launcher is made, since both mActivity and the Intent
     * come from its getActivity() at once.
     */
    protected CompalintAddLancher(Fragment fragment) {
        mFragment = fragment;
        mActivity = mFragment.getActivity();
        mIntent = new Intent(fragment.getActivity(), PubComplaint.class);
    }

    public static CompalintAddLancher of(Activity context) {
        return new CompalintAddLancher(context);
    }

    public static CompalintAddLancher of(Fragment fragment) {
        return new CompalintAddLancher(fragment);
    }


    /**
     * Values are animation resource ids, and 0 for both means startIntent() skips the override.
     * For example, (someAnim, 0) still triggers the call because one side is non-zero.
     */
    public CompalintAddLancher overridePendingTransition(int inAnimResId, int outAnimResId) {
        mInAnimResId = inAnimResId;
        mOutAnimResId = outAnimResId;
        return this;
    }

    /**
     * Returns void, unlike the other setters, so it cannot sit inside a chain; call it on the
     * launcher before start(), which reads the flag.
     */
    public void checkLimit(boolean authCheek){
        this.authCheek=authCheek;
    }

    public void start(){
        if (authCheek){
            // The request runs asynchronously, so start() returns before the screen opens or the
            // dialog appears.
            RequestFactory.Complaint.checkAdd().requestAsync(new RequestCallback() {
                @Override
                public void onRequestComplete(DataHull result) {
                    // Only a successful request opens the screen; any failed result goes to the
                    // dialog branch instead.
                    if (result.isRequestSuccess()){
                        startIntent();
                    }else {
                        // The parsed body is cast to JsonHolder<String> so that its msg field can
                        // be shown to the user.
                        JsonHolder<String> data = (JsonHolder<String>) result.getParsedData();
                        String tagStr;
                        // A non-empty server message is shown as it is; otherwise the fixed
                        // fallback text is used.
                        if (!StringUtil.emptyAll(data.msg)){
                            tagStr = data.msg;
                        }else {
                            tagStr = "数据异常";
                        }
                        // The dialog needs a window context, so it uses the stored Activity and
                        // falls back to the Fragment's Activity.
                        new AlertDialog.Builder((mActivity !=null? mActivity : mFragment.getActivity()))
                                .setTitle("提示")
                                .setMessage(tagStr)
                                .setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The single negative button only closes the dialog, and
                                        // the complaint screen is not opened on this path.
                                        dialog.dismiss();
                                    }
                                }).create().show();
                    }
                }
            });
        }else {
            // With the check turned off, the screen opens immediately on the calling thread.
            startIntent();
        }
    }

    private void startIntent(){
        // When a Fragment is present it is preferred, so the start goes through the Fragment
        // rather than its Activity.
        if (mFragment != null) {
            mFragment.startActivity(mIntent);
        } else {
            mActivity.startActivity(mIntent);
        }
        // The transition is applied right after startActivity, and always on mActivity, even when
        // the launch went through a Fragment.
        if (mInAnimResId != 0 || mOutAnimResId != 0) {
            mActivity.overridePendingTransition(mInAnimResId, mOutAnimResId);
        }
    }


    /**
     * Each putExtra overload forwards to the Intent.putExtra of the same type on the Intent built
     * in the constructor and returns this for chaining. A repeated key replaces the earlier value.
     */
    public CompalintAddLancher putExtra(String key, boolean value) {
        mIntent.putExtra(key, value);
        return this;
    }

    public CompalintAddLancher putExtra(String key, byte value) {
        mIntent.putExtra(key, value);
        return this;
    }

    public CompalintAddLancher putExtra(String key, char value) {
        mIntent.putExtra(key, value);
        return this;
    }

    public CompalintAddLancher putExtra(String key, short value) {
        mIntent.putExtra(key, value);
        return this;
    }

    public CompalintAddLancher putExtra(String key, int value) {
        mIntent.putExtra(key, value);
        return this;
    }

    public CompalintAddLancher putExtra(String key, long value) {
        mIntent.putExtra(key, value);
        return this;
    }

    public CompalintAddLancher putExtra(String key, float value) {
        mIntent.putExtra(key, value);
        return this;
    }

    public CompalintAddLancher putExtra(String key, double value) {
        mIntent.putExtra(key, value);
        return this;
    }

    public CompalintAddLancher putExtra(String key, String value) {
        mIntent.putExtra(key, value);
        return this;
    }

    public CompalintAddLancher putExtra(String key, CharSequence value) {
        mIntent.putExtra(key, value);
        return this;
    }

    public CompalintAddLancher putExtra(String key, Parcelable value) {
        mIntent.putExtra(key, value);
        return this;
    }

    public CompalintAddLancher putExtra(String key, Parcelable[] value) {
        mIntent.putExtra(key, value);
        return this;
    }

    public CompalintAddLancher putParcelableArrayListExtra(String key, ArrayList<? extends Parcelable> value) {
        mIntent.putParcelableArrayListExtra(key, value);
        return this;
    }

    public CompalintAddLancher putIntegerArrayListExtra(String key, ArrayList<Integer> value) {
        mIntent.putIntegerArrayListExtra(key, value);
        return this;
    }

    public CompalintAddLancher putStringArrayListExtra(String key, ArrayList<String> value) {
        mIntent.putStringArrayListExtra(key, value);
        return this;
    }

    public CompalintAddLancher putCharSequenceArrayListExtra(String key, ArrayList<CharSequence> value) {
        mIntent.putCharSequenceArrayListExtra(key, value);
        return this;
    }

    /**
     * A String argument binds to the String overload instead, because Java picks the most specific
     * matching signature.
     */
    public CompalintAddLancher putExtra(String key, Serializable value) {
        mIntent.putExtra(key, value);
        return this;
    }

    public CompalintAddLancher putExtra(String key, boolean[] value) {
        mIntent.putExtra(key, value);
        return this;
    }

    public CompalintAddLancher putExtra(String key, byte[] value) {
        mIntent.putExtra(key, value);
        return this;
    }

    public CompalintAddLancher putExtra(String key, short[] value) {
        mIntent.putExtra(key, value);
        return this;
    }

    public CompalintAddLancher putExtra(String key, char[] value) {
        mIntent.putExtra(key, value);
        return this;
    }

    public CompalintAddLancher putExtra(String key, int[] value) {
        mIntent.putExtra(key, value);
        return this;
    }

    public CompalintAddLancher putExtra(String key, long[] value) {
        mIntent.putExtra(key, value);
        return this;
    }

    public CompalintAddLancher putExtra(String key, float[] value) {
        mIntent.putExtra(key, value);
        return this;
    }

    public CompalintAddLancher putExtra(String key, double[] value) {
        mIntent.putExtra(key, value);
        return this;
    }

    public CompalintAddLancher putExtra(String key, String[] value) {
        mIntent.putExtra(key, value);
        return this;
    }

    public CompalintAddLancher putExtra(String key, CharSequence[] value) {
        mIntent.putExtra(key, value);
        return this;
    }

    public CompalintAddLancher putExtra(String key, Bundle value) {
        mIntent.putExtra(key, value);
        return this;
    }

    /**
     * Copies every extra of src into the held Intent, overwriting any keys that are already set.
     */
    public CompalintAddLancher putExtras(Intent src) {
        mIntent.putExtras(src);
        return this;
    }

    /**
     * Merges the Bundle's entries into the held Intent under the same replace-on-duplicate rule.
     */
    public CompalintAddLancher putExtras(Bundle value) {
        mIntent.putExtras(value);
        return this;
    }

}
