package com.fm1031.app.activity.faq;

import static com.fm1031.app.activity.focus.complaint.ComplaintDetailsActivityTest.shows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.czfw.app.AppTestBase;
import com.fm1031.app.base.BaseActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;


@Config(qualifiers = "h2000dp")
public class FocusInfoActivityTest extends AppTestBase {

    @Test
    public void opensWithItsTitleOnTheNewsTab() {
        backend.activities.addFocusInfo(1, "车险新规解读", "http://example.com/a", "", "政策");
        login("13800000001", "123456");
        final FocusInfoActivity info = open(FocusInfoActivity.class,
                new Intent().putExtra(BaseActivity.TITLE_INDEX, "焦点资讯"));
        shows(info, "车险新规解读");
        assertTrue(texts(info.getWindow().getDecorView()).contains("焦点资讯"));
    }
}
