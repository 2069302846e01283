/*
 * Collects six category star ratings, a text review and optional photos for one car series, then
 * posts them as a reputation comment. A tap on the submit button runs verify() and then submit().
 * submit() uses a two-count latch to join the image upload with the location step, and
 * submitComment() runs only once both have counted down. submitComment() sends every value in one
 * asynchronous request and closes the page with RESULT_OK when the request succeeds.
 */
package com.fm1031.app.activity.reputation;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.czfw.app.R;
import com.fm1031.app.base.ActionBar;
import com.fm1031.app.base.BaseActivity;
import com.fm1031.app.model.ImageInfoModel;
import com.fm1031.app.util.net.GsonUtil;
import com.fm1031.app.util.request.ErrorHandler.ErrorHandlerFactory;
import com.fm1031.app.util.request.ParamBuilder;
import com.fm1031.app.util.request.RequestFactory;
import com.fm1031.app.util.upload.UploadImageHelper;
import com.fm1031.app.widget.Rating5StarLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;

import lx.af.manager.GlobalThreadManager;
import lx.af.request.DataHull;
import lx.af.request.RequestCallback;
import lx.af.utils.ViewInject.ViewInject;
import lx.af.widget.SelectImageWidget;

/**
 * Des:口碑评论页面
 */
public class ReputationCommentActivity extends BaseActivity implements View.OnClickListener, ActionBar.Default {

    /**
     * Intent extra key read in onCreate; its value is sent as the "series" parameter.
     */
    public static final String EXTRA_CAR_SERIES = "car_series";

    /**
     * 空间打分
     */
    @ViewInject(id = R.id.reputation_comment_rating_space)
    private Rating5StarLayout mRatingSpace;

    /**
     * 动力打分
     */
    @ViewInject(id = R.id.reputation_comment_rating_force)
    private Rating5StarLayout mRatingForce;

    /**
     * 操控打分
     */
    @ViewInject(id = R.id.reputation_comment_rating_control)
    private Rating5StarLayout mRatingControl;

    /**
     * 油耗打分
     */
    @ViewInject(id = R.id.reputation_comment_rating_oil)
    private Rating5StarLayout mRatingOil;

    /**
     * 外观打分
     */
    @ViewInject(id = R.id.reputation_comment_rating_exterior)
    private Rating5StarLayout mRatingExterior;

    /**
     * 内饰打分
     */
    @ViewInject(id = R.id.reputation_comment_rating_interior)
    private Rating5StarLayout mRatingInterior;

    /**
     * Free-text review; verify() rejects an empty one.
     */
    @ViewInject(id = R.id.reputation_comment_editor)
    private EditText mEditor;

    @ViewInject(id = R.id.reputation_comment_image_selector)
    private SelectImageWidget mSelectImageWidget;

    /**
     * Hidden while no image is selected and shown once at least one is, driven by the widget's
     * list-change callback.
     */
    @ViewInject(id = R.id.reputation_comment_image_selector_hint)
    private TextView mSelectImageHint;

    /**
     * Created fresh on each submit with a count of 2: one count for the image step and one for the
     * location step.
     */
    private CountDownLatch mLatch;

    /**
     * Set only by the upload callback; the background waiter in submit() reads it to decide
     * whether to post the comment.
     */
    private boolean mUploadSuccess = false;

    /**
     * 上传成功后的图片信息列表
     */
    private ArrayList<ImageInfoModel> mUploadedImageList;

    /**
     * 当前的位置
     */
    private String mLocation;

    /**
     * 车系简写
     */
    private String mCarCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing series code closes the page before any layout is set.
        mCarCode = getIntent().getStringExtra(EXTRA_CAR_SERIES);
        if (TextUtils.isEmpty(mCarCode)) {
            toastShort("无法识别的车型");
            finish();
            return;
        }

        setContentView(R.layout.activity_car_reputation_comment);

        // Each chain sets the section title and five labels for the widget's rating levels.
        mRatingSpace.setTitle("空间").setRatingFormat("小", "较小", "一般", "较大", "大").setRating(0);
        mRatingForce.setTitle("动力").setRatingFormat("弱", "较弱", "一般", "较强", "强劲").setRating(0);
        mRatingControl.setTitle("操控").setRatingFormat("差", "较差", "一般", "较好", "好").setRating(0);
        mRatingOil.setTitle("油耗").setRatingFormat("高", "较高", "一般", "较低", "低");
        mRatingExterior.setTitle("外观").setRatingFormat("很丑", "丑", "一般", "好看", "很好看");
        mRatingInterior.setTitle("内饰").setRatingFormat("差", "较差", "一般", "较好", "好");

