/*
 * Stand-in for the app's backend, road conditions (RoadCondition/*), kept in memory: reports posted by the app
 * (a text with its type, or a voice clip uploaded to the media stand-in first), answered as lists and
 * statistics of the reports within a radius (metres, default 5000) of a place (latitude/longitude).
 */
package standin.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RoadApi {
    private final Backend mBackend;
    private final List<Map<String, Object>> mReports = new ArrayList<>(); // newest first

    RoadApi(Backend backend) {
        mBackend = backend;
        Backend.Route r = new Backend.Route() {
            public Object handle(Backend.Call c) {
                return RoadApi.this.handle(c);
            }
        };
        for (String p : new String[]{"/RoadCondition/add", "/RoadCondition/lists", "/RoadCondition/listsAudio",
                "/RoadCondition/Ranking"}) {
            backend.route(p, r);
        }
    }

    public synchronized List<Map<String, Object>> reports() {
        return new ArrayList<>(mReports);
    }

    private synchronized Object handle(Backend.Call c) {
        switch (c.path) {
            case "/roadcondition/add": {
                SessionApi.Account me = c.getInt("userId") == 0 ? null : Data.who(mBackend, c);
                if (c.getInt("userId") != 0 && me == null) {
                    return mBackend.sessions.authError(c);
                }
                Object audio = c.get("audio") == null ? null : Backend.GSON.fromJson(c.get("audio"), Object.class);
                String content = c.get("content") == null ? "" : c.get("content").trim();
                if (content.isEmpty() && audio == null) {
                    return Backend.fail("请输入路况内容");
                }
                double lat = Data.num(c.get("latitude")), lng = Data.num(c.get("longitude"));
                if (lat == 0 && lng == 0) {
                    return Backend.fail("无法获取位置");
                }
                Map<String, Object> r = Data.obj("id", String.valueOf(Data.nextId()),
                        "userInfo", me == null ? null : Data.user(me), "content", content, "audio", audio,
                        "type", c.getInt("type"), "direction", c.get("direction"), "street", c.get("street"),
                        "is_interact", c.getInt("is_interact"), "latitude", lat, "longitude", lng,
                        "createtime", Data.seconds());
                mReports.add(0, r);
                return Data.done("路况发布成功", r.get("id"));
            }
            case "/roadcondition/lists":
            case "/roadcondition/listsaudio": {
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> r : near(c)) {
                    if (c.path.endsWith("lists") || r.get("audio") != null) {
                        list.add(r);
                    }
                }
                return Backend.ok(Data.page(list, c));
            }
            case "/roadcondition/ranking": {
                SessionApi.Account me = Data.who(mBackend, c);
                Map<String, Integer> types = new LinkedHashMap<>();
                Map<Integer, Integer> byUser = new LinkedHashMap<>();
                int audio = 0;
                List<Map<String, Object>> near = near(c);
                for (Map<String, Object> r : near) {
                    String t = String.valueOf(r.get("type"));
                    types.put(t, types.containsKey(t) ? types.get(t) + 1 : 1);
                    audio += r.get("audio") != null ? 1 : 0;
                    Map<?, ?> u = (Map<?, ?>) r.get("userInfo");
                    if (u != null) {
                        int id = (Integer) u.get("userId");
                        byUser.put(id, byUser.containsKey(id) ? byUser.get(id) + 1 : 1);
                    }
                }
                int mine = me == null || !byUser.containsKey(me.userId) ? 0 : byUser.get(me.userId), rank = 0;
                for (int n : byUser.values()) {
                    rank += me != null && mine > 0 && n > mine ? 1 : 0;
                }
                return Backend.ok(Data.obj("total", near.size(), "audio", audio, "types", types,
                        "reporters", byUser.size(), "mine", mine, "rank", mine > 0 ? rank + 1 : 0));
            }
            default:
                return Backend.fail("not found");
        }
    }

    /** the reports within the radius of the place the request names, with their distance; all without a place */
    private List<Map<String, Object>> near(Backend.Call c) {
        double lat = Data.num(c.get("latitude") != null ? c.get("latitude") : c.get("lat"));
        double lng = Data.num(c.get("longitude") != null ? c.get("longitude") : c.get("lng"));
        double radius = c.getInt("distance") > 0 ? c.getInt("distance") : 5000;
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> r : mReports) {
            double d = Data.distance(lat, lng, (Double) r.get("latitude"), (Double) r.get("longitude"));
            if (lat == 0 && lng == 0 || d <= radius) {
                Map<String, Object> v = new LinkedHashMap<>(r);
                v.put("distance", lat == 0 && lng == 0 ? null : Math.round(d));
                list.add(v);
            }
        }
        return list;
    }
}
