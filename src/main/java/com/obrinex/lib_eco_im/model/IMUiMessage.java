/*
 * Represents a message as the UI sees it, created only through static factories because the
 * constructor is private. The factories build it from a protocol message, a stored database row,
 * an outgoing send request, or a temporary image or voice placeholder awaiting upload. Direction
 * is not stored separately but read from the status. data is derived from content by getValidData
 * whenever content is set. update replaces the content of a placeholder, but only with content of
 * the same type.
 */
package com.obrinex.lib_eco_im.model;

import android.text.TextUtils;

import com.obrinex.lib_eco_im.client.IM;
import com.obrinex.lib_eco_im.core.protocol.IMsgUi;
import com.obrinex.lib_eco_im.core.protocol.IoType;
import com.obrinex.lib_eco_im.core.protocol.MsgBase;

public class IMUiMessage {

    /**
     * Status is picked from the I/O type before the IMsgUi check. An IllegalArgumentException is
     * thrown for non-UI messages, for content that fails to parse, and, through getValidData, for
     * an empty key or unknown type. Time is the local clock.
     */
    public static IMUiMessage obtain(MsgBase msg) throws IllegalArgumentException {
        IMUiMessage imUiMessage = new IMUiMessage();
        imUiMessage.time = System.currentTimeMillis();

        if (msg.ioType == IoType.REQUEST) {
            imUiMessage.status = IMUiMessage.Status.SENT;
        } else {
            imUiMessage.status = IMUiMessage.Status.UNREAD;
        }

        if (!(msg instanceof IMsgUi)) {
            throw new IllegalArgumentException("msg not for ui");
        }
        IMsgUi imsgUi = (IMsgUi) msg;
        imUiMessage.content = IMHttpMsgContent.obtainFromJson(imsgUi.getContent());
        if (imUiMessage.content == null) {
            throw new IllegalArgumentException("msg content null");
        }
        imUiMessage.data = getValidData(imUiMessage.content);
        imUiMessage.messageType = IMUiMessage.MessageType.getMessageType(imUiMessage.content.ic);
        imUiMessage.voiceLength = imUiMessage.content.len;
        imUiMessage.targetId = imsgUi.getTargetId();
        imUiMessage.senderId = imsgUi.getSenderId();
        imUiMessage.messageId = imsgUi.getMessageId();

        // protocol command: 3 = one-to-one message, 39 = room message
        switch (msg.cmd) {
            case 3:
                imUiMessage.conversationType = IMUiConversation.ConversationType.PRIVATE;
                break;
            case 39:
                imUiMessage.conversationType = IMUiConversation.ConversationType.ROOM;
                break;
        }
        return imUiMessage;
    }

    /**
     * msgType must map to TEXT, IMAGE or VOICE for the switch to fill content, because the
     * following lines read from content.
     */
    public static IMUiMessage obtain(IMDBMessageModel msg) {
        IMUiMessage imUiMessage = new IMUiMessage();
        imUiMessage.messageId = msg.messageId;
        imUiMessage.targetId = msg.targetId;
        imUiMessage.senderId = msg.senderId;
        imUiMessage.time = msg.msgTime;
        imUiMessage.conversationType = IMUiConversation.ConversationType.getConversationType(msg.chatType);
        imUiMessage.messageType = IMUiMessage.MessageType.getMessageType(msg.msgType);
        imUiMessage.status = IMUiMessage.Status.getStatus(msg.msgStatus);
        switch (imUiMessage.messageType) {
            case TEXT:
                imUiMessage.content = IMHttpMsgContent.obtainTextContent(msg.key);
                break;
            case IMAGE:
                imUiMessage.content = IMHttpMsgContent.obtainImageContent(msg.key);
                break;
            case VOICE:
                imUiMessage.content = IMHttpMsgContent.obtainVoiceContent(msg.key, msg.voiceLen);
                break;

        }
        imUiMessage.data = getValidData(imUiMessage.content);
        imUiMessage.voiceLength = imUiMessage.content.len;
        return imUiMessage;
    }

