/*
 * Shows one topic post with its paged replies, and lets the signed-in user praise, delete or reply
 * to it. Loading runs in two phases tracked by loadingState. loadData first asks for the post
 * detail, which also carries the first batch of replies, and only after that response does it page
 * through the reply list keyed by the last loaded reply id. Tapping a reply row prefills "@name："
 * and remembers that reply in curAnswer, so the publish request can send it as the target. The
 * first touch on the input box starts a reverse geocode, and the resulting street text is attached
 * to later replies.
 */
package com.fm1031.app.act.topic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbefen.app.http.AHttpParams;
import com.telbefen.app.http.NewGsonRequest;
import com.telbefen.app.image.NewImageHelper;
import com.telbefen.app.view.LoadingFooter;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.RegeocodeRoad;
import com.czfw.app.R;
import com.obrinex.lib_eco_im.client.IM;
import com.obrinex.lib_eco_im.ui.view.Emotion.EmotionEditText;
import com.obrinex.lib_eco_im.ui.view.Emotion.EmotionGrid;
import com.obrinex.lib_eco_im.ui.view.Emotion.EmotionTextView;
import com.obrinex.lib_eco_im.ui.view.IMVoiceIconView;
import com.obrinex.lib_eco_im.util.IMTimeUtils;
import com.obrinex.lib_eco_im.voice.VoiceManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fm1031.app.abase.AListActivity;
import com.fm1031.app.act.member.Login;
import com.fm1031.app.activity.faq.FaqHelper;
import com.fm1031.app.adapter.NineFrescoImageAdapter;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.ReplyShellModel;
import com.fm1031.app.model.TopicPostItemModel;
import com.fm1031.app.model.User;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.MyClipboardManager;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.ViewUtils;
import com.fm1031.app.util.account.AccountManager;
import com.fm1031.app.util.account.UserCallback;
import com.fm1031.app.util.locataion.LocationUtil;
import com.fm1031.app.util.request.ErrorHandler.ErrorHandlerFactory;
import com.fm1031.app.util.request.RequestFactory;
import com.fm1031.app.widget.LoadingDialog;
import com.fm1031.app.widget.MemberLevelView;
import com.fm1031.app.widget.NineGrid.NineGridLayout;
import com.fm1031.app.widget.PostItem.PostUserView;
import com.fm1031.app.widget.ToastFactory;
import com.google.gson.reflect.TypeToken;
import com.zm.telbefen.AHttp;
import com.zm.telbefen.http.Response;
import com.zm.telbefen.http.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import lx.af.dialog.DialogFactory;
import lx.af.manager.KV;
import lx.af.request.DataHull;
import lx.af.request.RequestCallback;
import lx.af.utils.ViewInject.ViewInject;

/**
 * 话题帖子详情
 */
public class TopicPostDetail extends AListActivity implements View.OnTouchListener, GeocodeSearch.OnGeocodeSearchListener {
	public static final String TAG = TopicPostDetail.class.getSimpleName();
    public static final int SHOP_ROLE = 0x64;
    /**
     * Request code checked in onActivityResult: a RESULT_OK result with this code copies the
     * returned "is_friend" extra onto the loaded post.
     */
    public static final int FRIEND_DETAIL = 0x65;
    /**
     * Sent as "pagesize" by both the detail and the reply-list requests; the detail listener
     * treats fewer than this many replies as the last page.
     */
    private static final int PAGE_SIZE = 12;
    /**
     * Detail not yet fetched, or the last detail request failed; loadData sends the detail request
     * only in this state.
     */
    private static final int READY_LOAD_FIRST = 0x01;
    /**
     * Detail request in flight; loadData does nothing in this state, so repeated pull or scroll
     * events cannot queue a second detail request.
     */
    private static final int LOADING_FIRST = 0x02;
    /**
     * Detail response handled; from now on loadData fetches reply pages, provided question is
     * non-null.
     */
    private static final int LOAD_ANSWER = 0x03;

    /**
     * Id of the post to show, read from the "topic_post_id" extra and sent as "id" in the detail
     * request.
     */
    private String topicPostId;
    /**
     * Taken from the account manager when the activity object is created; supplies the userId for
     * publishing and the name compared in isMyPrivateMsg.
     */
    private User mobileUser = AccountManager.getInstance().getUser();
    /**
     * Null until a detail response with a non-blank id arrives; the header click handlers,
     * publishing and the reply-list request all read it.
     */
    private TopicPostItemModel question;
    /**
     * Backing list for AnswerAdapter. The list view's row 0 is the header, so list position n
     * shows answers[n - 1].
     */
    private ArrayList<ReplyShellModel> answers = new ArrayList<ReplyShellModel>();
    private NewGsonRequest<JsonHolder<String>> doPubAnswersRequest;

    private boolean isActFromNewMsgList = false;
    /**
     * Set when a reverse geocode starts and cleared when a successful result has been turned into
     * curAddress; onTouch checks it so only one lookup is pending at a time.
     */
    private boolean isGeocoding = false;
    /**
     * District plus first road name plus the "nearby" string, built in onRegeocodeSearched; empty
     * until then, and sent as "street" only when non-empty.
     */
    private String curAddress;
    private MyHeadView myHead;
    /**
     * Emoji grid shown in place of the soft keyboard; bound to pubContentEt in initData so picked
     * emoji go into the input box.
     */
    @ViewInject(id = R.id.chat_eiv_inputview)
    private EmotionGrid mInputView;
    @ViewInject(click = "btnClick", id = R.id.qst_content_et)
    private EmotionEditText pubContentEt;
    @ViewInject(click = "btnClick", id = R.id.qst_pub_btn)
    private ImageView pubBtn;
    @ViewInject(click = "btnClick", id = R.id.chat_textditor_ib_emote)
    private ImageButton mIbTextDitorEmote;
    @ViewInject(click = "btnClick", id = R.id.chat_textditor_ib_keyboard)
    private ImageButton mIbTextDitorKeyBoard;

