/*
 * Builds the stored row for one private message, adding peerId to the base message model. peerId
 * is the other participant, as seen from the signed-in user. One factory copies a live UI message;
 * the other converts a server history record whose content is a JSON string.
 */
package com.obrinex.lib_eco_im.model;

import com.obrinex.lib_eco_im.client.IM;
import com.obrinex.lib_eco_im.client.data.DBPrivateMessageDaoImpl;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(daoClass = DBPrivateMessageDaoImpl.class, tableName = "eco_im_private_message")
public class IMDBPrivateMessageModel extends IMDBMessageModel {
    public int peerId;

    /**
     * userId is always the signed-in user, and updateTime is taken from the local clock rather
     * than the message.
     */
    public static IMDBPrivateMessageModel obtain(IMUiMessage msg) {
        IMDBPrivateMessageModel dbModel = new IMDBPrivateMessageModel();
        dbModel.messageId = msg.getMessageId();
        dbModel.userId = IM.getInstance().getUser().getId();
        dbModel.targetId = msg.getTargetId();
        dbModel.senderId = msg.getSenderId();
        dbModel.chatType = msg.getConversationType().getValue();
        dbModel.msgType = msg.getMessageType().getValue();
        dbModel.msgStatus = msg.getStatus().getValue();
        dbModel.msgTime = msg.getTime();
        dbModel.voiceLen = msg.getVoiceLength();
        dbModel.updateTime = System.currentTimeMillis();
        dbModel.key = msg.getContent().key;
        dbModel.peerId = msg.getPeerUserId();
        return dbModel;
    }

    /**
     * Returns null when the content JSON cannot be parsed. createtime is multiplied by 1000 into
     * msgTime, e.g. 1700000000 becomes 1700000000000.
     */
    public static IMDBPrivateMessageModel obtain(int targetId, IMHttpMessageInfo msg) {
        IMDBPrivateMessageModel dbModel = null;
        IMHttpMsgContent content = IMHttpMsgContent.obtainFromJson(msg.content);
        if (content == null) {
            return null;
        }
        IMUserInfo userInfo = IM.getInstance().getUser();
        dbModel = new IMDBPrivateMessageModel();
        dbModel.messageId = msg.messageId;
        dbModel.userId = userInfo.getId();
        dbModel.targetId = targetId;
        dbModel.senderId = msg.userId;
        dbModel.chatType = IMUiConversation.ConversationType.PRIVATE.getValue();
        dbModel.msgType = content.ic;
        dbModel.msgTime = msg.createtime * 1000l;
        dbModel.voiceLen = content.len;
        dbModel.updateTime = System.currentTimeMillis();
        dbModel.key = content.key;
        // A message sent by the current user is stored as SENT with the target as peer; any other
        // message is stored as UNREAD with the sender as peer.
        if (msg.userId == IM.getInstance().getUser().getId()) {
            dbModel.msgStatus = IMUiMessage.Status.SENT.getValue();
            dbModel.peerId = dbModel.targetId;
        } else {
            dbModel.msgStatus = IMUiMessage.Status.UNREAD.getValue();
            dbModel.peerId = dbModel.senderId;
        }
        return dbModel;
    }
}
