/*
 * Drives the offline-map screens for one province with two cities. The city is expanded and
 * downloaded after a mobile-data confirmation, its progress shown, and then deleted. The test
 * pushes download events through the shadow's listener and reads the shadow's downloads and
 * removed lists. This checks what the screens asked AMap to do.
 */
package com.fm1031.app.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapProvince;
import com.czfw.app.AppTestBase;
import com.czfw.app.R;
import com.czfw.app.Steps;
import com.czfw.app.shadows.ShadowOfflineMapManager;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * AMap's city list comes from AMap's servers, so the offline-map manager is a test shadow
 * (ShadowOfflineMapManager) holding the provinces this test builds; the screens' own code runs on it.
 */
public class OfflineMapTest extends AppTestBase {

    @Test
    public void aCityIsDownloadedOverMobileDataThenDeleted() {
        OfflineMapProvince zhejiang = new OfflineMapProvince();
        zhejiang.setProvinceName("浙江");
        zhejiang.setPinyin("zhejiang");
        zhejiang.setCityList(new ArrayList<>(Arrays.asList(city("杭州"), city("宁波"))));
        // Resetting the shadow with only this province clears whatever an earlier test left in its
        // province, download and removal state.
        ShadowOfflineMapManager.reset(zhejiang);

        Activity setting = Steps.fromMain("离线地图");
        setting.findViewById(R.id.oms_citys_tv).performClick();
        Activity cities = follow(setting);
        ExpandableListView provinces = (ExpandableListView) cities.findViewById(R.id.clv_list_lv);
        // Expanding group 0 reveals the province's two cities and their "下载" buttons.
        Shadows.shadowOf(provinces).performItemClick(0);
        Steps.waitText("the province's cities", provinces, "浙江", "杭州", "宁波", "下载");

        // no Wi-Fi here: the screen asks first
        Steps.tap(cities, "下载");
        // Before the dialog is confirmed nothing may reach the manager, so the download must wait
        // for the user's answer.
        assertTrue(ShadowOfflineMapManager.downloads.isEmpty());
        Steps.ok();
        // Confirming closes the city list and moves on to the cached list, which is reached below
        // through follow(cities).
        waitFor("the cached list", () -> cities.isFinishing());
        // Only the first city was tapped, so exactly one name was handed to the manager.
        assertEquals(Collections.singletonList("杭州"), ShadowOfflineMapManager.downloads);
        Activity cached = follow(cities);
        ListView list = (ListView) cached.findViewById(R.id.telbefen_lv);
        Steps.waitText("the waiting city", list, "杭州", "正在等待");

        // Arguments are status, percent and city name. A status-0 event at 40 is expected to show
        // as "正在下载,40%" in the row.
        ShadowOfflineMapManager.listener.onDownload(0, 40, "杭州");
        Steps.waitText("its progress", list, "正在下载,40%");
        // A status-4 event at 100 must turn the row text into "下载成功".
        ShadowOfflineMapManager.listener.onDownload(4, 100, "杭州");
        Steps.waitText("its end", list, "下载成功");

        Steps.tap(cached, "删除");
        Steps.tapDialog("确定");
        // The row disappears asynchronously, so the test polls the list's texts instead of
        // asserting at once.
        waitFor("the empty list", () -> !texts(list).contains("杭州"));
        assertEquals(Collections.singletonList("杭州"), ShadowOfflineMapManager.removed);
    }

    /**
     * Builds a city with only a name and a size. The size is 20 × 1024 × 1024 = 20,971,520 bytes,
     * which gives the row something to show.
     */
    private static OfflineMapCity city(String name) {
        OfflineMapCity c = new OfflineMapCity();
        c.setCity(name);
        c.setSize(20 * 1024 * 1024);
        return c;
    }
}
