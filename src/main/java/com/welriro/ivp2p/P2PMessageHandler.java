package com.welriro.ivp2p;

import android.os.Message;

/**
 * Receiver of P2P status and WebSocket response messages, for callers that take them directly on
 * the native callback thread instead of through a Handler (see IVP2P and IVP2PCameraMigration).
 */
public interface P2PMessageHandler
{
    void handleMessage(Message msg);
}