    /**
     * The sender is always the signed-in user; the message type follows content.ic, and an empty
     * key throws from getValidData.
     */
    public static IMUiMessage obtainForSend(IMUiConversation.ConversationType conversationType, int targetId, IMHttpMsgContent content) {
        IMUiMessage message = new IMUiMessage();
        message.status = Status.SENDING;
        message.time = System.currentTimeMillis();
        message.senderId = IM.getInstance().getUser().getId();
        message.targetId = targetId;
        message.content = content;
        message.data = getValidData(content);
        message.messageType = MessageType.getMessageType(message.content.ic);
        message.conversationType = conversationType;
        message.voiceLength = message.content.len;
        return message;
    }

    /**
     * obtain for media upload
     */
    public static IMUiMessage obtainTmpImageMessage(IMUiConversation.ConversationType conversationType, int targetId, String mediaPath) {
        // Content and data stay null and messageId stays 0 until update supplies the uploaded
        // content.
        IMUiMessage message = new IMUiMessage();
        message.status = Status.SENDING;
        message.time = System.currentTimeMillis();
        message.senderId = IM.getInstance().getUser().getId();
        message.targetId = targetId;
        message.mediaPath = mediaPath;
        message.messageType = MessageType.IMAGE;
        message.conversationType = conversationType;
        return message;
    }

    /**
     * obtain for media upload
     */
    public static IMUiMessage obtainTmpVoiceMessage(IMUiConversation.ConversationType conversationType, int targetId, String mediaPath, int voiceLength) {
        // voiceLength here is the local recording length; a later update replaces it with
        // content.len.
        IMUiMessage message = new IMUiMessage();
        message.status = Status.SENDING;
        message.time = System.currentTimeMillis();
        message.senderId = IM.getInstance().getUser().getId();
        message.targetId = targetId;
        message.mediaPath = mediaPath;
        message.messageType = MessageType.VOICE;
        message.conversationType = conversationType;
        message.voiceLength = voiceLength;
        return message;
    }

    public void update(IMHttpMsgContent content) {
        // Only content with the same type code is accepted; e.g. an IMAGE placeholder (2) takes
        // content with ic 2 and throws for ic 3.
        if (messageType.getValue() == content.ic) {
            this.content = content;
            this.data = getValidData(content);
            this.voiceLength = content.len;
        } else {
            throw new IllegalArgumentException("change type not allowed." + "origin: " + messageType.getValue() + ", current: " + content.ic);
        }
    }

    /**
     * 消息所属单元，若为sender为自己，targetId为对方
     */
    private int targetId;
    /**
     * 后台存储使用，最后针对发出和接受进行区分，不过必然有一个是自己
     */
    private int senderId;

    /**
     * 消息所属单元，若为sender为自己，targetId为对方
     */
    public int getTargetId() {
        return targetId;
    }

    /**
     * 消息被发出放
     */
    public int getSenderId() {
        return senderId;
    }

    /**
     * 对方
     */
    public int getPeerUserId() {
        // Returns the sender for a received message and the target for a sent one.
        return getDirection() == Direction.RECEIVE ? senderId : targetId;
    }

    private long messageId;

    public long getMessageId() {
        return messageId;
    }

    /**
     * 消息所属会话，当数据进入数据库后使用服务器时间，否则使用本机时间
     */
    private long time;
    /**
     * 数据库保存的有效输入，由类型解析而出
     */
    private String data;
    /**
     * upload media local path
     */
    private String mediaPath;
    /**
     * 消息内容
     */
    private IMHttpMsgContent content;
    /**
     * 消息类型
     */
    private IMUiMessage.MessageType messageType;
    private IMUiConversation.ConversationType conversationType;
    /**
     * 消息状态
     */
    private Status status;
    /**
     * 语音类型使用
     */
    private int voiceLength;

    private IMUiMessage() {
    }

    public long getTime() {
        return time;
    }

