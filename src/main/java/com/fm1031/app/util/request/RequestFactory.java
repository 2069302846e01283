/*
 * Builds ready-to-run request objects for the app's server API, with one static factory method per
 * endpoint, grouped into final nested classes by feature area. Each method collects its form
 * fields through the fluent ParamBuilder, and many add the shared account fields with putUserId
 * and putToken. It then pairs the built Map<String, String> with an endpoint and a Gson TypeToken
 * that fixes the Java type the JSON reply is decoded into. No method here sends a request: each
 * call constructs a new object and returns it as RequestImpl for the caller to run. The class
 * holds no fields, so calls do not depend on one another and can be made in any order.
 */
package com.fm1031.app.util.request;

import android.support.annotation.NonNull;

import com.telbefen.app.im.util.MD5;
import com.fm1031.app.activity.focus.FocusGoodNewsActivity;
import com.fm1031.app.activity.focus.model.ComplaintCommentModel;
import com.fm1031.app.activity.focus.model.ComplaintDetailModel;
import com.fm1031.app.activity.focus.model.ComplaintModel;
import com.fm1031.app.activity.focus.model.FocusCarModel;
import com.fm1031.app.activity.focus.model.FocusTagModel;
import com.fm1031.app.activity.reputation.model.ReputationComment;
import com.fm1031.app.activity.reputation.model.ReputationDetail;
import com.fm1031.app.activity.reputation.model.ReputationReply;
import com.fm1031.app.model.AliKey;
import com.fm1031.app.model.Answer;
import com.fm1031.app.model.ComplaintSuccessInfo;
import com.fm1031.app.model.ConsumeModel;
import com.fm1031.app.model.DiscoverModel;
import com.fm1031.app.model.EmceeAllModel;
import com.fm1031.app.model.ForeShowInfo;
import com.fm1031.app.model.FriendDetail;
import com.fm1031.app.model.GuessProductDetails;
import com.fm1031.app.model.JsonDataHull;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.MyBalanceModel;
import com.fm1031.app.model.Notice;
import com.fm1031.app.model.Prize;
import com.fm1031.app.model.Question;
import com.fm1031.app.model.RedHintData;
import com.fm1031.app.model.RoadStatistic;
import com.fm1031.app.model.RoutInfo;
import com.fm1031.app.model.ShakePrizeResult;
import com.fm1031.app.model.StoreModel;
import com.fm1031.app.model.SuggestGoodModel;
import com.fm1031.app.model.SystemNotice;
import com.fm1031.app.model.ThirdPartyLogin;
import com.fm1031.app.model.TopicAllModel;
import com.fm1031.app.model.TopicDanmakuModel;
import com.fm1031.app.model.TopicMessage;
import com.fm1031.app.model.TopicModel;
import com.fm1031.app.model.TopicPostItemModel;
import com.fm1031.app.model.UserDetailInfo;
import com.fm1031.app.util.AESHelper;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.account.AccountManager;
import com.fm1031.app.util.account.ThirdPartyType;
import com.fm1031.app.widget.carbrand.Composer;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lx.af.request.RequestImpl;
import lx.af.request.VolleyImageRequest;
import lx.af.request.VolleyJsonRequest;

/**
 * 请求工厂
 */
public final class RequestFactory {


    /**
     * Private and empty so the holder class cannot be instantiated. Every factory is static inside
     * a nested class and is reached by a qualified name, for example
     * RequestFactory.User.login(name, pwd) or RequestFactory.Topic.vote(a, b, c).
     */
    private RequestFactory() {
    }

    /**
     * Common Request Generator
     */
    public static final class Common {

        /**
         * download image
         * @param url image url
         * @return {@link VolleyImageRequest}
         */
        public static RequestImpl downloadImage(String url) {
            // Narrowest of the three overloads. It passes only the URL, so size bounds and cache
            // time are left to VolleyImageRequest's one-argument constructor. The request is
            // returned typed as the general RequestImpl, like every factory in this file.
            return new VolleyImageRequest(url);
        }

        /**
         * download image
         * @param url       image url
         * @param maxWidth  image max width
         * @param maxHeight image max height
         * @return {@link VolleyImageRequest}
         */
        public static RequestImpl downloadImage(String url, int maxWidth, int maxHeight) {
            // The bounds are handed straight to VolleyImageRequest without any checking here. Any
            // scaling against maxWidth and maxHeight, and any handling of zero or negative values,
            // happens inside that class.
            return new VolleyImageRequest(url, maxWidth, maxHeight);
        }

        /**
         * download image
         * @param url       image url
         * @param maxWidth  image max width
         * @param maxHeight image max height
         * @param cacheTime cache time
         * @return {@link VolleyImageRequest}
         */
        public static RequestImpl downloadImage(String url, int maxWidth, int maxHeight, long cacheTime) {
            // Widest overload. The other two leave out cacheTime, or cacheTime and the bounds, so
            // a caller that needs a custom cache time has to supply width and height as well.
            return new VolleyImageRequest(url, maxWidth, maxHeight, cacheTime);
        }
    }

    /**
     * Message Request Generator
     */
    public static final class Message {

        /**
         * get total push message unread num
         * @return {@link VolleyJsonHolderRequest<Integer>}
         */
        public static RequestImpl totalUnreadNum() {
            // The map holds only what putUserId and putToken add. No per-call field is sent, so
            // the server can only tell which counter is wanted from the endpoint.
            Map<String, String> params =
                    ParamBuilder.newInstance().putUserId().putToken().build();
            // Most count and list calls in Message pass true as the third argument.
            // systemUnreadCount and the ignore and mark calls use the constructor without it. The
            // anonymous TypeToken subclass, the trailing {}, keeps JsonHolder<Integer> visible at
            // run time despite erasure, so Gson can decode the data part as an Integer.
            return new VolleyJsonHolderRequest<Integer>(
                    "http://api.app-server.example:81//Message/MessageNum", params, true,
                    new TypeToken<JsonHolder<Integer>>() {
                    });
        }

        /**
         * get program push message unread num
         * @return {@link VolleyJsonHolderRequest<Integer>}
         */
        public static RequestImpl pgmUnreadNum(String pid) {
            // The program id arrives as pid but is sent under the key topicId. pgmUnreadList and
            // pgmIgnoreAlUnread use the same key, so one id value drives the count, the list and
            // the ignore for the same program.
            Map<String, String> params =
                    ParamBuilder.newInstance().putToken().putUserId()
                            .put("topicId", pid).build();
            // Decoded as Integer, like the other unread-count calls in this class. The code that
            // reads the result can therefore handle every counter the same way.
            return new VolleyJsonHolderRequest<Integer>("http://api.app-server.example:81//Message/ProgramNum",
                    params, true, new TypeToken<JsonHolder<Integer>>() {
            });
        }

        /**
         * get FAQ push message unread num
         * @return {@link VolleyJsonHolderRequest<Integer>}
         */
        public static RequestImpl faqUnreadNum() {
            // Sends only the account fields, and no parameter selects the FAQ counter. The
            // endpoint alone separates this call from totalUnreadNum and reputationUnreadNum.
            Map<String, String> params =
                    ParamBuilder.newInstance().putToken().putUserId().build();
            return new VolleyJsonHolderRequest<Integer>(
                    "http://api.app-server.example:81//Message/IntractiveNum", params, true,
                    new TypeToken<JsonHolder<Integer>>() {
                    });
        }

        /**
         * get reputation push message unread num
         * @return {@link VolleyJsonHolderRequest<Integer>}
         */
        public static RequestImpl reputationUnreadNum() {
            // Builds the same map as faqUnreadNum; only the endpoint differs. Reputation and FAQ
            // counts are told apart by path, not by any field.
            Map<String, String> params =
                    ParamBuilder.newInstance().putToken().putUserId().build();
            return new VolleyJsonHolderRequest<Integer>(
                    "http://api.app-server.example:81//Message/ReputationNum", params, true,
                    new TypeToken<JsonHolder<Integer>>() {
                    });
        }

        /**
         * get push message list
         * @return {@link VolleyJsonHolderRequest<ArrayList<TopicMessage>>}
         */
        public static RequestImpl totalUnreadList(int pageSize) {
            // pageSize goes through the builder's int overload of put, because the built map holds
            // only strings. Only a size is sent here. There is no page number or cursor, unlike
            // systemMessageList, which sends a page.
            Map<String, String> params =
                    ParamBuilder.newInstance().putToken().putUserId()
                            .put("pagesize", pageSize).build();
            // Decodes into ArrayList<TopicMessage>. All four message-list calls in this class
            // share this element type; systemMessageList is the exception and decodes
            // SystemNotice.
            return new VolleyJsonHolderRequest<ArrayList<TopicMessage>>(
                    "http://api.app-server.example:81//Message/Lists", params, true,
                    new TypeToken<JsonHolder<ArrayList<TopicMessage>>>() {
                    });
        }

        /**
         * get program push message list
         * @return {@link VolleyJsonHolderRequest<ArrayList<TopicMessage>>}
         */
        public static RequestImpl pgmUnreadList(String topicId, int pageSize) {
            // Combines the program filter used by pgmUnreadNum (the topicId key) with the page
            // size sent by the other list calls. The caller's topicId is passed through unchanged.
            Map<String, String> params =
                    ParamBuilder.newInstance().putToken().putUserId().put(
                            "topicId", topicId)
                            .put("pagesize", pageSize).build();
            // Uses the same TopicMessage list type and the same true flag as totalUnreadList, so
            // results from both can go through one handler.
            return new VolleyJsonHolderRequest<ArrayList<TopicMessage>>(
                    "http://api.app-server.example:81//Message/ProgramList", params, true,
                    new TypeToken<JsonHolder<ArrayList<TopicMessage>>>() {
                    });
        }

        /**
         * get FAQ push message list
         * @return {@link VolleyJsonHolderRequest<ArrayList<TopicMessage>>}
         */
        public static RequestImpl faqUnreadList(int pageSize) {
            // FAQ variant of totalUnreadList. The fields are the same (account fields plus
            // pagesize) and only the endpoint differs.
            Map<String, String> params =
                    ParamBuilder.newInstance().putToken().putUserId()
                            .put("pagesize", pageSize).build();
            return new VolleyJsonHolderRequest<ArrayList<TopicMessage>>(
                    "http://api.app-server.example:81//Message/IntractiveList", params, true,
                    new TypeToken<JsonHolder<ArrayList<TopicMessage>>>() {
                    });
        }

        /**
         * get reputation push message list
         * @return {@link VolleyJsonHolderRequest<ArrayList<TopicMessage>>}
         */
        public static RequestImpl reputationUnreadList(int pageSize) {
            // Reputation variant of totalUnreadList, with the same three fields. Its count
            // counterpart is reputationUnreadNum.
            Map<String, String> params =
                    ParamBuilder.newInstance().putToken().putUserId()
                            .put("pagesize", pageSize).build();
            return new VolleyJsonHolderRequest<ArrayList<TopicMessage>>(
                    "http://api.app-server.example:81//Message/ReputationList", params, true,
                    new TypeToken<JsonHolder<ArrayList<TopicMessage>>>() {
                    });
        }

        /**
         * ignore all unread program push message
         * @return {@link VolleyJsonHolderRequest<String>}
         */
        public static RequestImpl pgmIgnoreAlUnread(String pid) {
            // The program id goes under topicId, the key pgmUnreadNum uses. The same id value can
            // therefore be used to read a program's count and to clear it.
            Map<String, String> params =
                    ParamBuilder.newInstance().putToken().putUserId()
                            .put("topicId", pid).build();
            // The reply data is decoded as String. The true flag that the count and list calls
            // pass is absent here, so this request is built with the three-argument constructor.
            return new VolleyJsonHolderRequest<String>(
                    "http://api.app-server.example:81//Message/ProgramIgnore", params,
                    new TypeToken<JsonHolder<String>>() {
                    });
        }

        /**
         * ignore all unread FAQ push message
         * @return {@link VolleyJsonHolderRequest<String>}
         */
        public static RequestImpl faqIgnoreAlUnread() {
            // No program id is sent. The FAQ ignore carries only the account fields, so it applies
            // to whatever the endpoint covers for the signed-in user.
            Map<String, String> params =
                    ParamBuilder.newInstance().putUserId().putToken().build();
            return new VolleyJsonHolderRequest<String>(
                    "http://api.app-server.example:81//Message/IntractiveIgnore", params,
                    new TypeToken<JsonHolder<String>>() {
                    });
        }

        /**
         * mark message as read
         * @param mid message id
         * @return {@link VolleyJsonHolderRequest<String>}
         */
        public static RequestImpl markUnreadMsg(String mid) {
            // The message id goes out under the plain key id. The request targets the Message
            // delete endpoint, even though the method name speaks of marking a message read.
            Map<String, String> params =
                    ParamBuilder.newInstance().putToken().putUserId()
                            .put("id", mid).build();
            return new VolleyJsonHolderRequest<String>(
                    "http://api.app-server.example:81//Message/delete", params,
                    new TypeToken<JsonHolder<String>>() {
                    });
        }

