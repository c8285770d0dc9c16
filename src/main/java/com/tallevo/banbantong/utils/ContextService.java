/*
 * Singleton holding one Context, set with setContextService and read with getContext by code that
 * has no Context of its own; getContext returns null until it is set.
 */
package com.tallevo.banbantong.utils;

import android.content.Context;

import java.io.Serializable;

public class ContextService implements Serializable {

	private static final long serialVersionUID = 1L;

	private static ContextService instance = new ContextService();
	private Context context;

	private ContextService() {
	}

	public static ContextService getInstance() {
		return instance;
	}

	/**
	 * 保存全局使用的Context
	 * 
	 * @param context
	 */
	public void setContextService(Context context) {
		this.context = context;
	}

	/**
	 * 获取保存的Context
	 * 
	 * @return 保存的Context
	 */
	public Context getContext() {
		return context;
	}
	
}
