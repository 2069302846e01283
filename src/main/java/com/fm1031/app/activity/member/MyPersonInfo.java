/*
 * Shows the signed-in user's profile and saves every edit back to the account service. The profile
 * is fetched into myPersonInfo through AccountManager.getUserDetail and drawn by initTrendsData.
 * Tapping a row stores editType and opens an editor screen with that value as the request code.
 * onActivityResult copies the returned value into myPersonInfo and the view, then doMyPost sends
 * the whole profile. The avatar goes through the image cropper and an upload instead, and any
 * change to the car picture grid also calls doMyPost. myPersonInfo, editType and curSlectImgIndex
 * are carried across recreation through the saved-instance bundle.
 */
package com.fm1031.app.activity.member;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbefen.app.image.NewImageHelper;
import com.czfw.app.R;
import com.fm1031.app.abase.APubActivity;
import com.fm1031.app.activity.member.my.BindPhone;
import com.fm1031.app.base.ActionBar;
import com.fm1031.app.model.AudioInfo;
import com.fm1031.app.model.ImageInfoModel;
import com.fm1031.app.model.User;
import com.fm1031.app.model.UserDetailInfo;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.account.AccountManager;
import com.fm1031.app.util.account.UserCallback;
import com.fm1031.app.util.request.ErrorHandler.ErrorHandlerFactory;
import com.fm1031.app.util.upload.UploadImageHelper;
import com.fm1031.app.util.upload.UploadListener;
import com.fm1031.app.util.upload.UploadResponse;
import com.fm1031.app.widget.AddShowImageWidget;
import com.fm1031.app.widget.ToastFactory;
import com.fm1031.app.widget.carbrand.CarBrand;
import com.fm1031.app.widget.carbrand.CarSelect;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

import lx.af.request.DataHull;
import lx.af.utils.ActivityLauncher.ActivityResultCallback;
import lx.af.utils.ActivityLauncher.ImageCropperLauncher;

/**
 * 我的-个人信息
 */

