/* Stand-in for the native library "websockets" that the app loads: it has no native methods of its own
 * on the Java side, so it is empty. Built by build.sh into libwebsockets.so. */
