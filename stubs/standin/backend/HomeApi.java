/*
 * Stand-in for the app's backend, home screen area: banners (shop recommends), complaint good news, notices
 * (paged, newest first), programme foreshows and the discovery entries, with the count of each entry's
 * openings. The app only reads these, so tests put them in with the add methods (fields by the JSON names
 * the app reads, e.g. addNotice("title", "...", "url", "...")); ids and times are filled in.
 */
package standin.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeApi {
    private final List<Map<String, Object>> mRecommends = new ArrayList<>();
    private final List<Map<String, Object>> mComplaintNews = new ArrayList<>();
    private final List<Map<String, Object>> mNotices = new ArrayList<>();
    private final List<Map<String, Object>> mForeshows = new ArrayList<>();
    private final List<Map<String, Object>> mDiscoveries = new ArrayList<>();
    private final Map<String, Integer> mOpened = new HashMap<>();

    HomeApi(Backend backend) {
        list(backend, "/Shop/Recommend", mRecommends);
        list(backend, "/Index/complain", mComplaintNews);
        list(backend, "/Index/foreshow", mForeshows);
        list(backend, "/Index/discovery", mDiscoveries);
        Store.route(backend, this, "/Index/announce", new Backend.Route() {
            public Object handle(Backend.Call c) {
                return Backend.ok(Store.page(mNotices, c.getInt("page"), c.getInt("pagesize")));
            }
        });
        Store.route(backend, this, "/Discovery/Record", new Backend.Route() {
            public Object handle(Backend.Call c) {
                String id = c.get("appId");
                mOpened.put(id, opened(id) + 1);
                return Backend.ok(null);
            }
        });
    }

    private void list(Backend backend, String path, final List<Map<String, Object>> list) {
        Store.route(backend, this, path, new Backend.Route() {
            public Object handle(Backend.Call c) {
                return Backend.ok(new ArrayList<>(list));
            }
        });
    }

    private static Map<String, Object> add(List<Map<String, Object>> list, boolean first, Object... kv) {
        Map<String, Object> r = Store.rec("id", String.valueOf(Store.nextId()));
        r.putAll(Store.rec(kv));
        list.add(first ? 0 : list.size(), r);
        return r;
    }

    /** how often the app opened the discovery entry */
    public synchronized int opened(String id) {
        return mOpened.containsKey(id) ? mOpened.get(id) : 0;
    }

    /* for tests: the app has no way to write these */

    /** a banner: type, title, url, shareUrl, pic, arg1, arg2 */
    public synchronized Map<String, Object> addRecommend(Object... kv) {
        return add(mRecommends, false, kv);
    }

    public synchronized Map<String, Object> addComplaintNews(String userName, String content) {
        return add(mComplaintNews, false, "userName", userName, "content", content);
    }

    /** a notice: type, title, pic, url, view, extendWord */
    public synchronized Map<String, Object> addNotice(Object... kv) {
        Map<String, Object> n = add(mNotices, true, "createtime", Store.now(), "view", 0);
        n.putAll(Store.rec(kv));
        return n;
    }

    public synchronized Map<String, Object> addForeshow(String title, String url, String shareUrl) {
        return add(mForeshows, false, "title", title, "url", url, "share_url", shareUrl);
    }

    /** a discovery entry: type, name, url, icon, describe, newTag, isNew */
    public synchronized Map<String, Object> addDiscovery(Object... kv) {
        return add(mDiscoveries, false, kv);
    }
}
