/* Stand-in for the native library "coreavc_sdk" that the app loads: it has no native methods of its own
 * on the Java side, so it is empty. Built by build.sh into libcoreavc_sdk.so. */
