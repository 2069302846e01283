/*
 * follows the address picker end to end. A tap on the address row of RichInputUploadActivity
 * starts SelectMyAdrress for a result. The test hands the picker a built geocode result through
 * its callback and checks that the listed POI and road show their distances. It then taps the road
 * and passes the returned intent back to the input screen, which must show the chosen name.
 */
package com.fm1031.app.activity.faq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.RegeocodeRoad;
import com.czfw.app.AppTestBase;
import com.czfw.app.R;
import com.fm1031.app.activity.common.RichInputUploadActivity;

import org.junit.Test;

import java.util.Arrays;

public class SelectMyAdrressTest extends AppTestBase {

    @Test
    public void listsNearbyAddressesAndReturnsTheOneTapped() {
        Activity input = open(RichInputUploadActivity.class, new Intent());
        input.findViewById(R.id.rich_input_addr_layout).performClick();
        // peek keeps the request queued so follow can start the picker, and the intent is kept to
        // route the result back later.
        Intent asked = shadowOf(input).peekNextStartedActivityForResult().intent;
        SelectMyAdrress a = (SelectMyAdrress) follow(input);
        PoiItem poi = new PoiItem("p1", new LatLonPoint(30.26, 120.17), "武林广场", "");
        poi.setDistance(35);
        RegeocodeRoad road = new RegeocodeRoad();
        road.setName("体育场路");
        // the assertion expects 12.3m for this 12.34, one decimal place, while the POI's 35 shows
        // as 35m.
        road.setDistance(12.34f);
        RegeocodeAddress address = new RegeocodeAddress();
        address.setFormatAddress("浙江省杭州市下城区");
        address.setPois(Arrays.asList(poi));
        address.setRoads(Arrays.asList(road));
        // AMap's geocoder needs its servers: the test answers the callback the screen implements
        a.onRegeocodeSearched(new RegeocodeResult(
                new RegeocodeQuery(new LatLonPoint(30.26, 120.17), 200, "autonavi"), address), 0);
        // runs whatever is queued on the main looper, so the list reflects the geocode result
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView lv = (ListView) a.findViewById(R.id.telbefen_lv);
        // measuring and laying out the list in a 480 by 2000 box gives it a size, so it creates
        // the row views that texts reads.
        lv.measure(0, 0);
        lv.layout(0, 0, 480, 2000);
        String shown = texts(lv);
        assertTrue(shown, shown.contains("武林广场\n35m\n") && shown.contains("体育场路\n12.3m\n"));
        // position 2 is expected to be the road row, as the returned address below confirms.
        lv.performItemClick(null, 2, 2);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("体育场路", shadowOf(a).getResultIntent().getStringExtra("address"));
        // receiveResult delivers the picker's result intent to the input screen as the answer to
        // the request kept above.
        shadowOf(input).receiveResult(asked, Activity.RESULT_OK, shadowOf(a).getResultIntent());
        assertEquals("体育场路", ((TextView) input.findViewById(R.id.rich_input_addr_text)).getText().toString());
    }
}
