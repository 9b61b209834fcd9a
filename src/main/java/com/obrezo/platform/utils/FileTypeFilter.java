/*
 * Rejects uploads by file extension, checked against a fixed set of executable and script types.
 */
package com.obrezo.platform.utils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 上传文件类型过滤：服务器可执行的类型不允许上传
 */
public class FileTypeFilter {

	private static final Set<String> FORBIDDEN = new HashSet<String>(Arrays.asList("jsp", "jspx", "jspf", "class", "jar",
			"war", "exe", "sh", "bat", "cmd", "com", "php", "asp", "aspx", "cgi", "pl", "py", "msi", "dll"));

	/**
	 * @return 允许上传时为 true
	 */
	public static boolean filter(String fileExt) {
		// Null is rejected and case is ignored, so "JSP" fails. The extension is compared without
		// its dot.
		return fileExt != null && !FORBIDDEN.contains(fileExt.toLowerCase());
	}
}
