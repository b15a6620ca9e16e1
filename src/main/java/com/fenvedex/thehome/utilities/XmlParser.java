package com.fenvedex.thehome.utilities;

/**
 * The app's DOM helpers (getValue, trimString): those of the SDK's XmlParser.
 */
public class XmlParser extends com.welriro.videocloudsdk.utilities.XmlParser {
}
