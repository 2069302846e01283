/*
 * Builds the HTTP requests for the chat service. Each factory method collects its form fields
 * through IMHttpParamBuilder, always starting with the token and, for all but getServerAddress,
 * the user id. It then returns an IMHttpPost whose parse turns the response body into a model with
 * one shared Gson. Callers get back an Object that must be cast to the type named in that method's
 * TypeToken. download is the one method that returns a different request type and defines no parse
 * here.
 */
package com.obrinex.lib_eco_im.http;

import com.obrinex.lib_eco_im.constant.Api;
import com.obrinex.lib_eco_im.model.IMHttpChatInfo;
import com.obrinex.lib_eco_im.model.IMHttpJsonHolder;
import com.obrinex.lib_eco_im.model.IMHttpMessageInfo;
import com.obrinex.lib_eco_im.model.IMHttpServerInfo;
import com.obrinex.lib_eco_im.model.IMHttpUnreadCount;
import com.obrinex.lib_eco_im.model.IMHttpUserDetail;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Map;

public final class IMHttpFactory
{
    /**
     * One Gson serves every parser; Gson instances are thread-safe, so requests parsing at the
     * same time can share it.
     */
    private static Gson sGson;

    static
    {
        sGson = new Gson();
    }

    private IMHttpFactory() {}

    public static IMHttpRequest getServerAddress()
    {
        Map<String, String> params = IMHttpParamBuilder.newInstance().putToken().build();
        return new IMHttpPost(Api.Urls.GET_SERVER_IP, params) {
            @Override
            public Object parse(String body) {
                // The anonymous TypeToken subclass keeps the full generic type, such as
                // IMHttpJsonHolder<IMHttpServerInfo>, which erasure would otherwise lose, so Gson
                // fills the holder's payload with the right model.
                TypeToken<IMHttpJsonHolder<IMHttpServerInfo>> jtt =
                        new TypeToken<IMHttpJsonHolder<IMHttpServerInfo>>() {};
                return sGson.fromJson(body, jtt.getType());
            }
        };
    }

    public static IMHttpRequest getUserDetail(int userId)
    {
        // uid carries the user being looked up, alongside the fields that putToken and putUserId
        // add.
        Map<String, String> params = IMHttpParamBuilder.newInstance().
                putToken().putUserId().put("uid", userId).build();
        return new IMHttpPost(Api.Urls.GET_USER_DETAIL, params) {
            @Override
            public Object parse(String body) {
                TypeToken<IMHttpJsonHolder<IMHttpUserDetail>> jtt =
                        new TypeToken<IMHttpJsonHolder<IMHttpUserDetail>>() {};
                return sGson.fromJson(body, jtt.getType());
            }
        };
    }

    public static IMHttpRequest clearUnreadMessage(int targetId)
    {
        // The target id goes under the same uid key used by getUserDetail.
        Map<String, String> params = IMHttpParamBuilder.newInstance().
                putToken().putUserId().put("uid", targetId).build();
        return new IMHttpPost(Api.Urls.CLEAR_MSG_UNREAD, params) {
            @Override
            public Object parse(String body) {
                TypeToken<IMHttpJsonHolder<String>> jtt = new TypeToken<IMHttpJsonHolder<String>>() {};
                return sGson.fromJson(body, jtt.getType());
            }
        };
    }

    public static IMHttpRequest deleteMessage(long messageId, int userId)
    {
        // Sends the message id under id and the given user id under chatUserId.
        Map<String, String> params = IMHttpParamBuilder.newInstance().
                putToken().putUserId().put("id", messageId).
                put("chatUserId", userId).build();
        return new IMHttpPost(Api.Urls.DELETE_MSG, params) {
            @Override
            public Object parse(String body) {
                TypeToken<IMHttpJsonHolder<String>> jtt = new TypeToken<IMHttpJsonHolder<String>>() {};
                return sGson.fromJson(body, jtt.getType());
            }
        };
    }

