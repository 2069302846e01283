/*
 * checks that the home's programme header shows the programme flagged is_live rather than the one
 * added first. It then checks that a click on the header starts TopicListActivity with that
 * programme as its topic extra.
 */
package com.fm1031.app.activity.faq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.czfw.app.AppTestBase;
import com.czfw.app.R;
import com.fm1031.app.act.topic.TopicListActivity;
import com.fm1031.app.model.TopicModel;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

public class ProgramHeaderTest extends AppTestBase {

    @Test
    public void theHomesProgramHeaderOpensTheLiveProgramsTopic() {
        backend.topics.addProgram("name", "午间新闻", "introduce", "新闻");
        backend.topics.addProgram("name", "早高峰", "introduce", "今天聊聊堵车", "is_live", 1);
        // built on its own rather than inside MainActivity; setup() takes it through create, start
        // and resume, so its loading begins.
        final NewFirstActivity home = Robolectric.buildActivity(NewFirstActivity.class).setup().get();
        final TextView name = (TextView) home.findViewById(R.id.program_name_tv);
        // the header name is filled after loading, so the wait ends only once the live programme's
        // name is shown.
        waitFor("programme header", new Callable<Boolean>() {
            public Boolean call() {
                return "早高峰".equals(name.getText().toString());
            }
        });
        home.findViewById(R.id.head_data_v).performClick();
        Activity topic = follow(home);
        assertTrue(topic instanceof TopicListActivity);
        assertEquals("早高峰", ((TopicModel) topic.getIntent().getSerializableExtra("topic")).name);
    }
}