    private ReplyShellModel curAnswer;
    private GeocodeSearch geocoderSearch;

    /**
     * One dialog shared by publishing, token refresh, the friend-delete listener and
     * onEventMainThread, so each path dismisses the same instance.
     */
    private LoadingDialog mProgressDialog;
    private String mPubContent;
    private VoiceManager mVoiceManager = VoiceManager.getInstance();

    private int loadingState = READY_LOAD_FIRST;

    /**
     * Inflates the detail layout and initialises the voice manager, which onDestroy releases for
     * this activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_detail_v);
        mVoiceManager.init(this);
    }

    @Override
    public void doGetBundleData() {
        // Reads the post id and whether the screen was opened from the new-message list.
        topicPostId = getIntent().getStringExtra("topic_post_id");
        isActFromNewMsgList = getIntent().getBooleanExtra("act_from_nml", false);
        if (StringUtil.emptyAll(topicPostId)) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVoiceManager.release(this);
    }

    @Override
    protected void setCurAdapter() {
        // The adapter reads the activity's answers list directly, so every change to answers must
        // be followed by notifyDataSetChanged.
        mAdapter = new AnswerAdapter();
    }

    @Override
    protected void setPreLoadNum() {
        PRE_AUOT_LOAD_NUM = 2;
    }

    @Override
    protected View initCurHeadView() {
        myHead = new MyHeadView();

        View view = LayoutInflater.from(this).inflate(R.layout.topic_detail_header, null);
        myHead.headView = (RelativeLayout) view.findViewById(R.id.head_rv);
        myHead.headRl = (RelativeLayout) view.findViewById(R.id.qdh_head_p_rl);
        myHead.hName = (TextView) view.findViewById(R.id.qdh_uname_tv);
        myHead.hAvatar = (SimpleDraweeView) view.findViewById(R.id.qdh_avatar_iv);
        myHead.vipTagV = (View) view.findViewById(R.id.user_tag_v);
        myHead.hCarName = (TextView) view.findViewById(R.id.qdh_car_name_tv);
        myHead.hContent = (EmotionTextView) view.findViewById(R.id.qdh_content_tv);
        myHead.hCreateTime = (TextView) view.findViewById(R.id.qdh_time_tv);
        myHead.hCityName = (TextView) view.findViewById(R.id.qdh_city_tv);
        myHead.mGridView = (NineGridLayout) view.findViewById(R.id.qdh_imgs_gv);
        myHead.hDelBtn = (TextView) view.findViewById(R.id.qdh_del_tv);
        myHead.hChanBtn = (TextView) view.findViewById(R.id.qdh_chan_tv);
        myHead.hReplyCount = (TextView) view.findViewById(R.id.qdh_answer_tv);
        myHead.hLevelV = (MemberLevelView) view.findViewById(R.id.qdh_user_level_v);
        myHead.browseNum = (TextView) view.findViewById(R.id.sli_praise_tv);
        // voice
        myHead.voiceLayout = view.findViewById(R.id.qli_voice_layout);
        myHead.voice = (IMVoiceIconView) view.findViewById(R.id.qli_voice);
        myHead.voiceLength = (TextView) view.findViewById(R.id.qli_voice_length);
        myHead.voiceLayout.setOnClickListener(mVoiceClickListener);
        myHead.headView.setVisibility(View.GONE);
        // Opens the author's user detail page through the loaded post's user info.
        myHead.headRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                question.userInfo.startUserDetailActivity(TopicPostDetail.this);
            }
        });
        // Toggles praise, but only when the login check passes and a post is loaded.
        myHead.hChanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountManager.getInstance().checkLoginWithUi(TopicPostDetail.this) && question != null) {
                    chanFaqMsg();
                }
            }
        });
        // Asks for confirmation, shows a progress dialog and deletes the post by its id. On
        // success the activity finishes; otherwise the shared JsonHolder error handler reports the
        // failure.
        myHead.hDelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFactory.showDeleteConfirmDialog(TopicPostDetail.this, new Runnable() {
                    @Override
                    public void run() {
                        final LoadingDialog probar = new LoadingDialog(TopicPostDetail.this);
                        probar.setLoadText(R.string.com_pud_uploading);
                        probar.show();
                        String pid = question.id;
                        RequestFactory.Topic.delPost(pid).requestAsync(new RequestCallback() {
                            @Override
                            public void onRequestComplete(DataHull data) {
                                probar.dismiss();
                                if (data.isRequestSuccess()) {
                                    finish();
                                } else {
                                    ErrorHandlerFactory.typeJsonHolder().handleError(data);

                                }
                            }
                        });
                    }
                });
            }
        });
        return view;
    }

    /**
     * Sends cancelPraise when the post is already praised (isPraise > 0) and postPraise otherwise,
     * both with the same callback. A successful request hands the parsed holder to zanSuccess; a
     * failed one only dismisses the dialog.
     */
    public void chanFaqMsg() {
        final LoadingDialog probar = new LoadingDialog(TopicPostDetail.this);
        probar.setLoadText(R.string.com_pud_uploading);
        probar.show();

        RequestCallback cb = new RequestCallback() {
            @Override
            public void onRequestComplete(DataHull data) {
                probar.dismiss();
                if (data.isRequestSuccess()) {
                    JsonHolder<String> ju = (JsonHolder<String>) data.getParsedData();
                    zanSuccess(ju);
                }
            }
        };
        // This branch and the one in zanSuccess read the same isPraise value, so the local flip
        // matches the request that was sent.
        if (question.isPraise > 0) {
            RequestFactory.Topic.cancelPraise(question.id).requestAsync(cb);
        } else {
            RequestFactory.Topic.postPraise(question.id).requestAsync(cb);
        }

    }

