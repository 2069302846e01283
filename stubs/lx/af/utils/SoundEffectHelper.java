/*
 * Stand-in for the lx.af app framework (not served): short sound effects from raw resources or
 * assets, played through a SoundPool.
 */
package lx.af.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class SoundEffectHelper {

    private final Context mContext;
    private final Map<String, Integer> mRaws = new LinkedHashMap<>();
    private final Map<String, String> mAssets = new LinkedHashMap<>();
    private final Map<String, Integer> mSoundIds = new LinkedHashMap<>();
    private SoundPool mPool;

    private SoundEffectHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    public static SoundEffectHelper newInstance(Context context) {
        return new SoundEffectHelper(context);
    }

    public SoundEffectHelper addSoundFromRaw(int resId) {
        mRaws.put(String.valueOf(resId), resId);
        return this;
    }

    public SoundEffectHelper addSoundFromAsset(String key, String assetPath) {
        mAssets.put(key, assetPath);
        return this;
    }

    /** Loads the added sounds; a sound that can't be read is left out. */
    public SoundEffectHelper init() {
        mPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        for (Map.Entry<String, Integer> e : mRaws.entrySet()) {
            mSoundIds.put(e.getKey(), mPool.load(mContext, e.getValue(), 1));
        }
        for (Map.Entry<String, String> e : mAssets.entrySet()) {
            try {
                mSoundIds.put(e.getKey(), mPool.load(mContext.getAssets().openFd(e.getValue()), 1));
            } catch (IOException ignored) {
            }
        }
        return this;
    }

    /** Plays the first sound added. */
    public void play() {
        if (!mSoundIds.isEmpty()) {
            play(mSoundIds.keySet().iterator().next());
        }
    }

    public void play(String key) {
        Integer id = mSoundIds.get(key);
        if (mPool != null && id != null) {
            mPool.play(id, 1f, 1f, 1, 0, 1f);
        }
    }

    public void release() {
        if (mPool != null) {
            mPool.release();
            mPool = null;
        }
    }
}
