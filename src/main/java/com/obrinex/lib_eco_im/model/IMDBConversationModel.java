/*
 * Persists one chat-list conversation row with ORMLite. The row is keyed by an id hashed from
 * conversation type, owning user and partner user. A row can be built from server chat info, or
 * from a single UI message, in which case it always gets TYPE_MSG. update folds a later message
 * into an existing row: it bumps the unread count for unread received messages and refreshes the
 * title and icon from the user provider. getCopy returns a new instance with every field value
 * carried over.
 */
package com.obrinex.lib_eco_im.model;

import com.obrinex.lib_eco_im.client.data.IMUserProvider;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "eco_im_private_chat")
public class IMDBConversationModel {
    public static final int TYPE_MSG = 1;
    public static final int TYPE_SYS = 2;
    public static final int TYPE_TOPIC = 3;

    /**
     * The primary key comes from generateId rather than auto-increment, so the same type, user and
     * partner always land on the same row.
     */
    @DatabaseField(id = true, unique = true)
    public int id;
    @DatabaseField
    public int userId;
    @DatabaseField
    public int targetUserId;
    @DatabaseField
    public int type;


    @DatabaseField
    public String title;
    @DatabaseField
    public String content;
    @DatabaseField
    public String icon;
    @DatabaseField
    public long time;
    @DatabaseField
    public long lastMessageId;
    @DatabaseField(columnName = "lastUnreadMessageId")
    public long lastUnreadMessageId;
    @DatabaseField
    public int unreadCount;

    /**
     * unreadCount and lastUnreadMessageId keep their default 0 here; the icon gets the media URL
     * prefix only when the server sent a non-null id.
     */
    public static IMDBConversationModel obtain(int userId, IMHttpChatInfo httpChatModel) {
        IMDBConversationModel dbModel = new IMDBConversationModel();
        dbModel.id = IMDBConversationModel.generateId(httpChatModel.type, userId, httpChatModel.targetUserId);
        dbModel.userId = userId;
        dbModel.targetUserId = httpChatModel.targetUserId;
        dbModel.type = httpChatModel.type;
        dbModel.title = httpChatModel.title;
        dbModel.content = httpChatModel.messageContent;
        dbModel.time = httpChatModel.time;
        dbModel.lastMessageId = httpChatModel.messageId;
        if (httpChatModel.icon != null)
            dbModel.icon = "http://media.app.example/get.php?id=" + httpChatModel.icon;
        return dbModel;

    }

    public static IMDBConversationModel obtain(int userId, IMUiMessage msg) {
        IMDBConversationModel dbModel = new IMDBConversationModel();
        dbModel.userId = userId;
        // The partner is whoever is not the current user: the sender for a received message, the
        // target for a sent one.
        if (msg.getDirection() == IMUiMessage.Direction.RECEIVE) {
            dbModel.targetUserId = msg.getSenderId();
        } else {
            dbModel.targetUserId = msg.getTargetId();
        }
        dbModel.id = generateId(IMDBConversationModel.TYPE_MSG, dbModel.userId, dbModel.targetUserId);
        dbModel.type = IMDBConversationModel.TYPE_MSG;
        // Called on a fresh instance, so an unread received message leaves unreadCount at 1.
        dbModel.update(msg);
        return dbModel;
    }

    /**
     * Hashes the triple with multiplier 31, wrapping silently on int overflow; e.g. userId 5,
     * targetUserId 7, type 1 gives 5*31+7=162, then 162*31+1=5023.
     */
    public static int generateId(int type, int userId, int targetUserId) {
        int result = userId;
        result = 31 * result + targetUserId;
        result = 31 * result + type;
        return result;
    }

    public void update(IMUiMessage msg) {
        // If the provider has no record of the sender, the whole update is skipped and no field
        // changes, not even time or content.
        IMDBUserModel targetUser = IMUserProvider.getInstance().getUser(msg.getSenderId());
        if (targetUser != null) {
            if (msg.getDirection() == IMUiMessage.Direction.RECEIVE) {
                // Unread received messages only increment the counter; a received message already
                // read records its id in lastUnreadMessageId instead.
                if (!msg.isRead()) {
                    this.unreadCount++;
                } else {
                    this.lastUnreadMessageId = msg.getMessageId();
                }
                this.icon = targetUser.avatar;
                this.title = targetUser.name;
            } else {
                // For a sent message the title and icon come from the target user, but this branch
                // is only reached once the sender lookup above has succeeded.
                targetUser = IMUserProvider.getInstance().getUser(msg.getTargetId());
                if (targetUser != null) {
                    this.icon = targetUser.avatar;
                    this.title = targetUser.name;
                }
                this.lastUnreadMessageId = msg.getMessageId();
            }
            this.time = msg.getTime();
            this.lastMessageId = msg.getMessageId();
            // Text stores its plain key, while image and voice store the whole content serialized
            // as JSON.
            if (msg.getMessageType() == IMUiMessage.MessageType.TEXT) {
                this.content = msg.getContent().key;
            } else {
                this.content = msg.getContent().toJsonString();
            }
        }
    }

    public int generateId() {
        return generateId(type, userId, targetUserId);
    }

    /**
     * Gives callers a separate instance to modify without touching this one.
     */
    public IMDBConversationModel getCopy() {
        IMDBConversationModel model = new IMDBConversationModel();
        model.id = this.id;
        model.userId = this.userId;
        model.targetUserId = this.targetUserId;
        model.type = this.type;
        model.title = this.title;
        model.content = this.content;
        model.icon = this.icon;
        model.time = this.time;
        model.lastMessageId = this.lastMessageId;
        model.lastUnreadMessageId = this.lastUnreadMessageId;
        model.unreadCount = this.unreadCount;
        return model;
    }

    @Override
    public String toString() {
        return "IMDBConversationModel{" +
                "id=" + id +
                ", userId=" + userId +
                ", targetUserId=" + targetUserId +
                ", type=" + type +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", icon='" + icon + '\'' +
                ", time=" + time +
                ", lastMessageId=" + lastMessageId +
                ", unreadCount=" + unreadCount +
                '}';
    }
}