        /**
         * get system notification unread number
         * @param lastMessageId last message id
         * @return {@link VolleyJsonHolderRequest<Integer>}
         */
        public static RequestImpl systemUnreadCount(long lastMessageId) {
            // lastMessageId is a long and goes through put's long overload under the key lastId.
            // It is the only input apart from the account fields.
            Map<String, String> params = ParamBuilder.newInstance().putToken()
                    .putUserId().put("lastId", lastMessageId).build();
            // Returns an Integer count like the other unread calls, but is built without the true
            // flag that those calls pass.
            return new VolleyJsonHolderRequest<Integer>("http://api.app-server.example:81//Chat/SysUnRead",
                    params, new TypeToken<JsonHolder<Integer>>() {
            });
        }

        /**
         * get system notification list
         * @param page start page
         * @return {@link VolleyJsonHolderRequest<ArrayList<SystemNotice>>}
         */
        public static RequestImpl systemMessageList(int page) {
            // Pages by page number alone and sends no size. This is the reverse of the other
            // Message list calls, which send a size and no page.
            Map<String, String> params =
                    ParamBuilder.newInstance().putToken().putUserId()
                            .put("page", page).build();
            return new VolleyJsonHolderRequest<ArrayList<SystemNotice>>(
                    "http://api.app-server.example:81//Systemnotice/Lists", params, true,
                    new TypeToken<JsonHolder<ArrayList<SystemNotice>>>() {
                    });
        }

    }

    /**
     * Shake Request Generator
     */
    public static final class ShakeOff {

        /**
         * get user's prize
         * @param page page number
         * @param pageSize page size
         * @return {@link VolleyJsonHolderRequest<ArrayList<Prize>>}
         */
        public static RequestImpl myPrize(String page, String pageSize) {
            // page and pageSize arrive as strings and are put unchanged. User.getMyPrize targets
            // the same endpoint but takes ints, names the size numPerPage, and adds mobile and a
            // token; this call sends pagesize and no token.
            Map<String, String> params =
                    ParamBuilder.newInstance().put("page", page)
                            .put("pagesize", pageSize).putUserId().build();
            return new VolleyJsonHolderRequest<ArrayList<Prize>>(
                    "http://api.app-server.example:81//Prize/My", params,
                    new TypeToken<JsonHolder<ArrayList<Prize>>>() {
                    });
        }

        /**
         * get shake information for current user
         * @return {@link VolleyJsonHolderRequest<ArrayList<String>>}
         */
        public static RequestImpl shakeInfo() {
            // Only the account fields are sent. The reply data is decoded as a list of strings
            // rather than a model class.
            Map<String, String> params =
                    ParamBuilder.newInstance().putUserId().putToken().build();
            return new VolleyJsonHolderRequest<ArrayList<String>>("http://api.app-server.example:81//Shake/info", params,
                    new TypeToken<JsonHolder<ArrayList<String>>>() {
                    });
        }

        /**
         * check is win prize
         * @return {@link VolleyJsonHolderRequest<ShakePrizeResult>}
         */
        public static RequestImpl shakeGetPrize() {
            Map<String, String> params =
                    ParamBuilder.newInstance().putUserId().putToken().build();
            // setCheckDataNull(true) is chained onto the new request, and its return value is what
            // the method hands back. shakeInfo above does not set it, so within ShakeOff only this
            // call opts in.
            return new VolleyJsonHolderRequest<ShakePrizeResult>(
                    "http://api.app-server.example:81//Shake/GetPrize", params,
                    new TypeToken<JsonHolder<ShakePrizeResult>>() {
                    }).setCheckDataNull(true);
        }
    }

    /**
     * Charge Request Generator
     */
    public static final class Charge {

        /**
         * submit charge comment
         * @param params arguments
         * @return {@link VolleyJsonHolderRequest<String>}
         */
        public static RequestImpl getComment(Map<String, String> params) {
        	// Starts a builder from the caller's map and adds only putDeviceInfo. A user id or
        	// token, if any is wanted, has to be in params already, because neither is added here.
        	return  new VolleyJsonHolderRequest<String>("http://api.app-server.example:81//Charge/Comment",
                    ParamBuilder.newInstance(params).putDeviceInfo().build(),
                    new TypeToken<JsonHolder<String>>() {
                    });
        }
        
        /**
         * get user consume list
         * @param page page number
         * @param pageSize page size
         * @return {@link VolleyJsonHolderRequest<ArrayList<ConsumeModel>>}
         */
        public static RequestImpl tradeList(String page, String pageSize) {
            // The size key here is numPerPage, not pagesize as in the Prize calls. page and
            // pageSize are strings and are put exactly as given, along with the user id.
            Map<String, String> params =
            		ParamBuilder.newInstance()
            		.put("page", page)
            		.put("numPerPage", pageSize)
            		.putUserId().build();
        	// Decodes a list of ConsumeModel entries. No setCheckDataNull call is made on this
        	// request.
        	return  new VolleyJsonHolderRequest<ArrayList<ConsumeModel>>("http://api.app-server.example:81//Charge/TradeLists", params,
                    new TypeToken<JsonHolder<ArrayList<ConsumeModel>>>() {
                    });
        }
        
    }
    
    /**
     * TOPIC Request Generator
     */
    public static final class Topic {

        
        /**
         * @param pid     program id
         * @return {@link VolleyJsonHolderRequest<TopicModel>}
         */
        public static RequestImpl getTopicId(String pid) {
            // The program id is sent under the generic key id, next to the user id and token.
            Map<String, String> params = ParamBuilder.newInstance()
                    .put("id", pid)
                    .putUserId()
                    .putToken().build();
            // Decodes a single TopicModel for one program, not a list as getTopicList does.
            return new VolleyJsonHolderRequest<TopicModel>("http://api.app-server.example:81//Program/Info",
            		params,
            		new TypeToken<JsonHolder<TopicModel>>() {
                    });
        }
        
        /**
         * @param page page number
         * @return {@link VolleyJsonHolderRequest<ArrayList<TopicModel>>}
         */
        public static RequestImpl getTopicList(int page) {
            // numPerPage is fixed at 1000, so the caller controls only the page number. Only the
            // token is added; no user id is sent.
            Map<String, String> params =
            		ParamBuilder.newInstance()
            		.putToken()
            		.put("page", page)
            		.put("numPerPage", 1000)
            		.build();
            // Returns the program list as ArrayList<TopicModel>, the list form of the type
            // getTopicId decodes.
            return new VolleyJsonHolderRequest<ArrayList<TopicModel>>("http://api.app-server.example:81//Program/lists",
            		params,
            		new TypeToken<JsonHolder<ArrayList<TopicModel>>>() {
                    });
        }
                
        /**
         * @param postId    post id
         * @param replyId    reply id
         * @param content  reply content
         * @return {@link VolleyJsonHolderRequest<String>}
         */
        public static RequestImpl doReply(String postId, String replyId,
                                          String content) {
            // replyId is sent under the key toId and content is put as given. putLocation adds
            // location fields; no token is added to this request.
            return new VolleyJsonHolderRequest<String>(
                   "http://api.app-server.example:81//Topic/reply",
                    ParamBuilder.newInstance().putUserId().putLocation()
                            .put("postId", postId)
                            .put("toId", replyId)
                            .put("content", content).build(),
                    new TypeToken<JsonHolder<String>>() {
                    });
        }
        
        /**
         * get top topic detail
         * @param topicId topic id
         * @return {@link VolleyJsonHolderRequest<TopicAllModel>}
         */
        public static RequestImpl getTopTopicDetail(String topicId) {
            // First build pass: the topic id, a fixed pageSize of 12, and the account fields.
            // getTopicPostList below uses the same step of 12.
            Map<String, String> params =
            		ParamBuilder.newInstance()
                    .put("id", topicId)
                    .put("pageSize", 12)
                    .putUserId()
                    .putToken().build();
        	// The map from the first pass is fed into a second builder, which adds location. The
        	// request therefore carries id, pageSize, user id, token and location gathered across
        	// two build passes.
        	return new VolleyJsonHolderRequest<TopicAllModel>("http://api.app-server.example:81//Topic/detail",
        			ParamBuilder.newInstance(params).putLocation().build(),
                    new TypeToken<JsonHolder<TopicAllModel>>() {
                    });
        }

        /**
         * 获取话题下帖子列表
         * @param topicId topic id
         * @param lastId   last post id from lists
         * @param p     page number
         * @return {@link VolleyJsonHolderRequest<ArrayList<TopicPostItemModel>>}
         */
        public static RequestImpl getTopicPostList(String topicId, String lastId,
        		int p) {
            // The empty-string concatenation turns lastId into text before the put. A null lastId
            // is sent as the four characters null rather than being dropped. The topic id goes
            // under broadcastId, and the page size is fixed at 12 to match getTopTopicDetail.
            Map<String, String> params =
            		ParamBuilder.newInstance().putUserId()
                    .put("broadcastId", topicId)
                    .put("lastid", ""+lastId)
                    .put("page", p)
                    .put("pagesize", 12).build();
            // The list element is TopicPostItemModel, a different type from the TopicAllModel that
            // getTopTopicDetail returns for the same topic.
            return new VolleyJsonHolderRequest<ArrayList<TopicPostItemModel>>("http://api.app-server.example:81//Topic/postList",
                    params, new TypeToken<JsonHolder<ArrayList<TopicPostItemModel>>>(){});
        }
        
        /**
         * 发布帖子
         * @param params arguments
         * @return {@link VolleyJsonHolderRequest<String>}
         */
        public static RequestImpl postTopic(Map<String, String> params) {
            // The caller's map is passed straight to the request with no builder pass. No account,
            // token or location fields are added here, so params must already contain them if they
            // are wanted.
            return new VolleyJsonHolderRequest<String>("http://api.app-server.example:81//Topic/post", params,
                    new TypeToken<JsonHolder<String>>() {
            });
        }
        
        /**
         * 获取FM直播地址
         * @return {@link VolleyJsonHolderRequest<String>}
         */
        public static RequestImpl getFMLiveUrl() {
            // Only the token is sent, with no user id or program id. The reply data is decoded as
            // String.
            Map<String, String> params =
            		ParamBuilder.newInstance()
                    .putToken().build();
            return new VolleyJsonHolderRequest<String>("http://api.app-server.example:81//Program/LiveUrl",
                    params, new TypeToken<JsonHolder<String>>() {
            });
        }
        
        /**
         * 获取节目直播地址
         * @return {@link VolleyJsonHolderRequest<String>}
         */
        public static RequestImpl getFMProgramUrl(String pid) {
            // Adds programId to the token-only map of getFMLiveUrl and targets a different
            // endpoint. The reply is also decoded as String.
            Map<String, String> params =
            		ParamBuilder.newInstance()
            		.put("programId", pid)
                    .putToken().build();
            return new VolleyJsonHolderRequest<String>("http://api.app-server.example:81//Program/lastUrl",
                    params, new TypeToken<JsonHolder<String>>() {
            });
        }
        
        /**
         * 帖子点赞
         * @param postId post id
         * @return {@link VolleyJsonHolderRequest<String>}
         */
        public static RequestImpl postPraise(String postId) {
            // The post id goes under postId with the account fields. cancelPraise and delPost
            // below build the same three-field map and differ only in endpoint.
            Map<String, String> params =
            		ParamBuilder.newInstance().put("postId", postId)
                    .putUserId().putToken().build();
            return new VolleyJsonHolderRequest<String>("http://api.app-server.example:81//Topic/Praise", params,
                    new TypeToken<JsonHolder<String>>() {
                    });
        }
        
      /**
       * 取消帖子点赞
       * @param postId post id
       * @return {@link VolleyJsonHolderRequest<String>}
       */
      public static RequestImpl cancelPraise(String postId) {
          // Same map as postPraise; only the endpoint changes, so the two calls are mirror images.
          Map<String, String> params =
          		ParamBuilder.newInstance().put("postId", postId)
                  .putUserId().putToken().build();
          return new VolleyJsonHolderRequest<String>("http://api.app-server.example:81//Topic/CancelPraise", params,
                  new TypeToken<JsonHolder<String>>() {
                  });
      }
        
      /**
       * 帖子删除自己的post
       * @param postId post id
       * @return {@link VolleyJsonHolderRequest<String>}
       */
      public static RequestImpl delPost(String postId) {
          // Same field set as the two praise calls. Whether a post is praised, unpraised or
          // deleted is decided only by which endpoint the request targets.
          Map<String, String> params =
          		ParamBuilder.newInstance().put("postId", postId)
                  .putUserId().putToken().build();
          return new VolleyJsonHolderRequest<String>("http://api.app-server.example:81//Topic/deletePost", params,
                  new TypeToken<JsonHolder<String>>() {
                  });
      }
      
      /**
       * 删除自己回复
       * @param postId post id
       * @param replyId   reply's id
       * @return {@link VolleyJsonHolderRequest<String>}
       */
      public static RequestImpl delReply(String postId,
                                         String replyId) {
          // Sends both postId and replyId. Topic.doReply, by contrast, names its target reply
          // toId, so the two keys are not interchangeable.
          Map<String, String> params =
          		ParamBuilder.newInstance()
                  .put("postId", postId)
                  .put("replyId", replyId)
                  .putUserId().putToken().build();
          return new VolleyJsonHolderRequest<String>("http://api.app-server.example:81//Topic/deleteReply", params,
                  new TypeToken<JsonHolder<String>>() {
                  });
      }
      
