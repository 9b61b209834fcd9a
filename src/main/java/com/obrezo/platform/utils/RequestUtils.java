/*
 * Reads the current request, response and servlet context from Spring's RequestContextHolder, and
 * parses request parameters with defaults. Off a request thread, currentRequestAttributes throws
 * IllegalStateException.
 */
package com.obrezo.platform.utils;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 通过 RequestContextHolder 取当前请求、响应和 ServletContext
 */
public class RequestUtils {

	public static HttpServletRequest getServletRequest() {
		return ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
	}

	public static HttpServletResponse getServletResponse() {
		return ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getResponse();
	}

	public static ServletContext getServletContext() {
		return getServletRequest().getServletContext();
	}

	public static String getStringParam(String name, String defaultValue) {
		// Missing, empty or whitespace-only values give the default.
		return StringUtils.defaultIfBlank(getServletRequest().getParameter(name), defaultValue);
	}

	public static Boolean getBooleanParam(String name, boolean defaultValue) {
		String value = getServletRequest().getParameter(name);
		// "on", as a checkbox sends, or "true" in any case gives true. Any other non-blank text,
		// like "yes", gives false.
		return StringUtils.isBlank(value) ? defaultValue : Boolean.valueOf("on".equalsIgnoreCase(value) || Boolean.parseBoolean(value));
	}

	public static int getIntParam(String name, int defaultValue) {
		String value = getServletRequest().getParameter(name);
		// Only plain digits parse: "-5", "12a" and blank all give the default.
		return StringUtils.isNumeric(value) ? Integer.parseInt(value) : defaultValue;
	}
}
