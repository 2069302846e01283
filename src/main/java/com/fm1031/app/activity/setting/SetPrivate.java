/*
 * Manages two privacy switches, location sharing and self visibility, plus a link to the blacklist
 * screen. On open it shows the values cached in KV, then fetches the user detail and overwrites
 * both KV and the switches with the server's state. A tap on a switch sends the opposite of its
 * current state to the server. The switch and KV change only after that request succeeds.
 */
package com.fm1031.app.activity.setting;

import android.os.Bundle;
import android.view.View;

import com.czfw.app.R;
import com.fm1031.app.base.ActionBar;
import com.fm1031.app.base.BaseActivity;
import com.fm1031.app.model.User;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.account.AccountManager;
import com.fm1031.app.util.account.UserCallback;
import com.fm1031.app.util.request.ErrorHandler.ErrorHandlerFactory;
import com.fm1031.app.util.request.RequestFactory;
import com.fm1031.app.widget.preferences.PrefCommon;
import com.fm1031.app.widget.preferences.PrefSwitch;

import lx.af.manager.KV;
import lx.af.request.DataHull;
import lx.af.request.RequestCallback;
import lx.af.utils.ViewInject.ViewInject;

public class SetPrivate extends BaseActivity implements View.OnClickListener,
        ActionBar.Default {

    /**
     * Clicks reach onClick through the ViewInject click attribute, not through a listener set in
     * code.
     */
    @ViewInject(id = R.id.privacy_settings_location, click = "onClick")
    private PrefSwitch mPrefLocation;

    @ViewInject(id = R.id.privacy_settings_visible, click = "onClick")
    private PrefSwitch mPrefVisible;

    @ViewInject(id = R.id.privacy_settings_blacklist, click = "onClick")
    private PrefCommon mPrefBlacklist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_private_v);
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.privacy_settings_location:
                // Requests the negation of the shown state; for example, a checked switch sends
                // false, and the switch becomes unchecked only once the server accepts.
                requestSetShowSelfLocation(!mPrefLocation.isChecked());
                break;
            case R.id.privacy_settings_visible:
                requestSetShowSelf(!mPrefVisible.isChecked());
                break;
            case R.id.privacy_settings_blacklist:
                startActivity(BlackList.class);
                break;
        }
    }

    private void initData() {
        // Cached values, with true as the default, appear at once, before the server replies.
        mPrefLocation.setChecked(KV.getBoolean("location_is_open", true));
        mPrefVisible.setChecked(KV.getBoolean("user_hidden_on", true));

        showLoadingDialog();

        AccountManager.getInstance().getUserDetail(new UserCallback() {
            @Override
            public void onSuccess(User user) {
                dismissLoadingDialog();
                // is_public equal to 2 means the location is hidden; any other value, such as 0 or
                // 1, shows it as open.
                boolean b = user.is_public != 2;
                KV.put("location_is_open", b);
                mPrefLocation.setChecked(b);
                // invisiable equal to 1 means hidden, so the switch and the user_hidden_on key
                // hold true when the user is visible.
                boolean b2 = user.invisiable != 1;
                KV.put("user_hidden_on", b2);
                mPrefVisible.setChecked(b2);
            }

            @Override
            public void onFail(int code, DataHull d) {
                dismissLoadingDialog();
                // On failure the cached values stay on screen.
                ErrorHandlerFactory.typeJsonHolder().handleError(d);
            }
        });
    }

    private void requestSetShowSelfLocation(final boolean show) {
        showLoadingDialog();
        RequestFactory.Settings.setShowSelfLocation(show).requestAsync(
                new RequestCallback() {
                    @Override
                    public void onRequestComplete(DataHull d) {
                        dismissLoadingDialog();
                        if (d.isRequestSuccess()) {
                            Log.d(TAG, "是否公开位置 " + show);
                            // Cache and switch take the confirmed value, so the next open starts
                            // from what the server accepted.
                            KV.put("location_is_open", show);
                            mPrefLocation.setChecked(show);
                        } else {
                            ErrorHandlerFactory.typeJsonHolder().handleError(d);
                        }
                    }
                });
    }

    private void requestSetShowSelf(final boolean show) {
        showLoadingDialog();
        RequestFactory.Settings.setShowSelf(show).requestAsync(
                new RequestCallback() {
                    @Override
                    public void onRequestComplete(DataHull d) {
                        dismissLoadingDialog();
                        if (d.isRequestSuccess()) {
                            Log.d(TAG, "是否显示自己 " + show);
                            KV.put("user_hidden_on", show);
                            mPrefVisible.setChecked(show);
                        } else {
                            ErrorHandlerFactory.typeJsonHolder().handleError(d);
                        }
                    }
                });
    }
}
