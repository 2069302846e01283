/*
 * Stand-in for the app's backend, session area: users, SMS verification codes, login sessions and tokens,
 * kept in memory. A code is "sent" by writing it to the server's log, as an SMS gateway would. A login hands
 * out a token that lives TOKEN_TTL ms, AES-encrypted with the lower-case MD5 of the password (the app's own
 * AESHelper); requests with an expired or unknown token are answered with state 310. A third-party sign-in
 * (platform type and open id) makes an account without a name the first time, which the app then completes.
 */
package standin.backend;

import com.fm1031.app.util.AESHelper;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class SessionApi {
    public static final long TOKEN_TTL = 2 * 60 * 60 * 1000L;
    private static final long CODE_TTL = 10 * 60 * 1000L;

    /** a registered user; field names are the JSON keys the app reads */
    public static class Account {
        public int userId;
        public String mobile, userName, sex, avatar, signature, series, seriesName, cityCode;
        public int score, coin, role, invisiable;
        public int is_public = 1;
        public String level = "1";
        public Object audio, carPic;
        transient String pwdMd5, pwd; // pwd: the plain password, known only from registration or a change
    }

    private static class Session {
        final int userId;
        long expires;

        Session(int userId, long expires) {
            this.userId = userId;
            this.expires = expires;
        }
    }

    private final Backend mBackend;
    private final SecureRandom mRandom = new SecureRandom();
    private final Map<Integer, Account> mUsers = new TreeMap<>();
    private final Map<String, Session> mTokens = new HashMap<>();
    private final Map<String, String[]> mCodes = new HashMap<>(); // mobile -> {code, expiry}
    private final Map<String, String> mDevices = new HashMap<>();
    private final Map<String, Integer> mThird = new HashMap<>(); // "type:openId" -> userId
    private int mNextId = 10001;

    SessionApi(Backend backend) {
        mBackend = backend;
        backend.route("/User/ShortDevice", new Backend.Route() {
            public Object handle(Backend.Call c) {
                return Backend.ok(shortDevice(c.get("deviceNumber")));
            }
        });
        backend.route("/User/checkMobile", new Backend.Route() {
            public Object handle(Backend.Call c) {
                return sendCode(c.get("mobile"), false);
            }
        });
        backend.route("/ForgetPass/SendCode", new Backend.Route() {
            public Object handle(Backend.Call c) {
                return sendCode(c.get("mobile"), true);
            }
        });
        backend.route("/ForgetPass/CheckCode", new Backend.Route() {
            public Object handle(Backend.Call c) {
                return checkCode(c.get("mobile"), c.get("code"), false) ? Backend.ok(null) : Backend.fail("验证码错误");
            }
        });
        backend.route("/User/mobileReg", new Backend.Route() {
            public Object handle(Backend.Call c) {
                return register(c.get("mobile"), c.get("code"), c.get("password"));
            }
        });
        backend.route("/ForgetPass/ModifyPass", new Backend.Route() {
            public Object handle(Backend.Call c) {
                return resetPassword(c.get("mobile"), c.get("code"), c.get("password"));
            }
        });
        backend.route("/User/login", new Backend.Route() {
            public Object handle(Backend.Call c) {
                return login(find(c.get("userName")), c.get("password"));
            }
        });
        backend.route("/User/ThirdLogin", new Backend.Route() {
            public Object handle(Backend.Call c) {
                return thirdLogin(c.get("type") + ":" + c.get("openId"), c.get("password"));
            }
        });
        backend.route("/User/autoLogin", new Backend.Route() {
            public Object handle(Backend.Call c) {
                synchronized (SessionApi.this) {
                    return login(mUsers.get(c.getInt("userId")), c.get("password"));
                }
            }
        });
        backend.route("/User/info", new Backend.Route() {
            public Object handle(Backend.Call c) {
                Account a = auth(c);
                return a == null ? authError(c) : Backend.ok(a);
            }
        });
        backend.route("/User/bindMobile", new Backend.Route() {
            public Object handle(Backend.Call c) {
                return bindMobile(auth(c), c);
            }
        });
        backend.route("/User/getShareToken", new Backend.Route() {
            public Object handle(Backend.Call c) {
                // a fresh token for the links of shared pages; guests get one too, an expired session 310
                return c.get("token") != null && auth(c) == null ? authError(c)
                        : Backend.ok(UUID.randomUUID().toString().replace("-", ""));
            }
        });
        backend.route("/User/fillUserInfo", new Backend.Route() {
            public Object handle(Backend.Call c) {
                return fillInfo(c);
            }
        });
    }

    /** a signed-in user without a mobile binds one with the code sent to it (User/checkMobile) */
    private synchronized Object bindMobile(Account a, Backend.Call c) {
        if (a == null) {
            return authError(c);
        }
        if (find(c.get("mobile")) != null) {
            return Backend.fail("该手机号已注册");
        }
        if (!checkCode(c.get("mobile"), c.get("code"), true)) {
            return Backend.fail("验证码错误");
        }
        a.mobile = c.get("mobile");
        return Backend.envelope(Backend.OK, "绑定成功", null);
    }

    /** the user a request's token belongs to, or null when it is missing, unknown or expired */
    public synchronized Account auth(Backend.Call c) {
        return byToken(c.get("token") != null ? c.get("token") : c.get("czfw_token"));
    }

    /** the user a token belongs to, or null when it is missing, unknown or expired */
    public synchronized Account byToken(String token) {
        Session s = token == null ? null : mTokens.get(token);
        return s == null || s.expires < System.currentTimeMillis() ? null : mUsers.get(s.userId);
    }

    /** the answer for a request auth() refused: 300 without a token, 310 for an expired or unknown one */
    public Object authError(Backend.Call c) {
        return c.get("token") == null && c.get("czfw_token") == null ? Backend.fail("请先登录")
                : Backend.envelope(Backend.TOKEN_EXPIRED, "登录已过期", null);
    }

    /** lets every token of the user expire now (for tests of the refresh path) */
    public synchronized void expireTokens(int userId) {
        for (Session s : mTokens.values()) {
            if (s.userId == userId) {
                s.expires = 0;
            }
        }
    }

    /** a fresh (plain) token of the user, as a second device's login gets (for tests driving a second user) */
    public synchronized String signIn(int userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        mTokens.put(token, new Session(userId, System.currentTimeMillis() + TOKEN_TTL));
        return token;
    }

    public synchronized Account user(int userId) {
        return mUsers.get(userId);
    }

    /** every user, in the order they registered */
    public synchronized List<Account> users() {
        return new ArrayList<>(mUsers.values());
    }

    private synchronized String shortDevice(String device) {
        String id = mDevices.get(device);
        if (id == null) {
            id = String.valueOf(mDevices.size() + 1);
            mDevices.put(device, id);
        }
        return id;
    }

    private synchronized Object sendCode(String mobile, boolean mustExist) {
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return Backend.fail("手机号格式不正确");
        }
        boolean exists = find(mobile) != null;
        if (exists != mustExist) {
            return Backend.fail(exists ? "该手机号已注册" : "该手机号未注册");
        }
        String code = String.format("%04d", mRandom.nextInt(10000));
        mCodes.put(mobile, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_TTL)});
        mBackend.log("SMS to " + mobile + ": 验证码 " + code);
        return Backend.envelope(Backend.OK, "验证码已发送", null);
    }

    private synchronized boolean checkCode(String mobile, String code, boolean consume) {
        String[] sent = mobile == null ? null : mCodes.get(mobile);
        boolean ok = sent != null && sent[0].equals(code) && Long.parseLong(sent[1]) > System.currentTimeMillis();
        if (ok && consume) {
            mCodes.remove(mobile);
        }
        return ok;
    }

    private synchronized Object register(String mobile, String code, String password) {
        if (password == null || password.isEmpty()) {
            return Backend.fail("请输入密码");
        }
        if (!checkCode(mobile, code, true)) {
            return Backend.fail("验证码错误");
        }
        if (find(mobile) != null) {
            return Backend.fail("该手机号已注册");
        }
        Account a = addUser(mobile, password);
        Map<String, String> data = new HashMap<>();
        data.put("userId", String.valueOf(a.userId));
        data.put("token", newToken(a));
        return Backend.ok(data);
    }

    /** for tests: a user registered as the app would register one */
    public synchronized Account addUser(String mobile, String password) {
        Account a = new Account();
        a.userId = mNextId++;
        a.mobile = mobile;
        a.userName = mobile;
        a.pwdMd5 = md5(password);
        a.pwd = password;
        mUsers.put(a.userId, a);
        return a;
    }

    private synchronized Object resetPassword(String mobile, String code, String pwdMd5) {
        Account a = find(mobile);
        if (a == null || pwdMd5 == null || !checkCode(mobile, code, true)) {
            return Backend.fail(a == null ? "该手机号未注册" : "验证码错误");
        }
        a.pwdMd5 = pwdMd5.toLowerCase();
        a.pwd = null;
        return Backend.ok(null);
    }

    private synchronized Object login(Account a, String pwdMd5) {
        if (a == null || pwdMd5 == null || !a.pwdMd5.equalsIgnoreCase(pwdMd5)) {
            return Backend.fail("用户名或密码错误");
        }
        return Backend.ok(signedIn(a));
    }

    /** answered as {state, user}; the app's password for the account is the one the app derived */
    private synchronized Object thirdLogin(String key, String password) {
        if (password == null || key.endsWith(":null")) {
            return Backend.fail("授权信息不完整");
        }
        Account a = mThird.containsKey(key) ? mUsers.get(mThird.get(key)) : null;
        if (a == null) {
            a = new Account();
            a.userId = mNextId++;
            a.pwdMd5 = md5(password);
            a.pwd = password;
            mUsers.put(a.userId, a);
            mThird.put(key, a.userId);
        } else if (!a.pwdMd5.equals(md5(password))) {
            return Backend.fail("授权信息不符");
        }
        return Store.rec("state", Backend.OK, "msg", "", "user", signedIn(a));
    }

    private JsonObject signedIn(Account a) {
        JsonObject user = Backend.GSON.toJsonTree(a).getAsJsonObject();
        user.addProperty("token", newToken(a));
        user.addProperty("series_name", a.seriesName);
        return user;
    }

    private synchronized Object fillInfo(Backend.Call c) {
        Account a = auth(c);
        if (a == null || a.userId != c.getInt("userId")) {
            return authError(c);
        }
        String name = c.get("userName");
        Account other = find(name);
        if (other != null && other != a) {
            return Backend.fail("用户名已存在");
        }
        a.userName = name != null ? name : a.userName;
        a.cityCode = c.get("source") != null ? c.get("source") : a.cityCode;
        a.avatar = c.get("avatar") != null ? c.get("avatar") : a.avatar;
        a.sex = c.get("sex") != null ? c.get("sex") : a.sex;
        a.signature = c.get("signature") != null ? c.get("signature") : a.signature;
        a.series = c.get("series") != null ? c.get("series") : a.series;
        a.seriesName = c.get("series") != null ? mBackend.members.seriesName(a.series) : a.seriesName;
        return Backend.ok(null);
    }

    /** a new token for the user; answered encrypted with the lower-case MD5 of the password */
    private String newToken(Account a) {
        String token = UUID.randomUUID().toString().replace("-", "");
        mTokens.put(token, new Session(a.userId, System.currentTimeMillis() + TOKEN_TTL));
        return AESHelper.getEncryptStr(a.pwdMd5, token);
    }

    synchronized Account find(String nameOrMobile) {
        for (Account a : mUsers.values()) {
            if (nameOrMobile != null && (nameOrMobile.equals(a.mobile) || nameOrMobile.equals(a.userName))) {
                return a;
            }
        }
        return null;
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