public class MyPersonInfo extends APubActivity implements ActionBar.Default, View.OnClickListener {
    public static final String TAG = MyPersonInfo.class.getSimpleName();
    /**
     * These values double as startActivityForResult request codes, which onActivityResult switches
     * on; EDIT_TYPE_HEAD is only stored in editType because the avatar uses the cropper's own
     * result callback.
     */
    private static final int EDIT_TYPE_PHONE = 14;
    private static final int EDIT_TYPE_AUDIO = 16;
    private static final int EDIT_TYPE_CARTYPE = 17;
    private static final int EDIT_TYPE_NAME = 12;
    private static final int EDIT_TYPE_SEX = 13;
    private static final int EDIT_TYPE_SIGN = 15;
    public static final int EDIT_TYPE_HEAD = 11;
    private ImageView headImage;
    /**
     * Set by each onClick branch and kept in the saved-instance bundle; nothing shown reads it
     * back for logic.
     */
    private int editType;//编辑的类型
    private DisplayImageOptions options;
    private TextView signatureContent, sexTag, sexTv, uNameTag, phoneTag,
            phoneTv, voiceTime, carTagTv, uNameTv;
    private TextView personalSignature;
    private RelativeLayout voiceIntroductionRl, carSelectRl;
    private UserDetailInfo myPersonInfo;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private ProgressBar proBar;
    private View dataV;
    private AddShowImageWidget imgContainerGv;
    /**
     * Starts at 5 and is only saved and restored in the code shown here.
     */
    private int curSlectImgIndex = 5;// 当前点击的是第几张图
    //车系
    private CarSelect carSelect = CarSelect.getInstance();
    /**
     * Result of the last successful avatar upload, whose pic_url becomes myPersonInfo.avatar.
     */
    ImageInfoModel headImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_person_info_v);

    }

    @Override
    public void initUi() {
        super.initUi();
        proBar = (ProgressBar) findViewById(R.id.loading_pb);
        dataV = findViewById(R.id.data_v);
        headImage = (ImageView) findViewById(R.id.headImage_Iv);
        uNameTag = (TextView) findViewById(R.id.username);
        uNameTv = (TextView) findViewById(R.id.username_Content);
        sexTag = (TextView) findViewById(R.id.gender);
        sexTv = (TextView) findViewById(R.id.genderContent);
        phoneTag = (TextView) findViewById(R.id.phonenumber);
        phoneTv = (TextView) findViewById(R.id.phonenumberContent);
        signatureContent = (TextView) findViewById(R.id.personal_signature_Content);
        personalSignature = (TextView) findViewById(R.id.personal_signature_tv);
        voiceIntroductionRl = (RelativeLayout) findViewById(R.id.introduction_voice_rl);
        voiceTime = (TextView) findViewById(R.id.introduction_voice_content);
        carTagTv = (TextView) findViewById(R.id.lcv_car_tag_tv);
        carSelectRl = (RelativeLayout) findViewById(R.id.lcv_car_tv);
        imgContainerGv = (AddShowImageWidget) findViewById(R.id.lcv_img_gv);
        imgContainerGv.setUploadType(UploadImageHelper.Type.CAR_PIC);

    }

    @Override
    public void initListener() {
        super.initListener();

        headImage.setOnClickListener(this);
        uNameTag.setOnClickListener(this);
        sexTag.setOnClickListener(this);
        phoneTag.setOnClickListener(this);
        phoneTv.setOnClickListener(this);
        personalSignature.setOnClickListener(this);
        voiceIntroductionRl.setOnClickListener(this);
        carSelectRl.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();

        // Rounded corners with radius 10, cached in memory and on disk; the same options draw both
        // the server avatar and the local crop preview.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(10)).build();

        // A profile that is already set is only redrawn; otherwise it is fetched and drawn in the
        // callback.
        if (myPersonInfo == null) {
            loadPersonInfoData();
        } else {
            setData();
        }
    }

    /*
     * 加载个人详细信息
     */
    private void loadPersonInfoData() {
        // Both callbacks hide the progress bar; only success stores user.detail and renders it,
        // while failure leaves the content view hidden.
        AccountManager.getInstance().getUserDetail(new UserCallback() {
            @Override
            public void onSuccess(User user) {
                proBar.setVisibility(View.GONE);
                myPersonInfo = user.detail;
                setData();
            }


            @Override
            public void onFail(int error, DataHull datahull) {
                proBar.setVisibility(View.GONE);
                ErrorHandlerFactory.typeJsonHolder().handleError(datahull);
            }
        });
    }

    /**
     * Fills the views first, then swaps the progress bar for the content view.
     */
    protected void setData() {
        initTrendsData();
        proBar.setVisibility(View.GONE);
        dataV.setVisibility(View.VISIBLE);


    }

    private void initTrendsData() {

        String tmpSexStr = "";
        // Only "1" shows 男; any other value, including null or "2", shows 女.
        if ("1".equals(myPersonInfo.sex))
            tmpSexStr = "男";
        else
            tmpSexStr = "女";
        sexTv.setText(tmpSexStr);
        // Appending "" turns a null name into the text "null" instead of passing null to setText.
        uNameTv.setText(myPersonInfo.userName + "");//昵称
        if (!StringUtil.empty(myPersonInfo.avatar))
            imageLoader.displayImage(NewImageHelper.getPicUrl(myPersonInfo.avatar), headImage, options);
        if (!StringUtil.empty(myPersonInfo.signature)) {
            signatureContent.setText(myPersonInfo.signature);
        }
        if (myPersonInfo.audio != null) {
            voiceTime.setText(myPersonInfo.audio.voiceLen);//语音介绍时长
        }
        // The arrow on the phone row stays in every case; only whether phoneTv reacts to taps
        // changes below.
        phoneTag.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.second_arrow, 0);
        // setOnClickListener in initListener makes a view clickable, so setClickable(false) here
        // only takes effect if it runs after that listener is attached.
        if (StringUtil.emptyAll(myPersonInfo.mobile)) {
            phoneTv.setText("未绑定");
            phoneTv.setClickable(true);
        } else {
            phoneTv.setText(myPersonInfo.mobile + "");
            phoneTv.setClickable(false);
        }
        if (!StringUtil.empty(myPersonInfo.seriesName)) {
            carTagTv.setText(myPersonInfo.seriesName + "");//车系 xxxx品牌 xxx 车型
        }
        // Saved car pictures are loaded only when the list is non-null and non-empty.
        if (myPersonInfo.carPic != null && myPersonInfo.carPic.size() != 0) {
            imgContainerGv.addImageModelList(myPersonInfo.carPic);
        }

        // Any later change to the picture grid saves the whole profile. The listener is attached
        // after the saved pictures are loaded.
        imgContainerGv.setImageListChangeListener(new AddShowImageWidget.ImageListChangeListener() {
            @Override
            public void onImageListChanged(@NonNull ArrayList<ImageInfoModel> imageUriList) {
                doMyPost();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.e(TAG,
                "--------onSaveI------相机重建activity---------！！！！！！----------");
        // Only a non-null profile and non-zero ints are stored; missing keys come back as null and
        // 0 on restore.
        if (myPersonInfo != null)
            outState.putSerializable("myPersonInfo", myPersonInfo);
        if (editType != 0)
            outState.putInt("editType", editType);
        if (curSlectImgIndex != 0)
            outState.putInt("curSlectImgIndex", curSlectImgIndex);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Can be null when nothing was saved, which sends initData down the fetch path.
        myPersonInfo = (UserDetailInfo) savedInstanceState.getSerializable("myPersonInfo");
        editType = savedInstanceState.getInt("editType", 0);
        curSlectImgIndex = savedInstanceState.getInt("curSlectImgIndex", 0);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results return before super.onActivityResult, so the base class only
        // sees RESULT_OK.
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            case EDIT_TYPE_NAME:

                // Every case follows one pattern: read the extra, and only when it is present,
                // update myPersonInfo and the view, then call doMyPost. myPersonInfo must already
                // be loaded.
                String userName = null;
                if (data != null) {
                    userName = data.getStringExtra("userName");
                }
                if (userName != null) {
                    myPersonInfo.userName = userName;
                    uNameTv.setText(userName);
                    doMyPost();
                }
                break;
            case EDIT_TYPE_SEX:

                int sexIndex = -1;
                if (data != null) {
                    // -1 is left only when data is null; a missing extra yields 0. Example:
                    // ResetUserInfo returns 2, stored as "2" and shown as 女.
                    sexIndex = data.getIntExtra("sexSelect", 0);
                }
                if (sexIndex != -1) {
                    myPersonInfo.sex = String.valueOf(sexIndex);
                    String s = "1".equals(myPersonInfo.sex) ? "男" : "女";
                    sexTv.setText(s);
                    doMyPost();
                }
                break;
            case EDIT_TYPE_PHONE:

                // Reads the "phone" extra from the BindPhone result.
                String phone = null;
                if (data != null) {
                    phone = data.getStringExtra("phone");
                }
                if (phone != null) {
                    myPersonInfo.mobile = phone;
                    phoneTv.setText(myPersonInfo.mobile + "");
                    doMyPost();
                }
                break;
            case EDIT_TYPE_SIGN:

                // Reads the "signature" extra that ResetSignature returns after trimming.
                String signature = null;
                if (data != null) {
                    signature = data.getStringExtra("signature");
                }
                if (signature != null) {
                    myPersonInfo.signature = signature;
                    signatureContent.setText(myPersonInfo.signature);
                    doMyPost();
                }
                break;
            case EDIT_TYPE_AUDIO:
                AudioInfo audio = null;
                if (data != null) {
                    audio = (AudioInfo) data.getSerializableExtra("audio");
                }
                if (audio != null) {
                    myPersonInfo.audio = audio;
                    voiceTime.setText(myPersonInfo.audio.voiceLen);
                    doMyPost();
                }
                break;
            case EDIT_TYPE_CARTYPE:
                Log.e(TAG, "----EDIT_TYPE_CARTYPE");
                // This local shadows the carSelect field; it is the object CarBrand returns under
                // "CarSelect".
                CarSelect carSelect = null;
                if (data != null) {
                    carSelect = (CarSelect) data.getSerializableExtra("CarSelect");
                }
                if (carSelect != null) {
                    Log.e(TAG, "---SeriesCode:" + carSelect.Brand_Series_code + "\n-----Series_type:" + carSelect.Brand_Series_type);
                    // The series code goes into series and the display name into seriesName;
                    // doMyPost sends both.
                    myPersonInfo.series = carSelect.Brand_Series_code;
                    myPersonInfo.seriesName = carSelect.Brand_Series;
                    carTagTv.setText(myPersonInfo.seriesName + "");//车系
                    doMyPost();
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * The loading dialog closes on any response. Only a successful response with a non-empty
     * pic_url updates the avatar and saves the profile; otherwise the local preview stays unsaved.
     */
    private void uploadAvatar(final String path) {
        showLoadingDialog("正在上传...");
        UploadImageHelper.upload(path, UploadImageHelper.Type.AVATAR, new UploadListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onUploadComplete(UploadResponse response) {
                dismissLoadingDialog();
                if (response.isSuccess()) {
                    headImg = (ImageInfoModel) response.getResult();
                    if (headImg != null && !StringUtil.empty(headImg.pic_url)) {
                        myPersonInfo.avatar = headImg.pic_url;
                        doMyPost();
                    }
                }
            }

        });
    }

    @Override
    public void doConfig() {
        super.doConfig();
    }


    private void doMyPost() {
        // Logs with a new Exception so the log shows the stack trace of whatever triggered the
        // save.
        Log.d("devtrace", "111 submit change", new Exception());
        postDataPgb.show();
        // Sends the full current profile and the grid's current picture list on every call, not
        // just the edited field. postDataPgb is dismissed on both success and failure.
        AccountManager.getInstance().modifyUserInfo()
                .userName(myPersonInfo.userName)
                .sex(myPersonInfo.sex)
                .avatar(myPersonInfo.avatar)
                .signature(myPersonInfo.signature)
                .seriesName(myPersonInfo.seriesName)
                .series(myPersonInfo.series)
                .audio(myPersonInfo.audio)
                .carPics(imgContainerGv.getImageModelList())
                .commit(new UserCallback() {
                    @Override
                    public void onSuccess(User user) {
                        postDataPgb.dismiss();
                        ToastFactory.toast(MyPersonInfo.this, "修改成功", "info");
                    }

                    @Override
                    public void onFail(int error, DataHull datahull) {
                        postDataPgb.dismiss();
                        ErrorHandlerFactory.typeJsonHolder().handleError(datahull);
                    }
                });


    }

    @Override
    public boolean filter() {

        return false;
    }

    @Override
    public void doPost() {
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Each branch records editType and opens the matching editor with that value as its
        // request code.
        if (v == uNameTag) {// 用户名
            editType = EDIT_TYPE_NAME;
            Intent intent = new Intent(this, ResetUserName.class);
            intent.putExtra("userName", myPersonInfo.userName);
            startActivityForResult(intent, editType);
        } else if (v == headImage) {// 头像
            editType = EDIT_TYPE_HEAD;
            // Crops to a square of at most 300 by 300. The cropped file is shown immediately from
            // its URI, then its path is uploaded.
            ImageCropperLauncher.of(this).asSquare().maxSize(300, 300).start(new ActivityResultCallback<Uri>() {
                @Override
                public void onActivityResult(int resultCode, @NonNull Uri result) {

                    imageLoader.displayImage(result.toString(), headImage, options);
                    uploadAvatar(result.getPath());
                }
            });
        } else if (v == sexTag) {// 性别
            editType = EDIT_TYPE_SEX;
            Intent intent = new Intent(this, ResetUserInfo.class);
            startActivityForResult(intent, editType);
        } else if (v == phoneTag || v == phoneTv) {// 手机号区域
            editType = EDIT_TYPE_PHONE;
            Intent intent = new Intent(this, BindPhone.class);
            startActivityForResult(intent, editType);
        } else if (v == personalSignature) {// 个性签名
            editType = EDIT_TYPE_SIGN;
            Intent intent = new Intent(this, ResetSignature.class);
            // Passes the text currently shown, which ResetSignature reads as "signatureContent".
            intent.putExtra("signatureContent", signatureContent.getText()
                    .toString());
            startActivityForResult(intent, editType);
        } else if (v == voiceIntroductionRl) {
            editType = EDIT_TYPE_AUDIO;
            Intent intent = new Intent(this, VoiceIntroduction.class);
            // The audio extra is sent only when an introduction exists, so the editor can start
            // empty.
            if (myPersonInfo.audio != null) {
                intent.putExtra("audio", myPersonInfo.audio);
            }
            startActivityForResult(intent, editType);
        }
        //车系
        else if (v == carSelectRl) {
            editType = EDIT_TYPE_CARTYPE;
            // Resets closeCarSelect on the shared CarSelect singleton before opening CarBrand with
            // an "intent" extra of 5.
            carSelect.closeCarSelect = false;
            Intent intent = new Intent(this, CarBrand.class);
            intent.putExtra("intent", 5);
            startActivityForResult(intent, editType);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
