package com.fm1031.app.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.czfw.app.AppTestBase;
import com.czfw.app.R;
import com.fm1031.app.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * AMap's OfflineMapManager constructs here, but its province and city lists come from AMap's data file
 * (offlinemapv4.png, fetched from AMap's servers and absent here), so the lists are empty: the test covers
 * the screens' joins and their empty state, not a download.
 */
public class OfflineMapTest extends AppTestBase {

    @Test
    public void offlineMapScreensOpenFromTheMainEntry() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView entries = (ListView) main.findViewById(R.id.main_entry_lv);
        int pos = -1;
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            if (String.valueOf(entries.getAdapter().getItem(i)).contains("离线地图")) {
                pos = i;
            }
        }
        assertTrue(pos >= 0);
        entries.performItemClick(null, pos, pos);
        Activity setting = follow(main);
        assertTrue(setting instanceof OfflineMapSetting);

        setting.findViewById(R.id.oms_citys_tv).performClick();
        Activity cities = follow(setting);
        assertTrue(cities instanceof OfflineMapCityList);
        assertEquals(View.VISIBLE, cities.findViewById(R.id.clv_list_lv).getVisibility());
        assertEquals(View.GONE, cities.findViewById(R.id.clv_loading_pb).getVisibility());
        assertEquals(0, ((android.widget.ExpandableListView) cities.findViewById(R.id.clv_list_lv))
                .getExpandableListAdapter().getGroupCount());

        setting.findViewById(R.id.oms_cached_city_tv).performClick();
        Activity cached = follow(setting);
        assertTrue(cached instanceof CachedMapCityList);
        assertEquals(0, ((ListView) cached.findViewById(R.id.telbefen_lv)).getAdapter().getCount()
                - ((ListView) cached.findViewById(R.id.telbefen_lv)).getHeaderViewsCount()
                - ((ListView) cached.findViewById(R.id.telbefen_lv)).getFooterViewsCount());
    }
}
