/*
 * Picks the user's gender and returns it immediately, with no confirm button. The radio group is
 * preselected from the sex of the cached AccountManager user. A change that differs from the
 * stored value finishes with RESULT_OK and a "sexSelect" extra of 1 or 2, which MyPersonInfo
 * stores as the sex string.
 */
package com.fm1031.app.activity.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.czfw.app.R;
import com.fm1031.app.abase.APubActivity;
import com.fm1031.app.model.User;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.account.AccountManager;

import lx.af.utils.ViewInject.ViewInject;

public class ResetUserInfo extends APubActivity {
    public static final String TAG = "ResetUserInfo";
    @ViewInject(id = R.id.rusv_sex_rg)
    RadioGroup sexRadioGroup;

    /**
     * Taken once when the activity is constructed, so it reflects the cached user at that moment,
     * not later edits.
     */
    private User mobileUser = AccountManager.getInstance().getUser();
    private int selectIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_user_sex_v);
    }

    @Override
    public void initUi() {
        super.initUi();
        navTitleTv.setText("性别");
        navRightBtn.setVisibility(View.GONE);

        try {
            // "0" and "2" check female, while "1" and any other number check male. A non-numeric
            // value, null included, throws NumberFormatException, is caught, and leaves nothing
            // checked.
            switch (Integer.valueOf(mobileUser.sex)) {
                case 0:
                    sexRadioGroup.check(R.id.rusv_femal_rb);
                    break;
                case 1: // 男
                    sexRadioGroup.check(R.id.rusv_male_rb);
                    break;
                case 2: // 女
                    sexRadioGroup.check(R.id.rusv_femal_rb);
                    break;
                default:
                    sexRadioGroup.check(R.id.rusv_male_rb);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initListener() {
        super.initListener();

        sexRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button to 1 for male or 2 for female; an unknown id counts as
                // male.
                switch (checkedId) {
                    case R.id.rusv_male_rb:
                        selectIndex = 1;
                        break;
                    case R.id.rusv_femal_rb:
                        selectIndex = 2;
                        break;
                    default:
                        selectIndex = 1;
                }

                Log.i(TAG, "setOnCheckedChangeListener=" + selectIndex);
                // 1男 2女
                if (selectIndex == 1 && !("" + selectIndex).equals(mobileUser.sex)) {
                    updateUserInfo();
                    Log.i(TAG, "selectIndex1" + mobileUser.sex);
                }

                if ((selectIndex == 0 || selectIndex == 2)
                        && (!("" + selectIndex).equals(mobileUser.sex) || !"2".equals(mobileUser.sex))) {
                    updateUserInfo();
                    Log.i(TAG, "selectIndex0" + mobileUser.sex);
                }
            }
        });
    }

    private void updateUserInfo() {
        // Maps 0 to 2; the listener only ever sets 1 or 2, which pass through unchanged.
        int sexIndex = selectIndex == 0 ? 2 : selectIndex;
        Intent intent = new Intent();
        intent.putExtra("sexSelect", sexIndex);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void doPost() {

    }

    @Override
    public boolean filter() {
        return false;
    }

}
