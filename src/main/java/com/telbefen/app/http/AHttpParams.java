/*
 * Builds fresh query-parameter maps and WebView request headers from the current AccountManager
 * session. Every parameter map starts with the same fixed "source" value. getInstance and
 * getUrlParams add the token and short device number only for a signed-in or nonzero-id account,
 * while getShareUrlParams and getNoUserParams never add account data. Each call returns a new map
 * that callers may change.
 */
package com.telbefen.app.http;

import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.account.AccountManager;

import java.util.HashMap;
import java.util.Map;

import lx.af.utils.SystemUtils;

public class AHttpParams {
	
	/**
	 * Login is checked through isLogin here, whereas getUrlParams tests for a nonzero user id and
	 * stores the token under "czfw_token" instead of "token".
	 */
	public static HashMap<String, String> getInstance(){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("source", "330100");
		{

			if (AccountManager.getInstance().isLogin()) {
				params.put("token", AccountManager.getInstance().getToken());
				params.put("shortToken", AccountManager.getShortDevNum());
			}

		}
		return params;
	}
	
	public static HashMap<String, String> getShareUrlParams(){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("source", "330100");
		return params;
	}
	
	public static HashMap<String, String> getUrlParams(){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("source", "330100");

		if (AccountManager.getInstance().getUserId() != 0) {
			params.put("czfw_token", AccountManager.getInstance().getToken());
			params.put("shortToken", AccountManager.getShortDevNum());
		}
		
		return params;
	}
	
	public static HashMap<String, String> getNoUserParams(){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("source", "330100");
		return params;
	}

	public static Map<String, String> getWebViewHeader() {
		Map<String, String> extraHeaders = new HashMap<>(3);
		extraHeaders.put("Kb-App", "1," + SystemUtils.getAppVersionCode());
		extraHeaders.put("Kb-Uid", "" + AccountManager.getInstance().getUserId());
		// The header is always present: when StringUtil.emptyAll reports the token empty, an empty
		// string is sent instead of the raw value.
		extraHeaders.put("Kb-Token", !StringUtil.emptyAll(AccountManager.getInstance().getToken()) ? AccountManager.getInstance().getToken() : "");
		return extraHeaders;
	}
	
}
