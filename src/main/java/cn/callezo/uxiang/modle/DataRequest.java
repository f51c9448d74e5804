/*
 * Plain holder for one network request's settings: URL, parameters, method code, response parser,
 * cache flag, dialog flag and context. All fields are public and set directly by callers, with no
 * checks.
 */
package cn.callezo.uxiang.modle;

import android.content.Context;

import cn.callezo.uxiang.sync.http.RequestParams;

public class DataRequest {

	public RequestParams requestParams;
	
	public int requestMethod = 0;

	public BaseParser<?> jsonParse;

	/**
	 * 缓存控制
	 */
	public int cacheFlag = 0;

	/**
	 * 是否有对话框显示
	 */
	public boolean showDialgFlag = true;

	/**
	 * 指定上下文
	 */
	
	public Context context;
	
	public String url;
}