      /**
       * 收藏节目
       * @param pid 节目id
       * @param type 收藏/取消收藏
       * @return {@link VolleyJsonHolderRequest<Integer>}
       */
      public static RequestImpl favorPgm(String pid, int type) {
          // The int type goes out under type, on the same endpoint the one-argument overload uses.
          // This overload decodes the reply as Integer.
          Map<String, String> params =
          		ParamBuilder.newInstance().put("id", pid)
          		.put("type", type)
                  .putUserId().putToken().build();
          return new VolleyJsonHolderRequest<Integer>("http://api.app-server.example:81//Program/favor", params,
                  new TypeToken<JsonHolder<Integer>>() {
                  });
      }
      
      /**
       * 收藏节目
       * @param pid 节目id
       * @return {@link VolleyJsonHolderRequest<String>}
       */
      public static RequestImpl favorPgm(String pid) {
          // Same endpoint as favorPgm(String, int), but without type and decoding String. Overload
          // resolution by argument count picks both the field set and the reply type.
          Map<String, String> params =
          		ParamBuilder.newInstance().put("id", pid)
                  .putUserId().putToken().build();
          return new VolleyJsonHolderRequest<String>("http://api.app-server.example:81//Program/favor", params,
                  new TypeToken<JsonHolder<String>>() {
                  });
      }
      
      /**
       * 投票
       * @param pid 话题id
       * @param vid 投票id
       * @param oid 投票参数id
       * @return {@link VolleyJsonHolderRequest<String>}
       */
      public static RequestImpl vote(String pid, String vid, String oid) {
          // pid, vid and oid are sent as broadcastId, voteId and optionId respectively, with the
          // user id and token.
          Map<String, String> params =
          		ParamBuilder.newInstance().put("broadcastId", pid)
          		.put("voteId", vid)
          		.put("optionId", oid)
                  .putUserId().putToken().build();
          return new VolleyJsonHolderRequest<String>("http://api.app-server.example:81//Topic/vote", params,
                  new TypeToken<JsonHolder<String>>() {
                  });
      }
      
      /**
       * 获取弹幕列表
       * @param pid 话题id
       * @param minId 弹幕id范围
       * @param maxId 弹幕id范围
       * @return {@link VolleyJsonHolderRequest<TopicDanmakuModel>}
       */
      public static RequestImpl getDanmakuList(String pid, String minId, String maxId) {
          // minId and maxId are strings and are put as given, with no numeric parsing. Together
          // with broadcastId and the user id they bound the range; no token is added.
          Map<String, String> params =
          		ParamBuilder.newInstance()
          				.putUserId()
          				.put("broadcastId", pid)
          				.put("minId", minId)
          				.put("maxId", maxId)
          		.build();
          // Decodes one TopicDanmakuModel rather than a list, so any batch structure lives inside
          // that model.
          return new VolleyJsonHolderRequest<TopicDanmakuModel>("http://api.app-server.example:81/topic/barrage", params,
                  new TypeToken<JsonHolder<TopicDanmakuModel>>() {
                  });
      }
    }

    /**
     * Circle Request Generator
     */
    public static final class Circle {

        /**
         * post new FAQ
         * @param params arguments
         * @return {@link VolleyJsonHolderRequest<String>}
         */
        public static RequestImpl postFaq(Map<String, String> params) {
            // Starts from the caller's map and adds the user id and user city code. No token is
            // put, unlike many of the other write calls.
            return new VolleyJsonHolderRequest<String>("http://api.app-server.example:81//Question/Add",
                    ParamBuilder.newInstance(params).putUserId().putUserCityCode().build(),
                    new TypeToken<JsonHolder<String>>() {
                    });
        }

        /**
         * get paging FAQ list from server
         * @param type type of tab
         * @param page start page
         * @param pagesize page size
         * @param lastid the last id in lists
         * @return {@link VolleyJsonHolderRequest<ArrayList<Question>>}
         */
        public static RequestImpl pageList(int type, int page,
                                           int pagesize, String lastid) {
            // page and pagesize become strings by concatenation with the empty string, so 3
            // becomes "3". type goes through put's int overload, and lastid is passed as is.
            Map<String, String> params =
                    ParamBuilder.newInstance().putUserId()
                            .put("page", page + "")
                            .put("type", type)
                            .put("pagesize", pagesize + "")
                            .put("lastid", lastid).build();
            // Decodes ArrayList<Question>. searchPageList below returns the same type, so search
            // results and normal pages can share handling.
            return new VolleyJsonHolderRequest<ArrayList<Question>>(
                    "http://api.app-server.example:81//Question/questionsIndex", params, new TypeToken<JsonHolder<ArrayList<Question>>>() {
            });
        }

        /**
         * search paging FAQ list from server
         * @param type type of tab
         * @param page start page
         * @param pagesize page size
         * @param lastid the last item id in lists
         * @param keywords search key words
         * @return {@link VolleyJsonHolderRequest<ArrayList<Question>>}
         */
        public static RequestImpl searchPageList(int type, int page,
                                                 int pagesize, String lastid,
                                                 String keywords) {
            // Same fields as pageList plus keywords, on the search endpoint. The same string
            // conversion applies to page and pagesize.
            Map<String, String> params =
                    ParamBuilder.newInstance()
                            .putUserId()
                            .put("page", page + "")
                            .put("type", type)
                            .put("keywords",
                                    keywords)
                            .put("pagesize", pagesize + "")
                            .put("lastid", lastid).build();
            return new VolleyJsonHolderRequest<ArrayList<Question>>(
                    "http://api.app-server.example:81//Question/search", params,
                    new TypeToken<JsonHolder<ArrayList<Question>>>() {
                    });
        }

        /**
         * get FAQ detail from server
         * @param postId post id
         * @param pageSize reply page size
         * @return {@link VolleyJsonHolderRequest<Question>}
         */
        public static RequestImpl postDetail(String postId,
                                             int pageSize) {
            // Sends id and pagesize with the user id, and chains setCheckDataNull(true) onto the
            // request. The list calls in Circle do not make this call.
            return new VolleyJsonHolderRequest<Question>("http://api.app-server.example:81//Question/detail",
                    ParamBuilder.newInstance().putUserId()
                            .put("id", postId)
                            .put("pagesize", pageSize)
                            .build(),
                    new TypeToken<JsonHolder<Question>>() {
                    }).setCheckDataNull(true);
        }

        /**
         * get FAQ reply list from server
         * @param postId post id
         * @param replyId   last reply's id from lists
         * @param p     page number
         * @param pagesize page size
         * @return {@link VolleyJsonHolderRequest<ArrayList<Answer>>}
         */
        public static RequestImpl postReplyList(String postId, String replyId,
                                                int p, int pagesize) {
            // Sends both a cursor (lastid, from replyId) and a page number. The question id
            // travels as questionId, not postId.
            return new VolleyJsonHolderRequest<ArrayList<Answer>>(
                    "http://api.app-server.example:81//Answer/lists",
                    ParamBuilder.newInstance()
                            .putUserId()
                            .put("questionId", postId)
                            .put("lastid", replyId)
                            .put("page", p)
                            .put("pagesize", pagesize)
                            .build(),
                    new TypeToken<JsonHolder<ArrayList<Answer>>>() {
                    });
        }

        /**
         * reply to FAQ from server
         * @param postId post id
         * @param replyId   reply's id
         * @param content   reply content
         * @param street   address of reply
         * @return {@link VolleyJsonHolderRequest<String>}
         */
        public static RequestImpl reply2post(String postId, String replyId,
                                             String content, String street) {
            // replyId goes under toId; content and street are put as given. There is no token or
            // location builder step, so street is the only address information sent.
            return new VolleyJsonHolderRequest<String>(
                    "http://api.app-server.example:81//Answer/add",
                    ParamBuilder.newInstance().putUserId()
                            .put("questionId", postId)
                            .put("toId", replyId)
                            .put("content", content)
                            .put("street", street).build(),
                    new TypeToken<JsonHolder<String>>() {
                    });
        }

        /**
         * delete FAQ from server
         * @param postId post id
         * @return {@link VolleyJsonHolderRequest<String>}
         */
        public static RequestImpl deletePost(String postId) {
            // The question key is questionId here, whereas the Topic calls use postId for the same
            // kind of id.
            return new VolleyJsonHolderRequest<String>("http://api.app-server.example:81//Question/delete",
                    ParamBuilder.newInstance().putUserId()
                            .put("questionId", postId)
                            .build(),
                    new TypeToken<JsonHolder<String>>() {
                    });
        }

        /**
         * delete FAQ's reply from server
         * @param postId post id
         * @param replyId   reply's id
         * @return {@link VolleyJsonHolderRequest<String>}
         */
        public static RequestImpl deleteReply(String postId, String replyId) {
            // The answer id goes out as answerId even though the parameter is named replyId.
            return new VolleyJsonHolderRequest<String>(
                    "http://api.app-server.example:81//Answer/delete",
                    ParamBuilder.newInstance().putUserId()
                            .put("questionId", postId)
                            .put("answerId", replyId)
                            .build(),
                    new TypeToken<JsonHolder<String>>() {
                    });
        }

        /**
         * praise FAQ to server
         * @param postId post id
         * @return {@link VolleyJsonHolderRequest<String>}
         */
        public static RequestImpl praisePost(String postId) {
            // praisePost and unPraisePost send the same two fields; only the endpoint differs.
            return new VolleyJsonHolderRequest<String>(
                    "http://api.app-server.example:81//Question/Praise",
                    ParamBuilder.newInstance().putUserId()
                            .put("questionId", postId)
                            .build(),
                    new TypeToken<JsonHolder<String>>() {
                    });
        }

        /**
         * cancel praise FAQ to server
         * @param postId post id
         * @return {@link VolleyJsonHolderRequest<String>}
         */
        public static RequestImpl unPraisePost(String postId) {
            // Mirror of praisePost on the cancel endpoint, with the same map.
            return new VolleyJsonHolderRequest<String>("http://api.app-server.example:81//Question/CancelPraise",
                    ParamBuilder.newInstance().putUserId()
                            .put("questionId", postId)
                            .build(),
                    new TypeToken<JsonHolder<String>>() {
                    });
        }

        /**
         * report FAQ to server
         * @param postId post id
         * @return {@link VolleyJsonHolderRequest<String>}
         */
        public static RequestImpl reportAbusePost(String postId) {
            // Same single-id map as the praise calls, sent to the accusation endpoint.
            return new VolleyJsonHolderRequest<String>(
                    "http://api.app-server.example:81//Question/accusation",
                    ParamBuilder.newInstance().putUserId()
                            .put("questionId", postId)
                            .build(),
                    new TypeToken<JsonHolder<String>>() {
                    });
        }
    }

    /**
     * Reputation Request Generator
     */
    public static final class Reputation {

        /**
         * get reputation detail from server
         * @param sid the series id of car
         * @return {@link VolleyJsonHolderRequest<ReputationDetail>}
         */
        public static RequestImpl detail(String sid) {
            // page is fixed at 1 and pageSize at 15, so the detail carries the first comment page.
            // getCommentList uses the same size of 15 for later pages; setCheckDataNull(true) is
            // chained on.
            return new VolleyJsonHolderRequest<ReputationDetail>(
                    "http://api.app-server.example:81/reputation/detail",
                    ParamBuilder.newInstance().putUserId()
                            .put("series", sid)
                            .put("page", 1)
                            .put("pageSize", 15)
                            .putToken().build(),
                    new TypeToken<JsonHolder<ReputationDetail>>() {
                    }).setCheckDataNull(true);
        }

        /**
         * get paging reputation comment list from server
         * @param sid the series id of car
         * @param page page number
         * @return {@link VolleyJsonHolderRequest<ArrayList<ReputationComment>>}
         */
        public static RequestImpl getCommentList(String sid, int page) {
            // The caller picks the page and the size stays at 15, matching detail. The car series
            // id travels under series.
            return new VolleyJsonHolderRequest<ArrayList<ReputationComment>>(
                    "http://api.app-server.example:81/reputation/commentLists",
                    ParamBuilder.newInstance().putUserId()
                            .put("series", sid)
                            .put("page", page)
                            .put("pageSize", 15)
                            .putToken().build(),
                    new TypeToken<JsonHolder<ArrayList<ReputationComment>>>() {
                    });
        }

        /**
         * delete comment from server
         * @param cid the comment id
         * @return {@link VolleyJsonHolderRequest<String>}
         */
        public static RequestImpl deleteComment(String cid) {
            // The comment id goes under id here, but under commentId in the two praise calls
            // below.
            return new VolleyJsonHolderRequest<String>(
                    "http://api.app-server.example:81/reputation/deleteComment",
                    ParamBuilder.newInstance().putUserId()
                            .put("id", cid)
                            .putToken().build(),
                    new TypeToken<JsonHolder<String>>() {
                    });
        }

