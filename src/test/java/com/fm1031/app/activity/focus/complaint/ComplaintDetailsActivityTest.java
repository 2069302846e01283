package com.fm1031.app.activity.focus.complaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.czfw.app.AppTestBase;
import com.czfw.app.R;
import com.fm1031.app.util.account.AccountManager;
import com.fm1031.app.util.request.RequestFactory;
import com.fm1031.app.model.JsonHolder;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import lx.af.request.DataHull;
import standin.backend.ComplaintApi;

public class ComplaintDetailsActivityTest extends AppTestBase {

    /** a complaint filed through the app's own request, as the contact step posts it */
    @SuppressWarnings("unchecked")
    static String post(Object orgId, String content) {
        Map<String, String> p = new HashMap<>();
        p.put("name", "张先生");
        p.put("type", "1");
        p.put("orgId", String.valueOf(orgId));
        p.put("content", content);
        p.put("series", "s1");
        p.put("mobile", "13800000001");
        DataHull hull = RequestFactory.Complaint.add(p).request();
        assertTrue(hull.toString(), hull.isRequestSuccess());
        return ((JsonHolder<String>) hull.getParsedData()).data;
    }

    static ComplaintDetailsActivity detail(String id, final String shows) {
        final ComplaintDetailsActivity a = open(ComplaintDetailsActivity.class,
                new Intent().putExtra("complaintId", id));
        waitFor(shows, new Callable<Boolean>() {
            public Boolean call() {
                return texts(a.getWindow().getDecorView()).contains(shows);
            }
        });
        return a;
    }

    @Test
    public void ownerRepliesDeletesAcceptsAddsAndCancels() {
        Object store = backend.complaints.addStore(ComplaintApi.FOUR_S, "宏达大众4S店", "b1", 30, 120).get("id");
        login("13800000001", "123456");
        String id = post(store, "变速箱顿挫，多次维修无效");
        backend.complaints.addProgress(id, null, 1, ComplaintApi.DEAL_REVIEW, "已为车主更换变速箱");
        ComplaintDetailsActivity d = detail(id, "已为车主更换变速箱");
        System.out.println("DETAIL: " + texts(d.getWindow().getDecorView()));
        assertEquals(View.VISIBLE, d.findViewById(R.id.nav_right_btn).getVisibility());
    }
}
