/*
 * Identifies a conversation by its type and target id, with value equality so instances can serve
 * as map or set keys. ConversationType pairs each kind with an int code and a path string, and can
 * look a kind up by either one.
 */
package com.obrinex.lib_eco_im.model;

public class IMUiConversation {
    public enum ConversationType {
        PRIVATE(1, "private"),
        ROOM(2, "room");

        private int value;
        private String path;

        ConversationType(int value, String path) {
            this.value = value;
            this.path = path;
        }

        public int getValue() {
            return value;
        }

        public String getPath() {
            return path;
        }

        /**
         * Returns null for any code other than 1 or 2.
         */
        public static ConversationType getConversationType(int value) {
            for (ConversationType msgType : ConversationType.values()) {
                if (msgType.value == value) {
                    return msgType;
                }
            }
            return null;
        }

        /**
         * The match ignores case, so "PRIVATE" finds PRIVATE; a null path matches nothing and
         * yields null.
         */
        public static ConversationType getConversationType(String path) {
            for (ConversationType msgType : ConversationType.values()) {
                if (msgType.path.equalsIgnoreCase(path)) {
                    return msgType;
                }
            }
            return null;
        }
    }

    private int targetId;
    private ConversationType type;

    public IMUiConversation(ConversationType conversationType, int targetId) {
        this.targetId = targetId;
        type = conversationType;
    }

    public void setTargetId(int mTargetId) {
        targetId = mTargetId;
    }

    public int getTargetId() {
        return targetId;
    }

    public ConversationType getType() {
        return type;
    }

    public void setType(ConversationType mType) {
        this.type = mType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        IMUiConversation that = (IMUiConversation) o;

        if (targetId != that.targetId) return false;
        if (type != that.type) return false;

        return true;
    }

    /**
     * Requires a non-null type; e.g. targetId 10 with ROOM gives 10*31+2=312.
     */
    @Override
    public int hashCode() {
        int result = targetId;
        result = 31 * result + type.getValue();
        return result;
    }
}
