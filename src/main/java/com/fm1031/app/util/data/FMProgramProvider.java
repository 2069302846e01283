/*
 * Holds radio program data in one process-wide instance. Stream URLs come from blocking requests,
 * so callers must be off the main thread; the live URL is cached, but a program's playback URL is
 * not. The schedule is loaded once, asynchronously, the first time a time lookup needs it. Each
 * lookup builds FMTimeInfo objects against today's date from the stored "HH:mm" strings.
 */
package com.fm1031.app.util.data;

import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.TopicModel;
import com.fm1031.app.util.request.RequestFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lx.af.request.DataHull;
import lx.af.request.RequestCallback;

/**
 * 电台节目：直播和节目回放的播放地址（同步请求，在工作线程调用），以及节目单里各节目每天的起止时间
 * （节目单第一次用到时在后台取；取到之前或节目没有有效时间时，时间信息为 null）。
 */
public class FMProgramProvider {

    private static final FMProgramProvider sInstance = new FMProgramProvider();

    private String mLiveUrl;
    /**
     * Volatile because the callback assigns it inside the lock, but programs() reads it outside
     * the lock.
     */
    private volatile List<TopicModel> mPrograms;
    /**
     * Prevents a second schedule request from starting while one is still in flight.
     */
    private boolean mLoading;

    public static FMProgramProvider getInstance() {
        return sInstance;
    }

    /** 直播地址；refresh 为 true 或还没有时向服务器要，失败时返回 null */
    public synchronized String getLiveUrl(boolean refresh) {
        // A failed request stores null, so the next call asks the server again.
        if (refresh || mLiveUrl == null) {
            mLiveUrl = dataOf(RequestFactory.Topic.getFMLiveUrl().request());
        }
        return mLiveUrl;
    }

    public String getProgramUrl(String programId) {
        return dataOf(RequestFactory.Topic.getFMProgramUrl(programId).request());
    }

    private static String dataOf(DataHull hull) {
        if (!hull.isRequestSuccess()) return null;
        JsonHolder<String> json = hull.getParsedData();
        return json.data;
    }

    /** 正在直播的节目的时间 */
    public FMTimeInfo getLiveTimeInfo() {
        List<TopicModel> programs = programs();
        if (programs == null) return null;
        for (TopicModel t : programs) {
            FMTimeInfo info = new FMTimeInfo(t.start_time, t.end_time);
            // Returns the first program with a usable time range that the model marks as live or
            // whose range contains the current time.
            if (info.isValid() && (t.isLive() || info.isLive())) return info;
        }
        return null;
    }

    public FMTimeInfo getTimeInfo(String programId) {
        List<TopicModel> programs = programs();
        if (programs == null) return null;
        for (TopicModel t : programs) {
            if (t.id != null && t.id.equals(programId)) {
                FMTimeInfo info = new FMTimeInfo(t.start_time, t.end_time);
                // The first program with a matching id decides the result, which is null if its
                // times cannot be parsed.
                return info.isValid() ? info : null;
            }
        }
        return null;
    }

    private List<TopicModel> programs() {
        synchronized (this) {
            // On failure the callback clears mLoading and leaves the list null, so a later call
            // retries. Until a request succeeds, every caller gets null.
            if (mPrograms == null && !mLoading) {
                mLoading = true;
                RequestFactory.Topic.getTopicList(1).requestAsync(new RequestCallback() {
                    @Override
                    public void onRequestComplete(DataHull hull) {
                        synchronized (FMProgramProvider.this) {
                            mLoading = false;
                            if (hull.isRequestSuccess()) {
                                JsonHolder<ArrayList<TopicModel>> json = hull.getParsedData();
                                mPrograms = json.data;
                            }
                        }
                    }
                });
            }
        }
        return mPrograms;
    }

    /** 节目当天的起止时间，由 "HH:mm" 算出 */
    public static class FMTimeInfo {
        private final String mStart;
        private final String mEnd;
        private final long mStartTime;
        private final long mEndTime;

        FMTimeInfo(String start, String end) {
            mStart = start;
            mEnd = end;
            mStartTime = today(start);
            long e = today(end);
            // An end at or before the start means the program crosses midnight. For "23:00" to
            // "01:00", the end is pushed forward one day, giving a two-hour span of 7,200,000 ms.
            // An unparsable end stays 0 and makes the info invalid.
            mEndTime = e != 0 && e <= mStartTime ? e + 24 * 3600 * 1000L : e;
        }

        private static long today(String hhmm) {
            // 0 marks a string not in H:mm or HH:mm form. The date part is the current day at the
            // moment the info is built.
            if (hhmm == null || !hhmm.matches("\\d{1,2}:\\d{2}")) return 0;
            String[] p = hhmm.split(":");
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(p[0]));
            c.set(Calendar.MINUTE, Integer.parseInt(p[1]));
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            return c.getTimeInMillis();
        }

        public boolean isValid() {
            return mStartTime != 0 && mEndTime > mStartTime;
        }

        /** 现在是否在节目时间内 */
        public boolean isLive() {
            long now = System.currentTimeMillis();
            return isValid() && now >= mStartTime && now < mEndTime;
        }

        public long getStartTime() {
            return mStartTime;
        }

        public long getEndTime() {
            return mEndTime;
        }

        public long getDurance() {
            return mEndTime - mStartTime;
        }

        public String getStartTimeString() {
            return mStart == null ? "" : mStart;
        }

        public String getEndTimeString() {
            return mEnd == null ? "" : mEnd;
        }
    }
}
