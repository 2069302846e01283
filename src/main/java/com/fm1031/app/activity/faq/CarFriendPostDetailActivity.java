/*
 * Shows one circle post with its replies and carries out the post actions that
 * PostDetailBaseActivity asks for, each as a request built by RequestFactory.Circle. loadPostData
 * fetches the post together with a first page of replies and sets the paging state. loadReplyData
 * then fetches later pages, and hasMoreReplyList and isLoadMoreReplyListFailed report that state
 * back to the base class. The praise, delete and reply calls return true on success; otherwise
 * they pass the failed DataHull to the JSON error handler and return false. The address helper is
 * initialised in onCreate and destroyed in onDestroy, so replies can attach the current address.
 */
package com.fm1031.app.activity.faq;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.czfw.app.R;
import com.obrinex.lib_eco_im.util.IMTimeUtils;
import com.fm1031.app.activity.common.PostDetailBaseActivity;
import com.fm1031.app.model.Answer;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.Question;
import com.fm1031.app.util.Paths;
import com.fm1031.app.util.locataion.AddressHelper;
import com.fm1031.app.util.request.ErrorHandler.ErrorHandlerFactory;
import com.fm1031.app.util.request.RequestFactory;
import com.fm1031.app.widget.IconFontTextView;
import com.fm1031.app.widget.PopMenuBuilder;

import java.util.ArrayList;
import java.util.List;

import lx.af.manager.KV;
import lx.af.request.DataHull;
import lx.af.request.RequestCallback;
import lx.af.utils.ActivityLauncher.SimpleActivityLauncher;
import lx.af.utils.BitmapUtils;

public class CarFriendPostDetailActivity extends PostDetailBaseActivity {

