/*
 * Rebuilds a URL so its query holds the original parameters merged with a caller map, plus the
 * current user id and, for non-share links when signed in, the token. getUrl splits off the
 * existing query, parses it with getQueryMap, and overlays the caller's map, which it changes in
 * place. It then writes every pair back with encoded values. A null url is returned as null.
 */
package com.telbefen.app.http;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.fm1031.app.util.Log;
import com.fm1031.app.util.account.AccountManager;

import java.util.HashMap;
import java.util.Set;

public class UrlProduce {

	public final static String TAG = "UrlProduce";

	public static String getUrl(String url, @NonNull HashMap<String, String> map) {
		return getUrl(url, map, false);
	}

	public static String getUrl(String url, @NonNull HashMap<String, String> map, boolean isShareUrl) {
		Log.i(TAG, "----getUrl--a---url:" + url);

		if (url != null) {
			Uri srcUri = Uri.parse(url);
			String query = srcUri.getQuery();
			HashMap<String, String> queryMap = new HashMap<String, String>();

			if (query != null) {
				// Drops "?" and everything after it. For example, "a/b?x=1" leaves "a/b".
				url = url.substring(0, url.indexOf('?'));
				queryMap = getQueryMap(query);
			}
			StringBuilder strB = new StringBuilder(url);
			// With a null map, the url comes back with its query removed.
			if (map != null) {
				// Any caller-supplied token is dropped first, so the only token that can appear is
				// the live one added below, and never on a share link.
				if (map.containsKey("token")) {
					map.remove("token");
				}
				map.put("uid", "" + AccountManager.getInstance().getUserId());
				// 如果是分享的连接, 不带token
				if (!isShareUrl && AccountManager.getInstance().isLogin()) {
					map.put("token", AccountManager.getInstance().getToken());
				}

				// Caller entries overwrite keys of the same name taken from the original query.
				queryMap.putAll(map);
				Set<String> mapKS = queryMap.keySet();

				if (!strB.toString().contains("?")) {
					strB.append("?");
				}

				// HashMap iteration order decides the parameter order, and values are appended
				// encoded. The trailing "&" is cut below.
				for (String key : mapKS) {
					strB.append(key);
					strB.append("=");
					strB.append(Uri.encode(queryMap.get(key)));
					strB.append("&");
				}
				// "uid" is always put, so the map is never empty and the last character is always
				// an "&". For "a/b?x=1" with user id 5 and no login, the result is "a/b?x=1&uid=5"
				// in some key order.
				url = strB.substring(0, strB.length() - 1);
			}
		}
		Log.i(TAG, "----getUrl--b---url:" + url);
		return url;
	}

	public static String getUrl(String url) {
		return getUrl(url, new HashMap<String, String>());
	}

	public static HashMap<String, String> getQueryMap(String query) {
		HashMap<String, String> queryMap = new HashMap<String, String>();
		String[] params = query.split("&");

		for (int i = 0; i < params.length; i++) {
			// "a=b=c" keeps "b=c". A repeated key keeps its last value.
			String[] keyValue = params[i].split("=", 2);
			// 无值参数（如 "a=" 或 "a"）按空值处理
			queryMap.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
		}
		return queryMap;

	}

}
