package com.fm1031.app.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.czfw.app.R;
import com.fm1031.app.activity.setting.About;

import java.util.ArrayList;
import java.util.List;

import lx.af.manager.ActivityTaskManager;

/**
 * 主界面：其他界面返回到这里。下方列出没有别的入口可以打开的界面。
 */
@SuppressWarnings("deprecation")
public class MainActivity extends ActivityGroup {

    private static final class Entry {
        final String title;
        final Class<?> target;

        Entry(String title, Class<?> target) {
            this.title = title;
            this.target = target;
        }

        @Override
        public String toString() {
            return title;
        }
    }

    private final List<Entry> mEntries = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTaskManager.add(this);
        setContentView(R.layout.activity_main);

        mEntries.add(new Entry("关于", About.class));

        ListView entries = (ListView) findViewById(R.id.main_entry_lv);
        entries.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mEntries));
        entries.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(MainActivity.this, mEntries.get(position).target));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTaskManager.remove(this);
    }
}