    /**
     * Replies per page, used both for the replies preloaded with the post and for each later page.
     */
    private static final int PAGE_SIZE = 12;
    /**
     * Next reply page to request; loadPostData sets it to 2 and each successful loadReplyData call
     * advances it.
     */
    private int mPage;
    /**
     * Starts true; it is cleared when the preloaded page is short or a later page comes back
     * empty.
     */
    private boolean mHasMore = true;
    private boolean mLoadMoreFailed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化定位模块
        AddressHelper.getInstance(this).init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 销毁定位模块
        AddressHelper.getInstance(this).destory();
    }

    @Override
    public void onActionBarCreated(View root, IconFontTextView leftBtn, TextView centerText, IconFontTextView rightBtn) {
        super.onActionBarCreated(root, leftBtn, centerText, rightBtn);
        rightBtn.setText(R.string.ic_snapshoot);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(v);
            }
        });
    }

    @Override
    protected PostData loadPostData(String id) {
        // request() returns its DataHull directly, so this call waits for the response.
        DataHull d = RequestFactory.Circle.postDetail(id, PAGE_SIZE).request();
        if (d.isRequestSuccess()) {
            //这里是预加载一页的内容， 所以从第二页开始加载
            mPage = 2;
            JsonHolder<Question> json = d.getParsedData();
            PostData data = convert2post(json.data);
            // A full first page means more may follow. With PAGE_SIZE 12, 12 preloaded answers
            // leave mHasMore true, while 7 answers, or none, set it false.
            mHasMore = (json.data.answer != null && json.data.answer.size() >= PAGE_SIZE);
            return data;
        } else {
            ErrorHandlerFactory.typeJsonHolder().handleError(d);
            return null;
        }
    }

    @Override
    protected List<ReplyData> loadReplyData(PostData post) {
        String post_id = post.id;
        String last_reply_id = post.getLastReplyId();
        int page = mPage;
        int length = PAGE_SIZE;
        // The request carries both the page number and the id of the last reply already held.
        DataHull d = RequestFactory.Circle.postReplyList(post_id, last_reply_id, page, length).request();
        if (d.isRequestSuccess()) {
            mLoadMoreFailed = false;
            // The page advances on every successful response, including an empty one; a failed
            // request leaves mPage unchanged, so the next attempt asks for the same page.
            mPage++;
            JsonHolder<ArrayList<Answer>> json = d.getParsedData();
            // Null or empty data ends paging and returns null rather than an empty list.
            if (null == json.data || json.data.size() == 0) {
                mHasMore = false;
                return null;
            } else {
                List<ReplyData> list = new ArrayList<ReplyData>(json.data.size());
                for (Answer answer : json.data) {
                    list.add(convert2reply(answer));
                }
                return list;
            }
        } else {
            // Records the failure for isLoadMoreReplyListFailed and returns null; mHasMore is left
            // as it was.
            mLoadMoreFailed = true;
            ErrorHandlerFactory.typeJsonHolder().handleError(d);
            return null;
        }
    }

    @Override
    protected boolean hasMoreReplyList() {
        return mHasMore;
    }

    @Override
    protected boolean isLoadMoreReplyListFailed() {
        return mLoadMoreFailed;
    }

    @Override
    protected boolean requestReplyToPost(PostData post, String content) {
        return reply(post.id, null, content);
    }

    @Override
    protected boolean requestPraisePost(PostData post) {
        DataHull d = RequestFactory.Circle.praisePost(post.id).request();
        if (d.isRequestSuccess()) {
            return true;
        } else {
            ErrorHandlerFactory.typeJsonHolder().handleError(d);
            return false;
        }
    }

    @Override
    protected boolean requestUnPraisePost(PostData post) {
        DataHull d = RequestFactory.Circle.unPraisePost(post.id).request();
        if (d.isRequestSuccess()) {
            return true;
        } else {
            ErrorHandlerFactory.typeJsonHolder().handleError(d);
            return false;
        }
    }

    @Override
    protected boolean requestDeletePost(PostData post) {
        DataHull d = RequestFactory.Circle.deletePost(post.id).request();
        if (d.isRequestSuccess()) {
            return true;
        } else {
            ErrorHandlerFactory.typeJsonHolder().handleError(d);
            return false;
        }
    }

    @Override
    protected boolean requestReplyToReply(PostData post, ReplyData reply, String content) {
        // Every occurrence of the target reply's tag is removed from the text before sending, and
        // the target reply's id goes as to_id.
        return reply(post.id, reply.id, content.replace(reply.getReplyToTag(), ""));
    }

    @Override
    protected boolean requestDeleteReply(PostData post, ReplyData reply) {
        DataHull d = RequestFactory.Circle.deleteReply(post.id, reply.id).request();
        if (d.isRequestSuccess()) {
            return true;
        } else {
            ErrorHandlerFactory.typeJsonHolder().handleError(d);
            return false;
        }
    }

    /**
     * Shared by both reply paths; to_id is null when replying to the post itself.
     */
    private boolean reply(String post_id, String to_id, String content) {
        String loc = null;
        // The address is attached only while the stored location_is_open flag is true, which is
        // also its value when never set; otherwise loc stays null.
        if (KV.getBoolean("location_is_open", true)) {
            loc = AddressHelper.getInstance(this).getCurAddress();
        }
        DataHull d = RequestFactory.Circle.reply2post(post_id, to_id, content, loc).request();
        if (d.isRequestSuccess()) {
            return true;
        } else {
            ErrorHandlerFactory.typeJsonHolder().handleError(d);
            return false;
        }
    }

    /**
     * Runs asynchronously and reports through a toast or the error handler rather than a return
     * value.
     */
    private void requestReportAbuse(PostData post) {
        RequestFactory.Circle.reportAbusePost(post.id).requestAsync(
                new RequestCallback() {
                    @Override
                    public void onRequestComplete(DataHull d) {
                        if (d.isRequestSuccess()) {
                            toastShort("举报成功");
                        } else {
                            ErrorHandlerFactory.typeJsonHolder().handleError(d);
                        }
                    }
                }
        );
    }

    private void showMenu(View v) {
        // The menu is built only once a post has loaded, since the report entry reads the post's
        // author.
        if (null != getPost()) {
            // The report entry is added with a flag that is true only when the author is not the
            // current user and has role 0.
            PopMenuBuilder.newInstance(this, v)
                    .addMenu("截屏分享", new Runnable() {
                        @Override
                        public void run() {
                            shareScreenShot();
                        }
                    })
                    .addMenu("举报该帖", new Runnable() {
                        @Override
                        public void run() {
                            requestReportAbuse(getPost());
                        }
                    }, !getPost().user.isSelf() && getPost().user.role == 0)
                    .create().show();
        }
    }

    private void shareScreenShot() {
        // If capture or saving fails, nothing is shown. On success, the PNG saved at a temporary
        // path is passed to FaqScreenShotActivity.
        Bitmap bitmap = BitmapUtils.capture(this);
        if (null != bitmap) {
            String save_path = Paths.generateTmpPath(".png").getAbsolutePath();
            if (BitmapUtils.saveBitmap(bitmap, save_path)) {
                SimpleActivityLauncher.of(this, FaqScreenShotActivity.class)
                        .putExtra("activity_title", "截屏分享")
                        .putExtra("image_path", save_path)
                        .start();

            }
        }
    }

    private static PostData convert2post(Question q) {
        PostData post = new PostData();
        post.id = q.id;
        post.user = q.userInfo;
        post.time = q.createtime;
        post.location = q.street;
        post.commentCount = q.count;
        // Any positive isPraise counts as praised.
        post.isPraised = (q.isPraise > 0);
        post.praiseCount = q.praiseCount;
        post.content = q.content;

        post.imageList = q.pic;
        post.video = q.video;
        post.audio = q.audio;

        // replyList is filled only when the post came with answers; otherwise it keeps the value
        // PostData gives it.
        if (null != q.answer && q.answer.size() != 0) {
            post.replyList = new ArrayList<ReplyData>(q.answer.size());
            for (Answer answer : q.answer) {
                post.replyList.add(convert2reply(answer));
            }
        }
        return post;
    }

    private static ReplyData convert2reply(Answer a) {
        ReplyData reply = new ReplyData();
        reply.id = a.id;
        reply.user = a.userInfo;
        reply.toUser = a.toUserInfo;
        reply.content = a.content;
        // The 1000L keeps the product in long arithmetic, turning a seconds value such as
        // 1500000000 into the milliseconds value 1500000000000 without int overflow.
        reply.time = IMTimeUtils.getDisplayTime(a.createtime * 1000L);
        reply.location = a.street;
        return reply;
    }
}
