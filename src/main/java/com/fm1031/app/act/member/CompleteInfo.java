/*
 * Profile completion step after registration. The user gets a uid and token through intent extras,
 * sets an avatar, nickname, sex, car model and city, then submits. The avatar is cropped and
 * uploaded at once, and only its returned pic_url is kept for submission. The city and car pickers
 * are separate activities whose results arrive in onActivityResult, under request codes 0 and 5.
 * doPost runs filter, which also captures the trimmed nickname, before sending everything through
 * AccountManager. Leaving by either back control asks for confirmation, and confirming also closes
 * Login.
 */
package com.fm1031.app.act.member;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbefen.app.image.NewImageHelper;
import com.czfw.app.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fm1031.app.abase.APubActivity;
import com.fm1031.app.activity.member.CitySelect;
import com.fm1031.app.model.ImageInfoModel;
import com.fm1031.app.model.User;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.account.AccountManager;
import com.fm1031.app.util.account.UserCallback;
import com.fm1031.app.util.request.ErrorHandler.ErrorHandlerFactory;
import com.fm1031.app.util.upload.UploadImageHelper;
import com.fm1031.app.util.upload.UploadListener;
import com.fm1031.app.util.upload.UploadResponse;
import com.fm1031.app.widget.LoadingDialog;
import com.fm1031.app.widget.ToastFactory;
import com.fm1031.app.widget.carbrand.CarBrand;
import com.fm1031.app.widget.carbrand.CarSelect;

import java.io.File;

import lx.af.manager.ActivityTaskManager;
import lx.af.request.DataHull;
import lx.af.utils.ActivityLauncher.ActivityResultCallback;
import lx.af.utils.ActivityLauncher.ImageCropperLauncher;

/**
 * 完善资料
 */
public class CompleteInfo extends APubActivity implements View.OnClickListener {

    public static final String TAG = CompleteInfo.class.getSimpleName();

    /**
     * Request code for the city picker. The car picker uses the literal 5.
     */
    private static final int REQUEST_CODE = 0;

    private SimpleDraweeView mHeadSdv;

    private EditText mNameEt;

    private TextView mSexTv;

    private LinearLayout mCarTypeV;

    private TextView mCarTypeTv;

    private LinearLayout mCityV;

    private TextView mCityTv;

    private Button mSubmitBtn;


    private String[] sexTypes;

    /**
     * Sex code sent to the server: "1" for the first choice in the sex list, "2" for any other.
     */
    private String sexStr = "1";

    /**
     * Position of the current sex choice, used to pre-check that item when the dialog reopens.
     */
    private int sexIndex = 0;

    /**
     * cityCode comes from the city picker and must be set before filter passes. curAvatar is the
     * server path from the last successful upload and stays null until then.
     */
    private String cityCode, curAvatar;

    /**
     * Set only inside filter, from the trimmed nickname field.
     */
    private String userName;

    private int userId;

    private String token;

    /**
     * Car picked in CarBrand: Brand_Series is displayed and Brand_Series_code is submitted.
     */
    private CarSelect carSelect;

    private String registCode;

    private String msg;

    private static final int GETCODE_SUCCESS = 101;

