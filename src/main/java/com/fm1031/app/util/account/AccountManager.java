/*
 * Holds the signed-in account for the whole process as one shared instance: the current User, its
 * decrypted token, and the login credentials kept in the KV store. It offers password login,
 * auto-login, token refresh, third-party login, logout and profile requests. Login and auto-login
 * run one at a time on a single-thread executor under mOperationLock. They then call initUser or
 * clearUser to rewrite memory and KV, post a sticky LoginStateChangeEvent, and report on the UI
 * thread through userCallbackSuccess or userCallbackFail. When mUser is null, getUser rebuilds it
 * from the JSON under PREF_USER, and init must run before logout or handleLoginFail because both
 * use the stored Application.
 */
package com.fm1031.app.util.account;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.telbefen.app.im.util.MD5;
import com.obrinex.lib_eco_im.client.IM;
import com.fm1031.app.act.member.Login;
import com.fm1031.app.event.LoginStateChangeEvent;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.User;
import com.fm1031.app.model.UserDetailInfo;
import com.fm1031.app.model.UserInfo;
import com.fm1031.app.util.AESHelper;
import com.fm1031.app.util.IMUtils;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.RedHintHelper;
import com.fm1031.app.util.net.GsonUtil;
import com.fm1031.app.util.request.ErrorHandler.ErrorHandlerFactory;
import com.fm1031.app.util.request.RequestFactory;
import com.fm1031.app.widget.ToastFactory;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lx.af.manager.GlobalThreadManager;
import lx.af.manager.KV;
import lx.af.request.DataHull;
import lx.af.request.RequestCallback;

public class AccountManager {
    public static final String TAG = AccountManager.class.getSimpleName();

    /**
     * Minimum gap in milliseconds between two forced re-logins; while a user is held, a forced
     * request within 1000 ms of the last one just returns the current user.
     */
    private static final long FORCE_LOGIN_INTERVAL = 1000;

    private static AccountManager sInstance = new AccountManager();
    private static Application sApp;
    /**
     * Short device number read from KV by init on a pool thread or lazily by getShortDevNum; it
     * stays null or empty until the server value has been saved once.
     */
    private static String sShortDevNum;

    /**
     * Current user; null means logged out only until getUser reloads it from PREF_USER.
     */
    private User mUser;
    /**
     * Cached decrypted token, checked before the PREF_TOKEN copy and reset by initUser and
     * clearUser.
     */
    private String mToken;
    /**
     * One worker thread, so login and auto-login requests, which use the blocking request(), leave
     * the UI thread and run in the order they were queued.
     */
    private ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Listeners are called on the thread that changes the user; for login and auto-login that is
     * the executor thread.
     */
    private LinkedList<UserDataChangeListener> mChangeListeners = new LinkedList<>();
    private final Object mOperationLock = new Object();
    /**
     * Time the last forced auto-login finished, set whether it succeeded or failed.
     */
    private long mLastForceLoginTime;

    private AccountManager() {}

