/*
 * Collects a feedback text and a contact number, checks that both are filled in, and posts them
 * asynchronously, closing the screen once the server accepts them. initUi looks up the views, and
 * initData prefills the number from the logged-in account. The submit button runs filter and then
 * doPost, which sends the content and mobile fields that filter has just captured.
 */
package com.fm1031.app.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.czfw.app.R;
import com.fm1031.app.abase.MyActivity;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.User;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.account.AccountManager;
import com.fm1031.app.util.request.ErrorHandler.ErrorHandlerFactory;
import com.fm1031.app.util.request.RequestFactory;
import com.fm1031.app.widget.ToastFactory;

import lx.af.request.DataHull;
import lx.af.request.RequestCallback;

public class FeedbackActivity extends MyActivity {
    public static final String TAG = FeedbackActivity.class.getSimpleName();

    /**
     * content and mobile hold the values captured by filter on the latest submit tap; mobile is
     * also seeded by initData.
     */
    private String content;
    private String mobile;
    private EditText feedbackEt;
    private EditText mobileEt;
    private Button submitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_feedback_v);
    }

    @Override
    public void initUi() {
        super.initUi();
        navTitleTv.setText("意见反馈");
        navRightBtn.setVisibility(View.GONE);
        feedbackEt = (EditText) findViewById(R.id.feedback_et);
        mobileEt=(EditText)findViewById(R.id.mobile_et);
        submitBtn=(Button)findViewById(R.id.submit_btn);
    }

    @Override
    public void initListener() {
        super.initListener();
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filter()){
                    doPost();
                }
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // Writes to mobileEt, so initUi must have run first; with no logged-in user the number box
        // stays empty and must be typed.
        User user= AccountManager.getInstance().getUser();
        if (user!=null){
            mobile=user.mobile;
            mobileEt.setText(mobile);
        }
    }

    /**
     * Content is checked first, so at most one hint toast appears per tap. A number made only of
     * spaces is rejected because of the trim, but both values are stored untrimmed and sent
     * exactly as typed.
     */
    private boolean filter(){
        content=feedbackEt.getText().toString();
        if (StringUtil.empty(content)){
            ToastFactory.toast(this,"请输入你的建议","info");
            return false;
        }else {
            mobile=mobileEt.getText().toString();
            if (mobile==null||mobile.trim().length()==0){
                ToastFactory.toast(this,"请输入联系方式","info");
                return false;
            }
        }
        return true;
    }

    private void doPost(){
        RequestFactory.User.postFeedback(this.content,this.mobile).requestAsync(new RequestCallback() {
            @Override
            public void onRequestComplete(DataHull dataHull) {
                Log.i(TAG,"-----dataHull:"+dataHull);
                // On success the parsed data is cast to JsonHolder without a type check; an empty
                // server message falls back to a default success text, and the typed feedback is
                // cleared before the screen closes.
                if (dataHull.isRequestSuccess()){
                    JsonHolder<String> holder=(JsonHolder<String>) dataHull.getParsedData();
                    String msg=StringUtil.emptyAll(holder.msg)?"提交成功":holder.msg;
                    ToastFactory.toast(FeedbackActivity.this,msg,"success");

                    feedbackEt.setText("");
                    finish();
                }else {
                    // Failures that still parsed into a JsonHolder show the server's message or a
                    // default failure text; anything else, including a null parsed body, goes to
                    // the shared JsonHolder error handler.
                    if (dataHull.getParsedData() instanceof JsonHolder){
                        JsonHolder<String> holder=(JsonHolder<String>) dataHull.getParsedData();
                        String msg=StringUtil.emptyAll(holder.msg)?"提交失败":holder.msg;
                        ToastFactory.toast(FeedbackActivity.this,msg,"error");
                    }else {
                        ErrorHandlerFactory.typeJsonHolder().handleError(dataHull);
                    }
                }
            }
        });
    }
}
