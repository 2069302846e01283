/*
 * Resolves user profiles through a chain: memory cache first, then the local database, then a
 * blocking HTTP request. Whatever the server returns is written back into both stores through
 * updateUser. The cache is a ConcurrentHashMap shared by all callers and only receives non-null
 * entries.
 */
package com.obrinex.lib_eco_im.client.data;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.obrinex.lib_eco_im.client.IM;
import com.obrinex.lib_eco_im.http.IMHttpFactory;
import com.obrinex.lib_eco_im.http.IMHttpResult;
import com.obrinex.lib_eco_im.model.IMDBUserModel;
import com.obrinex.lib_eco_im.model.IMHttpJsonHolder;
import com.obrinex.lib_eco_im.model.IMHttpUserDetail;
import com.obrinex.lib_eco_im.util.Log;

import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** 用户资料: 内存缓存, 其次数据库, 都没有时同步向服务器请求 (勿在主线程首次查询). */
public class IMUserProvider {
    private static IMUserProvider sInstance;
    private final Map<Integer, IMDBUserModel> mCache = new ConcurrentHashMap<>();
    private final Dao<IMDBUserModel, Integer> mDao;

    private IMUserProvider() {
        try {
            mDao = OpenHelperManager.getHelper(IM.getInstance().getApplication(), DBHelper.class)
                    .getDao(IMDBUserModel.class);
        } catch (SQLException e) {
            throw new IllegalStateException("user dao", e);
        }
    }

    public static synchronized IMUserProvider getInstance() {
        if (sInstance == null) {
            sInstance = new IMUserProvider();
        }
        return sInstance;
    }

    /** 查不到时返回 null. */
    public IMDBUserModel getUser(int userId) {
        IMDBUserModel user = mCache.get(userId);
        if (user != null) {
            return user;
        }
        try {
            // A database error is logged and treated like a miss, so the server is asked next.
            user = mDao.queryForId(userId);
        } catch (SQLException e) {
            Log.e("user provider, query fail", e);
        }
        if (user != null) {
            mCache.put(userId, user);
            return user;
        }
        // Runs synchronously on the calling thread; an unsuccessful response or missing data
        // leaves user null.
        IMHttpResult result = IMHttpFactory.getUserDetail(userId).request();
        if (result.isSuccess()) {
            IMHttpJsonHolder<IMHttpUserDetail> holder = (IMHttpJsonHolder) result.getParsedData();
            if (holder != null && holder.data != null) {
                user = IMDBUserModel.obtain(userId, holder.data);
                updateUser(user);
            }
        }
        return user;
    }

    /** 与已知资料不同时写入缓存和数据库. */
    public void updateUser(IMDBUserModel user) {
        // A profile that IMDBUserModel.equals reports as matching the cached copy causes no
        // database write.
        if (user.equals(mCache.get(user.userId))) {
            return;
        }
        // The cache is updated before the write, so it holds the new value even if saving fails.
        mCache.put(user.userId, user);
        try {
            mDao.createOrUpdate(user);
        } catch (SQLException e) {
            Log.e("user provider, save fail", e);
        }
    }
}