        /**
         * praise comment to server
         * @param cid the comment id
         * @return {@link VolleyJsonHolderRequest<String>}
         */
        public static RequestImpl praiseComment(String cid) {
            // Sends commentId with the user id and token. unPraiseComment builds the same map for
            // its own endpoint.
            return new VolleyJsonHolderRequest<String>(
                    "http://api.app-server.example:81/reputation/praise",
                    ParamBuilder.newInstance().putUserId()
                            .put("commentId", cid)
                            .putToken().build(),
                    new TypeToken<JsonHolder<String>>() {
                    });
        }

        /**
         * cancel praise comment to server
         * @param cid the comment id
         * @return {@link VolleyJsonHolderRequest<String>}
         */
        public static RequestImpl unPraiseComment(String cid) {
            // Mirror of praiseComment, differing only in endpoint.
            return new VolleyJsonHolderRequest<String>(
                    "http://api.app-server.example:81/reputation/cancelPraise",
                    ParamBuilder.newInstance().putUserId()
                            .put("commentId", cid)
                            .putToken().build(),
                    new TypeToken<JsonHolder<String>>() {
                    });
        }

        /**
         * get Comment detail from server
         * @param cid comment's id
         * @return {@link VolleyJsonHolderRequest<ReputationComment>}
         */
        public static RequestImpl commentDetail(String cid) {
            // Sends the comment id under id with the fixed pageSize of 15 used across Reputation,
            // and chains setCheckDataNull(true) onto the request.
            return new VolleyJsonHolderRequest<ReputationComment>(
                    "http://api.app-server.example:81/reputation/commentDetail",
                    ParamBuilder.newInstance().putUserId()
                            .put("id", cid)
                            .put("pageSize", 15)
                            .putToken().build(),
                    new TypeToken<JsonHolder<ReputationComment>>() {
                    }).setCheckDataNull(true);

        }

        /**
         * get Comment reply list from server
         * @param cid comment's id
         * @param rid last reply's id from lists
         * @return {@link VolleyJsonHolderRequest<ArrayList<ReputationReply>>}
         */
        public static RequestImpl commentReplyList(String cid, String rid) {
            // Pages by the lastid cursor only, with no page number or size, unlike getCommentList,
            // which sends both page and pageSize.
            return new VolleyJsonHolderRequest<ArrayList<ReputationReply>>(
                    "http://api.app-server.example:81/reputation/replyLists",
                    ParamBuilder.newInstance().putUserId()
                            .put("id", cid)
                            .put("lastid", rid)
                            .putToken().build(),
                    new TypeToken<JsonHolder<ArrayList<ReputationReply>>>() {
                    });
        }

        /**
         * submit comment to server
         * @param m arguments
         * @return {@link VolleyJsonHolderRequest<String>}
         */
        public static RequestImpl submitComment(Map<String, String> m) {
            // The caller's map m is sent as is, with no builder pass, so no account fields are
            // added here.
            return new VolleyJsonHolderRequest<String>(
                    "http://api.app-server.example:81/reputation/comment",
                    m, new TypeToken<JsonHolder<String>>() {
            });
        }

        /**
         * reply to comment from server
         * @param cid     comment id
         * @param replyId 回复id
         * @param content 回复内容
         * @param street   sub / show street of address
         * @return {@link VolleyJsonHolderRequest<String>}
         */
        public static RequestImpl submitReply(String cid, String replyId,
                                              String content, String street) {
            // The comment id goes under id and the target reply under toId; content, street and
            // the token are added too.
            return new VolleyJsonHolderRequest<String>(
                    "http://api.app-server.example:81/reputation/reply",
                    ParamBuilder.newInstance().putUserId()
                            .put("id", cid)
                            .put("toId", replyId)
                            .put("content", content)
                            .put("street", street).putToken().build(),
                    new TypeToken<JsonHolder<String>>() {
                    });
        }

        /**
         * delete comment's reply from server
         * @param cmtId   comment id
         * @param replyId reply id
         * @return {@link VolleyJsonHolderRequest<String>}
         */
        public static RequestImpl deleteReply(String cmtId, String replyId) {
            // The comment id goes under id and the reply under replyId. Topic.delReply also uses
            // replyId but names the parent postId.
            return new VolleyJsonHolderRequest<String>(
                    "http://api.app-server.example:81/reputation/deleteReply",
                    ParamBuilder
                            .newInstance().putUserId()
                            .put("id", cmtId)
                            .put("replyId", replyId)
                            .putToken().build(),
                    new TypeToken<JsonHolder<String>>() {
                    });
        }
    }

    /**
     * road condition Request Generator
     */
    public static final class Road {

        /**
         * get road ranking list
         * @param speed current speed
         * @param locationNumber road ranking length
         * @return {@link VolleyJsonHolderRequest<RoadStatistic>}
         */
        public static RequestImpl roadRanking(int speed, int locationNumber) {
            // speed and locationNumber are ints, sent as speed and number with the user id. No
            // token is added.
            Map<String, String> params = ParamBuilder.newInstance().putUserId()
                    .put("speed", speed)
                    .put("number", locationNumber).build();
            // The ranking reply is decoded into one RoadStatistic object.
            return new VolleyJsonHolderRequest<RoadStatistic>("http://api.app-server.example:81//RoadCondition/Ranking",
                    params, new TypeToken<JsonHolder<RoadStatistic>>() {
            });
        }

        /**
         * get route effect info
         * @return {@link VolleyJsonHolderRequest<RoutInfo>}
         */
        public static RequestImpl routInfo() {
            // Passes null instead of a built map, so no account or other fields are supplied by
            // this factory.
            return new VolleyJsonHolderRequest<RoutInfo>("http://api.app-server.example:81//Index/Generalize", null,
                    new TypeToken<JsonHolder<RoutInfo>>() {
                    });
        }

        /**
         * config route voice setting
         * @param  settings voice setting
         * @param  type alert on or off
         * @return {@link VolleyJsonHolderRequest<String>}
         */
        public static RequestImpl routVoiceConfig(String settings, String type) {
            // settings goes out under setting and type under on_off, both as given, together with
            // the user id.
            Map<String, String> params = ParamBuilder.newInstance().putUserId()
                    .put("setting", settings)
                    .put("on_off", type).build();
            return new VolleyJsonHolderRequest<String>("http://api.app-server.example:81//RoadCondition/Broad",
                    params, new TypeToken<JsonHolder<String>>() {
            });
        }
    }

    /**
     * road condition upload Request Generator
     */
    public static final class RoadCondition {

        /**
         * upload road to server
         * @param params arguments
         * @return {@link VolleyJsonHolderRequest<String>}
         */
        public static RequestImpl addRoad(Map<String, String> params) {
            // Starts from the caller's map and adds only the token. A user id, if one is wanted,
            // has to be in params already.
            return new VolleyJsonHolderRequest<String>(
                    "http://api.app-server.example:81//RoadCondition/add",
                    ParamBuilder.newInstance(params).putToken().build(),
                    new TypeToken<JsonHolder<String>>() {
                    });
        }
    }

    /**
     * car type Request Generator
     */
    public static final class CarType {

        /**
         * get car brands
         * @return {@link VolleyJsonHolderRequest<HashMap<String, List<Composer>>>}
         */
        public static RequestImpl carBrands() {
            // An empty builder is built rather than passing null as Road.routInfo does. The reply
            // decodes into a HashMap from string keys to List<Composer>.
            return new VolleyJsonHolderRequest<HashMap<String, List<Composer>>>(
                    "http://api.app-server.example:81//Car/brand", ParamBuilder.newInstance().build(),
                    new TypeToken<JsonHolder<HashMap<String, List<Composer>>>>() {
                    });
        }
    }

    /**
     * reward Request Generator
     */
    public static final class Reward {

        /**
         * get reward amount note
         * @return {@link VolleyJsonHolderRequest<ArrayList<String>>}
         */
        public static RequestImpl rewardAmountNote() {
            // Token only, with setCheckDataNull(true) chained on. The reply data is a list of
            // strings.
            return new VolleyJsonHolderRequest<ArrayList<String>>(
                    "http://api.app-server.example:81//reward/note", ParamBuilder.newInstance().putToken().build(),
                    new TypeToken<JsonHolder<ArrayList<String>>>() {
                    }).setCheckDataNull(true);
        }

        /**
         * add reward order
         * @param amount 打赏金额
         * @param  out_trade_no 订单号
         * @param id 节目id
         * @param emcee 主播的user_id
         * @return {@link VolleyJsonHolderRequest<String>}
         */
        public static RequestImpl rewardAddOrder(String amount,String out_trade_no,
                String id,String emcee,String note,int type) {
            // All six order fields go through put as given, with type as an int, plus the user id
            // and token. The out_trade_no key is the same one rewardBalancePay sends later for the
            // same order.
            return new VolleyJsonHolderRequest<String>(
                    "http://api.app-server.example:81//reward/add",
                    ParamBuilder.newInstance().putUserId()
                            .put("amount", amount)
                            .put("out_trade_no", out_trade_no)
                            .put("id", id)
                            .put("emcee", emcee)
                            .put("note", note)
                            .put("type", type)
                            .putToken().build(),
                    new TypeToken<JsonHolder<String>>() {
                    });
        }
        
        /**
         * 余额打赏
         * @param  out_trade_no 订单号         
         * @return {@link VolleyJsonHolderRequest<String>}
         */
        public static RequestImpl rewardBalancePay(String out_trade_no) {
            // Sends only the order number with the account fields; the amount is not repeated
            // here.
            return new VolleyJsonHolderRequest<String>(
                    "http://api.app-server.example:81//reward/paySurplus",
                    ParamBuilder.newInstance().putUserId()
                            .put("out_trade_no", out_trade_no)
                            .putToken().build(),
                    new TypeToken<JsonHolder<String>>() {
                    });
        }
        
    }
    
    /**
     * Groups notice and focus-info list requests with a comment call whose endpoint the caller
     * supplies.
     */
    public static final class Announce {
    	/**
         * get announce list
         * @param pagesize 页面显示数量
         * @param page     页码
         * @return {@link VolleyJsonHolderRequest<ArrayList<Notice>>}     
         */
        public static RequestImpl getList(int pagesize, int page) {
    		// Kept in a raw-typed local so that setCheckDataNull(true) can be called on it before
    		// it is returned. pagesize, page and the token are sent; no user id is sent.
    		VolleyJsonHolderRequest request = new VolleyJsonHolderRequest<ArrayList<Notice>>(
                    "http://api.app-server.example:81//Announce/lists",
                    ParamBuilder.newInstance()
                            .put("pagesize", pagesize)
                            .put("page", page)
                            .putToken()
                            .build(),
                    new TypeToken<JsonHolder<ArrayList<Notice>>>() {
                    });
            request.setCheckDataNull(true);
            return request;
        }
        
        /**
         * get focus info list
         * @param type 类型
         * @param pageSize 页面显示数量
         * @param page     页码
         * @return {@link VolleyJsonHolderRequest<ArrayList<Notice>>}
         */
        public static RequestImpl getFocusInfoList(int type, int pageSize, int page) {
            // Uses pageSize with a capital S, while getList uses pagesize. type and the user id
            // are sent but no token, and setCheckDataNull(true) is set on the local below.
            VolleyJsonHolderRequest request = new VolleyJsonHolderRequest<ArrayList<Notice>>(
                    "http://api.app-server.example:81//Jiaodian/lists",
                    ParamBuilder.newInstance()
                            .put("type", type)
                            .put("pageSize", pageSize)
                            .put("page", page)
                            .putUserId()
                            .build(),
                    new TypeToken<JsonHolder<ArrayList<Notice>>>() {
                    });
            request.setCheckDataNull(true);
            return request;
        }
        
        /**
         * add comment
         * @param api       接口地址
         * @param annouceId 通知公告id
         * @param content   留言内容
         * @return {@link VolleyJsonHolderRequest<String>}
         */
        public static RequestImpl addComment(String api, String annouceId, String content) {
        	// The endpoint comes from the caller as api instead of being fixed. announceId,
        	// content and both account fields form the body, and the reply is decoded as String.
        	VolleyJsonHolderRequest request = new VolleyJsonHolderRequest<String>(
                    api,
                    	ParamBuilder.newInstance()
	                            .put("announceId", annouceId)
	                            .put("content", content)
	                            .putToken().putUserId()
	                            .build(),
                    new TypeToken<JsonHolder<String>>() {
                    });
        	return request;
        }
    }
    
    /**
     * Holds a single call that fetches a string from an address the caller supplies.
     */
    public static final class Web {
    	/**
    	 * 获取url
    	 * @param api  url
    	 * @return {@link VolleyJsonHolderRequest<String>}
         */
    	public static RequestImpl getUrl(String api) {
    		// Only the account fields are sent. What is fetched depends entirely on the api
    		// address passed in.
    		Map<String, String> params = ParamBuilder.newInstance().putUserId().putToken().build();
            return new VolleyJsonHolderRequest<String>(
            		api, 
    					params,
            			new TypeToken<JsonHolder<String>>() {
            			});
    	}
    }
    
