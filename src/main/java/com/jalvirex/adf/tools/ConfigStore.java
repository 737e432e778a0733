/*
 * Reads res/xml/configuration.xml into a static map keyed "section.name", where each item belongs
 * to the nearest section start tag above it; lookups join section and key the same way, and both
 * methods are synchronized on the class.
 */
package com.jalvirex.adf.tools;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * 配置：res/xml/configuration.xml 中 section 下的 item
 */
public class ConfigStore {

	private static final Map<String, String> values = new HashMap<String, String>();

	public static synchronized void load(Context context) {
		XmlResourceParser parser = context.getResources().getXml(
				Utilities.getResourceID(context, "xml", "configuration"));
		try {
			String section = null;
			// Only start tags matter; an item before any section is stored under "null.name", a
			// repeated key keeps the last value, and a second load adds to the map without
			// clearing it.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				if ("section".equals(parser.getName())) {
					section = parser.getAttributeValue(null, "name");
				} else if ("item".equals(parser.getName())) {
					values.put(section + "." + parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "value"));
				}
			}
		} catch (Exception e) {
			// Any read failure is rethrown unchecked, so when CoreApplication calls this in
			// onCreate a bad file stops the app starting.
			throw new IllegalStateException("res/xml/configuration.xml", e);
		} finally {
			parser.close();
		}
	}

	public static synchronized String getConfigValue(String section, String key) {
		return values.get(section + "." + key);
	}
}
