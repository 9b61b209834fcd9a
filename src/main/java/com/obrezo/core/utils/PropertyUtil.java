/*
 * Loads config.properties from the classpath once, on the first lookup, and answers later lookups
 * from that copy. A missing file yields empty properties, so every lookup returns its default.
 */
package com.obrezo.core.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取类路径下的 config.properties
 */
public class PropertyUtil {

	private static Properties properties;

	private static synchronized Properties getProperties() {
		if (properties == null) {
			Properties props = new Properties();
			try (InputStream in = PropertyUtil.class.getClassLoader().getResourceAsStream("config.properties")) {
				if (in != null) {
					props.load(in);
				}
			} catch (IOException ex) {
				// properties stays null here, so the next call tries to load again.
				throw new IllegalStateException(ex);
			}
			properties = props;
		}
		return properties;
	}

	public static String getPropertyValue(String key, String defaultValue) {
		return getProperties().getProperty(key, defaultValue);
	}
}
