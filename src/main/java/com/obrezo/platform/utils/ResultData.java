/*
 * Carries an operation's state, description and data for AjaxUtils to render.
 */
package com.obrezo.platform.utils;

/**
 * 操作结果：state 1 成功，0 失败，2 重复
 */
public class ResultData {

	public static final int FAILURE = 0;

	public static final int REPEAT = 2;

	/** 共享的成功应答：数据按线程保存，请求之间互不可见 */
	public static final ResultData SUCCESS = new ResultData(1, null) {

		// Holds one slot per thread for SUCCESS's data; AjaxUtils clears it after rendering. state
		// and desc are not overridden, so setState or setDesc on SUCCESS changes it for every
		// thread.
		private final ThreadLocal<Object> threadData = new ThreadLocal<Object>();

		@Override
		public Object getData() {
			return threadData.get();
		}

		@Override
		public void setData(Object data) {
			threadData.set(data);
		}
	};

	private int state;

	private String desc;

	/**
	 * Used only by ordinary instances; SUCCESS ignores this field.
	 */
	private Object data;

	public ResultData(int state, String desc) {
		this.state = state;
		this.desc = desc;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