    /**
     * Applies a praise toggle locally when the server returns state 200. For example, isPraise 1
     * with praise_count 5 becomes isPraise 0 and count 4, with the unpressed background. Any other
     * state shows the server message if there is one.
     */
    private void zanSuccess(JsonHolder<String> data) {
        String msg = data.msg;

        if (data.state == 200) {
            if (question.isPraise > 0) {
                question.isPraise = 0;
                question.praise_count--;
                myHead.hChanBtn.setBackgroundResource(R.drawable.faq_chan_num);
            } else {
                question.isPraise = 1;
                question.praise_count++;
                myHead.hChanBtn.setBackgroundResource(R.drawable.faq_chan_num_p);
            }
            myHead.hChanBtn.setText(String.valueOf(question.praise_count));
        } else if (!StringUtil.empty(msg)) {
            ToastFactory.toast(this, msg, "failed");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Updates the friend flag only for the FRIEND_DETAIL request with RESULT_OK; data must
        // then carry the extra.
        if (Activity.RESULT_OK == resultCode && FRIEND_DETAIL == requestCode) {
            question.isFriend = data.getStringExtra("is_friend");
        }
    }

    @Override
    public void initData() {
        super.initData();
        navTitleTv.setText(R.string.detail);
        navRightBtn.setText(R.string.ic_snapshoot);
        navRightBtn.setVisibility(View.GONE);
        if (!AccountManager.getInstance().isLogin())
            navRightBtn.setVisibility(View.GONE);
        mProgressDialog = new LoadingDialog(this);
        mInputView.setEmotionEditText(pubContentEt);
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
    }

    @Override
    public void initListener() {
        super.initListener();
        // list点击监听
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Row 0 is the header, so only positions 1 to answers.size() map to replies; for
            // example position 3 selects answers[2]. A reply by someone else prefills "@name：",
            // puts the cursor at the end, opens the keyboard and records the reply in curAnswer.
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // 第一行是头部
                if (answers != null && position > 0 && ((position - 1) < answers.size())) {
                    ReplyShellModel mAnswer = answers.get(position - 1);
                    if (mAnswer.userInfo.isSelf())
                        ToastFactory.toast(TopicPostDetail.this, "你不能对自己回复", "info");
                    else {
                        String indexString = "@" + mAnswer.userInfo.userName + "：";
                        pubContentEt.setText(indexString);
                        pubContentEt.setSelection(indexString.length());
                        showKeyBoard();
                        curAnswer = mAnswer;
                    }
                }
            }
        });

        // The list's long-press menu is built in onCreateContextMenu and handled in
        // onContextItemSelected.
        registerForContextMenu(mListView);
        pubContentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = s.toString();
                Log.e(TAG, "-----textwatch---" + str.length());
                if (!StringUtil.emptyAll(str)) {
                    pubBtn.setImageResource(R.drawable.answer_pub_btn_p);
                } else {
                    pubBtn.setImageResource(R.drawable.answer_pub_btn_n);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        pubContentEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mIbTextDitorEmote.setImageResource(R.drawable.ic_chat_emote_normal);
                } else {
                    mIbTextDitorEmote.setImageResource(R.drawable.ic_chat_emote_unfocus);
                }
            }
        });
        // onTouch uses this to start the one-time address lookup.
        pubContentEt.setOnTouchListener(this);
    }

    @Override
    protected void loadData(int page) {
        if (!mSwipeLayout.isRefreshing() && page == 1)
            mSwipeLayout.setRefreshing(true);
        Log.e(TAG, "---load data---");
        if (loadingState == READY_LOAD_FIRST) {
            doGetFirstData(page);
        }
        if (loadingState == LOAD_ANSWER && question != null) {
            doGetAnswerData(page);
        }
    }

    /**
     * Builds a listener for a friend-removal response. On state 200 it turns isFriend "1" into "0"
     * and toasts the message; otherwise it toasts the message, or "请求失败" when there is none.
     */
    private Response.Listener<JsonHolder<String>> deleteResponseListener() {
        return new Response.Listener<JsonHolder<String>>() {
            @Override
            public void onResponse(JsonHolder<String> jsonHolder) {
                mProgressDialog.dismiss();
                String msg = null;
                if (jsonHolder != null) {
                    msg = jsonHolder.msg;
                }
                if (jsonHolder != null && 200 == jsonHolder.state) {
                    if ("1".equals(question.isFriend)) {
                        question.isFriend = "0";
                    }
                    if (msg != null)
                        ToastFactory.toast(TopicPostDetail.this, msg, "success");
                } else {
                    if (msg == null)
                        msg = "请求失败";
                    ToastFactory.toast(TopicPostDetail.this, msg, "error");
                }
            }
        };
    }

    /**
     * 获取问题详细信息
     */
    private void doGetFirstData(int page) {
        // Set before the request is queued so that loadData ignores further calls until a response
        // or error arrives.
        loadingState = LOADING_FIRST;
        Log.e(TAG, "当前页码：" + page);
        Map<String, String> params = AHttpParams.getInstance();
        params.put("id", topicPostId);
        params.put("pagesize", PAGE_SIZE + "");
        params.put("userId", AccountManager.getInstance().getUserId() + "");
        Log.d(TAG, "  获取问题详情参数: " + params.toString());
        // 1 = POST
        NewGsonRequest<JsonHolder<TopicPostItemModel>> getFirstDataResponse = new NewGsonRequest<JsonHolder<TopicPostItemModel>>(1,
                "http://api.app.example:81//Topic/postDetail",
                new TypeToken<JsonHolder<TopicPostItemModel>>() {
                },
                getQuestionDetailSuccessListener(), getQestionErrorListener, params);
        getFirstDataResponse.setShouldCache(false);
        AHttp.getRequestQueue().add(getFirstDataResponse);
    }

    /**
     * 获取回答数据
     *
     * @param page
     */
    private void doGetAnswerData(int page) {
        Log.e(TAG, "当前页码：" + page);
        Map<String, String> params = AHttpParams.getInstance();
        params.put("page", String.valueOf(mPage));
        params.put("pagesize", String.valueOf(PAGE_SIZE));
        params.put("postId", String.valueOf(question.id));
        // "lastid" defaults to "0" and is replaced by the id of the last loaded reply; for
        // example, with 12 replies loaded it is answers[11].id.
        params.put("lastid", "0");
        if (answers != null && answers.size() > 0) {
            String lastId = answers.get(answers.size() - 1).id;
            params.put("lastid", lastId + "");
        }
        int userid = AccountManager.getInstance().getUserId();
        params.put("userId", userid + "");
        Log.d(TAG, "获取回复列表参数:" + params.toString());
        // Uses the base class errorListener rather than getQestionErrorListener, so a failed reply
        // page does not reset loadingState.
        getDataResponse = new NewGsonRequest<JsonHolder<ArrayList<ReplyShellModel>>>(1,
                "http://api.app.example:81//Topic/replyList",
                new TypeToken<JsonHolder<ArrayList<ReplyShellModel>>>() {
                },
                getAnswerListSuccessListener(), errorListener, params);
        getDataResponse.setShouldCache(false);
        AHttp.getRequestQueue().add(getDataResponse);
    }

    // 为头部控件设置值
    protected void initNewHeadViewData() {
        myHead.headView.setVisibility(View.VISIBLE);
        // A level of exactly four characters is shown as is, any other non-empty level is shown as
        // "0001", and an empty level leaves the view unchanged.
        if (!StringUtil.empty(question.userInfo.level)) {
            if (question.userInfo.level.length() == 4) {
                Log.i(TAG, "--question.level--:" + question.userInfo.level);
                myHead.hLevelV.setLevel(question.userInfo.level);
            } else {
                myHead.hLevelV.setLevel("0001");
            }
        }
        // The picture grid is hidden when there are no pictures, or when the single entry has an
        // empty URL.
        if(question.pic !=null && question.pic.size()>0 ){
            if (question.pic.size() == 1 && StringUtil.empty(question.pic.get(0).pic_url)) {
                myHead.mGridView.setVisibility(View.GONE);
            } else {
                myHead.mGridView.setVisibility(View.VISIBLE);
                myHead.mGridView.setAdapter(new NineFrescoImageAdapter(myHead.mGridView, question.pic));
            }
        }else{
            myHead.mGridView.setVisibility(View.GONE);
        }

        // 头像
        myHead.hAvatar.setImageURI(Uri.parse(NewImageHelper.getPicThumUrl(question.userInfo.avatar, R.drawable.default_car)));
        // 性别和名字
        if (question.userInfo.isMale()) {
            myHead.hName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.comment_male, 0);
        } else {
            myHead.hName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.comment_femal, 0);
        }
        myHead.hName.setText(question.userInfo.userName);
        // 车型
        String carSeries;
        if (StringUtil.emptyAll(question.userInfo.seriesName)) {
            carSeries = "未知车型";
        } else {
            carSeries = question.userInfo.seriesName;
        }
        if (StringUtil.empty(question.userInfo.signature)) {
            myHead.hCarName.setText(carSeries);
        } else {
            myHead.hCarName.setText(question.userInfo.signature);
        }
        Log.i(TAG, "----------aaa");
        // The delete button is shown for the author's own post, or for a post addressed to the
        // current user; in that case the city is hidden and the praise button is made INVISIBLE.
        if (question.userInfo.isSelf() || isMyPrivateMsg(question.toUserName)) {
            myHead.hDelBtn.setVisibility(View.VISIBLE);
            myHead.hCityName.setVisibility(View.GONE);
            myHead.hChanBtn.setVisibility(View.INVISIBLE);
        } else {
            myHead.hDelBtn.setVisibility(View.GONE);
            myHead.hCityName.setVisibility(View.VISIBLE);
            myHead.hChanBtn.setVisibility(View.VISIBLE);
        }


        if (question.isPraise > 0) {
            myHead.hChanBtn.setBackgroundResource(R.drawable.faq_chan_num_p);
        } else {
            myHead.hChanBtn.setBackgroundResource(R.drawable.faq_chan_num);
        }
        // voice
        if (null != question.audio) {
            myHead.voiceLayout.setVisibility(View.VISIBLE);
            myHead.voiceLength.setText(question.audio.voiceLen + "s\"");
            // The voice key is appended to the media URL, and the header's voice icon plays from
            // there.
            myHead.voice.setAudioSource("http://media.app.example/get.php?id=" + question.audio.voiceKey);
        } else {
            myHead.voiceLayout.setVisibility(View.GONE);
        }

        String newContent = question.content;
        if (!StringUtil.emptyAll(newContent)) {
            if (!StringUtil.emptyAll(question.toUserName)) {
                // The span covers "@" plus the name but not the following space. For toUserName
                // "abc", length is 4 and characters 0 to 4 ("@abc") get the fixed colour.
                int length = question.toUserName.length() + 1;
                newContent = "@" + question.toUserName + " " + newContent;
                SpannableStringBuilder style = new SpannableStringBuilder(newContent);
                style.setSpan(new ForegroundColorSpan(0xFF468EBC), 0, length,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                myHead.hContent.setText(style);
            } else {
                myHead.hContent.setText(newContent);
            }
            myHead.hContent.setVisibility(View.VISIBLE);
        } else
            myHead.hContent.setVisibility(View.GONE);
        // 帖子发布时间
        myHead.hCreateTime.setText(question.createtime);
        // 城市
        myHead.hCityName.setText(question.cityCode);
        // 回复人数
        myHead.hReplyCount.setText("" + question.count);
        myHead.hChanBtn.setText("" + question.praise_count);
    }

    private boolean isMyPrivateMsg(String userName) {
        // True only when userName is non-empty and equal to the current user's name.
        return !StringUtil.empty(userName) && mobileUser.userName.equals(userName);
    }

    /**
     * 第一次初始化数据
     *
     * @return
     */
    private Response.Listener<JsonHolder<TopicPostItemModel>> getQuestionDetailSuccessListener() {
        final boolean isRefreshFromTop = 1 == mPage;
        return new Response.Listener<JsonHolder<TopicPostItemModel>>() {
            @Override
            public void onResponse(JsonHolder<TopicPostItemModel> json) {
                // 如果是刷新则清空数据
                if (isRefreshFromTop) {
                    answers.clear();
                    mSwipeLayout.setRefreshing(false);
                }
                // mPage advances and the state moves to LOAD_ANSWER even when the response is
                // empty. After such a response question stays null, and loadData then sends no
                // request.
                mPage = mPage + 1;
                loadingState = LOAD_ANSWER;
                Log.e(TAG, "----第一次请求返回值----" + json);
                if (json == null || json.data == null || StringUtil.emptyAll(json.data.id)) {
                    if (json != null) {
                        String s = StringUtil.emptyAll(json.msg) ? getString(R.string.nad_get_failed) : json.msg;
                        ToastFactory.toast(TopicPostDetail.this, s, "failed", false);
                    }
                    mListView.setState(LoadingFooter.State.TheEnd);
                } else {
                    if (isActFromNewMsgList) {
                    }
                    question = json.data;
                    initNewHeadViewData();
                    if (json.data.reply != null) {
                        // The adapter is attached here, after the header has data. Fewer than 12
                        // replies in the first batch marks the footer as TheEnd; otherwise more
                        // pages may load.
                        mListView.setAdapter(mAdapter);
                        answers.addAll(json.data.reply);
                        if (json.data.reply.size() < 12) {
                            mListView.setState(LoadingFooter.State.TheEnd);
                        } else {
                            mListView.setState(LoadingFooter.State.Idle);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        };
    }

    /**
     * 回复列表请求监听
     */
    private Response.Listener<JsonHolder<ArrayList<ReplyShellModel>>> getAnswerListSuccessListener() {
        final boolean isRefreshFromTop = 1 == mPage;
        return new Response.Listener<JsonHolder<ArrayList<ReplyShellModel>>>() {
            @Override
            public void onResponse(JsonHolder<ArrayList<ReplyShellModel>> json) {
                // 如果是刷新则清空数据
                if (isRefreshFromTop) {
                    answers.clear();
                    mSwipeLayout.setRefreshing(false);
                }
                mPage = mPage + 1;
                if (json != null && json.data != null && json.data.size() != 0) {
                    answers.addAll(json.data);
                    if (json.data.size() < 10) {
                        mListView.setState(LoadingFooter.State.TheEnd);
                    } else {
                        mListView.setState(LoadingFooter.State.Idle);
                    }
                } else {
                    mListView.setState(LoadingFooter.State.TheEnd);
                }
                mAdapter.notifyDataSetChanged();

            }
        };
    }

    // 对语音图标的监听，播放语音
    private View.OnClickListener mVoiceClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            myHead.voice.togglePlay();
        }
    };

    /**
     * A failed detail request returns to READY_LOAD_FIRST so the next loadData retries it. The
     * footer goes back to Idle so the user can trigger another load.
     */
    public Response.ErrorListener getQestionErrorListener = new Response.ErrorListener() {
        public void onErrorResponse(VolleyError error) {
            Log.e(TAG, "-----------failed------------");
            loadingState = READY_LOAD_FIRST;
            mSwipeLayout.setRefreshing(false);
            mListView.setState(LoadingFooter.State.Idle);
            mAdapter.notifyDataSetChanged();
        }
    };

    /**
     * 当点击时
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.qst_content_et:
                Log.e(TAG, "---------touch editext -----------");
                mIbTextDitorKeyBoard.setVisibility(View.GONE);
                mIbTextDitorEmote.setVisibility(View.VISIBLE);
                showKeyBoard();
                if (StringUtil.empty(curAddress) && !isGeocoding) {
                    isGeocoding = true;
                    getAddress();
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 发布回复监听
     *
     * @return
     */
    private Response.Listener<JsonHolder<String>> pubSuccessListener() {
        return new Response.Listener<JsonHolder<String>>() {
            @Override
            public void onResponse(JsonHolder<String> data) {
                mProgressDialog.dismiss();
                pubBtn.setClickable(true);
                if (data.state == 200) {
                    // 刷新列表
                    loadFirst();
                    curAnswer = null;
                    pubContentEt.setText("");
                    mInputView.setVisibility(View.GONE);
                    ViewUtils.setKeyboardVisible(pubContentEt, false);
                    ToastFactory.toast(TopicPostDetail.this, R.string.qdh_pub_success, "success", false);
                } else if (310 == data.code) {
                    mProgressDialog.setLoadText("正在重新登录...");
                    mProgressDialog.show();
                    AccountManager.getInstance().refreshToken(new UserCallback() {
                        @Override
                        public void onSuccess(User user) {
                            mProgressDialog.dismiss();
                            doMyAnswer();
                        }

                        @Override
                        public void onFail(int i, DataHull data) {
                            mProgressDialog.dismiss();
                        }
                    });
                } else {
                    String s = StringUtil.emptyAll(data.msg) ? getString(R.string.qdh_pub_failed) : data.msg;
                    ToastFactory.toast(TopicPostDetail.this, s, "failed", false);
                }
            }
        };
    }

    /**
     * Click handler named in the ViewInject annotations. The emote button switches to the keyboard
     * icon and hides the soft keyboard, then shows the emoji grid if it is not already shown. The
     * keyboard button does the reverse.
     */
    public void btnClick(View v) {
        if (v == pubBtn) {
            doMyAnswer();
        } else if (v == mIbTextDitorEmote) {
            mIbTextDitorKeyBoard.setVisibility(View.VISIBLE);
            mIbTextDitorEmote.setVisibility(View.GONE);
            pubContentEt.requestFocus();
            if (mInputView.isShown()) {
                hideKeyBoard();
            } else {
                hideKeyBoard();
                mInputView.setVisibility(View.VISIBLE);
            }
        } else if (v == mIbTextDitorKeyBoard) {
            mIbTextDitorKeyBoard.setVisibility(View.GONE);
            mIbTextDitorEmote.setVisibility(View.VISIBLE);
            showKeyBoard();
        }
    }

    /**
     * The grid is hidden first so the emoji grid and the soft keyboard are not shown together.
     */
    protected void showKeyBoard() {
        if (mInputView.isShown()) {
            mInputView.setVisibility(View.GONE);
        }
        pubContentEt.requestFocus();
        ViewUtils.setKeyboardVisible(pubContentEt, true);
    }

    protected void hideKeyBoard() {
        ViewUtils.setKeyboardVisible(pubContentEt, false);
    }

    /**
     * Publishes the input as a reply. Without a login it opens Login; otherwise, once
     * contentFilter accepts the text, it disables the publish button until the success or error
     * listener enables it again, so a second tap cannot send a duplicate.
     */
    private void doMyAnswer() {
        if (!AccountManager.getInstance().isLogin()) {
            ToastFactory.toast(this, R.string.no_login, "info", false);
            Intent it = new Intent(this, Login.class);
            startActivity(it);
        } else {
            String curContent = pubContentEt.getText().toString();
            if (contentFilter(curContent)) {
                mPubContent = curContent;
                mProgressDialog.setLoadText("正在发布");
                mProgressDialog.show();
                pubBtn.setClickable(false);
                Map<String, String> params = getPubAnswerParams();
                doPubAnswersRequest = new NewGsonRequest<JsonHolder<String>>(1, "http://api.app.example:81//Topic/reply",
                        new TypeToken<JsonHolder<String>>() {
                        }, pubSuccessListener(),
                        new Response.ErrorListener() {
                            public void onErrorResponse(VolleyError arg0) {
                                mProgressDialog.dismiss();
                                pubBtn.setClickable(true);
                                ToastFactory.toast(TopicPostDetail.this, R.string.net_busy, "error");
                            }
                        }, params);
                doPubAnswersRequest.setShouldCache(false);
                AHttp.getRequestQueue().add(doPubAnswersRequest);
            }
        }
    }

    /**
     * 获取回复提交参数
     *
     * @return
     */
    private Map<String, String> getPubAnswerParams() {
        Map<String, String> params = AHttpParams.getInstance();
        params.put("userId", mobileUser.id + "");
        params.put("content", mPubContent);
        params.put("postId", question.id + "");
        // 如果设置了能用地址，并且用户自己获取到了
        if (KV.getBoolean("location_is_open", true) && !StringUtil.empty(curAddress)) {
            params.put("street", curAddress);
        }
        // 判断@对象
        if (isSayToOther()) {
            Log.e(TAG, "---curAnswer---:" + curAnswer.toString());
            params.put("toId", curAnswer.id + "");
            String indexLable = "@" + curAnswer.userInfo.userName + "：";
            String newContent = mPubContent.replace(indexLable, "");
            params.put("content", newContent);
            mPubContent = newContent;
        }
        Log.d(TAG, " 发布回复参数:" + params.toString());
        return params;
    }

    /**
     * 是否需要@
     *
     * @return
     */
    private boolean isSayToOther() {
        boolean z = false;
        if (curAnswer != null) {
            String curEditText = pubContentEt.getText().toString();
            String indexLable = "@" + curAnswer.userInfo.userName;
            Log.e(TAG, "----||----" + indexLable);
            if (curAnswer != null && curAnswer.userInfo.userName != null && curEditText.startsWith(indexLable)) {
                Log.e(TAG, "----||----" + indexLable);
                z = true;
            } else {
                curAnswer = null;
            }
        }
        return z;
    }

    /**
     * 内容检查
     *
     * @param content
     * @return
     */
    private boolean contentFilter(String content) {
        boolean z = false;
        if (content == null || content.length() == 0) {
            ToastFactory.toast(this, R.string.qdh_content_null, "info", false);
        } else {
            if (curAnswer != null) {
                String title = "@" + curAnswer.userInfo.userName + ":";
                int title_legth = title.length();
                if (content.length() == title_legth) {
                    ToastFactory.toast(this, "您还没有填写评论内容", "info", false);
                    return z;
                }
            }
            z = true;
        }
        return z;
    }

    // 显示回复的操作菜单
    private void itemSelect(boolean isMySelf, ReplyShellModel curAnswer) {
        String[] strMenus;
        // 显示菜单
        if (isMySelf) {
            strMenus = new String[]{"复制"};
        } else {
            strMenus = new String[]{"发私信", "复制"};
        }
        Dialog dialog = new AlertDialog.Builder(this).setCancelable(true)
                .setItems(strMenus,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                Log.e("DIYDialogActivity",
                                        "showDialog---------------------you select "
                                                + which);
                                String copyContent = curAnswer.content;
                                switch (which) {
                                    case 0:
                                        if (isMySelf) {
                                            if (!StringUtil.empty(copyContent)) {
                                                MyClipboardManager.copy(copyContent, TopicPostDetail.this);
                                            }
                                        } else {
                                            // 开始一对一聊天
                                            IM.getInstance().startPrivateConversation(TopicPostDetail.this, Integer.valueOf(curAnswer.userInfo.userId));
                                        }
                                        break;
                                    case 1:
                                        if (!StringUtil.empty(copyContent)) {
                                            MyClipboardManager.copy(copyContent, TopicPostDetail.this);
                                        }
                                        break;

                                    default:
                                        break;
                                }
                                dialog.cancel();
                            }
                        }).create();
        dialog.show();
    }

    // 覆写该方法框架自动调用
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        menu.add(0, 1, 0, R.string.copy);
        menu.setHeaderTitle(R.string.dialog_tag);
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean z = false;
        AdapterView.AdapterContextMenuInfo info;
        try {
            info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            Log.e(TAG, "position is :" + info.position);
        } catch (ClassCastException e) {
            return z;
        }
        int curPosition = info.position;
        switch (item.getItemId()) {
            case 1:
                String copyContent = null;
                if (question != null && curPosition == 0)
                    copyContent = question.content;
                if (answers != null && curPosition > 0 && (curPosition <= answers.size())) {
                    copyContent = answers.get(curPosition - 1).content;
                }
                if (!StringUtil.empty(copyContent)) {
                    MyClipboardManager.copy(copyContent, TopicPostDetail.this);
                }
                break;
        }
        z = super.onContextItemSelected(item);
        return z;
    }

    // 发消息失败处理
    public void onEventMainThread(String msg) {
        mProgressDialog.dismiss();
        ToastFactory.toast(this, StringUtil.emptyAll(msg) ? getString(R.string.qdh_pub_failed) : msg, "error");
    }

    // 举报内容
    private boolean reportContent()
    {
        Log.e(TAG, "---举报question");
        if (question != null) {
            String qid = question.id;

            HashMap<String, String> params = AHttpParams.getInstance();
            params.put("userId", mobileUser.id + "");
            params.put("questionId", qid + "");
            FaqHelper.reportRubbishMsg(params);
        }
        return false;
    }

    /**
     * 异步获取地址
     */
    public void getAddress() {
        LatLonPoint latLonPoint = new LatLonPoint(LocationUtil.getLatitude(this), LocationUtil.getLongitude(this));
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult arg0, int arg1) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        if (rCode == 0) {
            if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
                try {
                    RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
                    StringBuilder sb = new StringBuilder();
                    sb.append(regeocodeAddress.getDistrict());
                    if (regeocodeAddress.getRoads().size() > 0) {
                        Iterator<RegeocodeRoad> iterator = result.getRegeocodeAddress().getRoads().iterator();
                        if (iterator.hasNext()) {
                            RegeocodeRoad road = iterator.next();
                            sb.append(road.getName());
                        }
                    }
                    sb.append(getString(R.string.nearby));
                    curAddress = sb.toString();
                    isGeocoding = false;
                    Log.e(TAG, "---my postion is--" + curAddress);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mInputView.isShown()) {
                mInputView.setVisibility(View.GONE);
                return true;
            }
            TopicPostDetail.this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Header views looked up once in initCurHeadView and reused each time initNewHeadViewData
     * refreshes them.
     */
    public class MyHeadView {
        RelativeLayout headView;
        RelativeLayout headRl;
        // 用户名和头像，性别
        View vipTagV;
        TextView hName;
        SimpleDraweeView hAvatar;
        TextView hCarName;
        // 内容
        EmotionTextView hContent;
        // 发布时间和城市
        TextView hCreateTime;
        TextView hCityName;
        // 图片集合layout
        NineGridLayout mGridView;
        // 回复数
        TextView hReplyCount;
        // 删除和点赞按钮
        TextView hDelBtn;
        TextView hChanBtn;
        // 会员级别
        MemberLevelView hLevelV;
        TextView browseNum;
        // 声音
        IMVoiceIconView voice;
        TextView voiceLength;
        View voiceLayout;
    }

    /**
     * Shows answers as list rows; getItemId returns the position itself.
     */
    public class AnswerAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private int sayToTagColor = getResources().getColor(R.color.v3_font_l_blue);

        public AnswerAdapter() {
            mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return answers.size();
        }

        public Object getItem(int position) {
            return answers.get(position);
        }

        public long getItemId(int id) {
            return id;
        }

        private ViewHolder itemHolder;

        /**
         * Recycles rows through the ViewHolder stored in the view tag, and fills one row from
         * answers[position].
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                itemHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.answer_list_item, null);
                itemHolder.groupV = convertView.findViewById(R.id.group_v);
                itemHolder.userHeadRl = (RelativeLayout) convertView.findViewById(R.id.ali_user_head_rl);
                itemHolder.userView = (PostUserView) convertView.findViewById(R.id.ali_user_view);
                itemHolder.contentTv = (EmotionTextView) convertView.findViewById(R.id.ali_content_tv);
                itemHolder.createTime = (TextView) convertView.findViewById(R.id.ali_time_tv);
                itemHolder.cityName = (TextView) convertView.findViewById(R.id.ali_city_tv);
                itemHolder.delAnswerBtn = (TextView) convertView.findViewById(R.id.ali_del_tv);
                itemHolder.moreBtn = (TextView) convertView.findViewById(R.id.item_more_btn);
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (ViewHolder) convertView.getTag();
            }
            final ReplyShellModel curAnswer = answers.get(position);
            if (curAnswer != null) {
                itemHolder.userView.refreshView(curAnswer.userInfo);
                String content = curAnswer.content;
                // Same prefix rule as the header: for target name "abc" the span covers characters
                // 0 to 4 ("@abc").
                if (curAnswer.toUserInfo != null && !StringUtil.emptyAll(curAnswer.toUserInfo.userName)) {
                    int length = curAnswer.toUserInfo.userName.length() + 1;
                    content = "@" + curAnswer.toUserInfo.userName + " " + content;
                    SpannableStringBuilder style = new SpannableStringBuilder(content);
                    style.setSpan(new ForegroundColorSpan(sayToTagColor), 0, length,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    itemHolder.contentTv.setText(style);
                } else {
                    itemHolder.contentTv.setText(content);
                }
                // createtime is in seconds. Multiplying by 1000L does the arithmetic in long; for
                // example 1,500,000,000 × 1000 would overflow an int.
                String curTime = IMTimeUtils.getDisplayTime(curAnswer.createtime * 1000L);
                itemHolder.createTime.setText(curTime);
                // 用户自己的回复
                if (AccountManager.getInstance().isSelf(curAnswer.userInfo.userId)) {
                    itemHolder.cityName.setVisibility(View.GONE);
                    itemHolder.delAnswerBtn.setVisibility(View.VISIBLE);
                }
                // 其他用户的回复
                else {
                    itemHolder.cityName.setText(curAnswer.cityCode);
                    itemHolder.delAnswerBtn.setVisibility(View.GONE);
                }
                final int curAnsswerIndex = position;
                // The position is captured for this binding. On confirm the entry is removed from
                // answers and the list refreshed before the server call, and a failed request is
                // only reported through the shared error handler.
                itemHolder.delAnswerBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogFactory.showDeleteConfirmDialog(TopicPostDetail.this, new Runnable() {
                            @Override
                            public void run() {
                                answers.remove(curAnsswerIndex);
                                mAdapter.notifyDataSetChanged();
                                //网络请求
                                RequestFactory.Topic.delReply(question.id, curAnswer.id).requestAsync(new RequestCallback() {
                                    @Override
                                    public void onRequestComplete(DataHull data) {
                                        if (!data.isRequestSuccess()) {
                                            ErrorHandlerFactory.typeJsonHolder().handleError(data);
                                            return;
                                        }

                                    }
                                });
                            }
                        });
                    }
                });
                // 更多操作
                itemHolder.moreBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (AccountManager.getInstance().checkLoginWithUi(TopicPostDetail.this)) {
                            boolean isMySelf = false;
                            if (curAnswer.userInfo.isSelf())
                                isMySelf = true;
                            TopicPostDetail.this.itemSelect(isMySelf, curAnswer);
                        }
                    }
                });
            }
            return convertView;
        }

    }

    // 采用ViewHolder避免重复的findviewByid
    static class ViewHolder {
        View groupV;
        RelativeLayout userHeadRl;
        PostUserView userView;
        EmotionTextView contentTv;
        TextView createTime;
        TextView cityName;
        TextView delAnswerBtn;
        TextView moreBtn;
    }


    /**
     * Removes the reply at index and refreshes the list, ignoring an index at or beyond the list
     * size.
     */
    private FaqHelper.OnDelAnswerSuccessListener onDelAnswerSuccessListeren = new FaqHelper.OnDelAnswerSuccessListener() {
        @Override
        public void delSuccess(int index) {
            if (answers != null && answers.size() > index) {
                answers.remove(index);
                mAdapter.notifyDataSetChanged();
            }
        }
    };
}
