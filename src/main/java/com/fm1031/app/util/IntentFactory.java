package com.fm1031.app.util;

import android.content.Intent;
import android.net.Uri;

public class IntentFactory {

    /** 打开拨号界面并填入号码 */
    public static Intent getDialIntent(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