    private static final int GETCODE_FAILED = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mem_complete_info_v);
    }

    @Override
    public void doGetBundleData() {
        super.doGetBundleData();
        // Both values come from the previous registration screen and are passed straight into the
        // completeUserInfo request.
        userId = getIntent().getIntExtra("uid", 0);
        token = getIntent().getStringExtra("token");
        if (userId == 0) {

        }
    }

    @Override
    public void initUi() {
        super.initUi();

        mHeadSdv = (SimpleDraweeView) findViewById(R.id.head_sdv);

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
        navRightBtn.setVisibility(View.GONE);
        // Loads the same array the sex dialog lists, so a dialog position indexes straight into
        // sexTypes.
        sexTypes = getResources().getStringArray(R.array.sex_type);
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
            case R.id.submit_btn:
                doPost();
                break;
            case R.id.head_sdv:
                // Crops to a square of at most 200 by 200, then uploads the result right away.
                ImageCropperLauncher.of(this).asSquare().maxSize(200, 200).start(new ActivityResultCallback<Uri>() {
                    @Override
                    public void onActivityResult(int resultCode, @NonNull Uri result) {
                        uploadAvatar(result);
                    }
                });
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
        }
    }

    private void selectSexListener() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.sex);
        builder.setSingleChoiceItems(R.array.sex_type, sexIndex,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int position) {
                        // Example: picking position 1 shows sexTypes[1], sets sexStr to "2", and
                        // makes position 1 the checked item next time.
                        sexIndex = position;
                        Log.i(TAG, "" + position);
                        mSexTv.setText(""
                                + sexTypes[position]);
                        if (position == 0) {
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

    /**
     * 选择车型
     */
    private void selectCarType() {
        Intent intent = new Intent(this, CarBrand.class);
        // The request code 5 here must match the case 5 branch in onActivityResult.
        intent.putExtra("intent", 5);
        startActivityForResult(intent, 5);
    }

    /**
     * 选择城市
     */
    public void selectCityListener() {
        Intent intent = new Intent(this, CitySelect.class);
        startActivityForResult(intent, REQUEST_CODE);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and results with no data change nothing, so earlier choices are kept.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE:
                    if (data != null) {
                        String cityName = data.getStringExtra("city_name");
                        // The code is stored for submission and the name is only displayed.
                        cityCode = data.getStringExtra("city_code");
                        mCityTv.setText(cityName);
                    }
                    break;
                case 5:
                    if (data != null) {
                        carSelect = (CarSelect) data.getSerializableExtra("CarSelect");
                        if (carSelect != null) {
                            mCarTypeTv.setText(carSelect.Brand_Series);
                        }
                    }
                    break;
            }
        }
    }

    private void uploadAvatar(Uri uri) {
        // The cropper's result is read as a local file path.
        String cutPath = uri.getPath();

        File imgFile = new File(cutPath);

        // If the cropped file is missing, no upload runs and no message is shown.
        if (imgFile.exists()) {
            // 进度框
            final LoadingDialog ld = new LoadingDialog(this);
            ld.setLoadText("正在上传头像");
            ld.show();

            UploadImageHelper.UploadOptions options = new UploadImageHelper.UploadOptions();
            // 这是图片压缩比 （100为原图）
            options.quality = 100;

            // Quality 100 sends the crop uncompressed under the CAR_PIC upload type.
            UploadImageHelper.upload(cutPath, UploadImageHelper.Type.CAR_PIC, new UploadListener() {
                @Override
                public void onUploadComplete(UploadResponse response) {
                    if (response.isSuccess()) {
                        ImageInfoModel resultModel = (ImageInfoModel) response.getResult();
                        // The raw pic_url is what gets submitted. Only the displayed image uses
                        // the full URL built by NewImageHelper.
                        curAvatar = resultModel.pic_url;

                        mHeadSdv.setImageURI(Uri.parse(NewImageHelper.getPicUrl(resultModel.pic_url)));

                        // The loading dialog is closed on both outcomes, so a failed upload does
                        // not leave it on screen.
                        ld.dismiss();
                        ToastFactory.toast(CompleteInfo.this, "上传头像成功", "success");
                    } else {
                        ld.dismiss();
                        ToastFactory.toast(CompleteInfo.this, "上传头像异常", "error");
                    }
                }
            }, options);
        }
    }

    @Override
    public void doPost() {
        // Nothing is sent unless filter() passes. Avatar, sex and car are not checked, so avatar may go
        // out as null.
        if (filter()) {
            postDataPgb.show();
            AccountManager.getInstance()
                    .completeUserInfo()
                    .userId(userId)
                    .token(token)
                    .userName(userName)
                    .cityCode(cityCode)
                    .sex(sexStr)
                    .avatar(curAvatar)
                    .series(carSelect == null ? null : carSelect.Brand_Series_code)
                    .commit(new UserCallback() {
                        @Override
                        public void onSuccess(User user) {
                            postDataPgb.dismiss();
                            // On success the SMS verification screens are closed and the user is
                            // sent to Login to sign in with the new account.
                            ActivityTaskManager.finishActivities(RegVcodeCheck.class);//结束短信验证
                            ActivityTaskManager.finishActivities(GetVcodeActivity.class);//结束短信验证

                            startActivity(new Intent(CompleteInfo.this, Login.class));
                            finish();
                        }

                        @Override
                        public void onFail(int error, DataHull datahull) {
                            postDataPgb.dismiss();

                            // The screen stays open on failure so the user can correct the data
                            // and resubmit.
                            ErrorHandlerFactory.typeJsonHolder().handleError(datahull);
                        }
                    });
        }
    }

    @Override
    public boolean filter() {
        // Checks stop at the first failure, and only that failure is shown: empty name, then name
        // length, then city.
        boolean z = false;

        // Emptiness is tested before trimming, so a name of only spaces gets past this check and
        // is measured after trimming.
        if (TextUtils.isEmpty(mNameEt.getText())) {
            ToastFactory.toast(this, "昵称不能为空", "error");
        } else {
            userName = mNameEt.getText().toString().trim();

            int peNameLen = StringUtil.strLength(userName);
            // The accepted range is 4 to 20 as counted by StringUtil.strLength, with both ends
            // included.
            if (peNameLen < 4 || peNameLen > 20) {
                ToastFactory.toast(this, "昵称长度为2-10位", "error");
            } else if (StringUtil.empty(cityCode)) {
                ToastFactory.toast(this, R.string.reg_city_null, "error");
            } else {
                z = true;
            }
        }

        return z;
    }

    /*******************************************************************************
     * for exit dialog
     ******************************************************************************/
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("还没有完善个人资料，确定退出？");
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            DialogInterface dialog, int which) {
                        // Confirming also closes Login.
                        ActivityTaskManager.finishActivities(Login.class);
                        finish();
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        Dialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back on key-down shows the exit dialog. Skipping super keeps the default back
        // handling from closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            showExitDialog();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
