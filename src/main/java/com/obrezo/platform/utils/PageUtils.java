/*
 * Before a query, turns request parameters into a PageRequestInfo. Afterwards, wraps the resulting
 * list into a total-and-rows map for the grid.
 */
package com.obrezo.platform.utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.pagehelper.Page;
import com.obrezo.core.dao.GridFilterBean;
import com.obrezo.core.dao.PageRequestInfo;

/**
 * 分页：从请求读 page、rows、filterRules，结果为 {"total","rows"}
 */
public class PageUtils {

	public static PageRequestInfo getPageRequestInfo() {
		PageRequestInfo info = new PageRequestInfo();
		info.setPage(RequestUtils.getIntParam("page", 1));
		info.setRows(RequestUtils.getIntParam("rows", 20));
		String filterRules = RequestUtils.getStringParam("filterRules", null);
		if (filterRules != null) {
			try {
				// Expects a JSON array of {field, op, value}. A later rule for the same field
				// replaces an earlier one, and malformed JSON becomes IllegalArgumentException.
				for (GridFilterBean rule : new ObjectMapper().readValue(filterRules, GridFilterBean[].class)) {
					info.getFilterRuleMap().put(rule.getField(), rule);
				}
			} catch (Exception ex) {
				throw new IllegalArgumentException("filterRules: " + ex.getMessage(), ex);
			}
		}
		return info;
	}

	public static Map<String, Object> getPageResultInfo(List<?> list) {
		Map<String, Object> result = new HashMap<String, Object>();
		// A PageHelper Page reports the count over all pages: 45 matches at 20 per page give 20
		// rows but a total of 45.
		result.put("total", list == null ? 0 : list instanceof Page ? ((Page<?>) list).getTotal() : list.size());
		result.put("rows", list == null ? new Object[0] : list);
		return result;
	}
}
