/*
 * Keeps at most one playback and one recording in a process-wide instance. playUrl records the new
 * Voice in mPlaying, finds a local file (the given path, a cached copy or a download) and hands it
 * to startPlayer. The MediaPlayer listeners end playback through finishPlay, and stopPlay and a
 * later playUrl end it the same way, so each callback gets at most one onPlayComplete or
 * onPlayError. Recording runs from startRecord to stopRecord or cancelRecord. init must come
 * before playing a url or recording, since both use mContext's cache directory.
 */
package com.obrinex.lib_eco_im.voice;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.SystemClock;

import com.obrinex.lib_eco_im.http.IMHttpCallback;
import com.obrinex.lib_eco_im.http.IMHttpFactory;
import com.obrinex.lib_eco_im.http.IMHttpResult;
import com.obrinex.lib_eco_im.util.LocalThreadManager;
import com.obrinex.lib_eco_im.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * 语音播放 (MediaPlayer, 网络地址先下载到缓存) 与录音 (MediaRecorder, AMR).
 * 同一时刻只播一段; 界面在 onCreate 调 init, onDestroy 调 release, 最后一个 release 停止一切.
 * 在主线程调用, 回调也在主线程.
 */
public class VoiceManager {
    public static final int ERR_DOWNLOAD = 1;
    public static final int ERR_PREPARE = 2;
    public static final int ERR_PLAY = 3;
    /** stopPlay 停止. */
    public static final int ERR_STOPPED = 4;
    /** 被下一段播放顶替. */
    public static final int ERR_REPLACED = 5;

    private static final VoiceManager sInstance = new VoiceManager();

    private Context mContext;
    /**
     * Count of init calls not yet matched by release; playback and recording stop when it returns
     * to zero.
     */
    private int mInitCount;
    private MediaPlayer mPlayer;
    private Voice mPlaying;
    private PlayCallback mPlayCallback;
    private MediaRecorder mRecorder;
    private String mRecordPath;
    private long mRecordStart;

    private VoiceManager() {}

