/* Stand-in for the native library "coreaac_sdk" that the app loads: it has no native methods of its own
 * on the Java side, so it is empty. Built by build.sh into libcoreaac_sdk.so. */