    /**
     * 保险公司相关
     *
     */
    public static final class Insurer {
    	/**
    	 * Starts from the caller's filter map and adds location, user id and token. The reply is
    	 * decoded as a StoreModel list.
    	 */
    	public static RequestImpl list(Map<String, String> m) {
    		Map<String, String> params =
         		   ParamBuilder
         		  .newInstance(m)
         		 .putLocation()
                 .putUserId()
                 .putToken()
                 .build();
        		return new VolleyJsonHolderRequest<ArrayList<StoreModel>>(
        				"http://api.app-server.example:81//Insurer/lists",
        				params,
         				new TypeToken<JsonHolder<ArrayList<StoreModel>>>() {
       		 		});
    	}
    }
    
    /**
     * 4S店相关
     *
     */
    public static final class Fours {
    	
    	/**
    	 * Same field recipe as Insurer.list, on the Fours list endpoint. Both decode
    	 * ArrayList<StoreModel>, so one result type serves either kind of store.
    	 */
    	public static RequestImpl list(Map<String, String> m) {
    		Map<String, String> params =
          		   ParamBuilder
          		  .newInstance(m)
          		 .putLocation()
                  .putUserId()
                  .putToken()
                  .build();
         		return new VolleyJsonHolderRequest<ArrayList<StoreModel>>(
         				"http://api.app-server.example:81//Fours/lists",
         						params,
         		 				new TypeToken<JsonHolder<ArrayList<StoreModel>>>() {
         		 		});
     	}
    	
    	/**
    	 * Same recipe as list (caller map plus location, user id and token) on the brand-list
    	 * endpoint.
    	 */
    	public static RequestImpl brandList(Map<String, String> m) {
        	Map<String, String> params =
           		   ParamBuilder
           		  .newInstance(m)
           		 .putLocation()
                   .putUserId()
                   .putToken()
                   .build();
          		return new VolleyJsonHolderRequest<ArrayList<StoreModel>>(
          				"http://api.app-server.example:81//Fours/brandLists",
          				params,
          		 				new TypeToken<JsonHolder<ArrayList<StoreModel>>>() {
          		 		});
      	}
    	
    	/**
    	 * Token only. The count is decoded as String rather than Integer, so a caller that needs a
    	 * number has to parse it.
    	 */
    	public static RequestImpl foursCount() {
        	Map<String, String> params =
           		   ParamBuilder
           		  .newInstance()
                   .putToken()
                   .build();
          		return new VolleyJsonHolderRequest<String>(
          				"http://api.app-server.example:81//Fours/count",
          						params,
          		 				new TypeToken<JsonHolder<String>>() {
          		 		});
      	}
    	
    	/**
    	 * Mirror of foursCount for the insurer count endpoint. It is declared in Fours, not in
    	 * Insurer.
    	 */
    	public static RequestImpl insurerCount() {
        	Map<String, String> params =
           		   ParamBuilder
           		  .newInstance()
                   .putToken()
                   .build();
          		return new VolleyJsonHolderRequest<String>(
          				"http://api.app-server.example:81//Insurer/count",
          				params,
          		 				new TypeToken<JsonHolder<String>>() {
          		 		});
      	}
    	
    }
    
    /**
     * Requests for complaint lists, store and series details and tag searches. Most take a caller
     * map and add the user id and token.
     */
    public static final class Focus {
        /**
         * get complain list
         * @param m 参数
         * @return {@link VolleyJsonHolderRequest<ArrayList<ComplaintModel>>}     
         */
        public static RequestImpl list(Map<String, String> m) {
        		// The caller's map plus user id and token; any filter or paging fields come from
        		// m.
        		Map<String, String> params =
        		   ParamBuilder
        		   .newInstance(m)
                   .putUserId()
                   .putToken()
                   .build();
        		return new VolleyJsonHolderRequest<ArrayList<ComplaintModel>>(
        				"http://api.app-server.example:81//Focus/lists",
        						params,
        				new TypeToken<JsonHolder<ArrayList<ComplaintModel>>>() {
        		 });
        }
        
        /**
         * get my complain list
         * @param m 参数
         * @return {@link VolleyJsonHolderRequest<ArrayList<ComplaintModel>>}
         * */
        public static RequestImpl myList(Map<String, String> m) {
    		// Same recipe as list, targeting the current user's own complaints.
    		Map<String, String> params =
    				ParamBuilder
        		   .newInstance(m)
                   .putUserId()
                   .putToken()
                   .build();
    		return new VolleyJsonHolderRequest<ArrayList<ComplaintModel>>(
    				"http://api.app-server.example:81//Focus/my",
    						params,
    				new TypeToken<JsonHolder<ArrayList<ComplaintModel>>>() {
    		 });
         }
        
        /**
         * attention list
         * @param m 参数
         * @return {@link VolleyJsonHolderRequest<ArrayList<ComplaintModel>>}
         * */
        public static RequestImpl attentionList(Map<String, String> m) {
    		// Same recipe again, on the attention endpoint.
    		Map<String, String> params =
    		   ParamBuilder
    		   .newInstance(m)
               .putUserId()
               .putToken()
               .build();
    		return new VolleyJsonHolderRequest<ArrayList<ComplaintModel>>(
    				"http://api.app-server.example:81//Focus/attention",
    						params,
    				new TypeToken<JsonHolder<ArrayList<ComplaintModel>>>() {
    		 });
         }
        
        /**
         * get 4s detail
         * @param m 参数
         * @return {@link VolleyJsonHolderRequest<StoreModel>}
         * */
        public static RequestImpl foursDetail(Map<String, String> m) {
        	// No store id is put here; it can only come from m. The builder adds just the user id
        	// and token.
        	Map<String, String> params =
        			   ParamBuilder
        			   .newInstance(m)
                       .putUserId()
                       .putToken()
                       .build();
		        return new VolleyJsonHolderRequest<StoreModel>(
		        		"http://api.app-server.example:81//Focus/foursDetail", 
		        		params,
			            		new TypeToken<JsonHolder<StoreModel>>() {
			            		});
        }
        
        /**
         * get insurer detail
         * @param m 参数
         * @return {@link VolleyJsonHolderRequest<StoreModel>}
         * */
        public static RequestImpl insurerDetail(Map<String, String> m) {
        	// Same recipe as foursDetail, with insurerDetail as the endpoint; both decode a single
        	// StoreModel.
        	Map<String, String> params =
        			   ParamBuilder
        			   .newInstance(m)
                       .putUserId()
                       .putToken()
                       .build();
		        return new VolleyJsonHolderRequest<StoreModel>(
		        		"http://api.app-server.example:81//Focus/insurerDetail", 
		        		params,
			            		new TypeToken<JsonHolder<StoreModel>>() {
			            		});
        }
        
        /**
         * get series detail
         * @param page 当前页
         * @param pageSize 页面显示数量
         * @param id 车系id
         * @param lastid 最后一条id
         * @return {@link VolleyJsonHolderRequest<FocusCarModel>}
         * */
        public static RequestImpl seriesDetail(int page, int pageSize, String id, 
        		String lastid) {

        		// page, pageSize, the series id and the cursor lastid are all sent, with the
        		// account fields. The reply decodes into FocusCarModel.
        		Map<String, String> params =
         		   ParamBuilder
         		   .newInstance()
                    .put("page", page)
                    .put("pageSize", pageSize)
                    .put("id", id)
                    .put("lastid", lastid)
                    .putUserId()
                    .putToken()
                    .build();
        		return new VolleyJsonHolderRequest<FocusCarModel>(
        				"http://api.app-server.example:81//Focus/seriesDetail",
        				params,
        				new TypeToken<JsonHolder<FocusCarModel>>() {
    		 				});
         }
        
        /**
         * get organization complain list
         * @param m 参数
         * @return {@link VolleyJsonHolderRequest<ArrayList<ComplaintModel>>}
         * */
        public static RequestImpl detailComplainList(Map<String, String> m) {

        	// The caller's map plus account fields. The reply is a ComplaintModel list, like the
        	// other Focus lists.
        	Map<String, String> params =
       		   ParamBuilder
       		   .newInstance(m)
               .putUserId()
               .putToken()
               .build();
	        return new VolleyJsonHolderRequest<ArrayList<ComplaintModel>>(
	        		"http://api.app-server.example:81//Focus/orgComplainList", 
	        		params,
		            		new TypeToken<JsonHolder<ArrayList<ComplaintModel>>>() {
		            		});
        }

        /**
         * 获取标签投诉列表
         * @return {@link VolleyJsonHolderRequest<JsonDataHull<ArrayList<ComplaintModel>>>}
         * */
        public static RequestImpl tagComplaintList(int page, int pageSize, String address_code, String lastid, String series) {
            // address_code is sent under the key tag; series and lastid go as given with the user
            // id. No token is added.
            Map<String, String> params =
                    ParamBuilder
                            .newInstance()
                            .put("page", page)
                            .put("pageSize", pageSize)
                            .put("tag", address_code)
                            .put("lastid", lastid)
                            .put("series", series)
                            .putUserId()
                            .build();
            // The data part is a JsonDataHull wrapping the list, one level deeper than the plain
            // ComplaintModel lists elsewhere in Focus.
            return new VolleyJsonHolderRequest<JsonDataHull<ArrayList<ComplaintModel>>>(
                    "http://api.app-server.example:81//tag/complainLists",
                    params,
                    new TypeToken<JsonHolder<JsonDataHull<ArrayList<ComplaintModel>>>>() {
                    });
        }
        
        /**
         * 获取标签投诉列表
         * @return {@link VolleyJsonHolderRequest<JsonDataHull<ArrayList<ComplaintModel>>>}
         * */
        public static RequestImpl tagComplaintList(int page, int pageSize, String address_code, String lastid, String series,
        		int org_id) {
            // Same as the five-argument overload plus orgId from org_id. Both target the same
            // endpoint, so calling the shorter overload simply leaves orgId out.
            Map<String, String> params =
                    ParamBuilder
                            .newInstance()
                            .put("page", page)
                            .put("pageSize", pageSize)
                            .put("orgId", org_id)
                            .put("tag", address_code)
                            .put("lastid", lastid)
                            .put("series", series)
                            .putUserId()
                            .build();
            return new VolleyJsonHolderRequest<JsonDataHull<ArrayList<ComplaintModel>>>(
                    "http://api.app-server.example:81//tag/complainLists",
                    params,
                    new TypeToken<JsonHolder<JsonDataHull<ArrayList<ComplaintModel>>>>() {
                    });
        }
        
        /**
         * get series complain list
         * @param page 当前页
         * @param pageSie 页面显示数量
         * @param code 车系代码
         * @param lastid 最后一条id
         * @return {@link VolleyJsonHolderRequest<ArrayList<ComplaintModel>>}
         * */
        public static RequestImpl seriesComplainList(int page, int pageSie, String code, 
        		String lastid) {

    		// The page size goes out under the key pageSie, spelled as the parameter is, along
    		// with page, lastid, code and both account fields.
    		Map<String, String> params =
     		   ParamBuilder
     		   .newInstance()
                .put("page", page)
                .put("pageSie", pageSie)
                .put("lastid", lastid)
                .put("code", code)
                .putUserId()
                .putToken()
                .build();
    		return new VolleyJsonHolderRequest<ArrayList<ComplaintModel>>(
    				"http://api.app-server.example:81//Focus/seriesComplainList",
    				params,
    				new TypeToken<JsonHolder<ArrayList<ComplaintModel>>>() {
		 				});
         }
        
        /**
         * get hot tag list
         * 获取热点标签
         * @return {@link VolleyJsonHolderRequest<ArrayList<FocusTagModel>>}
         * */
        public static RequestImpl hotTagList() {
            // An empty builder: no account or other fields are sent.
            Map<String, String> params =
                    ParamBuilder
                            .newInstance()
                            .build();
            return new VolleyJsonHolderRequest<ArrayList<FocusTagModel>>(
                    "http://api.app-server.example:81//tag/lists",
                    params,
                    new TypeToken<JsonHolder<ArrayList<FocusTagModel>>>() {
                    });
        }
        
        /**
         * get search tag list
         * 搜索标签列表
         * @return {@link VolleyJsonHolderRequest<ArrayList<FocusTagModel>>}
         * */
        public static RequestImpl searchTagList(String keywords) {
            // Sends only keywords, with no account fields; the reply has the same tag type as
            // hotTagList.
            Map<String, String> params =
                    ParamBuilder
                            .newInstance()
                            .put("keywords", keywords)
                            .build();
            return new VolleyJsonHolderRequest<ArrayList<FocusTagModel>>(
                    "http://api.app-server.example:81//tag/search",
                    params,
                    new TypeToken<JsonHolder<ArrayList<FocusTagModel>>>() {
                    });
        }
        
        /**
         * The caller's map plus user id and token. The reply is a ComplaintModel list, like the
         * other Focus lists.
         */
        public static RequestImpl foursTagList(Map<String, String> m) {
    		Map<String, String> params =
       		   ParamBuilder
       		   .newInstance(m)
               .putUserId()
               .putToken()
               .build();
		        return new VolleyJsonHolderRequest<ArrayList<ComplaintModel>>(
		        		"http://api.app-server.example:81//Focus/foursTypeList", 
		        		params,
			            		new TypeToken<JsonHolder<ArrayList<ComplaintModel>>>() {
			            		});
        }
        
