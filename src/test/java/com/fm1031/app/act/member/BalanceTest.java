/*
 * Walks the withdrawal flow from the balance screen through the amount form and the confirm
 * screen, and checks the backend's balance, which is kept in hundredths: a credit of 1000 shows as
 * ￥10.0. The form refuses amounts that are not numbers or that exceed the shown balance. The
 * server refuses a confirm screen built from an outdated balance.
 */
package com.fm1031.app.act.member;

import static com.fm1031.app.activity.good.GoodsTest.shows;
import static com.fm1031.app.activity.good.GoodsTest.started;
import static com.fm1031.app.activity.good.GoodsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.czfw.app.AppTestBase;
import com.czfw.app.R;
import com.fm1031.app.model.MyBalanceModel;

import org.junit.Test;

public class BalanceTest extends AppTestBase {

    @Test
    public void withdrawLowersTheBalanceAndMoreThanItIsRefused() {
        int me = login("13800000040", "secret1").id;
        backend.shop.credit(me, 1000, "打赏收入");

        Activity balance = open(MyBalanceActivity.class, new Intent());
        waitFor("the balance", shows(balance, "￥10.0"));
        balance.findViewById(R.id.nav_right_btn).performClick(); // 明细: the records page
        Intent records = shadowOf(balance).getNextStartedActivity();
        assertTrue(records.getStringExtra("cur_url").contains("Cash/list"));

        balance.findViewById(R.id.btn_get_money).performClick();
        Activity get = follow(balance);
        // The form starts filled with the whole balance.
        assertEquals("10.0", ((EditText) get.findViewById(R.id.et_money_out_num)).getText().toString());
        ((EditText) get.findViewById(R.id.et_zfb_name)).setText("张三");
        ((EditText) get.findViewById(R.id.et_zfb_num)).setText("zhang@pay.example");
        ((EditText) get.findViewById(R.id.et_money_out_num)).setText(".");
        // "." alone is no number; the test only needs the click to pass without a crash before the
        // next input.
        get.findViewById(R.id.btn_do_get_money).performClick(); // not a number: refused, no crash
        ((EditText) get.findViewById(R.id.et_money_out_num)).setText("12");
        get.findViewById(R.id.btn_do_get_money).performClick();
        waitFor("the refusal", toast("提现金额输入不正确"));
        // Refused on the form: 12 exceeds the 10.0 balance, and no confirm screen is started.
        assertNull(shadowOf(get).peekNextStartedActivity());

        ((EditText) get.findViewById(R.id.et_money_out_num)).setText("3.5");
        get.findViewById(R.id.btn_do_get_money).performClick();
        Activity confirm = follow(get);
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("zhang@pay.example"));
        confirm.findViewById(R.id.btn_do_get_money).performClick();
        waitFor("the withdrawal", started(confirm));
        // 1000 minus 3.5 × 100 gives 650, which the balance screen then shows as ￥6.5.
        assertEquals(650, backend.shop.balance(me));
        waitFor("the lower balance", shows(follow(confirm), "￥6.5"));
    }

    @Test
    public void theServerRefusesMoreThanTheBalance() {
        int me = login("13800000041", "secret1").id;
        backend.shop.credit(me, 500, "打赏收入");
        // Its balance and amount of 10 exceed the 500 (5.0) the backend holds, so only the server
        // can refuse.
        MyBalanceModel stale = new MyBalanceModel(); // a confirm screen from when the balance was 10
        stale.myBalance = 10;
        stale.outMoney = 10;
        stale.zfbAccount = "li@pay.example";
        stale.zfbName = "李四";
        Activity confirm = open(ConfirmGetMoneyActivity.class, new Intent().putExtra("my_balance", stale));
        confirm.findViewById(R.id.btn_do_get_money).performClick();
        waitFor("the refusal", toast("余额不足"));
        assertNull(shadowOf(confirm).peekNextStartedActivity());
        // The refused request leaves the 500 as it was.
        assertEquals(500, backend.shop.balance(me));
    }
}