    public String getData() {
        return data;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public IMHttpMsgContent getContent() {
        return content;
    }

    public IMUiMessage.MessageType getMessageType() {
        return messageType;
    }

    public IMUiConversation.ConversationType getConversationType() {
        return conversationType;
    }

    /**
     * Requires status to be set, since direction lives in the Status constant.
     */
    public Direction getDirection() {
        return status.getDirection();
    }

    public int getVoiceLength() {
        // Negative lengths are reported as 0, e.g. -1 gives 0.
        return voiceLength > 0 ? voiceLength : 0;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public boolean isRead() {
        // Only the received states READ and PLAYED count, so every sent status reports false.
        return status == Status.READ || status == Status.PLAYED;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    @Override
    public String toString() {
        return "IMUiMessage{" +
                "messageId=" + messageId +
                ", targetId=" + targetId +
                ", senderId=" + senderId +
                ", time=" + time +
                ", mediaPath='" + mediaPath + '\'' +
                ", content=" + content +
                ", messageType=" + messageType +
                ", conversationType=" + conversationType +
                ", status=" + status +
                ", voiceLength=" + voiceLength +
                '}';
    }

    /**
     * 内部wrapper类型处理历史记录数据问题
     * ---------------------------------
     * 1 接收
     * 未读
     * 已读
     * 语音已读
     * ---------------------------------
     * 2 发送
     * 发送成功
     * 发送中
     * 媒体上传失败
     * 发送失败
     */
    public enum Status {
        // receive
        UNREAD(Direction.RECEIVE, 1),
        READ(Direction.RECEIVE, 2),
        PLAYED(Direction.RECEIVE, 3),
        // send
        SENT(Direction.SEND, 4),
        SENDING(Direction.SEND, 5),
        SEND_UPLOAD_FAIL(Direction.SEND, 6),
        SEND_FAIL(Direction.SEND, 7),
        ;
        /**
         * value is the number persisted as msgStatus: 1–3 belong to received messages and 4–7 to
         * sent ones.
         */
        private Direction direction;
        private int value;

        Status(Direction direction, int value) {
            this.direction = direction;
            this.value = value;
        }

        public boolean isSend() {
            return direction == Direction.SEND;
        }

        public Direction getDirection() {
            return direction;
        }

        public int getValue() {
            return value;
        }

        /**
         * Returns null for any value outside 1–7.
         */
        public static Status getStatus(int value) {
            for (Status status : Status.values()) {
                if (status.value == value) {
                    return status;
                }
            }
            return null;
        }
    }

    public enum Direction {
        SEND(1),
        RECEIVE(2);

        Direction(int value) {
            this.value = value;
        }

        private int value;

        public int getValue() {
            return value;
        }

        /**
         * Returns null for anything other than 1 or 2.
         */
        public static Direction getDirection(int value) {
            for (Direction direction : Direction.values()) {
                if (direction.value == value) {
                    return direction;
                }
            }
            return null;
        }
    }

    public enum MessageType {
        TEXT(1),
        IMAGE(2),
        VOICE(3);

        private int type;

        private MessageType(int type) {
            this.type = type;
        }

        public int getValue() {
            return this.type;
        }

        /**
         * Returns null for unknown codes, which later code such as the enum switch in the
         * row-based factory does not expect.
         */
        public static MessageType getMessageType(int type) {
            for (MessageType msgType : MessageType.values()) {
                if (msgType.type == type) {
                    return msgType;
                }
            }
            return null;
        }
    }

    /**
     * message type : text, picture or voice,
     * key: text->text, pic->http get full path : "http://media.app.example/get.php?id=" + key, voice->http get full path : same as pic
     */
    private static String getValidData(IMHttpMsgContent content) {
        // The key is checked before the type, so an empty key throws even for a valid type. Type 1
        // returns the key itself, while types 2 and 3 prefix the media URL, e.g. key "abc" becomes
        // the URL ending in id=abc.
        if (TextUtils.isEmpty(content.key)) {
            throw new IllegalArgumentException("content key null");
        }
        String data = null;
        switch (content.ic) {
            case 1:
                data = content.key;
                break;
            case 2:
                data = "http://media.app.example/get.php?id=" + content.key;
                break;
            case 3:
                data = "http://media.app.example/get.php?id=" + content.key;
                break;
            default:
                throw new IllegalArgumentException("msg content type unknown: " + content.ic);
        }
        return data;
    }
}