        /**
         * Same recipe as foursTagList, on the insurer endpoint.
         */
        public static RequestImpl insurerTagList(Map<String, String> m) {
        	Map<String, String> params =
       		   ParamBuilder
       		   .newInstance(m)
               .putUserId()
               .putToken()
               .build();
	        return new VolleyJsonHolderRequest<ArrayList<ComplaintModel>>(
	        		"http://api.app-server.example:81//Focus/insurerTypeList", 
	        		params,
		            		new TypeToken<JsonHolder<ArrayList<ComplaintModel>>>() {
		            		});
        }
        
        /**
         * Same recipe as foursTagList, on the car endpoint.
         */
        public static RequestImpl carTagList(Map<String, String> m) {
        	Map<String, String> params =
       		   ParamBuilder
       		   .newInstance(m)
               .putUserId()
               .putToken()
               .build();
	        return new VolleyJsonHolderRequest<ArrayList<ComplaintModel>>(
	        		"http://api.app-server.example:81//Focus/carTypeList", 
	        		params,
		            		new TypeToken<JsonHolder<ArrayList<ComplaintModel>>>() {
		            		});
        }

    }
    
    /**
     * Complaint calls: prompt text, adding and checking the limit, organisation search, detail and
     * declare, replies, acceptance, contact, cancel and good news.
     */
    public static final class Complaint {
    	
    	/**
    	 * Sends an empty map and decodes the reply as a String.
    	 */
    	public static RequestImpl getText() {
        	Map<String, String> params =
          		   ParamBuilder
          		  .newInstance().build();
          		return new VolleyJsonHolderRequest<String>(
          				"http://api.app-server.example:81//Complain/pushText",
          						params,
          		 				new TypeToken<JsonHolder<String>>() {
          		 		});
    	}
    	
        /**
         * 发布投诉
         * @param m 参数
         * @return {@link VolleyJsonHolderRequest<String>}
         */
        public static RequestImpl add(Map<String, String> m) {
        		// The caller's map plus user id and token. All complaint content has to be in m.
        		Map<String, String> params =
        		   ParamBuilder
        		   .newInstance(m)
                   .putUserId()
                   .putToken()
                   .build();
        		return new VolleyJsonHolderRequest<String>(
        				"http://api.app-server.example:81//Complain/add",
        						params,
        				new TypeToken<JsonHolder<String>>() {
        		 });
        }
        
        /**
         * 判断投诉次数是否用完
         * @return {@link VolleyJsonHolderRequest<String>}
         */
        public static RequestImpl checkAdd() {
        		// Sends only the account fields. No complaint data is involved, and the reply is a
        		// String.
        		Map<String, String> params =
        		   ParamBuilder
        		   .newInstance()
                   .putUserId()
                   .putToken()
                   .build();
        		return new VolleyJsonHolderRequest<String>(
        				"http://api.app-server.example:81//complain/checkAdd",
        						params,
        				new TypeToken<JsonHolder<String>>() {
        		 });
        }
        
    	/**
         * get insurer or han_store
         * @param name 搜索关键字
         * @param type 机构类型
         * @param page 当前页数
         * @param pagesize 每页显示多少
         * @return {@link VolleyJsonHolderRequest<List<StoreModel>>}   
         */
        public static RequestImpl searchOrg(String name, int type, int page, int pagesize) {
            // name is the search text; type, page and pagesize go through the int overload of put.
            // No account fields are sent.
            Map<String, String> params =
            		ParamBuilder.newInstance()
            		.put("name", name)
            		.put("type", type)
            		.put("page", page)
            		.put("pagesize", pagesize)
            		.build();
            return new VolleyJsonHolderRequest<List<StoreModel>>(
            		"http://api.app-server.example:81//Complain/searchOrg",
            		params, 
            		new TypeToken<JsonHolder<List<StoreModel>>>() {
            });
        }
        
    	/**
         * get insurer or han_store
         * @param name 搜索关键字
         * @return {@link VolleyJsonHolderRequest<List<StoreModel>>}   
         * */
        public static RequestImpl searchOrg(String name) {
            // Same endpoint as the four-argument overload, but only name is sent, so type and
            // paging are left out of the request.
            Map<String, String> params =
            		ParamBuilder.newInstance()
            		.put("name", name)
            		.build();
            return new VolleyJsonHolderRequest<List<StoreModel>>(
            		"http://api.app-server.example:81//Complain/searchOrg",
            		params, 
            		new TypeToken<JsonHolder<List<StoreModel>>>() {
            });
        }
    	
        /**
         * 投诉详情
         * @param id 当前id
         * @return {@link VolleyJsonHolderRequest<ComplaintDetailModel>}  
         * */
        public static RequestImpl detail(String id) {
            // The complaint id goes under id here, though the other Complaint calls name it
            // complainId.
            Map<String, String> params = ParamBuilder.newInstance()
                    .put("id", id)
                    .putUserId()
                    .putToken()
                    .build();
            // Logs the id through the app's Log helper before the request is built, so every
            // detail fetch leaves a trace of the id it asked for.
            Log.i("detail", "----id:"+id);
            return new VolleyJsonHolderRequest<ComplaintDetailModel>(
                    "http://api.app-server.example:81//Complain/detail",
                    params, 
                    new TypeToken<JsonHolder<ComplaintDetailModel>>() {
            });
        }
        
        /**
         * 维权不维权选择
         * @param complainId complain's id
         * @param declare 是否维权
         * @return {@link VolleyJsonHolderRequest<ComplaintModel>}   
         * */
        public static RequestImpl detail(String complainId, int declare) {
            // Shares the name detail with the fetch above but targets the declare endpoint.
            // detail(id) reads a complaint, while detail(id, declare) sends the declare choice and
            // decodes a ComplaintModel.
            Map<String, String> params =
            		ParamBuilder.newInstance()
            		.put("complainId", complainId)
            		.put("declare", declare)
            		.putUserId()
            		.putToken()
            		.build();
            return new VolleyJsonHolderRequest<ComplaintModel>(
            		"http://api.app-server.example:81//Complain/declare",
            		params, 
            		new TypeToken<JsonHolder<ComplaintModel>>() {
            });
        }
        
        /**
         * 发布评论
         * @param m 参数
         * @return {@link VolleyJsonHolderRequest<String>}
         */
        public static RequestImpl reply(Map<String, String> m) {
        		// The caller's map plus token and user id; the reply text and target come from m.
        		Map<String, String> params =
        		   ParamBuilder.newInstance(m)
                   .putToken()
                   .putUserId()
                   .build();
        		return new VolleyJsonHolderRequest<String>(
        				"http://api.app-server.example:81//Complain/reply",
        						params,
        				new TypeToken<JsonHolder<String>>() {
        		 });
        }
        
        /**
         * 评论列表
         * @param m 参数
         * @return {@link VolleyJsonHolderRequest<ArrayList<ComplaintCommentModel>>}   
         */
        public static RequestImpl replyList(Map<String, String> m) {
        		// Same recipe as reply, on the reply-list endpoint, decoding ComplaintCommentModel
        		// entries.
        		Map<String, String> params =
        		   ParamBuilder.newInstance(m)
                   .putToken()
                   .putUserId()
                   .build();
        		return new VolleyJsonHolderRequest<ArrayList<ComplaintCommentModel>>(
        				"http://api.app-server.example:81//Complain/replyList",
        						params,
        				new TypeToken<JsonHolder<ArrayList<ComplaintCommentModel>>>() {
        		 });
        }
        
        /**
         * 评论删除
         * @param replyId 评论id
         * @param complainId 投诉id
         * @return {@link VolleyJsonHolderRequest<String>}   
         */
        public static RequestImpl deleteReply(String replyId, String complainId) {
        		// The reply id and complaint id are sent side by side with the account fields.
        		Map<String, String> params =
        		   ParamBuilder.newInstance()
                   .put("replyId", replyId)
                   .put("complainId", complainId)
                   .putToken()
                   .putUserId()
                   .build();
        		return new VolleyJsonHolderRequest<String>(
        				"http://api.app-server.example:81//Complain/deleteReply",
        						params,
        				new TypeToken<JsonHolder<String>>() {
        		 });
        }
        
        /**
         * 接受投诉结果
         * @param complainId 当前投诉id
         * @param dealId 认领ID
         * @param acceptType 接受类型
         * @param cause 原因
         * @param street
         * @return {@link VolleyJsonHolderRequest<EmceeAllModel>}   
         * */
        public static RequestImpl accept(String complainId, int dealId, 
        		int acceptType, String cause, String street) {
            // dealId and acceptType are ints; cause and street are strings put as given. The reply
            // decodes to EmceeAllModel.
            Map<String, String> params =
            		ParamBuilder.newInstance()
            		.put("complainId", complainId)
            		.put("dealId", dealId)
            		.put("acceptType", acceptType)
            		.put("cause", cause)
            		.put("street", street)
            		.putToken()
                    .putUserId()
            		.build();
            return new VolleyJsonHolderRequest<EmceeAllModel>(
            		"http://api.app-server.example:81//Complain/accept",
            		params, 
            		new TypeToken<JsonHolder<EmceeAllModel>>() {
            });
        }
        
        /**
         * 接受投诉结果追加内容
         * @param complainId 当前投诉id
         * @param dealId 认领ID
         * @param content 追加的内容
         * @return {@link VolleyJsonHolderRequest<EmceeAllModel>}   
         * */
        public static RequestImpl acceptAdditional(String complainId, int dealId, 
        		String content) {
            // Same complaint and deal ids as accept, plus the extra content; the reply is also
            // EmceeAllModel.
            Map<String, String> params =
            		ParamBuilder.newInstance()
            		.put("complainId", complainId)
            		.put("dealId", dealId)
            		.put("content", content)
            		.putToken()
                    .putUserId()
            		.build();
            return new VolleyJsonHolderRequest<EmceeAllModel>(
            		"http://api.app-server.example:81//Complain/additional",
            		params, 
            		new TypeToken<JsonHolder<EmceeAllModel>>() {
            });
        }
        
        /**
         * 确认联系
         * @param complainId 当前投诉id
         * @param dealId 认领ID
         * @param acceptType 联系类型
         * @return {@link VolleyJsonHolderRequest<String>}  
         * */
        public static RequestImpl contactCheck(String complainId, int dealId, 
        		int acceptType) {
            // The parameter acceptType is sent under the key contactType, not acceptType.
            Map<String, String> params =
            		ParamBuilder.newInstance()
            		.put("complainId", complainId)
            		.put("dealId", dealId)
            		.put("contactType", acceptType)
            		.putToken()
                    .putUserId()
            		.build();
            return new VolleyJsonHolderRequest<String>(
            		"http://api.app-server.example:81//Complain/contact",
            		params, 
            		new TypeToken<JsonHolder<String>>() {
            });
        }
        
        /**
         * 取消投诉
         * @param complainId 当前投诉id
         * @return {@link VolleyJsonHolderRequest<String>}   
         * */
        public static RequestImpl cancel(String complainId) {
            // Only the complaint id and the account fields are sent.
            Map<String, String> params =
            		ParamBuilder.newInstance()
            		.put("complainId", complainId)
            		.putToken()
                    .putUserId()
            		.build();
            return new VolleyJsonHolderRequest<String>(
            		"http://api.app-server.example:81//Complain/cancel",
            		params, 
            		new TypeToken<JsonHolder<String>>() {
            });
        }
        
        /**
         * 投诉结果喜报
         * @param page 当前页
         * @param pageSize 页面显示数量
         * @param lastid 开始id
         * @return {@link VolleyJsonHolderRequest<FocusGoodNewsActivity.NewsData>}  
         * */
        public static RequestImpl goodNews(int page, int pageSize, String lastid) {
            // Cursor paging with page, pageSize and lastid, with the user id but no token. The
            // reply decodes to FocusGoodNewsActivity.NewsData.
            Map<String, String> params =
            		ParamBuilder.newInstance()
            		.put("page", page)
            		.put("pageSize", pageSize)
            		.put("lastid", lastid)
                    .putUserId()
            		.build();
            return new VolleyJsonHolderRequest<FocusGoodNewsActivity.NewsData>(
            		"http://api.app-server.example:81//Complain/result",
            		params, 
            		new TypeToken<JsonHolder<FocusGoodNewsActivity.NewsData>>() {
            });
        }
        
        /**
         * Sends the good-news item id and an int type with the user id. No token is added.
         */
        public static RequestImpl goodNewsPraise(String id, int type) {
        	Map<String, String> params =
        			ParamBuilder.newInstance()
        			.put("id", id)
		    		.put("type", type)
		            .putUserId()
		    		.build();
		    return new VolleyJsonHolderRequest<String>(
		    		"http://api.app-server.example:81//Complain/resultPraise",
		    		params, 
		    		new TypeToken<JsonHolder<String>>() {
		    });
		        
        }
        
