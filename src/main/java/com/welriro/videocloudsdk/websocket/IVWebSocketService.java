/*
 * Declares an empty public class with no members.
 */
package com.welriro.videocloudsdk.websocket;

public class IVWebSocketService {
}
