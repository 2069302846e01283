/*
 * Collects the remaining profile fields after a third-party login and submits them to the account
 * service. Name and avatar URL come from the "thirdUserInfo" parcelable; the avatar is shown in
 * the view and also written to a temporary JPEG held in saveFile. Sex is picked in a dialog, the
 * car series in CarBrand (request 5) and the city in CitySelect (REQUEST_CODE), the last two
 * returning through onActivityResult. Submitting runs filter, uploads saveFile when present to
 * obtain iconKey, then commitModify sends everything. Success or a confirmed exit finishes the
 * tracked Login activities along with this one.
 */
package com.fm1031.app.activity.member;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.czfw.app.R;
import com.fm1031.app.abase.APubActivity;
import com.fm1031.app.act.member.Login;
import com.fm1031.app.model.ImageInfoModel;
import com.fm1031.app.model.User;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.Paths;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.account.AccountManager;
import com.fm1031.app.util.account.ThirdPartyAuthInfo;
import com.fm1031.app.util.account.UserCallback;
import com.fm1031.app.util.request.ErrorHandler.ErrorHandlerFactory;
import com.fm1031.app.util.upload.UploadImageHelper;
import com.fm1031.app.util.upload.UploadListener;
import com.fm1031.app.util.upload.UploadResponse;
import com.fm1031.app.widget.ToastFactory;
import com.fm1031.app.widget.carbrand.CarBrand;
import com.fm1031.app.widget.carbrand.CarSelect;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

import lx.af.manager.ActivityTaskManager;
import lx.af.request.DataHull;
import lx.af.utils.BitmapUtils;

/**
 * 第三方登录后完善资料.
 */
