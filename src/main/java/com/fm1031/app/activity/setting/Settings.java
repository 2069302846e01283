/*
 * Main settings screen. Its rows open the notification, privacy, password, feedback, update and
 * about screens, one row clears the cache, and a bottom button either logs out or opens Login.
 * Privacy, feedback and password first check login through AccountManager. On every onResume the
 * cache size is measured off the UI thread and posted back, and the update row's red dot follows
 * RedHint. Logout resets two RedHint values and waits one second before calling
 * AccountManager.logout and closing.
 */
package com.fm1031.app.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.czfw.app.R;
import com.fm1031.app.act.member.Login;
import com.fm1031.app.base.ActionBar;
import com.fm1031.app.base.BaseActivity;
import com.fm1031.app.util.RedHint;
import com.fm1031.app.util.account.AccountManager;
import com.fm1031.app.widget.preferences.PrefIcon;
import com.fm1031.app.widget.preferences.PrefText;
import com.nostra13.universalimageloader.core.ImageLoader;

import lx.af.dialog.DialogFactory;
import lx.af.manager.GlobalThreadManager;
import lx.af.utils.PathUtils;

public class Settings extends BaseActivity implements View.OnClickListener,
        ActionBar.Default {

    private PrefText mPrefCache;
    private PrefIcon mPrefUpdate;

    private TextView mBtnLogout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        mPrefCache = (PrefText) obtainView(R.id.settings_pref_cache);
        mPrefUpdate = (PrefIcon) obtainView(R.id.settings_pref_update);

        mBtnLogout = (TextView) obtainView(R.id.settings_btn_logout);

        mPrefCache.setOnClickListener(this);
        mPrefUpdate.setOnClickListener(this);
        mBtnLogout.setOnClickListener(this);
        findViewById(R.id.settings_pref_jpush).setOnClickListener(this);
        findViewById(R.id.settings_pref_privacy).setOnClickListener(this);
        findViewById(R.id.settings_pref_password).setOnClickListener(this);
        findViewById(R.id.settings_pref_feedback).setOnClickListener(this);
        findViewById(R.id.settings_pref_about).setOnClickListener(this);

        // The label is fixed at creation; onClick checks the login state again when the button is
        // pressed.
        if (AccountManager.getInstance().isLogin()) {
            mBtnLogout.setText("退出");
        } else {
            mBtnLogout.setText("登录");
        }

        // Third-party accounts get no password row.
        if (AccountManager.getInstance().isThirdPartyLogin()) {
            findViewById(R.id.settings_pref_password).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Measuring the external cache directory runs on the thread pool so the UI thread is not
        // blocked; only the setInfoText call goes back to the UI thread.
        GlobalThreadManager.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                final String sizeStr = PathUtils
                        .getPathSizeReadable(PathUtils.getExtCacheDir());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPrefCache.setInfoText(sizeStr);
                    }
                });
            }
        });

        // Read again on each resume, so the dot matches the flag after returning from another
        // screen.
        mPrefUpdate
                .setInfoIconVisibility(RedHint.getInstance().isUpdateShow ? View.VISIBLE
                        : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settings_pref_jpush:
                startActivity(SetNotification.class);
                break;
            case R.id.settings_pref_privacy:
                // Privacy and feedback use the toast check, while the password row uses
                // checkLoginWithUi.
                if (AccountManager.getInstance().checkLoginWithToast(this)) {
                    startActivity(SetPrivate.class);
                }
                break;
            case R.id.settings_pref_cache:
                cleanCache();
                break;
            case R.id.settings_pref_password:
                if (AccountManager.getInstance().checkLoginWithUi(this)) {
                    startActivity(SetResetPwd.class);
                }
                break;
            case R.id.settings_pref_feedback:
                if (AccountManager.getInstance().checkLoginWithToast(this)) {
                    startActivity(FeedbackActivity.class);
                }
                break;
            case R.id.settings_pref_update:
                startActivity(Update.class);
                break;
            case R.id.settings_pref_about:
                startActivity(About.class);
                break;
            case R.id.settings_btn_logout:
                if (AccountManager.getInstance().isLogin()) {
                    showLogoutDialog();
                } else {
                    // A logged-out user goes to Login and this screen closes.
                    startActivity(Login.class);
                    finish();
                }
                break;
        }
    }

    private void cleanCache() {
        DialogFactory.showConfirmDialog(this,
                R.string.setting_clear_cache_dialog_message,
                new Runnable() {
                    @Override
                    public void run() {
                        // Both caches are cleared in the background; the label below is set to
                        // 0.00M and the toast shows right away, without waiting for this task.
                        GlobalThreadManager.runInThreadPool(new Runnable() {
                            @Override
                            public void run() {
                                // 清除Image缓存
                                ImageLoader.getInstance().clearDiskCache();
                                // 清除外部缓存目录内所有文件
                                PathUtils.clearDir(PathUtils
                                        .getExtCacheDir());
                            }
                        });

                        mPrefCache.setInfoText("0.00M");
                        toastShort(R.string.setting_clear_cache_success);
                    }
                });
    }

    private void showLogoutDialog() {
        DialogFactory.showConfirmDialog(this, "确定要退出?",
                new Runnable() {
                    @Override
                    public void run() {
                        logout();
                    }
                });
    }

    private void logout() {
        showLoadingDialog("正在注销");

        RedHint rh = RedHint.getInstance();
        // Clears the two hint values before the session ends.
        rh.isMyGoodShow = false;
        rh.message = 0;

        // The actual logout runs after a 1000 ms delay while the loading dialog stays up; then the
        // dialog is dismissed and the screen finishes.
        GlobalThreadManager.runInUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                AccountManager.getInstance().logout();
                dismissLoadingDialog();
                finish();
            }
        }, 1000);
    }
}