        mSelectImageWidget.setImageListChangeListener(new SelectImageWidget.ImageListChangeListener() {
            @Override
            public void onImageListChanged(@NonNull ArrayList<String> imageList) {
                mSelectImageHint.setVisibility(imageList.size() == 0 ? View.GONE : View.VISIBLE);
            }
        });
        findViewById(R.id.reputation_comment_btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.reputation_comment_btn_submit:
            if (verify()) {
                submit();
            }
            break;
        default:
            break;
        }
    }

    /**
     * Checks the six ratings in the order they appear on screen, then the text. Only the first
     * failed check shows a toast. For example, with space rated and force at 0, only "请为动力打分"
     * appears and the method returns false.
     */
    private boolean verify() {
        boolean flag = false;
        if (mRatingSpace.getRating() == 0) {
            toastShort("请为空间打分");
        } else if (mRatingForce.getRating() == 0) {
            toastShort("请为动力打分");
        } else if (mRatingControl.getRating() == 0) {
            toastShort("请为操控打分");
        } else if (mRatingOil.getRating() == 0) {
            toastShort("请为油耗打分");
        } else if (mRatingExterior.getRating() == 0) {
            toastShort("请为外观打分");
        } else if (mRatingInterior.getRating() == 0) {
            toastShort("请为内饰打分");
        } else {
            String content = mEditor.getText().toString();
            if (TextUtils.isEmpty(content)) {
                toastShort("写点感受嘛~");
            } else {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 开始提交数据
     */
    private void submit() {
        // The count of 2 must match the two countDown calls: one from uploadImages and one from
        // refreshLocation.
        mLatch = new CountDownLatch(2);
        // Clears images from an earlier attempt so they are not sent again if this attempt has
        // none.
        mUploadedImageList = null;
        uploadImages();
        refreshLocation();
        // With no images selected, both steps count down synchronously, so the count is already 0
        // and the comment posts on the calling thread.
        if (mLatch.getCount() == 0) {
            submitComment();
        } else {
            // With images, the upload finishes later, so a pool thread blocks on the latch. It
            // posts only when at least one image uploaded; if none did, it returns and nothing is
            // sent.
            GlobalThreadManager.runInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        mLatch.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (mUploadSuccess) {
                        submitComment();
                    }
                }
            });
        }
    }

    private void uploadImages() {
        // An empty list counts down at once, which is what lets submit() take the synchronous
        // path.
        ArrayList<String> imageList = mSelectImageWidget.getImagePathList();
        if (imageList.size() == 0) { // 没有选图片
            mLatch.countDown();
        } else { // 有选图片, 上传
            showLoadingDialog("正在上传...");
            String[] array = new String[imageList.size()];
            String[] array1 = imageList.toArray(array);
            UploadImageHelper.uploadArray(array1, UploadImageHelper.Type.INTERACT,
                    new UploadImageHelper.UploadArrayListener() {
                        @Override
                        public void onUploadComplete(ImageInfoModel[] successArr, String[] failedArr) {
                            // Failed paths are ignored. If 3 images are chosen and 2 upload, the
                            // list holds 2 entries and the comment is still posted.
                            if (successArr == null || successArr.length == 0) { // 没有一个成功
                                dismissLoadingDialog();
                                mUploadSuccess = false;
                                toastShort("上传图片失败,请稍后重试");
                            } else { // 有成功的
                                mUploadedImageList = new ArrayList<>(successArr.length);
                                Collections.addAll(mUploadedImageList, successArr);
                                mUploadSuccess = true;
                            }
                            // Counted down on both branches so the thread waiting in submit()
                            // always wakes.
                            mLatch.countDown();
                        }
                    });
        }
    }

    /**
     * 刷新一次位置, 与图片上传一起通过Latch统一管理
     */
    private void refreshLocation() {
        // Sets a fixed value and counts down synchronously, so this step never delays the submit.
        mLocation = "杭州市";
        mLatch.countDown();
    }

    /**
     * 向服务器提交数据了
     */
    private void submitComment() {
        showLoadingDialog("正在发布...");
        // Stays null when there are no uploaded images. Otherwise it holds the image info list
        // serialized to JSON by GsonUtil.
        String pic_str = null;
        if (mUploadedImageList != null && mUploadedImageList.size() != 0) {
            pic_str = GsonUtil.objectToJson(mUploadedImageList);
        }
        // Server keys differ from the on-screen labels: force goes to "engine", and exterior goes
        // to "feature".
        ParamBuilder pb = ParamBuilder.newInstance().putUserId().put("series", mCarCode)
                .put("space", mRatingSpace.getRating()).put("engine", mRatingForce.getRating())
                .put("control", mRatingControl.getRating()).put("oil_wear", mRatingOil.getRating())
                .put("feature", mRatingExterior.getRating()).put("interior", mRatingInterior.getRating())
                .put("content", mEditor.getText().toString()).put("pic", pic_str).put("street", mLocation);
        RequestFactory.Reputation.submitComment(pb.build()).requestAsync(new RequestCallback() {
            @Override
            public void onRequestComplete(DataHull dataHull) {
                // The dialog is dismissed on both outcomes. Only a successful request returns
                // RESULT_OK and closes the page; a failed one is passed to the JSON error handler
                // and the page stays open.
                dismissLoadingDialog();
                if (dataHull.isRequestSuccess()) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ErrorHandlerFactory.typeJsonHolder().handleError(dataHull);
                }
            }
        });
    }

}
