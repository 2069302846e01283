/*
 * Stand-in for the app's backend, goods / shake / reward / cash area (Shop/*, Goods/*, Shake/*, ShakeOff/*,
 * ShakePrize/Detail, Prize/My, reward/*, cash/*, Charge/TradeLists), kept in memory. Goods and shake prizes can't
 * be made from the app: tests add them with addGood / addPrize, and put money on a balance with credit. Orders,
 * won prizes, balances and trades are kept per user ("my goods" are the prizes won and the goods ordered); an
 * order stays unpaid until paid from the balance, and a balance never goes below zero. Shop SMS codes are "sent"
 * to the server's log; Shop/AlipayConfig hands out a signing key made once, Shop/WechatConfig the merchant number,
 * and Shop/WechatPrepay a signed prepay order for an unpaid order the user holds, when the sum sent is the order's
 * total in cents (WeChat itself answers the payment).
 */
package standin.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ShopApi {
    private static final String WX_PARTNER = "1900000000";
    /** the notes offered with each reward amount, in the order of the amount buttons */
    public final List<String> rewardNotes = new ArrayList<>();

    private final Backend mBackend;
    private final Random mRandom = new Random();
    private final List<Map<String, Object>> mGoods = new ArrayList<>(); // newest first
    private final List<Map<String, Object>> mPrizes = new ArrayList<>(); // in order added
    private final List<String> mWins = new ArrayList<>(); // newest first
    private final Map<String, Map<String, Object>> mOrders = new LinkedHashMap<>(); // out_trade_no -> order
    private final Map<Integer, List<Map<String, Object>>> mWon = new HashMap<>();
    private final Map<Integer, List<Map<String, Object>>> mTrades = new HashMap<>();
    private final Map<Integer, long[]> mCash = new HashMap<>(); // user -> {balance, withdrawn} in cents
    private final Map<Integer, String[]> mAlipay = new HashMap<>();
    private final Map<String, String> mSmsCodes = new HashMap<>();
    private String mAlipayKey; // the merchant's signing key (PKCS8, Base64), made once
    private final String mWechatKey = Long.toHexString(mRandom.nextLong()); // the WeChat merchant's API key

    ShopApi(Backend backend) {
        mBackend = backend;
        Backend.Route r = new Backend.Route() {
            public Object handle(Backend.Call c) {
                return ShopApi.this.handle(c);
            }
        };
        for (String p : new String[]{"/Shop/activityList", "/Goods/Lists", "/Shop/Detail",
                "/Shop/sendSms", "/Shop/Buy", "/Shop/CheckOrder", "/Shop/cardLists", "/Prize/My", "/Shake/info",
                "/Shake/GetPrize", "/ShakeOff/Lists", "/reward/note", "/reward/add", "/reward/paySurplus",
                "/cash/info", "/cash/withdrawCash", "/Charge/TradeLists", "/Shop/AlipayConfig",
                "/ShakePrize/Detail", "/Shop/WechatConfig", "/Shop/WechatPrepay"}) {
            backend.route(p, r);
        }
    }

    /** a good on sale from startsAt (ms) with total pieces; price in yuan, e.g. "9.90" */
    public synchronized Map<String, Object> addGood(String name, String price, String originalPrice, int total,
                                                    long startsAt) {
        Map<String, Object> g = Data.obj("id", String.valueOf(Data.nextId()), "name", name, "price", price,
                "originalPrice", originalPrice, "total", total, "sold", 0, "hits", 0, "startsAt", startsAt, "pic", "");
        mGoods.add(0, g);
        return g;
    }

    /** a shake prize with count pieces */
    public synchronized Map<String, Object> addPrize(String name, String sponsor, int count, int coin, String pic) {
        Map<String, Object> p = Data.obj("id", Data.nextId(), "name", name, "number", String.valueOf(count),
                "sponsor", sponsor, "surplus", String.valueOf(count), "coin", coin, "pic", pic);
        mPrizes.add(p);
        return p;
    }

    /** puts money (cents) on a user's balance */
    public synchronized void credit(int userId, long cents, String title) {
        cash(userId)[0] += cents;
        trade(userId, title, cents);
    }

    public synchronized long balance(int userId) {
        return cash(userId)[0];
    }

    private Object handle(Backend.Call c) {
        SessionApi.Account me = Data.who(mBackend, c);
        synchronized (this) {
            switch (c.path) {
                case "/shop/activitylist": {
                    List<Object> list = mBackend.activities.suggestions();
                    for (Map<String, Object> g : mGoods) {
                        list.add(Data.obj("id", g.get("id"), "type", 1, "title", g.get("name"), "url", "",
                                "shareUrl", "", "pic", g.get("pic"), "arg1", g.get("price"), "arg2", g.get("originalPrice")));
                    }
                    return Backend.ok(list);
                }
                case "/goods/lists": {
                    List<Object> list = new ArrayList<>();
                    for (Map<String, Object> g : mGoods) {
                        list.add(Data.obj("id", g.get("id"), "title", g.get("name"), "currentPrice", g.get("price"),
                                "originalPrice", g.get("originalPrice"), "sellNum", String.valueOf(g.get("sold")),
                                "pic", g.get("pic")));
                    }
                    return Backend.ok(Data.page(list, c));
                }
                case "/shop/detail": {
                    Map<String, Object> g = good(c.get("id"));
                    if (g == null) {
                        return Backend.fail("商品不存在");
                    }
                    g.put("hits", (Integer) g.get("hits") + 1);
                    long wait = ((Long) g.get("startsAt") - System.currentTimeMillis()) / 1000;
                    int total = (Integer) g.get("total"), sold = (Integer) g.get("sold");
                    List<Object> pics = new ArrayList<>();
                    if (!"".equals(g.get("pic"))) {
                        pics.add(Data.obj("pic_url", g.get("pic")));
                    }
                    return Backend.ok(Data.obj("id", g.get("id"), "name", g.get("name"), "pic", pics,
                            "current_price", g.get("price"), "original_price", g.get("originalPrice"),
                            "surplus", String.valueOf(sold), "total", total, "hits", String.valueOf(g.get("hits")),
                            "state", wait > 0 ? 1 : sold >= total ? 3 : 2, "interval", Math.max(wait, 0)));
                }
                case "/shop/sendsms": {
                    String mobile = c.get("mobile");
                    if (mobile == null || !mobile.matches("1\\d{10}")) {
                        return Backend.fail("手机号格式不正确");
                    }
                    String code = String.format("%04d", mRandom.nextInt(10000));
                    mSmsCodes.put(mobile, code);
                    mBackend.log("SMS to " + mobile + ": 验证码 " + code);
                    return Data.done("验证码已发送", null);
                }
                case "/shop/buy":
                    return me == null ? mBackend.sessions.authError(c) : buy(me, c);
                case "/shop/checkorder": {
                    Map<String, Object> o = order(me, c.get("out_trade_no"));
                    if (me == null) {
                        return mBackend.sessions.authError(c);
                    }
                    if (o == null || Boolean.TRUE.equals(o.get("paid"))) {
                        return Backend.fail("订单已过期");
                    }
                    o.put("address", c.get("address"));
                    o.put("note", c.get("note"));
                    return Backend.ok(null);
                }
                case "/shop/cardlists": {
                    if (me == null) {
                        return mBackend.sessions.authError(c);
                    }
                    List<Object> list = new ArrayList<>();
                    for (Map<String, Object> o : mOrders.values()) {
                        if (o.get("goodsId") != null && me.userId == (Integer) o.get("userId")) {
                            list.add(0, Data.obj("id", o.get("out_trade_no"), "goodsId", o.get("goodsId"),
                                    "status", Boolean.TRUE.equals(o.get("paid")) ? "1" : "0", "title", o.get("title"),
                                    "number", o.get("number"), "sum", o.get("sum")));
                        }
                    }
                    return Backend.ok(Data.page(list, c));
                }
                case "/prize/my": { // my goods: the prizes won, then the goods ordered
                    if (me == null) {
                        return mBackend.sessions.authError(c);
                    }
                    List<Map<String, Object>> mine = new ArrayList<>(won(me.userId));
                    for (Map<String, Object> o : mOrders.values()) {
                        if (o.get("goodsId") != null && me.userId == (Integer) o.get("userId")) {
                            mine.add(Data.obj("id", o.get("out_trade_no"), "title", o.get("title"),
                                    "createtime", o.get("createtime"), "pic", good((String) o.get("goodsId")).get("pic"), "status", 0));
                        }
                    }
                    return Backend.ok(Data.page(mine, c));
                }
                case "/shake/info":
                    return Backend.ok(new ArrayList<>(mWins.subList(0, Math.min(10, mWins.size()))));
                case "/shake/getprize":
                    return me == null ? mBackend.sessions.authError(c) : Backend.ok(shake(me));
                case "/shakeprize/detail": {
                    for (Map<String, Object> p : mPrizes) {
                        if (String.valueOf(p.get("id")).equals(c.get("id"))) {
                            List<Object> pics = new ArrayList<>();
                            pics.add(Data.obj("pic_url", p.get("pic")));
                            return Backend.ok(Data.obj("id", String.valueOf(p.get("id")), "name", p.get("name"),
                                    "pic", pics, "time", "0", "surplus", p.get("surplus"), "total", p.get("number"),
                                    "coin", String.valueOf(p.get("coin")), "hits", "0", "sponsorName", p.get("sponsor"),
                                    "comment_total", "0"));
                        }
                    }
                    return Backend.fail("奖品不存在");
                }
                case "/shakeoff/lists":
                    return Backend.ok(Data.page(new ArrayList<>(mPrizes), c));
                case "/reward/note":
                    return Backend.ok(new ArrayList<>(rewardNotes));
                case "/reward/add":
                    return me == null ? mBackend.sessions.authError(c) : addReward(me, c);
                case "/reward/paysurplus": {
                    if (me == null) {
                        return mBackend.sessions.authError(c);
                    }
                    Map<String, Object> o = order(me, c.get("out_trade_no"));
                    if (o == null || Boolean.TRUE.equals(o.get("paid"))) {
                        return Backend.fail("订单不存在或已支付");
                    }
                    long cents = (Long) o.get("cents");
                    if (cash(me.userId)[0] < cents) {
                        return Backend.fail("余额不足");
                    }
                    cash(me.userId)[0] -= cents;
                    o.put("paid", true);
                    trade(me.userId, String.valueOf(o.get("title")), -cents);
                    return Data.done("支付成功", null);
                }
                case "/cash/info": {
                    if (me == null) {
                        return mBackend.sessions.authError(c);
                    }
                    String[] zfb = mAlipay.get(me.userId);
                    return Backend.ok(Data.obj("myBalance", cash(me.userId)[0] / 100f, "outMoney", cash(me.userId)[1] / 100f,
                            "zfbAccount", zfb == null ? null : zfb[0], "zfbName", zfb == null ? null : zfb[1]));
                }
                case "/cash/withdrawcash": {
                    if (me == null) {
                        return mBackend.sessions.authError(c);
                    }
                    long cents = cents(c.get("amount"));
                    if (c.get("alipay") == null || c.get("alipay").isEmpty() || c.get("name") == null
                            || c.get("name").isEmpty()) {
                        return Backend.fail("请填写支付宝账号和姓名");
                    }
                    if (cents <= 0 || cents > cash(me.userId)[0]) {
                        return Backend.fail(cents <= 0 ? "提现金额不正确" : "余额不足");
                    }
                    cash(me.userId)[0] -= cents;
                    cash(me.userId)[1] += cents;
                    mAlipay.put(me.userId, new String[]{c.get("alipay"), c.get("name")});
                    trade(me.userId, "提现", -cents);
                    return Data.done("提现申请已提交", null);
                }
                case "/shop/alipayconfig":
                    if (me == null) {
                        return mBackend.sessions.authError(c);
                    }
                    if (mAlipayKey == null) {
                        try {
                            java.security.KeyPairGenerator gen = java.security.KeyPairGenerator.getInstance("RSA");
                            gen.initialize(1024);
                            mAlipayKey = java.util.Base64.getEncoder().encodeToString(
                                    gen.generateKeyPair().getPrivate().getEncoded());
                        } catch (java.security.GeneralSecurityException e) {
                            return Backend.fail(e.toString());
                        }
                    }
                    return Backend.ok(Data.obj("partner", "2088000000000000", "seller", "pay@shop.example",
                            "rsa_private", mAlipayKey));
                case "/shop/wechatconfig":
                    return me == null ? mBackend.sessions.authError(c) : Backend.ok(Data.obj("partnerid", WX_PARTNER));
                case "/shop/wechatprepay": {
                    if (me == null) {
                        return mBackend.sessions.authError(c);
                    }
                    Map<String, Object> o = order(me, c.get("orderCode"));
                    if (o == null || Boolean.TRUE.equals(o.get("paid"))) {
                        return Backend.fail("订单不存在或已支付");
                    }
                    if (!String.valueOf(o.get("cents")).equals(c.get("sum"))) {
                        return Backend.fail("支付金额不符");
                    }
                    String prepay = "wx" + Data.nextId(), nonce = Long.toHexString(mRandom.nextLong());
                    String time = String.valueOf(Data.seconds());
                    o.put("prepayid", prepay);
                    String sign = SessionApi.md5("noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + WX_PARTNER
                            + "&prepayid=" + prepay + "&timestamp=" + time + "&key=" + mWechatKey).toUpperCase();
                    return Backend.ok(Data.obj("prepayid", prepay, "noncestr", nonce, "timestamp", time, "sign", sign));
                }
                case "/charge/tradelists":
                    return me == null ? mBackend.sessions.authError(c) : Backend.ok(Data.page(trades(me.userId), c));
                default:
                    return Backend.fail("not found");
            }
        }
    }

    private Object buy(SessionApi.Account me, Backend.Call c) {
        Map<String, Object> g = good(c.get("id"));
        int number = c.getInt("number");
        String no = c.get("out_trade_no");
        if (g == null || number <= 0 || no == null || mOrders.containsKey(no)) {
            return Backend.fail("下单失败");
        }
        if ((Long) g.get("startsAt") > System.currentTimeMillis()) {
            return Backend.fail("还未开始");
        }
        if ((Integer) g.get("sold") + number > (Integer) g.get("total")) {
            return Backend.fail("库存不足");
        }
        if (cents(c.get("price")) != cents((String) g.get("price"))) {
            return Backend.fail("价格已变动");
        }
        if ("1".equals(c.get("isSmsCode"))) {
            String sent = mSmsCodes.get(c.get("mobile"));
            if (sent == null || !sent.equals(c.get("smsCode"))) {
                return Backend.fail("验证码错误");
            }
            mSmsCodes.remove(c.get("mobile"));
        }
        g.put("sold", (Integer) g.get("sold") + number);
        long cents = cents((String) g.get("price")) * number;
        mOrders.put(no, Data.obj("out_trade_no", no, "userId", me.userId, "goodsId", g.get("id"), "title", g.get("name"),
                "number", number, "cents", cents, "sum", String.format("%.2f", cents / 100.0), "mobile", c.get("mobile"),
                "paid", false, "createtime", Data.now()));
        return Data.done("下单成功", no);
    }

    private Object addReward(SessionApi.Account me, Backend.Call c) {
        long cents = cents(c.get("amount"));
        String no = c.get("out_trade_no");
        if (cents <= 0 || no == null || mOrders.containsKey(no)) {
            return Backend.fail("打赏金额不正确");
        }
        mOrders.put(no, Data.obj("out_trade_no", no, "userId", me.userId, "title", "打赏", "programId", c.get("id"),
                "emcee", c.get("emcee"), "note", c.get("note"), "type", c.get("type"), "cents", cents,
                "sum", c.get("amount"), "paid", false, "createtime", Data.now()));
        return Data.done("", no);
    }

    /** a shake: the first prize with pieces left, or no prize when none is left */
    private Map<String, Object> shake(SessionApi.Account me) {
        for (Map<String, Object> p : mPrizes) {
            int left = Integer.parseInt((String) p.get("surplus"));
            if (left > 0) {
                p.put("surplus", String.valueOf(left - 1));
                String id = String.valueOf(Data.nextId());
                won(me.userId).add(0, Data.obj("id", id, "prizeId", p.get("id"), "title", p.get("name"),
                        "createtime", Data.now(), "pic", p.get("pic"), "status", 0));
                mWins.add(0, me.userName + " 摇中了 " + p.get("name"));
                return Data.obj("win", 1, "prizeId", String.valueOf(p.get("id")), "content", "恭喜您摇中了" + p.get("name"),
                        "pic", p.get("pic"));
            }
        }
        return Data.obj("win", 0, "content", "很遗憾，没有摇中");
    }

    private Map<String, Object> good(String id) {
        for (Map<String, Object> g : mGoods) {
            if (g.get("id").equals(id)) {
                return g;
            }
        }
        return null;
    }

    private Map<String, Object> order(SessionApi.Account me, String no) {
        Map<String, Object> o = no == null ? null : mOrders.get(no);
        return o != null && me != null && me.userId == (Integer) o.get("userId") ? o : null;
    }

    private List<Map<String, Object>> won(int userId) {
        if (!mWon.containsKey(userId)) {
            mWon.put(userId, new ArrayList<Map<String, Object>>());
        }
        return mWon.get(userId);
    }

    private List<Map<String, Object>> trades(int userId) {
        if (!mTrades.containsKey(userId)) {
            mTrades.put(userId, new ArrayList<Map<String, Object>>());
        }
        return mTrades.get(userId);
    }

    private void trade(int userId, String title, long cents) {
        trades(userId).add(0, Data.obj("id", String.valueOf(Data.nextId()), "title", title,
                "amount", String.format("%.2f", cents / 100.0), "createtime", Data.now()));
    }

    private long[] cash(int userId) {
        if (!mCash.containsKey(userId)) {
            mCash.put(userId, new long[2]);
        }
        return mCash.get(userId);
    }

    /** yuan text ("9.9", "10") in cents; -1 when it is no amount */
    private static long cents(String yuan) {
        try {
            return new java.math.BigDecimal(yuan.trim()).movePointRight(2).longValueExact();
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
