/*
 * Stand-in for the app's backend, member and settings area: password change (the new password AES-encrypted
 * with the old one, the app's AESHelper), profile changes, privacy switches, blacklist, follows and the
 * profile others see, the verified users (role not 0) and the search by name, feedback; and the reference lists the app only reads (cities, car brands and series),
 * which tests fill through addCity, addBrand and addSeries.
 */
package standin.backend;

import com.fm1031.app.util.AESHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MemberApi {
    private final Backend mBackend;
    private final Map<String, Map<String, String>> mCities = new LinkedHashMap<>(); // province -> code -> name
    private final Map<String, List<Map<String, Object>>> mBrands = new LinkedHashMap<>(); // letter -> {name, code}
    private final List<String[]> mSeries = new ArrayList<>(); // {factory, brand, name, code}
    private final List<Map<String, Object>> mBlacks = new ArrayList<>(); // {owner, blackId, userName, createtime}
    public final List<Map<String, Object>> feedback = new ArrayList<>();

    MemberApi(Backend backend) {
        mBackend = backend;
        user("/User/modifyPassword", new Store.Action() {
            public Object run(Backend.Call c, SessionApi.Account a) {
                String pwd = a.pwd == null ? null : AESHelper.getDecryptStr(a.pwd, c.get("secret"));
                if (pwd == null || pwd.isEmpty()) {
                    return Backend.fail("原密码错误");
                }
                a.pwd = pwd;
                a.pwdMd5 = SessionApi.md5(pwd);
                return Backend.ok(null);
            }
        });
        user("/User/modifyInfo", new Store.Action() {
            public Object run(Backend.Call c, SessionApi.Account a) {
                SessionApi.Account other = mBackend.sessions.find(c.get("userName"));
                if (other != null && other != a) {
                    return Backend.fail("用户名已存在");
                }
                a.userName = or(c.get("userName"), a.userName);
                a.sex = or(c.get("sex"), a.sex);
                a.avatar = or(c.get("avatar"), a.avatar);
                a.signature = or(c.get("signature"), a.signature);
                a.series = or(c.get("series"), a.series);
                a.seriesName = or(c.get("seriesName"), a.seriesName);
                a.audio = c.get("audio") != null ? Store.json(c.get("audio")) : a.audio;
                a.carPic = c.get("carPic") != null ? Store.json(c.get("carPic")) : a.carPic;
                return Backend.ok(null);
            }
        });
        user("/User/ModifyAddress", new Store.Action() {
            public Object run(Backend.Call c, SessionApi.Account a) {
                a.is_public = c.getInt("is_public");
                return Backend.ok(null);
            }
        });
        user("/User/setHide", new Store.Action() {
            public Object run(Backend.Call c, SessionApi.Account a) {
                a.invisiable = c.getInt("type");
                return Backend.ok(null);
            }
        });
        user("/User/feedback", new Store.Action() {
            public Object run(Backend.Call c, SessionApi.Account a) {
                if (c.get("content") == null || c.get("content").trim().isEmpty()) {
                    return Backend.fail("请输入反馈内容");
                }
                feedback.add(Store.rec("userId", a.userId, "content", c.get("content"), "mobile", c.get("mobile"),
                        "createtime", Store.now()));
                return Backend.ok(null);
            }
        });
        user("/BlackList/Lists", new Store.Action() {
            public Object run(Backend.Call c, SessionApi.Account a) {
                List<Map<String, Object>> mine = new ArrayList<>();
                for (Map<String, Object> b : mBlacks) {
                    if (b.get("owner").equals(a.userId)) {
                        mine.add(Store.rec("blackId", b.get("blackId"), "userName",
                                mBackend.sessions.user((Integer) b.get("blackId")).userName, "createtime", b.get("createtime")));
                    }
                }
                return Backend.ok(Store.page(mine, c.getInt("page"), c.getInt("pagesize")));
            }
        });
        user("/BlackList/Add", new Store.Action() {
            public Object run(Backend.Call c, SessionApi.Account a) {
                int id = c.getInt("blackId");
                if (mBackend.sessions.user(id) == null || id == a.userId) {
                    return Backend.fail("用户不存在");
                }
                if (black(a.userId, id) != null) {
                    return Backend.fail("已在黑名单中");
                }
                mBlacks.add(0, Store.rec("owner", a.userId, "blackId", id, "createtime", String.valueOf(Store.now())));
                return Backend.ok(null);
            }
        });
        user("/BlackList/Delete", new Store.Action() {
            public Object run(Backend.Call c, SessionApi.Account a) {
                Map<String, Object> b = black(a.userId, c.getInt("blackId"));
                if (b == null) {
                    return Backend.fail("不在黑名单中");
                }
                mBlacks.remove(b);
                return Backend.ok(null);
            }
        });
        Store.route(backend, this, "/User/friendInfo", new Backend.Route() {
            public Object handle(Backend.Call c) {
                SessionApi.Account f = mBackend.sessions.user(c.getInt("friendId"));
                if (f == null) {
                    return Backend.fail("用户不存在");
                }
                SessionApi.Account me = mBackend.sessions.auth(c);
                Map<String, Object> d = Store.user(f);
                d.put("cityName", cityName(f.cityCode));
                d.put("audio", f.audio);
                d.put("pic", f.carPic);
                d.put("is_follow", me != null && follows(me.userId, f.userId) ? 1 : 0);
                return Backend.ok(d);
            }
        });
        Store.route(backend, this, "/User/AuthUser", new Backend.Route() {
            public Object handle(Backend.Call c) {
                List<Map<String, Object>> out = new ArrayList<>();
                for (SessionApi.Account a : mBackend.sessions.users()) {
                    if (a.role != 0) {
                        out.add(Store.rec("userInfo", Store.user(a)));
                    }
                }
                return Backend.ok(Store.page(out, c.getInt("page"), c.getInt("numPerPage")));
            }
        });
        Store.route(backend, this, "/User/listByName", new Backend.Route() {
            public Object handle(Backend.Call c) {
                List<Map<String, Object>> out = new ArrayList<>();
                for (SessionApi.Account a : mBackend.sessions.users()) {
                    if (c.get("keyword") != null && a.userName != null && a.userName.contains(c.get("keyword"))) {
                        out.add(Store.rec("userId", a.userId, "userName", a.userName));
                    }
                }
                return Backend.ok(Store.page(out, c.getInt("page"), 20));
            }
        });
        Store.route(backend, this, "/User/citycode", new Backend.Route() {
            public Object handle(Backend.Call c) {
                return Backend.ok(Store.rec("province", new ArrayList<>(mCities.keySet()),
                        "city", new ArrayList<>(mCities.values())));
            }
        });
        Store.route(backend, this, "/Car/brand", new Backend.Route() {
            public Object handle(Backend.Call c) {
                return Backend.ok(new LinkedHashMap<>(mBrands));
            }
        });
        Store.route(backend, this, "/User/series", new Backend.Route() {
            public Object handle(Backend.Call c) {
                return Backend.ok(series(c));
            }
        });
    }

    /** a route for the logged-in user; changes to the account are made under the session store's lock */
    private void user(String path, final Store.Action action) {
        Store.route(mBackend, this, path, new Backend.Route() {
            public Object handle(Backend.Call c) {
                SessionApi.Account a = mBackend.sessions.auth(c);
                if (a == null) {
                    return mBackend.sessions.authError(c);
                }
                synchronized (mBackend.sessions) {
                    return action.run(c, a);
                }
            }
        });
    }

    private static String or(String value, String old) {
        return value != null ? value : old;
    }

    private Map<String, Object> black(int owner, int id) {
        for (Map<String, Object> b : mBlacks) {
            if (b.get("owner").equals(owner) && b.get("blackId").equals(id)) {
                return b;
            }
        }
        return null;
    }

    /** follows are kept by the car friends area (CircleApi answers /Friend/Add and /Friend/Delete) */
    public boolean follows(int userId, int friendId) {
        return mBackend.circle.follows(userId, friendId);
    }

    /** the series of a brand maker: paged as {series, code} when the app asks by page, else grouped by brand */
    private Object series(Backend.Call c) {
        String factory = c.get("factory");
        if (c.get("page") != null) {
            List<Map<String, Object>> flat = new ArrayList<>();
            for (String[] s : mSeries) {
                if (s[0].equals(factory)) {
                    flat.add(Store.rec("series", s[2], "code", s[3], "id", s[3]));
                }
            }
            return Store.after(flat, c.get("lastId"), c.getInt("pagesize"));
        }
        Map<String, List<Map<String, Object>>> byBrand = new LinkedHashMap<>();
        for (String[] s : mSeries) {
            if (s[0].equals(factory)) {
                if (!byBrand.containsKey(s[1])) {
                    byBrand.put(s[1], new ArrayList<Map<String, Object>>());
                }
                byBrand.get(s[1]).add(Store.rec("Brand_Series", s[2], "Brand_Series_code", s[3]));
            }
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> e : byBrand.entrySet()) {
            out.add(Store.rec("brand", e.getKey(), "series", e.getValue()));
        }
        return out;
    }

    private String cityName(String code) {
        for (Map<String, String> cities : mCities.values()) {
            if (cities.containsKey(code)) {
                return cities.get(code);
            }
        }
        return null;
    }

    /** the name of a car series by its code, or null */
    public synchronized String seriesName(String code) {
        for (String[] s : mSeries) {
            if (s[3].equals(code)) {
                return s[2];
            }
        }
        return null;
    }

    /** the brand (maker) code of a car series, or null */
    public synchronized String seriesBrand(String code) {
        for (String[] s : mSeries) {
            if (s[3].equals(code)) {
                return s[0];
            }
        }
        return null;
    }

    /* for tests: the reference lists the app only reads */

    public synchronized void addCity(String province, String code, String name) {
        if (!mCities.containsKey(province)) {
            mCities.put(province, new LinkedHashMap<String, String>());
        }
        mCities.get(province).put(code, name);
    }

    public synchronized void addBrand(String letter, String name, String code) {
        if (!mBrands.containsKey(letter)) {
            mBrands.put(letter, new ArrayList<Map<String, Object>>());
        }
        mBrands.get(letter).add(Store.rec("name", name, "code", code));
    }

    /** a series of a brand maker (factory: the brand's code); brand: the make shown as the group title */
    public synchronized void addSeries(String factory, String brand, String name, String code) {
        mSeries.add(new String[]{factory, brand, name, code});
    }
}