public class ThirdAddInfo extends APubActivity implements
        View.OnClickListener {

    public static final String TAG = ThirdAddInfo.class.getSimpleName();

    /**
     * Request code for CitySelect; the car picker uses the literal 5 instead, so the two codes
     * must stay distinct in onActivityResult.
     */
    private static final int REQUEST_CODE = 0;

    private String[] sexTypes;

    private CarSelect carSelect;

    private ThirdPartyAuthInfo thirdUserInfo;

    private ImageView mHeadSdv;
    private EditText mNameEt;
    private TextView mSexTv;
    private LinearLayout mCarTypeV;
    private TextView mCarTypeTv;
    private LinearLayout mCityV;
    private TextView mCityTv;
    private Button mSubmitBtn;

    /**
     * Sex code sent to the server. The default "1" matches sexIndex 0, and the dialog maps index 0
     * to "1" and any other index to "2".
     */
    private String sexStr = "1";
    private int sexIndex = 0; // 性别选项当前索引
    /**
     * Local copy of the third-party avatar; null means there is nothing to upload, so commit skips
     * the upload step.
     */
    private File saveFile = null;
    private String cityCode;

    /**
     * Starts as the third-party name, but filter overwrites it with the trimmed field text, so
     * commitModify sends what the user finally typed.
     */
    private String userName;
    private String iconURL;
    private String profileURL;
    private String signature;
    private String avatar;
    /**
     * Avatar key returned by the upload. It stays null when there was no file or the upload
     * failed, and that null is passed to avatar().
     */
    private String iconKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_add_info_v);
    }

    @Override
    protected void onDestroy() {
        // Dismissed here because an avatar load or a submission may still have it showing when the
        // activity goes away.
        postDataPgb.dismiss();
        super.onDestroy();
    }

    @Override
    public void doGetBundleData() {
        super.doGetBundleData();
        // May be null; initData checks before reading it.
        thirdUserInfo = getIntent().getParcelableExtra("thirdUserInfo");
    }

    @Override
    public void initUi() {
        super.initUi();
        mHeadSdv = (ImageView) findViewById(R.id.head_sdv);
        mNameEt = (EditText) findViewById(R.id.name_et);
        mSexTv = (TextView) findViewById(R.id.sex_tv);
        mCarTypeV = (LinearLayout) findViewById(R.id.car_type_v);
        mCarTypeTv = (TextView) findViewById(R.id.car_type_tv);
        mCityV = (LinearLayout) findViewById(R.id.city_v);
        mCityTv = (TextView) findViewById(R.id.city_tv);
        mSubmitBtn = (Button) findViewById(R.id.submit_btn);
    }

    @Override
    public void initData() {
        super.initData();
        navTitleTv.setText("完善资料");
        // Submission goes through mSubmitBtn, so the nav right button is hidden.
        navRightBtn.setVisibility(View.GONE);
        sexTypes = getResources().getStringArray(R.array.sex_type);
        if (thirdUserInfo != null) {
            userName = thirdUserInfo.userName;
            iconURL = thirdUserInfo.iconURL;
            profileURL = thirdUserInfo.profileURL;
            if (!StringUtil.empty(userName)){
                mNameEt.setText(userName);
            }
            if (!StringUtil.empty(iconURL)){
                loadAvatarImage();
            }
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        mHeadSdv.setOnClickListener(this);
        mSexTv.setOnClickListener(this);
        mCarTypeV.setOnClickListener(this);
        mCityV.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
    }

    @Override
    protected void leftBtnClick(View v) {
        showExitDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_sdv:
                break;
            case R.id.sex_tv:
                selectSexListener();
                break;
            case R.id.car_type_v:
                selectCarType();
                break;
            case R.id.city_v:
                selectCityListener();
                break;
            case R.id.submit_btn:
                commit();
                break;

        }
    }

    private void loadAvatarImage() {
        // postDataPgb is shown when loading starts and dismissed in the failed, complete and
        // cancelled callbacks, so it is up only while the image loads.
        ImageLoader.getInstance().displayImage(iconURL, mHeadSdv, null, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                postDataPgb.show();
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                saveFile = null;
                postDataPgb.dismiss();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The bitmap is saved to a fresh temp path for the later upload. If saving fails,
                // saveFile is reset to null so commit sends no avatar instead of an unwritten
                // file.
                saveFile = Paths.generateTmpPath(".jpg");
                if (!BitmapUtils.saveBitmap(loadedImage, saveFile.getAbsolutePath())){
                    saveFile = null;
                }
                postDataPgb.dismiss();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                saveFile = null;
                postDataPgb.dismiss();
            }
        });
    }



    private void commit() {
        // postDataPgb is shown once here and dismissed later in commitModify's callbacks, not in
        // the upload listener.
        if (filter()) {
            postDataPgb.show();
            if (saveFile == null){
                commitModify();
            }else {
                UploadImageHelper.upload(saveFile.getPath(), UploadImageHelper.Type.AVATAR, new UploadListener() {
                    public void onUploadComplete(UploadResponse response) {
                        if (response.isSuccess()) {
                            ImageInfoModel imageInfoModel = (ImageInfoModel) response.getResult();
                            if (imageInfoModel != null) {
                                iconKey = imageInfoModel.pic_url;
                            }
                        }
                        // commitModify runs whether or not the upload succeeded. On failure
                        // iconKey keeps its earlier value, normally null, and the profile is still
                        // submitted.
                        commitModify();
                    }
                });
            }
        }
    }

    private void commitModify(){
        // Relies on filter having just refreshed userName and confirmed cityCode; series is null
        // when no car was chosen.
        AccountManager.getInstance().completeUserInfo()
                .userName(userName)
                .cityCode(cityCode)
                .sex(sexStr)
                .avatar(iconKey)
                .series(carSelect == null ? null : carSelect.Brand_Series_code)
                .commit(new UserCallback() {
                    public void onSuccess(User user) {
                        postDataPgb.dismiss();
                        // Closes any Login activities tracked by ActivityTaskManager as well as
                        // this screen.
                        ActivityTaskManager.finishActivities(Login.class);
                        finish();
                    }

                    public void onFail(int error, DataHull datahull) {
                        postDataPgb.dismiss();
                        // Failure keeps the screen open with its entered data; the error is
                        // reported through the JSON error handler.
                        ErrorHandlerFactory.typeJsonHolder().handleError(datahull);
                    }
                });
    }


    private void selectCarType() {
        Intent intent = new Intent(this, CarBrand.class);
        // 5 is both the "intent" extra handed to CarBrand and the request code matched in
        // onActivityResult.
        intent.putExtra("intent", 5);
        startActivityForResult(intent, 5);
    }

    private void selectSexListener() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.sex);
        // sexIndex preselects the last choice when the dialog is reopened.
        builder.setSingleChoiceItems(R.array.sex_type, sexIndex,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        sexIndex = which;
                        Log.i(TAG, "" + which);
                        // sexTypes is read from the same R.array.sex_type as the dialog items, so
                        // which indexes it directly.
                        mSexTv.setText("" + sexTypes[which]);
                        if (which == 0) {
                            sexStr = "1";
                        } else {
                            sexStr = "2";
                        }
                        dialog.dismiss();
                    }
                });
        builder.create();
        builder.show();
    }

    public void selectCityListener() {
        Intent intent = new Intent(this, CitySelect.class);
        startActivityForResult(intent, REQUEST_CODE);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with non-null data changes state; a cancelled picker leaves the previous
        // city or car untouched.
        if (resultCode == RESULT_OK){
            if (requestCode == REQUEST_CODE) {
                if (data != null) {
                    String cityName = data.getStringExtra("city_name");
                    // cityCode is what filter requires; the city name is only displayed.
                    cityCode = data.getStringExtra("city_code");
                    mCityTv.setText(cityName);
                }
            }else if (requestCode == 5){
                if (data != null) {
                    // Brand_Series is shown to the user, while Brand_Series_code is what
                    // commitModify sends.
                    carSelect = (CarSelect) data.getSerializableExtra("CarSelect");
                    if (carSelect != null) {
                        mCarTypeTv.setText(carSelect.Brand_Series);
                    }
                }
            }
        }
    }

    /**
     * Empty because this screen submits through commit from mSubmitBtn.
     */
    @Override
    public void doPost() {
    }

    @Override
    public boolean filter() {
        boolean flag = false;
        if (TextUtils.isEmpty(mNameEt.getText())) {
            ToastFactory.toast(this, "昵称不能为空", "error");
        } else {
            // Side effect: stores the trimmed name for commitModify, even when a later check
            // fails.
            userName = mNameEt.getText().toString().trim();
            int peNameLen = StringUtil.strLength(userName);
            if (peNameLen < 4 || peNameLen > 20) {
                ToastFactory.toast(this, "昵称长度为2-10位", "error");
            } else {
                if (StringUtil.empty(cityCode)) {
                    ToastFactory.toast(this, R.string.reg_city_null, "error");
                } else {
                    flag = true;
                }
            }
        }
        return flag;
    }


    /**
     * Confirming leaves profile completion entirely and closes the tracked Login activities too;
     * cancelling only closes the dialog.
     */
    private void showExitDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("还没有完善个人资料，确定退出？");
        builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityTaskManager.finishActivities(Login.class);
                finish();
            }
        });
        builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Dialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on key-down opens the exit dialog and is not passed to super.onKeyDown; other keys
        // keep their default handling.
        if(keyCode== KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN)
        {
            showExitDialog();
            return false;
        }else
        {
            return super.onKeyDown(keyCode, event);
        }
    }
}
