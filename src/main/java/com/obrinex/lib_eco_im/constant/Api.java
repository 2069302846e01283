/*
 * Collects the service endpoints and request parameter names used by the HTTP and upload code as
 * compile-time constants in three nested holders.
 */
package com.obrinex.lib_eco_im.constant;

public final class Api
{
    private Api() {}

    public static final class Urls
    {
        public static final String V_HOST = "http://api.v2.im-service.example:81";
        /**
         * Every chat endpoint is the shared host plus a path, so changing V_HOST moves all of them
         * together.
         */
        public static final String GET_CHAT_LIST = V_HOST + "/Chat/ChatUserList";
        public static final String GET_CHAT_MESSAGE = V_HOST + "/Chat/ChatHistorySecure";
        public static final String GET_MSG_UNREAD_COUNT = V_HOST + "/Chat/UnRead";
        public static final String GET_SYS_MSG_UNREAD_COUNT = V_HOST + "/Chat/SysUnRead";
        public static final String GET_SERVER_IP = V_HOST + "/Chat/Host";
        public static final String DELETE_CHAT = V_HOST + "/Chat/DeleteAll";
        public static final String DELETE_SYS_CHAT = V_HOST + "/SystemNotice/Delete";
        public static final String DELETE_MSG = V_HOST + "/Chat/Delete";
        public static final String CLEAR_MSG_UNREAD = V_HOST + "/Chat/Read";
        public static final String GET_USER_DETAIL = V_HOST + "/User/InfoIM";
    }

    public static final class Media
    {
        public static final String IMAGE_UPLOAD = "http://media.im-service.example/upload.php";
        public static final String IMAGE_PREFIX = "http://media.im-service.example/get.php?id=";
        public static final String IMAGE_SUFFIX = "_jpeg";
        /**
         * IMAGE_THUMBNAIL_SUFFIX is derived from IMAGE_SUFFIX, so editing IMAGE_SUFFIX changes
         * both suffixes at once.
         */
        public static final String IMAGE_THUMBNAIL_SUFFIX = "_thumb" + IMAGE_SUFFIX;

        /**
         * Voice files go through the same upload and fetch endpoints as images.
         */
        public static final String VOICE_UPLOAD = IMAGE_UPLOAD;
        public static final String VOICE_PREFIX = IMAGE_PREFIX;
    }

    public static final class Params
    {
        /**
         * These are parameter key names, not values.
         */
        public static final String HTTP_TOKEN = "token";
        public static final String HTTP_SHORT_TOKEN = "shortToken";
        public static final String CITY_CODE = "source";
    }
}
