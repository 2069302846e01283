/*
 * Tests the reward screen opened for a topic's comperes. It checks how the chosen amount decides
 * between paying from the balance and paying through Alipay, and how choosing comperes edits the
 * prefilled note. openReward() builds the compere list and starts the screen as a topic would. The
 * notes come from backend.shop.rewardNotes, so each test fills them before opening the screen.
 * Amounts are counted in hundredths: the 500 credited is spent exactly by a 5 yuan reward.
 */
package com.fm1031.app.activity.good;

import static com.fm1031.app.activity.good.GoodsTest.shows;
import static com.fm1031.app.activity.good.GoodsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.czfw.app.AppTestBase;
import com.czfw.app.R;
import com.fm1031.app.model.EmceeAllModel;

import org.junit.Test;

import java.util.ArrayList;

public class RewardTest extends AppTestBase {
    /**
     * The tests read this color off a check box's current drawable to tell a chosen compere from
     * an unchosen one.
     */
    private static final int CHOSEN = 0xFFFFF3E0; // vco_zf_yesrb_bg's fill

    private Activity openReward(String... names) {
        ArrayList<EmceeAllModel> roles = new ArrayList<>();
        for (String name : names) {
            EmceeAllModel emcee = new EmceeAllModel();
            // Ids count up from 7 in the order given, so two names get 7 and 8.
            emcee.emceeId = String.valueOf(7 + roles.size());
            emcee.emceeName = name;
            roles.add(emcee);
        }
        // as a topic's praise row starts it: the topic's id and its emcees
        return open(RewardActivity.class, new Intent().putExtra("id", "12").putExtra("roles", roles));
    }

    @Test
    public void rewardPaysFromTheBalanceOrStaysUnpaidThroughAlipay() {
        int me = login("13800000030", "secret1").id;
        backend.shop.credit(me, 500, "充值");
        backend.shop.rewardNotes.addAll(java.util.Arrays.asList("一毛", "五毛", "一块", "辛苦了", "十块", "二十"));

        final Activity reward = openReward("小李");
        waitFor("the balance", shows(reward, "使用余额付款"));
        waitFor("the notes", shows(reward, "小李，一块"));
        reward.findViewById(R.id.activity_reward_btn_amount5).performClick(); // 10 yuan: more than the balance
        // 10 yuan is more than the 500 hundredths credited, so the pay way switches to Alipay; 5
        // yuan fits, so it switches back.
        assertTrue(texts(reward.getWindow().getDecorView()).contains("使用支付宝付款"));
        reward.findViewById(R.id.activity_reward_btn_amount4).performClick(); // 5 yuan
        assertTrue(texts(reward.getWindow().getDecorView()).contains("使用余额付款"));
        // The amount also picks the note: 5 yuan takes the fourth of the six notes, placed after
        // the chosen name.
        assertEquals("小李，辛苦了", ((EditText) reward.findViewById(R.id.activity_reward_editor)).getText().toString());
        reward.findViewById(R.id.activity_reward_btn_confirm).performClick();
        waitFor("the reward", toast("打赏成功"));
        // Paying 500 from a balance of 500 leaves 0, and the screen closes with payMoney 500 in
        // its result.
        assertEquals(0, backend.shop.balance(me));
        assertTrue(reward.isFinishing());
        assertEquals(500, shadowOf(reward).getResultIntent().getIntExtra("payMoney", 0));

        Activity again = openReward("小李");
        // With the balance spent, the screen opens on Alipay. An Alipay payment that does not
        // complete keeps the screen open and leaves the balance as it was.
        waitFor("the pay way", shows(again, "使用支付宝付款"));
        waitFor("the notes", shows(again, "小李，一块"));
        again.findViewById(R.id.activity_reward_btn_confirm).performClick();
        waitFor("the unpaid answer", toast("支付失败"));
        assertFalse(again.isFinishing());
        assertEquals(0, backend.shop.balance(me));
    }

    @Test
    public void tappingACompereTakesTheNameOffTheNoteAndBack() {
        backend.shop.rewardNotes.addAll(java.util.Arrays.asList("一毛", "五毛", "一块"));
        Activity reward = openReward("小李", "小王");
        // Both comperes start chosen, and their names are joined with "、" before the note.
        waitFor("the notes", shows(reward, "小李、小王，一块"));
        View second = ((ViewGroup) reward.findViewById(R.id.activity_emcee_gallery_ll)).getChildAt(1);
        // A positive width shows the second item was laid out before it is clicked.
        assertTrue(second.getWidth() > 0);
        ImageView box = (ImageView) second.findViewById(R.id.reward_item_cb);
        // getCurrent gives the drawable for the box's present state, and its fill tells chosen
        // from unchosen.
        assertEquals(CHOSEN, ((GradientDrawable) box.getDrawable().getCurrent()).getColor().getDefaultColor());
        second.performClick();
        EditText note = (EditText) reward.findViewById(R.id.activity_reward_editor);
        // Unchoosing drops that name from the note; choosing it again puts it back after the first
        // name.
        assertEquals("小李，一块", note.getText().toString());
        assertNotEquals(CHOSEN, ((GradientDrawable) box.getDrawable().getCurrent()).getColor().getDefaultColor());
        second.performClick();
        assertEquals("小李、小王，一块", note.getText().toString());
        assertEquals(CHOSEN, ((GradientDrawable) box.getDrawable().getCurrent()).getColor().getDefaultColor());
    }
}
