/*
 * Follows a prize from the listing to a win by shaking. A single prize with one unit is seeded,
 * and an accelerometer is added to Robolectric's sensor manager. The prize list, the prize page
 * and the shake screen are then opened in turn. Two shakes a second apart are sent: the first wins
 * the only unit and the second finds nothing left. The test then checks the prize in the user's
 * own list, and checks that the detail page's seckill script method starts the shake screen again.
 */
package com.fm1031.app.activity.discover.shake;

import static com.fm1031.app.activity.good.GoodsTest.click;
import static com.fm1031.app.activity.good.GoodsTest.find;
import static com.fm1031.app.activity.good.GoodsTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.czfw.app.AppTestBase;
import com.czfw.app.R;
import com.fm1031.app.activity.good.MyGoodsListActivity;
import com.fm1031.app.activity.web.ShakeGoodDetail;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.lang.reflect.Method;
import java.time.Duration;

public class ShakeTest extends AppTestBase {

    /** lets ms pass on the real clock and on Robolectric's */
    static void pass(long ms) throws InterruptedException {
        // Sleeping covers code that reads the system clock, and idleFor advances the main looper
        // clock by the same amount. Time checks on either clock therefore see the delay.
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** the phone at rest, then 80 ms later jerked: one shake */
    static void shake(Sensor accelerometer) throws InterruptedException {
        // Events go only to listeners already registered with the app's SensorManager, so the
        // shake screen must be open before this is called.
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sm);
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 9.8f}).build());
        pass(80);
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{30, 25, 40}).build());
    }

    @Test
    public void shakeWinsThePrizeThenNothingIsLeft() throws Exception {
        login("13800000020", "secret1");
        // One unit of the prize is seeded, so the first shake takes it and the second can win
        // nothing.
        backend.shop.addPrize("加油卡", "城东加油站", 1, 0, "prize/card.jpg");
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The sensor is added before any screen opens, so it is present when the shake screen asks
        // the SensorManager for it.
        shadowOf(sm).addSensor(accelerometer);

        Activity prizes = open(ShakePrizesList.class, new Intent());
        waitFor("the prizes", shows(prizes, "加油卡"));
        click(prizes, 1);
        final Activity cheats = follow(prizes);
        waitFor("the prize's page", shows(cheats, "剩余1份"));
        assertTrue(texts(cheats.getWindow().getDecorView()).contains("共1份"));

        cheats.findViewById(R.id.set_alert_btn).performClick();
        final Activity shake = follow(cheats);
        final TextView result = (TextView) shake.findViewById(R.id.result_tv);
        shake(accelerometer);
        waitFor("the prize", shows(shake, "恭喜您摇中了加油卡"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the tasks queued by dismissing the win dialog before the next shake is sent.
        shadowOf(Looper.getMainLooper()).idle();

        pass(1000); // shakes count at most once a second
        shake(accelerometer);
        waitFor("no prize", shows(shake, "很遗憾，没有摇中"));

        Activity mine = open(MyGoodsListActivity.class, new Intent());
        waitFor("my prize", shows(mine, "加油卡"));
        assertTrue(texts(mine.getWindow().getDecorView()).contains("未兑奖"));
        click(mine, 1);
        // peekNextStartedActivity leaves the intent queued, unlike getNextStartedActivity, so
        // follow on the next step still finds it.
        Intent page = shadowOf(mine).peekNextStartedActivity();
        assertTrue(page.getStringExtra("cur_url").contains("Prize/Detail"));

        // the prize's page in ShakeGoodDetail; its "take part" link starts the shake screen
        Activity detail = follow(mine);
        assertTrue(detail instanceof ShakeGoodDetail);
        WebView web = find(detail.getWindow().getDecorView(), WebView.class);
        assertEquals(page.getStringExtra("cur_url"), shadowOf(web).getLastLoadedUrl());
        // The page's bridge object is registered under the name android. setAccessible lets its
        // seckill method be invoked by reflection even if it is not public.
        Object js = shadowOf(web).getJavascriptInterface("android");
        Method seckill = js.getClass().getDeclaredMethod("seckill");
        seckill.setAccessible(true);
        seckill.invoke(js);
        assertEquals(ShakeActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