    public static IMHttpRequest getChatMessage(int chatUserId, long lastMessageId)
    {
        // page is fixed at 1, so the result varies only with chatUserId and lastId.
        IMHttpParamBuilder pb = IMHttpParamBuilder.newInstance().putToken().putUserId().
                put("chatUserId", chatUserId).put("page", 1).put("lastId", lastMessageId);
        return new IMHttpPost(Api.Urls.GET_CHAT_MESSAGE, pb.build()) {
            @Override
            public Object parse(String body) {
                TypeToken<IMHttpJsonHolder<ArrayList<IMHttpMessageInfo>>>
                        jtt = new TypeToken<IMHttpJsonHolder<ArrayList<IMHttpMessageInfo>>>() {};
                return sGson.fromJson(body, jtt.getType());
            }
        };
    }

    public static IMHttpRequest getChatList()
    {
        Map<String, String> params = IMHttpParamBuilder.newInstance().putToken().putUserId().build();
        return new IMHttpPost(Api.Urls.GET_CHAT_LIST, params) {
            @Override
            public Object parse(String body) {
                TypeToken<IMHttpJsonHolder<ArrayList<IMHttpChatInfo>>> jtt =
                        new TypeToken<IMHttpJsonHolder<ArrayList<IMHttpChatInfo>>>() {};
                return sGson.fromJson(body, jtt.getType());
            }
        };
    }

    public static IMHttpRequest getUnreadCount(int chatUserId, long lastId)
    {
        Map<String, String> params = IMHttpParamBuilder.newInstance().putToken().putUserId().
                put("chatUserId", chatUserId).put("lastId", lastId).build();
        return new IMHttpPost(Api.Urls.GET_MSG_UNREAD_COUNT, params) {
            @Override
            public Object parse(String body) {
                // Unlike most methods here, both unread-count parsers read the body straight into
                // IMHttpUnreadCount with no IMHttpJsonHolder wrapper.
                TypeToken<IMHttpUnreadCount> jtt = new TypeToken<IMHttpUnreadCount>() {};
                return sGson.fromJson(body, jtt.getType());
            }
        };
    }

    public static IMHttpRequest getSystemUnreadCount(long lastId)
    {
        Map<String, String> params = IMHttpParamBuilder.newInstance().putToken().putUserId().
                put("lastId", lastId).build();
        return new IMHttpPost(Api.Urls.GET_SYS_MSG_UNREAD_COUNT, params) {
            @Override
            public Object parse(String body) {
                TypeToken<IMHttpUnreadCount> jtt = new TypeToken<IMHttpUnreadCount>() {};
                return sGson.fromJson(body, jtt.getType());
            }
        };
    }

    public static IMHttpRequest deleteChat(int targetId)
    {
        Map<String, String> params = IMHttpParamBuilder.newInstance().
                putToken().putUserId().put("ChatUserId", targetId).build();
        return new IMHttpPost(Api.Urls.DELETE_CHAT, params) {
            @Override
            public Object parse(String body) {
                // Like clearUnreadMessage and deleteMessage, both delete-chat requests parse the
                // reply as IMHttpJsonHolder<String>.
                TypeToken<IMHttpJsonHolder<String>> jtt = new TypeToken<IMHttpJsonHolder<String>>() {};
                return sGson.fromJson(body, jtt.getType());
            }
        };
    }

    public static IMHttpRequest deleteSysChat()
    {
        // Sends only the token and user id fields.
        Map<String, String> params = IMHttpParamBuilder.newInstance().putToken().putUserId().build();
        return new IMHttpPost(Api.Urls.DELETE_SYS_CHAT, params) {
            @Override
            public Object parse(String body) {
                TypeToken<IMHttpJsonHolder<String>> jtt = new TypeToken<IMHttpJsonHolder<String>>() {};
                return sGson.fromJson(body, jtt.getType());
            }
        };
    }

    public static IMHttpRequest download(String url, String downloadPath)
    {
        // No parameters are built; the URL and local path go straight to IMHttpDownloadRequest.
        return new IMHttpDownloadRequest(url, downloadPath);
    }
}
