package com.welriro.videocloudsdk.utilities;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * DOM helpers for parsing XML responses.
 */
public class XmlParser {

	/**
	 * The text content of the first descendant element named tagName, as it is in the document
	 * (not trimmed), or "" when there is none.
	 */
	public static String getValue(Element element, String tagName) {
		NodeList nodes = element.getElementsByTagName(tagName);
		if (nodes.getLength() == 0) {
			return "";
		}
		return nodes.item(0).getTextContent();
	}

	/**
	 * The text without leading and trailing white space and line breaks.
	 */
	public static String trimString(String text) {
		return text.trim();
	}
}
