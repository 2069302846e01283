/*
 * Builds the target of a new reply: always the post and its id, and when answering a reply, that
 * reply's id and author as well.
 */
package com.fm1031.app.model;

/** 回复目标: 帖子，或帖子下某条回复的作者 */
public class ReplyToModel {
    public TopicPostItemModel post;
    /** 帖子id */
    public String qid;
    /** 被回复的回复id，直接回复帖子时为null */
    public String rid;
    /** 被回复的人，直接回复帖子时为0 */
    public int uid;
    public String uName;

    /**
     * post must be non-null, because post.id is read directly.
     */
    public static ReplyToModel obtain(TopicPostItemModel post) {
        ReplyToModel m = new ReplyToModel();
        m.post = post;
        m.qid = post.id;
        return m;
    }

    /**
     * A null reply gives the same result as obtain(post); a reply without userInfo sets rid but
     * leaves uid at 0 and uName null.
     */
    public static ReplyToModel obtain(TopicPostItemModel post, ReplyShellModel reply) {
        ReplyToModel m = obtain(post);
        if (reply != null) {
            m.rid = reply.id;
            if (reply.userInfo != null) {
                m.uid = reply.userInfo.userId;
                m.uName = reply.userInfo.userName;
            }
        }
        return m;
    }
}
