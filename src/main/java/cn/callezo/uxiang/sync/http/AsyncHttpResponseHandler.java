/*
 * The library's response handler under this package, still abstract and adding nothing.
 */
package cn.callezo.uxiang.sync.http;

public abstract class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
}
