/*
 * Carries paging and filters from the request to EntityDao.selectByPage: a one-based page number,
 * a page size, and filter rules keyed by field name. A second rule for the same field replaces the
 * first.
 */
package com.obrezo.core.dao;

import java.util.HashMap;
import java.util.Map;

/**
 * 分页请求信息：页号(从1开始)、每页行数、过滤规则
 */
public class PageRequestInfo {

	private int page = 1;

	private int rows = 20;

	private Map<String, GridFilterBean> filterRuleMap = new HashMap<String, GridFilterBean>();

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getRows() {
		return rows;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}

	public Map<String, GridFilterBean> getFilterRuleMap() {
		return filterRuleMap;
	}

	public void setFilterRuleMap(Map<String, GridFilterBean> filterRuleMap) {
		this.filterRuleMap = filterRuleMap;
	}
}
