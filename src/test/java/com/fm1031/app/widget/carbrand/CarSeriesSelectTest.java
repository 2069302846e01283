/*
 * Robolectric test of the car selection path from the main screen's entry list: the backend gets
 * one brand with two series, the test taps the "车系" entry, picks the brand, then the second series
 * in the paged list, and checks the brand screen finishes with a CarSelect result holding the
 * brand name, series code and series name.
 */
package com.fm1031.app.widget.carbrand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.czfw.app.MemberSteps;
import com.czfw.app.R;
import com.fm1031.app.activity.MainActivity;

import org.junit.Test;

public class CarSeriesSelectTest extends MemberSteps {

    @Test
    public void theMainEntryPicksABrandThenASeriesFromThePagedList() {
        backend.members.addBrand("B", "宝马", "F2");
        backend.members.addSeries("F2", "华晨宝马", "3系", "S21");
        backend.members.addSeries("F2", "华晨宝马", "5系", "S22");
        MainActivity main = open(MainActivity.class, new Intent());
        ListView entries = (ListView) main.findViewById(R.id.main_entry_lv);
        // Every entry whose text matches is clicked; the loop does not stop at the first match.
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            if ("车系".equals(entries.getAdapter().getItem(i).toString())) {
                shadowOf(entries).performItemClick(i);
            }
        }
        Activity brand = follow(main);
        awaitText(brand, "宝马");
        clickText(brand, "宝马");
        CarSeriesSelect series = (CarSeriesSelect) follow(brand);
        awaitText(series, "5系");
        ListView list = (ListView) series.findViewById(R.id.telbefen_lv);
        // Header rows come before data rows in the list, so adding 1 picks the second series, "5系"
        // with code S22.
        shadowOf(list).performItemClick(list.getHeaderViewsCount() + 1);
        giveBack(brand, series);

        assertTrue(brand.isFinishing());
        CarSelect chosen = (CarSelect) shadowOf(brand).getResultIntent().getSerializableExtra("CarSelect");
        assertEquals("宝马", chosen.Brand);
        assertEquals("S22", chosen.Brand_Series_code);
        assertEquals("5系", chosen.Brand_Series);
    }
}