        /**
         * 获取投诉帮我搞定板块
         * @return {@link VolleyJsonHolderRequest}  
         * */
        public static RequestImpl getComplaintConfigModules() {
            // An empty map; the reply is a DiscoverModel list, the same element type
            // Index.discover uses.
            Map<String, String> params =
            		ParamBuilder.newInstance()
            		.build();
            return new VolleyJsonHolderRequest<ArrayList<DiscoverModel>>(
            		"http://api.app-server.example:81//Complain/icon",
            		params, 
            		new TypeToken<JsonHolder<ArrayList<DiscoverModel>>>() {
            });
        }
    }

    /**
     * 商城相关
     *
     */
    public static final class Shop {
    	
        /**
         * get Ali key
         * @return {@link VolleyJsonHolderRequest<AliKey>}
         */
        public static RequestImpl getAliKey() {
        	// Token and user id are sent. setCheckDataNull(true) is called on the local before it
        	// is returned.
        	VolleyJsonHolderRequest request = new VolleyJsonHolderRequest<AliKey>(
                    "http://api.app-server.example:81//Shop/AlipayConfig",
                    ParamBuilder.newInstance().putToken().putUserId().build(),
                    new TypeToken<JsonHolder<AliKey>>() {
                    });
            request.setCheckDataNull(true);
            return request;
        }
    	
    	/**
         * get activitylists
         * @return {@link VolleyJsonHolderRequest<ArrayList<SuggestGoodModel>>}
         */
        public static RequestImpl getActivityList() {
        	// Kept in a local like getAliKey, but without setCheckDataNull, and with only the
        	// token sent.
        	VolleyJsonHolderRequest request = new VolleyJsonHolderRequest<ArrayList<SuggestGoodModel>>(
                    "http://api.app-server.example:81//Shop/activityList",
                    ParamBuilder.newInstance().putToken().build(),
                    new TypeToken<JsonHolder<ArrayList<SuggestGoodModel>>>() {
                    });
            return request;
        }
        
    	/**
         * get Recommend
         * @return {@link VolleyJsonHolderRequest<ArrayList<SuggestGoodModel>>}
         */
        public static RequestImpl getRecommend() {
            // Token only, decoding the same SuggestGoodModel list as getActivityList from a
            // different endpoint.
            return new VolleyJsonHolderRequest<ArrayList<SuggestGoodModel>>(
                    "http://api.app-server.example:81//Shop/Recommend",
                    ParamBuilder.newInstance().putToken().build(),
                    new TypeToken<JsonHolder<ArrayList<SuggestGoodModel>>>() {
                    });
        }
        
    	/**
         * get Detail
         * @return {@link VolleyJsonHolderRequest<GuessProductDetails>}
         */
        public static RequestImpl getDetail() {
            // Account fields only; the reply is a single GuessProductDetails.
            return new VolleyJsonHolderRequest<GuessProductDetails>(
                    "http://api.app-server.example:81//Shop/Detail",
                    ParamBuilder.newInstance().putUserId().putToken().build(),
                    new TypeToken<JsonHolder<GuessProductDetails>>() {
                    });
        }
        
    	/**
         * get DrawBack
         * @return {@link VolleyJsonHolderRequest<String>}
         */
        public static RequestImpl drawBack() {
            // Account fields only; the reply data is a String.
            return new VolleyJsonHolderRequest<String>(
                    "http://api.app-server.example:81//Shop/DrawBack",
                    ParamBuilder.newInstance().putUserId().putToken().build(),
                    new TypeToken<JsonHolder<String>>() {
                    });
        }
        
    	/**
         * get Code
         * @return {@link VolleyJsonHolderRequest<String>}
         */
        public static RequestImpl sendCode(String mobile) {
            // The mobile number is put as given with the account fields; no format check is done
            // here.
            return new VolleyJsonHolderRequest<String>(
                    "http://api.app-server.example:81//Shop/sendSms",
                    ParamBuilder.newInstance().put("mobile", mobile)
                            .putUserId().putToken().build(),
                    new TypeToken<JsonHolder<String>>() {
                    });
        }
        
        /**
         * check order
         * @param note
         * @return {@link VolleyJsonHolderRequest<String>}
         */
        public static RequestImpl checkOrder(String out_trade_no, String address, String note) {
            // out_trade_no, address and note are put as given, with user id and token.
            return new VolleyJsonHolderRequest<String>(
                    "http://api.app-server.example:81//Shop/CheckOrder",
                    ParamBuilder.newInstance()
                    .put("out_trade_no", out_trade_no)
                    .put("address", address)
                    .put("note", note)
                    .putUserId().putToken().build(),
                    new TypeToken<JsonHolder<String>>() {
                    });
        }
    }
    
    
    /**
     * 设置相关
     *
     */
    public static final class Settings {
    	
        /**
         * setShowSelfLocation
         * @param isShow  是否允许别人查看自己位置
         * @return {@link VolleyJsonHolderRequest<String>}
         */
        public static RequestImpl setShowSelfLocation(boolean isShow) {
        	// isShow true sends is_public=1 and false sends is_public=2. This encoding differs
        	// from setShowSelf below.
        	int is_public = (isShow) ? 1 : 2;
        	return new VolleyJsonHolderRequest<String>(
                    "http://api.app-server.example:81//User/ModifyAddress",
                    ParamBuilder.newInstance()
                    	.putUserId()
            			.put("is_public", is_public)
                        .putToken()
                        .build(),
                    new TypeToken<JsonHolder<String>>() {
                    });
        }
        
        /**
         * setShowSelf
         * @param isShow  是否允许别人查看自己
         * @return {@link VolleyJsonHolderRequest<String>}
         */
        public static RequestImpl setShowSelf(boolean isShow) {
        	// A different encoding from setShowSelfLocation: true maps to 0 and false to 1. The
        	// value is sent under the key type despite the local name is_public.
        	int is_public = (isShow) ? 0 : 1;
        	return new VolleyJsonHolderRequest<String>(
                    "http://api.app-server.example:81//User/setHide",
                    ParamBuilder.newInstance()
                    	.putUserId()
            			.put("type", is_public)
                        .putToken()
                        .build(),
                    new TypeToken<JsonHolder<String>>() {
                    });
        }
    }
    
    
    /**
     * Holds a single call that fetches badge counts in one RedHintData reply.
     */
    public static final class RedHint {
    	
    	  /**
         * 获取各模块小红点数量
         * @return {@link VolleyJsonHolderRequest<RedHintData>}
         */
        public static RequestImpl getRedInfo() {
            // Sends only the account fields.
            Map<String, String> params =
            		ParamBuilder.newInstance().putUserId().putToken().build();
            return new VolleyJsonHolderRequest<RedHintData>(
                    "http://api.app-server.example:81//Redhint/info",
                    params, new TypeToken<JsonHolder<RedHintData>>() {
            });
        }
    }

    
    /**
     * User and Setting Request Generator
     */
    public static final class User {

        /**
         * 用户登录
         * @param username 用户名
         * @param password 密码
         * @return {@link VolleyJsonHolderRequest<com.fm1031.app.model.User>}
         */
        public static RequestImpl login(String username, String password) {
            // The password is hashed with MD5.getMD5Str before it is put, so the map holds the
            // hash, not the typed text. Location and device info are added too.
            Map<String, String> params =
                    ParamBuilder.newInstance().put("userName", username)
                            .put("password", MD5.getMD5Str(password))
                            .putLocation()
                            .putDeviceInfo().build();
            // The model is named in full as com.fm1031.app.model.User because the enclosing nested
            // class is also called User and would shadow it.
            return new VolleyJsonHolderRequest<com.fm1031.app.model.User>(
                    "http://api.app-server.example:81//User/login",params,
                    new TypeToken<JsonHolder<com.fm1031.app.model.User>>() {
                    });
        }

        /**
         * 自动登录
         * @param userId 用户ID
         * @param pwd    密码
         * @return {@link VolleyJsonHolderRequest<com.fm1031.app.model.User>}
         */
        public static RequestImpl autoLogin(int userId, final String pwd) {
            // userId is an int. The password is hashed the same way as in login, and device info
            // is added but not location.
            Map<String, String> params =
                    ParamBuilder.newInstance().put("userId", userId)
                            .put("password",
                                    MD5.getMD5Str(pwd))
                            .putDeviceInfo().build();
            return new VolleyJsonHolderRequest<com.fm1031.app.model.User>(
                    "http://api.app-server.example:81//User/autoLogin", params,
                    new TypeToken<JsonHolder<com.fm1031.app.model.User>>() {
                    });
        }
        
        /**
         * 第三方登录
         * @param type 登录模式
         * @param username 用户名
         * @param password 密码
         * @param code 唯一标识
         * @param openId 第三方用户ID
         * @return {@link VolleyJsonRequest<ThirdPartyLogin>}
         */
        public static RequestImpl thirdPartyLogin(ThirdPartyType type,
        		String username, String password, String code, String openId) {
        	// type.getValue() supplies the login-mode value; the other four strings are put as
        	// given, with location and device info added.
        	Map<String, String> params =
                    ParamBuilder.newInstance()
                    		.put("type", type.getValue())
                            .put("userName", username)
                            .put("password", password)
                            .put("code", code)
                            .put("openId", openId)
                            .putLocation()
                            .putDeviceInfo().build();
            // Uses VolleyJsonRequest with a bare ThirdPartyLogin type instead of a JsonHolder
            // wrapper. The whole reply body is decoded into ThirdPartyLogin, whose state and user
            // fields the override below reads.
            return new VolleyJsonRequest<ThirdPartyLogin>(
                    "http://api.app-server.example:81//User/ThirdLogin",params,
                    new TypeToken<ThirdPartyLogin>() {
                    }){
            	// Anonymous-subclass override: it receives the decoded reply and returns an int
            	// code in place of what the base verifyResult alone would give.
            	@Override
            	protected int verifyResult(@NonNull ThirdPartyLogin result) {
                    // map server states to result codes; missing user counts as failure
                    int code;
                    // Trace: state 310 yields 604 and state 300 yields 605. Any other state with a
                    // null user yields 703, and with a user present the base verifyResult decides.
                    switch (result.state) {
                        case 300:
                            code = 605;
                            break;
                        case 310:
                            code = 604;
                            break;
                        default:
                            // The null-user test comes before the super call, so the base check is
                            // reached only for replies that carry a user.
                            code = result.user == null ? 703 : super.verifyResult(result);
                            break;
                    }
                    return code;
                }
            };
        }

        /**
         * 重置用户密码
         * @param mobile 手机号
         * @param vcode        验证码
         * @param newPwd       新密码
         * @return {@link VolleyJsonHolderRequest<String>}
         */
        public static RequestImpl resetPwd(final String mobile,
                                           final String vcode,
                                           final String newPwd) {
            // The new password is MD5-hashed like login's; mobile and code go as given. Only the
            // token is added, with no user id.
            Map<String, String> params =
            		ParamBuilder.newInstance()
                            .put("mobile", mobile)
                            .put("code", vcode)
                            .put("password",
                                    MD5.getMD5Str(newPwd))
                            .putToken()
                            .build();
            return new VolleyJsonHolderRequest<String>(
                    "http://api.app-server.example:81//ForgetPass/ModifyPass", params,
                    new TypeToken<JsonHolder<String>>() {
                    });
        }

        /**
         * 修改用户密码
         * @param oldPwd oldPwd
         * @param newPwd newPwd
         * @return {@link VolleyJsonHolderRequest<String>}
         */
        public static RequestImpl modifyPwd(String oldPwd, String newPwd) {
            // AESHelper.getEncryptStr combines the old and new passwords into the single secret
            // field, so neither is sent under its own key.
            Map<String, String> params =
                    ParamBuilder.newInstance().putUserId()
                            .put("secret",
                                    AESHelper.getEncryptStr(oldPwd, newPwd))
                            .putToken()
                            .build();
            return new VolleyJsonHolderRequest<String>(
                    "http://api.app-server.example:81//User/modifyPassword", params,
                    new TypeToken<JsonHolder<String>>() {
                    });
        }

        /**
         * 获取编辑用户信息
         * @return {@link VolleyJsonHolderRequest<UserDetailInfo>}
         */
        public static RequestImpl getUserDetailInfo() {
            Map<String, String> params =
            		ParamBuilder.newInstance().putToken().putUserId().build();
            // Raw-typed local so that setCheckDataNull(true) can be called before it is returned.
            // Token and user id are sent.
            VolleyJsonHolderRequest request = new VolleyJsonHolderRequest<UserDetailInfo>(
                    "http://api.app-server.example:81//User/info",
                    params, new TypeToken<JsonHolder<UserDetailInfo>>() {
            });
            request.setCheckDataNull(true);
            return request;
        }

        /**
         * 绑定用户手机号
         * @param phone 手机号
         * @param vcode 验证码
         * @return {@link VolleyJsonHolderRequest<String>}
         */
        public static RequestImpl bindPhone(final String phone,
                                            final String vcode) {
            // bindPhone and registerPhone build the same map; only the endpoint differs.
            Map<String, String> params =
                    ParamBuilder.newInstance().putUserId()
                            .put("mobile", phone)
                            .put("code", vcode)
                            .putToken()
                            .build();
            return new VolleyJsonHolderRequest<String>(
                    "http://api.app-server.example:81//User/bindMobile", params,
                    new TypeToken<JsonHolder<String>>() {
                    });
        }

