/*
 * Shows the installed version and, on request, asks UmengUpdateAgent whether a newer build exists,
 * showing the answer in a status line. checkUpdate installs a one-shot listener before forcing the
 * check, and the listener removes itself on the first reply. When an update is found, it sets a
 * flag in KV and starts DownLoadService with the package URL.
 */
package com.fm1031.app.activity.setting;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fm1031.app.base.ActionBar;
import com.fm1031.app.base.BaseActivity;
import com.fm1031.app.service.DownLoadService;
import com.fm1031.app.widget.IconFontTextView;
import com.fm1031.app.widget.ToastFactory;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

import lx.af.manager.KV;

/**
 * 版本更新：显示当前版本，点 “检查更新” 向更新服务询问，并显示结果；有新版本时由 DownLoadService 下载安装包。
 */
public class Update extends BaseActivity implements ActionBar.Default.Callback {

    private TextView mStatusTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad * 2, pad, pad);
        TextView versionTv = new TextView(this);
        // Stays empty if the lookup fails; versionName may itself be null, which the display line
        // turns into empty text.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // 自己的包总能找到
        }
        versionTv.setText("当前版本 " + (version == null ? "" : version));
        root.addView(versionTv);
        mStatusTv = new TextView(this);
        mStatusTv.setPadding(0, pad, 0, pad);
        root.addView(mStatusTv);
        Button check = new Button(this);
        check.setText("检查更新");
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkUpdate();
            }
        });
        root.addView(check, new LinearLayout.LayoutParams(-1, -2));
        setContentView(root);
    }

    @Override
    public void onActionBarCreated(View actionBar, IconFontTextView left, TextView title, IconFontTextView right) {
        title.setText("版本更新");
    }

    private void checkUpdate() {
        mStatusTv.setText("正在检查...");
        // The listener is set through a static method of the agent, so it is installed before
        // forceUpdate starts the check.
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                // Removed on the first reply so that a check started elsewhere later does not
                // report into this screen.
                UmengUpdateAgent.setUpdateListener(null);
                // The reply can come after the user has left the screen; views are not touched
                // then, though the listener has already been removed.
                if (isFinishing()) {
                    return;
                }
                switch (updateStatus) {
                    case UpdateStatus.Yes:
                        mStatusTv.setText("发现新版本");
                        // Records under update_isUpLoading that a download was started, before the
                        // service is launched.
                        KV.put("update_isUpLoading", true);
                        startService(new Intent(Update.this, DownLoadService.class).putExtra("url", updateInfo.path));
                        break;
                    case UpdateStatus.NoneWifi:
                        mStatusTv.setText("当前不是WiFi网络");
                        break;
                    // Every status other than Yes and NoneWifi is reported as up to date.
                    default:
                        mStatusTv.setText("已是最新版本");
                        ToastFactory.toast(Update.this, "已是最新版本", "info");
                        break;
                }
            }
        });
        UmengUpdateAgent.forceUpdate(this);
    }
}
