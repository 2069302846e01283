/*
 * Exercises the question circle: listing questions, opening a detail, posting with a screenshot,
 * answering, praising, reporting and deleting. users logs in and adds a second named user, kept in
 * the wang field. circle opens CarFriendCircleActivity, and detail taps the first data row of its
 * first fragment and returns the detail once the question's text shows. Steps that send something
 * poll the backend's stored questions through question until the change lands, so checks read what
 * the app wrote as well as what it displays.
 */
package com.fm1031.app.activity.faq;

import static com.czfw.app.Steps.back;
import static com.czfw.app.Steps.find;
import static com.czfw.app.Steps.ok;
import static com.czfw.app.Steps.tap;
import static com.czfw.app.Steps.tapMenu;
import static com.czfw.app.Steps.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.czfw.app.AppTestBase;
import com.czfw.app.R;
import com.fm1031.app.activity.common.PostDetailBaseActivity;
import com.fm1031.app.util.account.AccountManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.backend.SessionApi;

/**
 * A tall screen, so the detail list lays out rows far down the page and getChildAt can find the
 * reply row.
 */
@Config(qualifiers = "w360dp-h1600dp")
public class FaqCircleTest extends AppTestBase {

    /**
     * Set by users and null until it runs, so each test calls users before reading it.
     */
    private SessionApi.Account wang;

    private void users() {
        login("13800000001", "secret1");
        wang = backend.sessions.addUser("13800000002", "pw");
        wang.userName = "老王";
    }