        /**
         * 校验手机验证码
         * @param phone 手机号
         * @param vcode 验证码
         * @return {@link VolleyJsonHolderRequest<String>}
         */
        public static RequestImpl registerPhone(final String phone, final String vcode) {
            // Same fields as bindPhone, on the code-check endpoint.
            Map<String, String> params =
                    ParamBuilder.newInstance().putUserId()
                            .put("mobile", phone)
                            .put("code", vcode)
                            .putToken()
                            .build();
            return new VolleyJsonHolderRequest<String>(
                    "http://api.app-server.example:81//ForgetPass/CheckCode", params,
                    new TypeToken<JsonHolder<String>>() {
                    });
        }

        /**
         * upload user info to server
         * @param params arguments
         * @return {@link VolleyJsonHolderRequest<String>}
         */
        public static RequestImpl modifyInfo(Map<String, String> params) {
            // The caller's map is sent as is, with no builder pass, so account fields must already
            // be in params if they are wanted.
            return new VolleyJsonHolderRequest<String>(
                    "http://api.app-server.example:81//User/modifyInfo", params,
                    new TypeToken<JsonHolder<String>>() {
                    });
        }

        /**
         * complete user info to server
         * @param params arguments
         * @return {@link VolleyJsonHolderRequest<String>}
         */
        public static RequestImpl completeInfo(Map<String, String> params) {
            // The caller's map plus location is passed to an anonymous subclass whose
            // decorateParam returns its argument, so super.decorateParam never runs for this
            // request.
            return new VolleyJsonHolderRequest<String>(
                    "http://api.app-server.example:81//User/fillUserInfo",
                    ParamBuilder.newInstance(params).putLocation()
                            .build(), new TypeToken<JsonHolder<String>>() {
            }) {
                // send the params as given, without the default decoration
                @Override
                protected Map<String, String> decorateParam(Map<String, String> params) {
                    return params;
                }
            };
        }
        
        /**
         * get short device number
         * @return {@link VolleyJsonHolderRequest<String>}
         */
        public static RequestImpl getShortDevNum() {
        	// The device number comes from AccountManager.getDeviceUUID() at call time and is the
        	// only field. The override below also skips super.decorateParam.
        	Map<String, String> params =
        			   ParamBuilder.newInstance().put("deviceNumber", AccountManager.getDeviceUUID()).build();
            return new VolleyJsonHolderRequest<String>(
                    "http://api.app-server.example:81//User/ShortDevice/",
                    params, 
                    new TypeToken<JsonHolder<String>>() {
            }) {
                // send the params as given, without the default decoration
                @Override
                protected Map<String, String> decorateParam(Map<String, String> params) {
                    return params;
                }
            };
        }

        /**
         * get the verification code for register new account
         * @param mobile phone number
         * @return {@link VolleyJsonHolderRequest<String>}
         */
        public static RequestImpl getVCode(String mobile) {
            // The user id and mobile are sent, with no token.
            Map<String, String> params =
                    ParamBuilder.newInstance().putUserId()
                            .put("mobile", mobile).build();
            return new VolleyJsonHolderRequest<String>(
                    "http://api.app-server.example:81//User/checkMobile", params,
                    new TypeToken<JsonHolder<String>>() {
                    });
        }

        /**
         * get the verification code for reset password
         * @param mobile phone number
         * @return {@link VolleyJsonHolderRequest<String>}
         */
        public static RequestImpl getForgetPwdVCode(String mobile) {
            // Mobile and token only, with no user id.
            return new VolleyJsonHolderRequest<String>(
            		"http://api.app-server.example:81//ForgetPass/SendCode",
                    ParamBuilder.newInstance().put("mobile", mobile).putToken().build(),
                    new TypeToken<JsonHolder<String>>() {
                    });
        }

        /**
         * check verification code
         * @param mobile phone number
         * @param vcode verification code
         * @param pwd   password
         * @return {@link VolleyJsonHolderRequest<HashMap<String, String>>}
         */
        public static RequestImpl verifyVcode(String mobile, String vcode,
                                              String pwd) {
            // The only call here that adds putRegClient. pwd is put as given alongside the code,
            // token and device info.
            Map<String, String> params = ParamBuilder.newInstance()
                    .put("mobile", mobile).put("code", vcode)
                    .put("password", pwd).putToken()
            		.putDeviceInfo().putRegClient().build();
            // The reply data decodes to a HashMap<String, String> rather than a model class.
            return new VolleyJsonHolderRequest<HashMap<String, String>>(
                    "http://api.app-server.example:81//User/mobileReg", params,
                    new TypeToken<JsonHolder<HashMap<String, String>>>() {
                    });
        }

        /**
         * get the share token for share success
         * @return {@link VolleyJsonHolderRequest<String>}
         */
        public static RequestImpl getShareToken() {
        	// Built in a raw-typed local so that setCheckDataNull(true) can be set before return.
        	VolleyJsonHolderRequest r =  new VolleyJsonHolderRequest<String>(
                    "http://api.app-server.example:81//User/getShareToken",
                    ParamBuilder.newInstance().putUserId().putToken().build(),
                    new TypeToken<JsonHolder<String>>() {
                    });
            r.setCheckDataNull(true);
            return r;
        }

        /**
         * post feedback
         * @param content  content
         * @param mobile  contact's mobile
         * @return {@link VolleyJsonHolderRequest<String>}
         */
        public static RequestImpl postFeedback(String content, String mobile) {
        	// content and mobile are put as given with the account fields.
        	Map<String, String> params = ParamBuilder.newInstance()
                    .put("content", content).put("mobile", mobile)
                    .putUserId().putToken().build();
            return new VolleyJsonHolderRequest<String>(
                    "http://api.app-server.example:81//User/feedback",
                    params,
                    new TypeToken<JsonHolder<String>>() {
                    });
        }
        
        /**
         * get user's balance
         * @return {@link VolleyJsonHolderRequest<MyBalanceModel>}
         */
        public static RequestImpl getMyBalance() {
        	// Account fields only; the reply decodes to MyBalanceModel.
        	Map<String, String> param = ParamBuilder.newInstance().putUserId().putToken().build();
            return new VolleyJsonHolderRequest<MyBalanceModel>(
            		"http://api.app-server.example:81//cash/info",
            		param,
                    new TypeToken<JsonHolder<MyBalanceModel>>() {
                    });
        }
        
        /**
         * withdraw user's balance
         * @param alipay 支付宝号码
         * @param name 支付宝姓名
         * @param amount 金额
         * @return {@link VolleyJsonHolderRequest<String>}
         */
        public static RequestImpl withDrawBalance(String alipay, String name, String amount) {
        	// The Alipay account, name and amount go as given strings. amount is neither parsed
        	// nor range-checked here.
        	Map<String, String> param = ParamBuilder.newInstance().put("alipay", alipay)
        			.put("name", name)
        			.put("amount", amount)
        			.putUserId()
        			.putToken()
        			.build();
            return new VolleyJsonHolderRequest<String>(
            		"http://api.app-server.example:81//cash/withdrawCash",
            		param,
                    new TypeToken<JsonHolder<String>>() {
                    });
        }
        
        
        /**
         * get user's prize
         * @param page 页码
         * @param numPerPage 页面显示数量
         * @param mobile 手机号
         * @return {@link VolleyJsonHolderRequest<ArrayList<Prize>>}
         */
        public static RequestImpl getMyPrize(int page, int numPerPage, String mobile) {
        	// Same endpoint as ShakeOff.myPrize, but with int paging under numPerPage, an extra
        	// mobile field and a token.
        	Map<String, String> params = 
        			ParamBuilder.newInstance().
        			put("page", page)
        			.put("numPerPage", numPerPage)
        			.put("mobile", mobile).putUserId().putToken().build();
        	return new VolleyJsonHolderRequest<ArrayList<Prize>>(
        			"http://api.app-server.example:81//Prize/My", 
        			params,
        			new TypeToken<JsonHolder<ArrayList<Prize>>>() {
        			});
        }
        
        /**
         * 获取朋友信息
         * @param id friend id
         * @return {@link VolleyJsonHolderRequest<FriendDetail>}
         */
        public static RequestImpl friendDetail(int id) {
        	// friendId is an int sent with the user id; setCheckDataNull(true) is chained on.
        	Map<String, String> params =
            		   ParamBuilder
            		   .newInstance().putUserId().put("friendId", id).build();
        	return new VolleyJsonHolderRequest<FriendDetail>(
        			"http://api.app-server.example:81//User/friendInfo",
        			params,
	 				new TypeToken<JsonHolder<FriendDetail>>() {
	 				}).setCheckDataNull(true);
        }
        
        /**
         * 关注某人
         * @param userId friend id
         * @return {@link VolleyJsonHolderRequest<String>}
         */
        public static RequestImpl friendFollow(int userId) {
        	// Follow and unfollow send the same fields (user id and friendId); only the endpoint
        	// differs.
        	Map<String, String> params =
            		   ParamBuilder
            		   .newInstance()
            		   .putUserId()
            		   .put("friendId" ,userId)
            		   .build();
        	return new VolleyJsonHolderRequest<String>(
        			"http://api.app-server.example:81//Friend/Add",
        			params,
	 				new TypeToken<JsonHolder<String>>() {
	 				});
        }
        
        /**
         * 取消关注某人
         * @param userId friend id
         * @return {@link VolleyJsonHolderRequest<String>}
         */
        public static RequestImpl friendUnFollow(int userId) {
        	// Mirror of friendFollow on the delete endpoint.
        	Map<String, String> params =
            		   ParamBuilder
            		   .newInstance()
            		   .putUserId()
            		   .put("friendId" ,userId)
            		   .build();
        	return new VolleyJsonHolderRequest<String>(
        			"http://api.app-server.example:81//Friend/Delete",
        			params,
	 				new TypeToken<JsonHolder<String>>() {
	 				});
        }
        
        /**
         * 黑名单列表添加
         * @param userId black user id
         * @return {@link VolleyJsonHolderRequest<String>}
         */
        public static RequestImpl blacklistUser(int userId) {
        	// The target user goes out under blackId, not friendId.
        	Map<String, String> params =
            		   ParamBuilder
            		   .newInstance()
            		   .putUserId()
            		   .put("blackId", userId)
            		   .build();
        	return new VolleyJsonHolderRequest<String>(
        			"http://api.app-server.example:81//BlackList/Add",
        			params,
	 				new TypeToken<JsonHolder<String>>() {
	 				});
        }
        
    }
    
    
    /**
     * Index Request Generator
     */
    public static final class Index {

        /**
         * get discover modules
         * @return {@link VolleyJsonHolderRequest<ArrayList<DiscoverModel>>}
         */
        public static RequestImpl discover() {
        	// An empty builder: no fields are sent. The reply is a DiscoverModel list.
        	Map<String, String> params = ParamBuilder.newInstance().build();
            return new VolleyJsonHolderRequest<ArrayList<DiscoverModel>>(
                    "http://api.app-server.example:81//Index/discovery", params,
                    new TypeToken<JsonHolder<ArrayList<DiscoverModel>>>() {
                    });
        }

        /**
         * get foreshow lists
         * @return {@link VolleyJsonHolderRequest<ArrayList<ForeShowInfo>>}
         */
        public static RequestImpl foreshow() {
        	// Also an empty map; the reply is a ForeShowInfo list.
        	Map<String, String> params = ParamBuilder.newInstance().build();
            return new VolleyJsonHolderRequest<ArrayList<ForeShowInfo>>(
                    "http://api.app-server.example:81//Index/foreshow", params,
                    new TypeToken<JsonHolder<ArrayList<ForeShowInfo>>>() {
                    });
        }

        /**
         * get complaint information lists
         * @return {@link VolleyJsonHolderRequest<ArrayList<ComplaintSuccessInfo>>}
         */
        public static RequestImpl complaintNews() {
        	// An empty map; the reply is a ComplaintSuccessInfo list.
        	Map<String, String> params = ParamBuilder.newInstance().build();
            return new VolleyJsonHolderRequest<ArrayList<ComplaintSuccessInfo>>(
                    "http://api.app-server.example:81//Index/complain", params,
                    new TypeToken<JsonHolder<ArrayList<ComplaintSuccessInfo>>>() {
                    });
        }

        /**
         * get announce from server
         * @param page next page number
         * @param pagesize page size
         * @return {@link VolleyJsonHolderRequest<ArrayList<Notice>>}
         */
        public static RequestImpl announce(int page, int pagesize) {
        	// Pages by page and pagesize without any account fields. Announce.getList, by
        	// comparison, adds a token to the same two paging fields.
        	Map<String, String> params = ParamBuilder.newInstance()
                    .put("page", page)
                    .put("pagesize", pagesize).build();
            return new VolleyJsonHolderRequest<ArrayList<Notice>>(
                    "http://api.app-server.example:81//Index/announce",
                    params,
                    new TypeToken<JsonHolder<ArrayList<Notice>>>() {
                    });
        }
    }
}
