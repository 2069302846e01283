package com.telbefen.app.image;

import com.czfw.app.R;
import com.fm1031.app.util.StringUtil;

public class NewImageHelper {
	public final static String PIC_SUFFIX_W = "_webp";
	public final static String PIC_SUFFIX_J = "_jpeg";
	public final static String PIC_THUMB_W = "_thumb_webp";
	public final static String PIC_THUMB_J = "_thumb_jpeg";
	public final static String HTTP_TAG = "http";

	public static String getDefaultImageUriStr(int id) {
		return "res:///" + id;
	}

	public static String getPicUrl(String path, int defResId) {
		String res = "";
		if (StringUtil.empty(path)) {
			res = getDefaultImageUriStr(defResId);
		} else {
			if (isAbsolutePath(path)) {
				res = path;
			} else {
				res = "http://media.imagehost.example/get.php?id=" + path + PIC_SUFFIX_J;
			}
		}
		return res;
	}

	public static String getPicUrl(String path) {
		return NewImageHelper.getPicUrl(path, R.drawable.default_gray_img_drawable);
	}

	public static String getPicThumUrl(String path) {
		return NewImageHelper.getPicThumUrl(path, R.drawable.default_gray_img_drawable);
	}

	public static String getPicThumUrl(String path, int defResId) {
		String res = "";
		if (StringUtil.empty(path)) {
			res = getDefaultImageUriStr(defResId);
		} else {
			if (isAbsolutePath(path)) {
				res = path;
			} else {
				res = "http://media.imagehost.example/get.php?id=" + path + PIC_THUMB_J;
			}
		}
		return res;
	}

	public static String getThumbImageUrl(String path) {
		// This has no empty check. A null path throws NullPointerException from trim in
		// isAbsolutePath, and an empty one yields a host URL ending in "id=_thumb_jpeg".
		return !isAbsolutePath(path) ? "http://media.imagehost.example/get.php?id=" + path + PIC_THUMB_J : path;
	}

	public static String getUsualPicUrl(String img) {
		return !isAbsolutePath(img) ? "http://media.imagehost.example/get.php?id=" + img + PIC_SUFFIX_J : img;
	}

	public static String getCompereHeadThumb(String img){
		// No absolute-path check and no suffix apply here, so even an "http" value gets the host
		// prefix.
		return "http://media.imagehost.example/get.php?id=" + img;
	}

	public static boolean isAbsolutePath(String path) {
		return path.trim().startsWith(HTTP_TAG) ? true : false;
	}
}