    /**
     * Keeps the Application for toasts and auth cleanup, and loads the short device number on a
     * pool thread, which may start an async fetch when none is stored.
     */
    public static void init(Application app) {
        sApp = app;

        GlobalThreadManager.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                sShortDevNum = checkInitShortDevNum();
            }
        });
    }

    public static AccountManager getInstance() {
        return sInstance;
    }

    /**
     * 登录
     *
     * @param username
     * @param password
     * @param callback
     */
    public void login(String username, String password, UserCallback callback) {
        loginInner(username, password, callback);
    }

    /**
     * 自动登录
     *
     * @param callback
     */
    public void autoLogin(UserCallback callback) {
        // Credentials saved by an earlier password or third-party login; a user id of 0 or a
        // missing password fails with 1002 or 1003 without any request.
        int userId = KV.getInt(Consts.PREF_USER_ID, 0);
        String password = KV.getString(Consts.PREF_PASSWORD, null);
        autoLoginInner(userId, password, callback, false);
    }

    /**
     * 强制刷新token
     *
     * @param callback
     */
    public void refreshToken(UserCallback callback) {
        int userId = KV.getInt(Consts.PREF_USER_ID, 0);
        String password = KV.getString(Consts.PREF_PASSWORD, null);
        // force=true skips the early return for a held user so the server sends a fresh user and
        // token, subject to the FORCE_LOGIN_INTERVAL throttle.
        autoLoginInner(userId, password, callback, true);
    }

    /**
     * 第三方登录验证
     *
     * @param activity
     * @param type
     * @param callback
     * @return
     */
    public UMSocialService thirdPartyLogin(Activity activity, ThirdPartyType type,
            ThirdPartyAuthCallback callback) {

        // The wrapper saves the credentials and user before forwarding, so the caller's callbacks
        // run on the UI thread after state is updated.
        return ThirdPartyAuth.authorize(activity, type, new ThirdPartyAuthCallback() {
            @Override
            public void onAuthSuccess(final User user, final ThirdPartyAuthInfo info, final boolean bounded) {
                KV.put(Consts.PREF_USER_ID, user.id);
                KV.put(Consts.PREF_USERNAME, user.userName);
                // The password from the auth info is stored so autoLogin and token decryption can
                // use it later.
                KV.put(Consts.PREF_PASSWORD, info.password);
                initUser(user);
                // Posted sticky so subscribers registered later still receive it; the second
                // argument is false here, while autoLoginInner passes true.
                EventBus.getDefault().postSticky(new LoginStateChangeEvent(true, false, type));

                // Must follow initUser, because the type is keyed by mUser.id and nothing is
                // stored while mUser is null.
                storeThirdPartyType(type);

                if (callback != null) {
                    GlobalThreadManager.runInUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onAuthSuccess(user, info, bounded);
                        }
                    });
                }
            }

            @Override
            public void onAuthFail(final int error) {
                if (callback != null) {
                    GlobalThreadManager.runInUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onAuthFail(error);
                        }
                    });
                }
            }
        });
    }

    /**
     * 第三方登录在Activity onActivityResult时调用
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public static void thirdPartyLoginActivityResult(int requestCode, int resultCode, Intent data) {
        // Finds the SSO handler for this request code; results for request codes that have no
        // handler are ignored.
        UMSocialService controller = UMServiceFactory.getUMSocialService("com.umeng.login");
        UMSsoHandler ssoHandler = controller.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * 退出登录
     */
    public void logout() {
        // The third-party type is read before clearUser nulls mUser; after that, getThirdPartyType
        // would return null.
        ThirdPartyAuth.deleteAuth(sApp, getThirdPartyType());
        IM.getInstance().disconnect(true);
        clearUser();
        EventBus.getDefault().postSticky(new LoginStateChangeEvent(false, false, null));
    }

    /**
     * 重置密码
     *
     * @param mobile
     * @param vcode
     * @param password
     * @param callback
     */
    public void resetPassword(final String mobile, String vcode, final String password,
            final UserCallback callback) {

        RequestFactory.User.resetPwd(mobile, vcode, password).requestAsync(new RequestCallback() {
            @Override
            public void onRequestComplete(DataHull hull) {
                if (hull.isRequestSuccess()) {
                    // Only the stored password changes; the held user stays as it is and the
                    // success callback receives null.
                    KV.put(Consts.PREF_PASSWORD, password);
                    userCallbackSuccess(callback, null);
                } else {
                    userCallbackFail(callback, 1004, hull);
                }
            }
        });
    }

    /**
     * 修改密码
     *
     * @param oldPwd
     * @param newPwd
     * @param callback
     */
    public void modifyPassword(final String oldPwd, final String newPwd,
            final UserCallback callback) {

        RequestFactory.User.modifyPwd(oldPwd, newPwd).requestAsync(new RequestCallback() {

            @Override
            public void onRequestComplete(DataHull hull) {
                if (hull.isRequestSuccess()) {
                    // Saving the new password keeps later auto-login and token decryption working
                    // with it.
                    KV.put(Consts.PREF_PASSWORD, newPwd);
                    userCallbackSuccess(callback, mUser);
                } else {
                    userCallbackFail(callback, 1004, hull);
                }
            }
        });
    }

    /**
     * 修改用户信息
     *
     * @return
     */
    public ModifyUserInfoBuilder modifyUserInfo() {
        return new ModifyUserInfoBuilder();
    }

    /**
     * 完善用户信息
     *
     * @return
     */
    public CompleteUserInfoBuilder completeUserInfo() {
        return new CompleteUserInfoBuilder();
    }

    /**
     * 获取用户详细信息
     *
     * @param callback
     */
    public void getUserDetail(final UserCallback callback) {
        RequestFactory.User.getUserDetailInfo().requestAsync(new RequestCallback() {
            @Override
            public void onRequestComplete(DataHull hull) {
                if (hull.isRequestSuccess()) {
                    JsonHolder<UserDetailInfo> json = hull.getParsedData();
                    // updateUser writes into mUser, so this path expects a logged-in user.
                    updateUser(json.data);
                    userCallbackSuccess(callback, mUser);
                } else {
                    userCallbackFail(callback, 1004, hull);
                }
            }
        });
    }

    /**
     * 绑定手机
     *
     * @param phone
     * @param vcode
     * @param callback
     */
    public void bindPhone(final String phone, String vcode, final UserCallback callback) {
        RequestFactory.User.bindPhone(phone, vcode).requestAsync(new RequestCallback() {
            @Override
            public void onRequestComplete(DataHull hull) {
                if (hull.isRequestSuccess()) {
                    // Edits the held user in place, then notifyUserDataChanged saves it to
                    // PREF_USER; the callback is called directly with a copy instead of going
                    // through userCallbackSuccess.
                    mUser.mobile = phone;
                    notifyUserDataChanged();
                    if (callback != null) {
                        callback.onSuccess(new User(mUser));
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(1004, hull);
                    }
                }
            }
        });
    }

    /**
     * 产生用户信息对象
     *
     * @return
     */
    public UserInfo generateSelfUserInfo() {
        // Uses the shared instance without copying, since fields are only read.
        User user = getUser(false);
        UserInfo userInfo = null;

        if (user != null) {
            userInfo = new UserInfo();
            userInfo.userId = user.id;
            userInfo.userName = user.userName;
            userInfo.avatar = user.avatar;
            userInfo.series = user.seriesCode;
            userInfo.seriesName = user.seriesName;
            // Sex "2" maps to gender 2; any other value, including null, maps to 1.
            userInfo.gender = "2".equals(user.sex) ? 2 : 1;
            userInfo.level = user.level;
        }
        return userInfo;
    }

    public User getUser() {
        // Returns a copy, so callers cannot change the held user.
        return getUser(true);
    }

    /**
     * 获取用户名。遍历时别用此方法。
     *
     * @return
     */
    public String getUserName() {
        User user = getUser(false);
        // Falls back to the username saved at login when no user is held or stored.
        return user != null ? user.userName : KV.getString(Consts.PREF_USERNAME, null);
    }

    /**
     * 获取用户头像。遍历时别用此方法。
     *
     * @return
     */
    public String getUserAvatar() {
        User user = getUser(false);
        return user != null ? user.avatar : null;
    }

    /**
     * 获取用户当前车型 code
     *
     * @return
     */
    public String getUserCarCode() {
        User user = getUser(false);
        return user != null ? user.seriesCode : null;
    }

    /**
     * 获取密码。遍历时别用此方法。
     *
     * @return
     */
    public String getPassword() {
        // Gives an empty string, not null, when no password is stored.
        return KV.getString(Consts.PREF_PASSWORD, "");
    }

    /**
     * 获取用户id。遍历时别用此方法。
     *
     * @return
     */
    public int getUserId() {
        User user = getUser(false);
        // 0 stands for no user, and isSelf never matches 0.
        return user != null ? user.id : 0;
    }

    /**
     * 获取城市code
     *
     * @return
     */
    public String getCityCode() {
        User user = getUser(false);
        return user == null ? "" : user.cityCode;
    }

    /**
     * 获取token，未登录时返回{@code null}
     *
     * @return
     */
    public String getToken() {
        String ret = null;
        if (isLogin()) {
            // Token lookup order is memory, then PREF_TOKEN, then decrypting user.token with the
            // stored password; the last step can still give null or empty.
            if (TextUtils.isEmpty(mToken)) {
                mToken = KV.getString(Consts.PREF_TOKEN, null);
            }

            if (TextUtils.isEmpty(mToken)) {
                mToken = checkInitToken(mUser);
            }
            ret = mToken;
        }
        return ret;
    }

    /**
     * 获取用户通过第三方登录的类型
     *
     * @return
     */
    public ThirdPartyType getThirdPartyType() {
        ThirdPartyType thirdPartyType = null;

        if (mUser != null) {
            thirdPartyType = mUser.thirdPartyType;
            if (thirdPartyType == null) {
                // The type saved under the per-user key is cached on the user, so KV is read once
                // per user object unless getType returns null.
                thirdPartyType = ThirdPartyType.getType(KV.getInt(
                        Consts.PREF_THIRD_PARTY_PREFIX + mUser.id, 0));
                mUser.thirdPartyType = thirdPartyType;
            }
        }
        return thirdPartyType;
    }

    /**
     * 获取短设备码
     *
     * @return
     */
    public static String getShortDevNum() {
        // While the value is empty, each call reads KV again; before the server value is saved,
        // this returns null or empty and starts another fetch.
        if (TextUtils.isEmpty(sShortDevNum)) {
            sShortDevNum = checkInitShortDevNum();
        }
        return sShortDevNum;
    }

    /**
     * 是否是登录状态
     *
     * @return
     */
    public boolean isLogin() {
        return getUser(false) != null;
    }

    /**
     * 是否是通过第三方登录的账号
     *
     * @return
     */
    public boolean isThirdPartyLogin() {
        return isLogin() && getThirdPartyType() != null;
    }

    /**
     * 是否是自己
     *
     * @param userId
     * @return
     */
    public boolean isSelf(int userId) {
        // 0 never counts as a valid id, so a logged-out state never matches.
        return userId != 0 && getUserId() == userId;
    }

    public boolean isSelf(String userId) {
        int uid;
        try {
            // parseInt throws NumberFormatException for null or non-numeric text, which counts as
            // not self.
            uid = Integer.parseInt(userId);
        } catch (NumberFormatException e) {
            return false;
        }

        return uid != 0 && getUserId() == uid;
    }

    /**
     * 检查登录，未登录时将跳转登录界面
     *
     * @param context
     * @return 是否已登录
     */
    public boolean checkLoginWithUi(Context context) {
        if (!isLogin()) {
            // Starts the Login activity and returns false; the caller decides what to do once
            // login has finished.
            Intent intent = new Intent(context, Login.class);
            context.startActivity(intent);
            return false;
        }
        return true;
    }

    /**
     * 检查登录，未登录时提示"请先登录"
     *
     * @param context
     * @return 是否已登录
     */
    public boolean checkLoginWithToast(Context context) {
        boolean login = isLogin();
        if (!login) {

            ToastFactory.toast(context, "请先登录",
                    "info");
        }
        return login;
    }

    public void addUserDataChangeListener(UserDataChangeListener listener) {
        // Duplicates are allowed: a listener added twice is called twice, and each remove call
        // takes out one entry.
        mChangeListeners.add(listener);
    }

    public void removeUserDataChangeListener(UserDataChangeListener listener) {
        if (mChangeListeners.contains(listener)) {
            mChangeListeners.remove(listener);
        }
    }

    /**
     * Maps loginInner and autoLoginInner error types to messages: 1001 and 1003 come from the
     * empty username and password checks, failures that carry a hull go to the JSON error handler,
     * and others such as 1002 show a generic failure toast.
     */
    public static void handleLoginFail(int errorType, DataHull hull) {
        if (errorType == 1001) {
            Toast.makeText(sApp, "请输入用户名", Toast.LENGTH_SHORT).show();
        } else if (errorType == 1003) {
            Toast.makeText(sApp, "请输入密码", Toast.LENGTH_SHORT).show();
        } else if (hull != null) {
            ErrorHandlerFactory.typeJsonHolder().handleError(hull);
        } else {
            Toast.makeText(sApp, "登录失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取App用于标识设备的uuid
     *
     * @return
     */
    public static String getDeviceUUID() {
        // Creates the UUID once and stores it, so later calls reuse it while the KV entry exists.
        String id = KV.getString(Consts.PREF_DEVICE_UUID, null);
        if (TextUtils.isEmpty(id)) {
            id = UUIDHelper.create();
            KV.put(Consts.PREF_DEVICE_UUID, id);
        }
        return id;
    }

    private void loginInner(final String username, final String password, final UserCallback callback) {
        // Empty input fails at once with 1001 or 1003 without using the executor; the callback
        // still arrives on the UI thread.
        if (TextUtils.isEmpty(username)) {
            userCallbackFail(callback, 1001, null);
        } else if (TextUtils.isEmpty(password)) {
            userCallbackFail(callback, 1003, null);
        } else {
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Shares mOperationLock with autoLoginInner so the two never read and write
                    // mUser at the same time.
                    synchronized (mOperationLock) {
                        DataHull dh = RequestFactory.User.login(username, password).request();
                        if (dh.isRequestSuccess()) {
                            JsonHolder<User> json = dh.getParsedData();
                            // Credentials are saved before initUser because checkInitToken
                            // decrypts the token with the password it reads back from
                            // PREF_PASSWORD.
                            KV.put(Consts.PREF_USER_ID, json.data.id);
                            KV.put(Consts.PREF_USERNAME, username);
                            KV.put(Consts.PREF_PASSWORD, password);

                            initUser(json.data);
                            // A password login removes any third-party type stored for this user
                            // id.
                            clearThirdPartyType();
                            EventBus.getDefault().postSticky(new LoginStateChangeEvent(true, false, null));
                            userCallbackSuccess(callback, mUser);
                        } else {
                            // Status 605 also drops the held user and the saved credentials; every
                            // failure reports 1004 with the hull.
                            if (dh.getStatus() == 605) {
                                clearUser();
                                userCallbackFail(callback, 1004, dh);
                            } else {
                                userCallbackFail(callback, 1004, dh);
                            }
                        }
                    }
                }
            });
        }
    }

    private void autoLoginInner(final int userId, final String password, final UserCallback callback,
            final boolean force) {
        // Logs with a stack trace so the caller of each auto-login shows up in the log.
        Log.d(TAG, "auto login, force=" + force + ", user=" + mUser, new Exception("print trace"));

        // Fast path: a non-forced call with a user held in memory succeeds without a request;
        // mUser is read directly, so a user stored only in PREF_USER still goes to the server.
        if (!force && mUser != null) {
            userCallbackSuccess(callback, mUser);
        } else if (userId == 0) {
            userCallbackFail(callback, 1002, null);
        } else if (TextUtils.isEmpty(password)) {
            userCallbackFail(callback, 1003, null);
        } else {
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (mOperationLock) {
                        // Checked again inside the lock because a call queued earlier may have set
                        // mUser in the meantime; for example, when two autoLogin calls are queued
                        // at startup, the second returns the user set by the first.
                        if (mUser != null) {
                            if (!force) {
                                userCallbackSuccess(callback, mUser);
                                return;
                            }

                            // Example: a forced refresh finished at 5000 ms; another at 5600 ms is
                            // within 1000 ms and returns the current user, while one at 6200 ms
                            // sends a request. The throttle applies only while a user is held.
                            if ((System.currentTimeMillis() - mLastForceLoginTime) < FORCE_LOGIN_INTERVAL) {
                                userCallbackSuccess(callback, mUser);
                                return;
                            }
                        }

                        DataHull dh = RequestFactory.User.autoLogin(userId, password).request();
                        if (dh.isRequestSuccess()) {
                            JsonHolder<User> json = dh.getParsedData();

                            initUser(json.data);

                            // Reads the per-user type from KV so the event tells whether this
                            // account came from a third-party login.
                            ThirdPartyType thirdPartyType = getThirdPartyType();

                            EventBus.getDefault().postSticky(
                                    new LoginStateChangeEvent(true, true, thirdPartyType));
                            userCallbackSuccess(callback, mUser);
                        } else {
                            if (dh.getStatus() == 605) {
                                clearUser();
                                userCallbackFail(callback, 1004, dh);
                            } else {
                                userCallbackFail(callback, 1004, dh);
                            }
                        }

                        // Recorded after success or failure, so a failed forced refresh also
                        // blocks the next one for 1000 ms while a user is held.
                        if (force) {
                            mLastForceLoginTime = System.currentTimeMillis();
                        }
                    }
                }
            });
        }
    }

    /**
     * Set modified user data. Save username if username changed
     *
     * @param user
     */
    void setModifiedUser(User user) {
        // Expects mUser to be non-null; a changed username is saved and IMUtils.ensureConnect is
        // called.
        if (user.userName != null && !user.userName.equals(mUser.userName)) {
            KV.put(Consts.PREF_USERNAME, user.userName);
            IMUtils.ensureConnect(null);
        }
        // The builder's edited object becomes the held user, which is then saved and passed to
        // listeners.
        mUser = user;
        notifyUserDataChanged();
    }

    private void notifyUserTokenChanged() {
        for (UserDataChangeListener listener : mChangeListeners) {
            listener.onUserTokenChanged(mToken);
        }
    }

    private void notifyUserDataChanged() {
        // When called from clearUser, mUser is null, so nothing is saved and listeners receive
        // null.
        if (mUser != null) {
            String json = GsonUtil.objectToJson(mUser);
            KV.put(Consts.PREF_USER, json);
        }

        for (UserDataChangeListener listener : mChangeListeners) {
            listener.onUserDataChanged(mUser);
        }
    }

    // store third party login type
    private void storeThirdPartyType(ThirdPartyType type) {
        if (mUser != null) {
            String thirdPartyTypePrefKey = Consts.PREF_THIRD_PARTY_PREFIX + mUser.id;
            KV.put(thirdPartyTypePrefKey, type.getValue());
            mUser.thirdPartyType = type;
        }
    }

    // clear third party login type
    private void clearThirdPartyType() {
        if (mUser != null) {
            String thirdPartyTypePrefKey = Consts.PREF_THIRD_PARTY_PREFIX + mUser.id;
            KV.remove(thirdPartyTypePrefKey);
            mUser.thirdPartyType = null;
        }
    }

    private void initUser(User user) {
        mUser = user;
        // The token is decrypted before notifyUserTokenChanged so listeners see the new value.
        mToken = checkInitToken(user);

        notifyUserTokenChanged();
        IMUtils.ensureConnect(null);

        RedHintHelper.getRedHintInfo(false);

        // Saving the JSON lets getUser restore the user after a process restart.
        String json = GsonUtil.objectToJson(mUser);
        KV.put(Consts.PREF_USER, json);
    }

    private void clearUser() {
        Log.d(TAG, "clear user");
        // Credentials and token are removed too, so a later autoLogin fails with 1002 because
        // PREF_USER_ID is gone; the device ids and per-user third-party keys remain.
        mUser = null;
        mToken = null;
        KV.remove(Consts.PREF_USER);
        KV.remove(Consts.PREF_USER_ID);
        KV.remove(Consts.PREF_USERNAME);
        KV.remove(Consts.PREF_PASSWORD);
        KV.remove(Consts.PREF_TOKEN);

        // Listeners first receive a null user and then a null token.
        notifyUserDataChanged();
        notifyUserTokenChanged();
    }

    private void updateUser(UserDetailInfo detailInfo) {
        // Copies the server's detail fields onto the held user, mapping series to seriesCode, and
        // keeps the whole detail object.
        mUser.score = detailInfo.score;
        mUser.level = detailInfo.level;
        mUser.audio = detailInfo.audio;
        mUser.coin = detailInfo.coin;
        mUser.signature = detailInfo.signature;
        mUser.sex = detailInfo.sex;
        mUser.userName = detailInfo.userName;
        mUser.avatar = detailInfo.avatar;
        mUser.mobile = detailInfo.mobile;
        mUser.seriesCode = detailInfo.series;
        mUser.seriesName = detailInfo.seriesName;

        mUser.card_num = detailInfo.card_num;
        mUser.is_public = detailInfo.is_public;
        mUser.invisiable = detailInfo.invisiable;

        mUser.detail = detailInfo;
        notifyUserDataChanged();
    }

    /**
     * Lazily restores mUser from PREF_USER, and a missing or empty entry leaves it null; getCopy
     * true returns a new User, false returns the shared instance that internal callers modify.
     */
    private User getUser(boolean getCopy) {
        if (mUser == null) {
            String json = KV.getString(Consts.PREF_USER, null);
            Log.d(TAG, "recover user from pref, json: " + json);
            if (!TextUtils.isEmpty(json)) {
                mUser = GsonUtil.json2Object(json, User.class);
            }
        }

        return getCopy ? (mUser == null ? null : new User(mUser)) : mUser;
    }

    /**
     * Returns the stored value, or null or empty when none exists; in that case it starts an async
     * fetch that only writes KV, so the value shows up on a later call.
     */
    private static String checkInitShortDevNum() {
        String result = KV.getString(Consts.PREF_SHORT_DEV_NUM, null);
        if (TextUtils.isEmpty(result)) {
            RequestFactory.User.getShortDevNum().requestAsync(new RequestCallback() {
                @Override
                public void onRequestComplete(DataHull hull) {
                    if (hull.isRequestSuccess()) {
                        JsonHolder<String> jh = hull.getParsedData();
                        KV.put(Consts.PREF_SHORT_DEV_NUM, jh.data);
                    }
                }
            });
        }
        return result;
    }

    // the token is AES-decrypted with the lowercase MD5 of the stored password as key
    private static String checkInitToken(User user) {
        // Without a user there is no token, and null is returned.
        String ret = null;
        if (user != null) {
            String password = KV.getString(Consts.PREF_PASSWORD, "");
            String key = MD5.getMD5Str(password).toLowerCase();
            String encryptedToken = user.token;
            ret = AESHelper.getDecryptStr(key, encryptedToken);
            // Only a non-empty result is stored, so an empty or null result leaves the earlier
            // PREF_TOKEN as it was while still being returned.
            if (!TextUtils.isEmpty(ret)) {
                KV.put(Consts.PREF_TOKEN, ret);
            }
            android.util.Log.d(TAG, "checkInitToken, "
                    + "token changed");
        }

        return ret;
    }

    /**
     * The copy is made when the runnable runs on the UI thread, so it reflects any changes to the
     * passed user made in between; a null user stays null.
     */
    static void userCallbackSuccess(final UserCallback callback, final User user) {
        GlobalThreadManager.runInUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    User copy = user == null ? null : new User(user);
                    callback.onSuccess(copy);
                }
            }
        });
    }

    /**
     * A null callback is allowed and is skipped.
     */
    static void userCallbackFail(final UserCallback callback, final int errorType, final DataHull hull) {
        GlobalThreadManager.runInUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFail(errorType, hull);
                }
            }
        });
    }
}
