/*
 * Shows the user's balance and leads to withdrawal and to a transaction detail page. initData
 * fetches the balance asynchronously. On success it replaces the loading spinner with the content
 * and keeps the returned model. The withdrawal button passes that model to GetMoneyActivity under
 * "my_balance". The navigation right button, labelled as details, opens RichWebActivity with a URL
 * built from the common request parameters.
 */
package com.fm1031.app.act.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telbefen.app.http.AHttpParams;
import com.telbefen.app.http.UrlProduce;
import com.czfw.app.R;
import com.fm1031.app.abase.MyActivity;
import com.fm1031.app.activity.web.RichWebActivity;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.MyBalanceModel;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.ViewUtils;
import com.fm1031.app.util.request.ErrorHandler.ErrorHandlerFactory;
import com.fm1031.app.util.request.RequestFactory;

import java.util.HashMap;

import lx.af.request.DataHull;
import lx.af.request.RequestCallback;

public class MyBalanceActivity extends MyActivity implements View.OnClickListener {
    public static final String TAG = MyBalanceActivity.class.getSimpleName();
    private ProgressBar loadingPgb;
    private LinearLayout containerLl;
    private FrameLayout diamondBg;
    private TextView diamondTv, myBalanceTagTv, myBalanceTv;
    private Button getMoneyBtn;

    /**
     * This stays null until the balance request succeeds. onClick forwards whatever value it holds
     * at that moment.
     */
    private MyBalanceModel myBalanceModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mem_balance_v);
    }

    @Override
    public void initUi() {
        super.initUi();
        loadingPgb = (ProgressBar) findViewById(R.id.pgb_loading);
        containerLl = (LinearLayout) findViewById(R.id.ll_cv);
        diamondBg = (FrameLayout) findViewById(R.id.fl_cv_diamond);
        diamondTv = (TextView) findViewById(R.id.iftv_cv_diamond);
        myBalanceTagTv = (TextView) findViewById(R.id.tv_my_balance_tag);
        myBalanceTv = (TextView) findViewById(R.id.tv_my_balance);
        getMoneyBtn = (Button) findViewById(R.id.btn_get_money);

    }

    @Override
    public void initListener() {
        super.initListener();
        diamondTv.setOnClickListener(this);
        myBalanceTv.setOnClickListener(this);
        getMoneyBtn.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        navTitleTv.setText(R.string.my_balance_text);
        navRightBtn.setText("明细");
        ViewUtils.adjustNavTextSize(navRightBtn);

        // On failure, the spinner stays visible and the content stays hidden. The shared
        // JsonHolder handler reports the error.
        RequestFactory.User.getMyBalance().requestAsync(new RequestCallback() {
            @Override
            public void onRequestComplete(DataHull d) {
                if (d.isRequestSuccess()) {
                    // The unchecked cast relies on the balance request being parsed into a
                    // JsonHolder wrapping a MyBalanceModel.
                    JsonHolder<MyBalanceModel> respone = (JsonHolder<MyBalanceModel>) d.getParsedData();
                    loadingPgb.setVisibility(View.GONE);
                    containerLl.setVisibility(View.VISIBLE);

                    myBalanceModel = respone.data;
                    // The amount is prefixed with the yuan sign: for example, 12.5 shows as
                    // "￥12.5".
                    myBalanceTv.setText("￥" + myBalanceModel.myBalance);

                    // If the balance text is empty, the button is grayed and made non-clickable,
                    // so no withdrawal can start.
                    if(StringUtil.emptyAll(""+myBalanceModel.myBalance)){
                        getMoneyBtn.setBackgroundResource(R.drawable.btn_gray_one);
                        getMoneyBtn.setClickable(false);
                    }

                } else {
                    ErrorHandlerFactory.typeJsonHolder().handleError(d);
                }
            }
        });

    }

    @Override
    protected void rightBtnClick(View view) {
        super.rightBtnClick(view);
        // UrlProduce appends the common parameters from AHttpParams to the detail page address.
        // RichWebActivity receives the URL and the title under its own index keys.
        HashMap<String, String> params = AHttpParams.getUrlParams();
        Intent intent = new Intent(this, RichWebActivity.class);
        intent.putExtra(RichWebActivity.WEB_URL_STR_INDEX, UrlProduce.getUrl("http://api.example:81//Cash/list", params));
        intent.putExtra(RichWebActivity.WEB_TITLE_INDEX, "明细");
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {

            // Forwards the fetched model under the key that GetMoneyActivity reads in
            // doGetBundleData.
            case R.id.btn_get_money:
                intent = new Intent(this, GetMoneyActivity.class);
                intent.putExtra("my_balance", myBalanceModel);
                startActivity(intent);
                break;
        }
    }
}
