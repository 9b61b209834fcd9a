/*
 * Builds the reply envelope from a ResultData and writes it as JSON or HTML to the current
 * response, found through RequestUtils. The write methods therefore need a thread bound to a
 * request.
 */
package com.obrezo.platform.utils;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import com.obrezo.core.utils.JsonUtils;

/**
 * Ajax 应答：{"success","state","msg","data"}
 */
public class AjaxUtils {

	public static Map<String, Object> renderJsonInfo(ResultData result) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		// Only state 1 counts as success; REPEAT (2) and FAILURE (0) both give false.
		map.put("success", result.getState() == 1);
		map.put("state", result.getState());
		map.put("msg", result.getDesc());
		map.put("data", result.getData());
		if (result == ResultData.SUCCESS) {// 共享的成功应答：数据只随本次应答
			// The map already holds the data, so clearing the thread's slot here does not empty
			// this reply.
			result.setData(null);
		}
		return map;
	}

	public static Map<String, Object> renderJsonInfo(Exception ex) {
		return renderJsonInfo(new ResultData(ResultData.FAILURE, ex.getMessage()));
	}

	public static void writeJsonInfo(String json) {
		write(json, "application/json;charset=UTF-8");
	}

	public static void writeJsonInfo(boolean success, String msg, Object data, String datePattern) {
		writeJsonInfo(info(success, msg, data, datePattern));
	}

	public static void writeHtmlInfo(boolean success, String msg, Object data, String datePattern) {
		write(info(success, msg, data, datePattern), "text/html;charset=UTF-8");
	}

	private static String info(boolean success, String msg, Object data, String datePattern) {
		// A fresh ResultData is used even on success, so the shared SUCCESS is never touched here.
		ResultData result = new ResultData(success ? 1 : ResultData.FAILURE, msg);
		result.setData(data);
		return JsonUtils.converJsonStr(renderJsonInfo(result), datePattern);
	}

	private static void write(String text, String contentType) {
		HttpServletResponse response = RequestUtils.getServletResponse();
		response.setContentType(contentType);
		try {
			response.getWriter().write(text);
			// Both getWriter calls return the same writer. An IOException surfaces as
			// IllegalStateException.
			response.getWriter().flush();
		} catch (IOException ex) {
			throw new IllegalStateException(ex);
		}
	}
}
