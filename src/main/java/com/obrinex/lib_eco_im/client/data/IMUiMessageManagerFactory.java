/*
 * Holds one private and one room message manager created by init and hands out the one matching a
 * conversation type; init must run first or getMessageManager returns null, and a null type throws
 * from the switch.
 */
package com.obrinex.lib_eco_im.client.data;

import android.app.Application;

import com.obrinex.lib_eco_im.model.IMUiConversation;

public final class IMUiMessageManagerFactory
{
    private static IMUiMessageManager sPrivateManager;
    private static IMUiMessageManager sRoomManager;

    public static void init(Application application)
    {
        sPrivateManager = new IMPrivateMessageManager(application);
        sRoomManager = new IMRoomMessageManager(application);
    }

    public static synchronized IMUiMessageManager getMessageManager(IMUiConversation.ConversationType type)
    {
        switch (type)
        {
            case PRIVATE:
                return sPrivateManager;
            case ROOM:
                return sRoomManager;
            default:
                throw new IllegalArgumentException("unknown conversation type: " + type);
        }
    }
}