    private CarFriendCircleActivity circle() {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), CarFriendCircleActivity.class);
        it.putExtra("nav_title_str", "车友圈");
        return open(CarFriendCircleActivity.class, it);
    }

    private static void type(Activity a, String text) {
        // Fills the first EditText found depth first, so on a screen with several fields only the
        // first one in view order is typed into.
        EditText et = editText(a.getWindow().getDecorView());
        et.setText(text);
    }

    /**
     * Searches the view tree depth first and returns the first EditText, or null if the tree has
     * none.
     */
    private static EditText editText(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                EditText e = editText(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    private Map<String, Object> question(String content) {
        // Matches the exact content and returns the first match, or null once the question is
        // gone, which the delete test waits for.
        for (Map<String, Object> q : backend.circle.questions()) {
            if (content.equals(q.get("content"))) {
                return q;
            }
        }
        return null;
    }

    /** the detail of the first question the circle's first tab lists */
    private CarFriendPostDetailActivity detail(CarFriendCircleActivity circle, String shown) {
        final View root = circle.getWindow().getDecorView();
        waitText("questions", root, shown);
        // Fragment 0 is taken as the first tab, whose list holds the questions.
        ListView list = (ListView) circle.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.telbefen_lv);
        // Taps the first data row; with several questions that is the one added last.
        shadowOf(list).performItemClick(list.getHeaderViewsCount());
        CarFriendPostDetailActivity d = (CarFriendPostDetailActivity) follow(circle);
        waitText("detail", d.getWindow().getDecorView(), shown);
        return d;
    }

    @Test
    public void listsQuestionsAndPostsOneWithAScreenshot() {
        users();
        backend.circle.addQuestion(wang.userId, 1, "哪里修车");
        CarFriendCircleActivity circle = circle();
        CarFriendPostDetailActivity d = detail(circle, "哪里修车");

        // The snapshot icon is found by the text of its string resource. The menu it opens has
        // both the screenshot-share and report items.
        tap(d, d.getString(R.string.ic_snapshoot));
        tapMenu("截屏分享");
        Activity shot = follow(d);
        assertTrue(shot instanceof FaqScreenShotActivity);
        // Finishing the screenshot screen opens the post screen.
        tap(shot, "完成");
        Activity post = follow(shot);
        assertTrue(post instanceof FaqPostActivity);
        type(post, "截图里这条路堵了");
        tap(post, "发送");
        waitFor("question stored", new Callable<Boolean>() {
            public Boolean call() {
                return question("截图里这条路堵了") != null;
            }
        });
        Map<String, Object> q = question("截图里这条路堵了");
        // Exactly one picture, the screenshot, must be stored with the question.
        assertEquals(1, ((List<?>) q.get("pic")).size());
        // A final copy so the anonymous Callable can read the post screen.
        final Activity posted = post;
        waitFor("post screen closed", new Callable<Boolean>() {
            public Boolean call() {
                return posted.isFinishing();
            }
        });
    }

    @Test
    public void detailShowsAnswersTakesOnesAndActs() {
        users();
        String id = backend.circle.addQuestion(wang.userId, 1, "哪里修车");
        backend.circle.addAnswer(id, wang.userId, "东门就有");
        CarFriendCircleActivity circle = circle();
        final CarFriendPostDetailActivity d = detail(circle, "哪里修车");
        final View root = d.getWindow().getDecorView();
        waitText("answers", root, "东门就有");

        // The bottom bar starts the answer input as a new screen. peekNextStartedActivity leaves
        // the intent queued for follow.
        d.findViewById(R.id.post_detail_bottom_bar).performClick();
        waitFor("input", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(d).peekNextStartedActivity() != null;
            }
        });
        // Kept to pass to back together with the input screen.
        Intent started = shadowOf(d).peekNextStartedActivity();
        Activity input = follow(d);
        type(input, "我也想知道");
        tap(input, "发送");
        back(d, started, input);
        waitText("my answer", root, "我也想知道");
        // Two answers: the seeded one and the one just sent.
        assertEquals(2, ((List<?>) question("哪里修车").get("answers")).size());

        d.findViewById(R.id.post_detail_praise_icon).performClick();
        waitFor("praise", new Callable<Boolean>() {
            public Boolean call() {
                // The stored count is cast to Integer and unboxed for the comparison with 1.
                return (Integer) question("哪里修车").get("praiseCount") == 1;
            }
        });

        tap(d, d.getString(R.string.ic_snapshoot));
        tapMenu("举报该帖");
        waitFor("report", new Callable<Boolean>() {
            public Boolean call() {
                // The backend keeps, per question id, the ids of the users who reported it.
                return backend.circle.reports(question("哪里修车").get("id").toString())
                        .contains(AccountManager.getInstance().getUserId());
            }
        });

        ListView list = (ListView) d.findViewById(R.id.post_detail_list_view);
        View mine = null;
        // The reply row is found by its text, since its position depends on headers and on the
        // seeded answer.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("我也想知道")) {
                mine = list.getChildAt(i);
            }
        }
        mine.findViewById(R.id.post_detail_reply_item_delete).performClick();
        // Confirms the delete dialog.
        ok();
        waitFor("answer deleted", new Callable<Boolean>() {
            public Boolean call() {
                // Both the stored answers and the screen must drop the reply.
                return ((List<?>) question("哪里修车").get("answers")).size() == 1 && !texts(root).contains("我也想知道");
            }
        });
    }

    @Test
    public void deletesOnesOwnQuestion() {
        users();
        // The logged-in user owns this question, so its detail offers the delete button.
        backend.circle.addQuestion(AccountManager.getInstance().getUserId(), 1, "我的问题");
        CarFriendCircleActivity circle = circle();
        final CarFriendPostDetailActivity d = detail(circle, "我的问题");
        d.findViewById(R.id.post_detail_btn_delete).performClick();
        ok();
        waitFor("deleted", new Callable<Boolean>() {
            public Boolean call() {
                return question("我的问题") == null;
            }
        });
        waitFor("closed", new Callable<Boolean>() {
            public Boolean call() {
                return d.isFinishing();
            }
        });
        // The result extra tells the calling screen that the post was deleted.
        assertTrue(shadowOf(d).getResultIntent().getBooleanExtra(PostDetailBaseActivity.EXTRA_RESULT_POST_DELETED, false));
    }

    @Test
    public void onesOwnQuestionIsNotPraisedAndOthersCanNotBeDeleted() {
        users();
        final String mine = backend.circle.addQuestion(AccountManager.getInstance().getUserId(), 1, "我的问题");
        backend.circle.addQuestion(wang.userId, 1, "老王的问题");
        CarFriendCircleActivity circle = circle();
        CarFriendPostDetailActivity d = detail(circle, "老王的问题");
        // On another user's question the delete button must be GONE.
        assertEquals(View.GONE, d.findViewById(R.id.post_detail_btn_delete).getVisibility());

        ListView list = (ListView) circle.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.telbefen_lv);
        // One row further down is the user's own question, added first.
        shadowOf(list).performItemClick(list.getHeaderViewsCount() + 1);
        CarFriendPostDetailActivity own = (CarFriendPostDetailActivity) follow(circle);
        waitText("own detail", own.getWindow().getDecorView(), "我的问题");
        own.findViewById(R.id.post_detail_praise_icon).performClick();
        // The toast is checked without waiting, and the stored praise count stays 0.
        assertEquals("不能为自己点赞哦~", ShadowToast.getTextOfLatestToast());
        assertEquals(0, question("我的问题").get("praiseCount"));
        // The id still equals the one returned at seeding, so the question was neither removed nor
        // replaced.
        assertEquals(mine, question("我的问题").get("id"));
    }
}
