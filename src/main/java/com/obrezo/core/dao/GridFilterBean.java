/*
 * Holds one grid filter rule as field, operator and value strings. PageUtils fills these from the
 * filterRules JSON array through the no-argument constructor and setters; the two-argument
 * constructor leaves op null.
 */
package com.obrezo.core.dao;

/**
 * 表格的一条过滤规则
 */
public class GridFilterBean {

	private String field;

	private String op;

	private String value;

	public GridFilterBean() {
	}

	public GridFilterBean(String field, String value) {
		this.field = field;
		this.value = value;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public String getOp() {
		return op;
	}

	public void setOp(String op) {
		this.op = op;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
