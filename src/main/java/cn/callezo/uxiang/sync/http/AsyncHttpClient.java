/*
 * The library's AsyncHttpClient under this package's name, adding nothing.
 */
package cn.callezo.uxiang.sync.http;

public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
}