    public static VoiceManager getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        mInitCount++;
    }

    public void release(Context context) {
        // An extra release clamps the count to 0 instead of letting it go negative.
        if (--mInitCount <= 0) {
            mInitCount = 0;
            stopPlay();
            cancelRecord();
        }
    }

    /** 正在下载或播放. */
    public boolean isPlaying() {
        return mPlaying != null;
    }

    public boolean isPlayingContent(String source) {
        return mPlaying != null && mPlaying.getSource().equals(source);
    }

    /** source 为 http 地址或本地文件路径. 正在播放的一段以 ERR_REPLACED 结束. */
    public void playUrl(String source, PlayCallback callback) {
        // The old playback's callback receives ERR_REPLACED before the new callback is stored, so
        // it is never told about the new playback.
        if (mPlaying != null) {
            finishPlay(ERR_REPLACED);
        }
        final Voice voice = new Voice(source);
        mPlaying = voice;
        mPlayCallback = callback;
        if (!source.startsWith("http")) {
            startPlayer(voice, source);
            return;
        }
        // The cache name is the unsigned 32-bit hash in hex plus the length: a 30-character url
        // whose hashCode is -1 maps to "ffffffff_30".
        final File file = new File(new File(mContext.getCacheDir(), "im_voice"),
                Long.toHexString(source.hashCode() & 0xffffffffL) + "_" + source.length());
        if (file.exists()) {
            startPlayer(voice, file.getPath());
            return;
        }
        // Whatever thread the result comes on, mPlaying is read and the player started on the main
        // thread.
        IMHttpFactory.download(source, file.getPath()).requestAsync(new IMHttpCallback() {
            @Override
            public void onRequestComplete(final IMHttpResult result) {
                LocalThreadManager.runInUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A playback stopped or replaced during the download is no longer
                        // mPlaying, so its late result is dropped.
                        if (voice != mPlaying) {
                            return;
                        }
                        if (result.isSuccess()) {
                            startPlayer(voice, file.getPath());
                        } else {
                            finishPlay(ERR_DOWNLOAD);
                        }
                    }
                });
            }
        });
    }

    private void startPlayer(final Voice voice, String path) {
        // filePath is set before onPlayFileLoaded so the callback can read it.
        voice.filePath = path;
        if (mPlayCallback != null) {
            mPlayCallback.onPlayFileLoaded(voice);
        }
        final MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        try {
            player.setDataSource(path);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Each listener checks mPlayer == mp, so events from a player that finishPlay
                    // has already released are ignored.
                    if (mPlayer == mp) {
                        mp.start();
                        if (mPlayCallback != null) {
                            mPlayCallback.onPlayStart(voice);
                        }
                    }
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mPlayer == mp) {
                        finishPlay(0);
                    }
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (mPlayer == mp) {
                        finishPlay(ERR_PLAY);
                    }
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // onCompletion.
                    return true;
                }
            });
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Log.w("voice manager, prepare fail: " + path, e);
            // A bad path or data source fails here synchronously, so playUrl's caller can get
            // onPlayError before playUrl returns.
            finishPlay(ERR_PREPARE);
        }
    }

    /** 停止当前播放, 其回调收到 onPlayError(ERR_STOPPED). */
    public void stopPlay() {
        if (mPlaying != null) {
            finishPlay(ERR_STOPPED);
        }
    }

    private void finishPlay(int err) {
        Voice voice = mPlaying;
        PlayCallback callback = mPlayCallback;
        // State is cleared before the callback runs, so a callback that starts another playback is
        // not treated as replacing this one.
        mPlaying = null;
        mPlayCallback = null;
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        if (callback != null) {
            // err 0 means normal completion; any other value is reported as an error.
            if (err == 0) {
                callback.onPlayComplete(voice);
            } else {
                callback.onPlayError(voice, err);
            }
        }
    }

    /** 开始录音到缓存目录的新文件, 失败返回 false. */
    public boolean startRecord() {
        // Any recording in progress is discarded, together with its file.
        cancelRecord();
        File dir = new File(mContext.getCacheDir(), "im_record");
        dir.mkdirs();
        String path = new File(dir, "rec_" + System.currentTimeMillis() + ".amr").getPath();
        MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            Log.w("voice manager, start record fail", e);
            recorder.release();
            // On failure the recorder is released and the partly created file removed, so
            // mRecorder stays null and isRecording stays false.
            new File(path).delete();
            return false;
        }
        mRecorder = recorder;
        mRecordPath = path;
        mRecordStart = SystemClock.elapsedRealtime();
        return true;
    }

    public boolean isRecording() {
        return mRecorder != null;
    }

    /** 结束录音; 未在录音或录音失败 (如过短) 返回 null. */
    public Record stopRecord() {
        if (mRecorder == null) {
            return null;
        }
        // Duration is measured on the elapsed-realtime clock from the start, so changes to the
        // wall clock do not affect it.
        long durance = SystemClock.elapsedRealtime() - mRecordStart;
        MediaRecorder recorder = mRecorder;
        String path = mRecordPath;
        // mRecorder is cleared before stop, so the instance is out of use whether stop succeeds or
        // throws.
        mRecorder = null;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            Log.w("voice manager, stop record fail", e);
            recorder.release();
            new File(path).delete();
            return null;
        }
        recorder.release();
        return new Record(path, durance);
    }

    /** 放弃录音并删除文件. */
    public void cancelRecord() {
        Record record = stopRecord();
        if (record != null) {
            record.deleteFile();
        }
    }

    public interface PlayCallback {
        void onPlayFileLoaded(Voice voice);

        void onPlayStart(Voice voice);

        void onPlayComplete(Voice voice);

        void onPlayError(Voice voice, int err);
    }
}
