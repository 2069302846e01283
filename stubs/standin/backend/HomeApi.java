/*
 * Stand-in for the app's backend, home screen area: banners (Shop/Recommend), complaint good news, notices
 * (paged, newest first) and programme foreshows. The app only reads these, so tests put them in with the add
 * methods (fields by the JSON names the app reads, e.g. addNotice("title", "...", "url", "...")); ids and
 * times are filled in. The discovery entries the home shows are ActivityApi's (addDiscover).
 */
package standin.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeApi {
    private final List<Map<String, Object>> mRecommends = new ArrayList<>();
    private final List<Map<String, Object>> mComplaintNews = new ArrayList<>();
    private final List<Map<String, Object>> mNotices = new ArrayList<>();
    private final List<Map<String, Object>> mForeshows = new ArrayList<>();

    HomeApi(Backend backend) {
        list(backend, "/Shop/Recommend", mRecommends);
        list(backend, "/Index/complain", mComplaintNews);
        list(backend, "/Index/foreshow", mForeshows);
        Store.route(backend, this, "/Index/announce", new Backend.Route() {
            public Object handle(Backend.Call c) {
                return Backend.ok(Store.page(mNotices, c.getInt("page"), c.getInt("pagesize")));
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
        Map<String, Object> n = add(mNotices, true, "createtime", Store.now(), "view", 0, "pic", "");
        n.putAll(Store.rec(kv));
        return n;
    }

    public synchronized Map<String, Object> addForeshow(String title, String url, String shareUrl) {
        return add(mForeshows, false, "title", title, "url", url, "share_url", shareUrl);
    }
}
