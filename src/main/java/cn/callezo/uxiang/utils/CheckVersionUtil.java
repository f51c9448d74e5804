/*
 * Asks the upgrade endpoint whether a newer build of the app exists and, if so, shows an update
 * dialog whose confirm button starts AppUpgradeService with the download URL and version.
 * CheckVersion builds a GET request carrying the installed versionName, channel and os, then
 * buildData passes it to getDataFromServer. There an AsyncHttpClient response handler parses the
 * JSON into a ServiceResult and hands it to a DataCallback, whose processData decides what the
 * user sees. The progressDialog field is shared state: showProgressDialog creates it once and
 * reuses it, and the DataCallback defaults for finish, failure, error and no network all dismiss
 * it. The class also has helpers that download an APK to external storage and open the installer,
 * and a version-prefix test that adds an uninstall warning.
 */
package cn.callezo.uxiang.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.callezo.uxiang.ApplicationEx;
import cn.callezo.uxiang.R;
import cn.callezo.uxiang.constants.Constants;
import cn.callezo.uxiang.modle.CheckVersion;
import cn.callezo.uxiang.modle.DataRequest;
import cn.callezo.uxiang.modle.ServiceError;
import cn.callezo.uxiang.modle.ServiceResult;
import cn.callezo.uxiang.service.AppUpgradeService;
import cn.callezo.uxiang.sync.http.AsyncHttpClient;
import cn.callezo.uxiang.sync.http.AsyncHttpResponseHandler;
import cn.callezo.uxiang.sync.http.RequestParams;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.TreeMap;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 获取版本号工具类
 * 
 *
 */
public class CheckVersionUtil {
    /**
     * Spinner dialog shared by the whole instance. showProgressDialog creates it lazily and reuses
     * it on later calls; closeProgressDialog only dismisses it and never sets it back to null.
     */
    public AlertDialog progressDialog;


    /**
     * 检查版本号
     * 
     * @param context
     */
    public void CheckVersion(final Context context,String channel,final boolean showToast,final boolean force) {
        // The parameters go into a TreeMap, so they are kept ordered by key (channel, os, version)
        // when wrapped in RequestParams. showToast marks a user-started check: it shows the
        // spinner and reports "up to date" and server error codes. force decides whether a
        // server-side forced update may hide the cancel button.
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        DataRequest dr = new DataRequest();
        dr.url = "https://api.appservice.example/1/upgrade";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String version = pi.versionName;
            treeMap.put("version", version + "");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // When the package lookup fails, version is still sent, as an empty string, so the
            // request always carries all three keys.
            treeMap.put("version", "");
        }
        // Only user-started checks show the spinner; background checks stay silent, and the later
        // closeProgressDialog calls do nothing while the field is still null.
        if(showToast) {
            showProgressDialog(context);
        }
        treeMap.put("channel", channel);
        treeMap.put("os", "android");
        dr.showDialgFlag = false;
        // requestMethod 0, set just below, makes getDataFromServer choose client.get.
        dr.requestParams = new RequestParams(treeMap);
        // GET 请求
        dr.requestMethod = 0;
        // buildData calls onStart and then sends the request. Every override here calls super
        // first, so the default spinner-closing behaviour of DataCallback still runs.
        buildData(context, dr, new DataCallback() {
            @Override
            public void processData(ServiceResult serviceResult) throws Exception {
                // A null error means the body parsed as a JSON object. A parse failure arrives
                // here as a ServiceResult that wraps ServiceError(1000), which is shown as
                // code:message only when showToast is set.
                if (serviceResult.getError() == null) {
                    final CheckVersion checkVersion= new CheckVersion(serviceResult.getObjectDetail());
                    // The dialog appears only when the server reports that the app is not up to
                    // date and also supplies a latest entry; every other case counts as already
                    // current.
                    if (!checkVersion.getUpdate_to_date()&&checkVersion.getLatest()!=null) {
                        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();// 创建对话框
                        // With outside touches and the back key both disabled, the dialog can only
                        // be closed through its buttons; when cancel is hidden, only the confirm
                        // button closes it.
                        alertDialog.setCanceledOnTouchOutside(false);// user can not
                        alertDialog.setCancelable(false);
                        // close the dialog
                        // through
                        // click the edge of
                        // the dialog
                        alertDialog.show();
                        // The custom layout is installed after show(), so it replaces the content
                        // the AlertDialog puts in its window when it is first shown.
                        Window window = alertDialog.getWindow();
                        window.setContentView(R.layout.dialog_update_app);

                        TextView btn_ok = (TextView) window.findViewById(R.id.btn_ok);
                        TextView btn_cancle = (TextView) window.findViewById(R.id.btn_cancle);

                        TextView tv_message = (TextView) window.findViewById(R.id.tv_message);

                        // Cancel visibility: force=true and getForce=true hides cancel; force=true
                        // and getForce=false shows it; force=false shows it whatever the server
                        // says.
                        Boolean getForce = checkVersion.getLatest().getForce();
                        if(force)
                        { //强制更新提示的更新
                            if(getForce)
                            {
                                btn_cancle.setVisibility(View.GONE);
                            }else{
                                btn_cancle.setVisibility(View.VISIBLE);
                            }

                        }else{
                            //用户有意更新，任何成功提示更新
                            btn_cancle.setVisibility(View.VISIBLE);
                        }
                        // For installs matched by isOldVersion, a red uninstall notice is put
                        // before the server message, with a <br> between them. If there is no
                        // message and the install is not old, tv_message keeps the layout's own
                        // text.
                        boolean old=false;
                        String oldVersionString="<font color=\"red\">升级至最新版的环球优享，需先卸载老版本。</font>";
                        old=isOldVersion(context);
                        if (checkVersion.getLatest().getMsg()!=null) {

                            if(old){
                                tv_message.setText(Html.fromHtml(oldVersionString+"<br>"+checkVersion.getLatest().getMsg()));
                            }else{
                                tv_message.setText(Html.fromHtml(checkVersion.getLatest().getMsg()));
                            }
                        }else{
                            if(old){
                                tv_message.setText(Html.fromHtml(oldVersionString+""));
                            }
                        }
                        // Confirm always closes the dialog, but the download service starts only
                        // when both the download URL and the version are non-null; otherwise
                        // nothing else happens.
                        btn_ok.setOnClickListener(new android.view.View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                NBSEventTrace.onClickEvent(v);
                                // 确认
                                alertDialog.dismiss();
                                if (checkVersion.getLatest().getDownload_url() != null && checkVersion.getLatest().getVersion() != null) {
                                    // AppUpgradeService reads the extras "downloadUrl" and
                                    // "version".
                                    Intent intent=new Intent(context,AppUpgradeService.class);
                                    intent.putExtra("downloadUrl",checkVersion.getLatest().getDownload_url());
                                    intent.putExtra("version",checkVersion.getLatest().getVersion());
                                    Log.e("downloadUrl",checkVersion.getLatest().getDownload_url());
                                    Log.e("version",checkVersion.getLatest().getVersion());
                                    context.startService(intent);
                                    Utils.showToast(context, "开始下载");
                                }
                            }
                        });

                        // Cancel only closes the dialog; no state is recorded, so the next check
                        // offers the update again.
                        btn_cancle.setOnClickListener(new android.view.View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                NBSEventTrace.onClickEvent(v);
                                // 取消
                                alertDialog.dismiss();

                            }
                        });

                    } else {
                        if(showToast) {
                            Utils.showToast(context, "已是最新版本！");
                        }
                    }
                } else {
                    if(showToast) {
                        Utils.showToast(context, serviceResult.getError().get_code() + ":" + serviceResult.getError().get_message());
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            // The default prints the stack trace and closes the spinner. The toast then shows even
            // for background checks, because showToast is not tested here.
            @Override
            public void onFailed(Throwable error) {
                super.onFailed(error);
                Utils.showToast(context, "服务器出错");
            }

            @Override
            public void onError() {
                super.onError();
            }

            // Called synchronously by getDataFromServer when networkState is 0; this toast also
            // ignores showToast.
            @Override
            public void onNetFailed() {
                super.onNetFailed();
                Utils.showToast(context, "当前无网络，请检查您的网络");
            }
        });
    }

    /**
     * Lifecycle hooks for one request. Every default except onStart closes progressDialog.
     * Subclasses must implement processData, and the response handler sends any exception it
     * throws to onError.
     */
    private abstract class DataCallback {
        public void onStart() {

        };

        public void onFinish() {
            closeProgressDialog();
        }

        public void onFailed(Throwable error) {
            error.printStackTrace();
            closeProgressDialog();
        }

        public void onError() {
            closeProgressDialog();
        }

        public void onNetFailed() {
            closeProgressDialog();
        }

        public abstract void processData(ServiceResult serviceResult) throws Exception;
    }

    /**
     * onStart always runs before the request is sent. Both cacheFlag branches call
     * getDataFromServer, so the request always goes to the network.
     */
    private void buildData( Context context, final DataRequest dataRequest, DataCallback callback) {
        callback.onStart();
        switch (dataRequest.cacheFlag) {
            case 1:
                getDataFromServer(context, dataRequest, callback);
                break;
            default:
                getDataFromServer(context, dataRequest, callback);
                break;
        }
    }

    /**
     * Sends dataRequest with a new AsyncHttpClient on each call and routes the results to
     * callback. Sets up common headers through Constants.initHeader only when a context is given.
     */
    public void getDataFromServer( Context context, final DataRequest dataRequest,
                        final DataCallback callback) {
         // A networkState of 0 means no connection. In that case no request is made and only
         // onNetFailed fires.
         if (ApplicationEx.networkState != 0 ) {// Native方式：当网络类型不为无网连接时，去读取网络数据，并集成异步类进行相关回调处理
            cn.callezo.uxiang.sync.http.AsyncHttpClient client = new cn.callezo.uxiang.sync.http.AsyncHttpClient();
            if (context != null && client != null) {
                Constants.initHeader(context, client);
            }
            if (dataRequest.requestParams != null) {
                // Logs the full URL with its query string for debugging.
                Log.e("url", dataRequest.url + "?" + dataRequest.requestParams.toString());
            }

            // 创建异步请求的回调对象
            AsyncHttpResponseHandler httpResponseHandler = new AsyncHttpResponseHandler() {
                // 实现请求返回代码
                @Override
                public void onStart() {
                    if (dataRequest.showDialgFlag) {
                    }
                }

                @Override
                public void onFinish() {
                    // 请求结束后会触发此代码
                    callback.onFinish();
                }

                // 请求网络成功后跳转到操作方法处理业务逻辑

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // 返回的数据
                    String response = new String(responseBody);
                    // The body is decoded with the platform default charset.
                    Log.e("onSuccess", response);
                    ServiceResult serviceResult = null;
                    ServiceError serviceError = null;
                    // Only a JSON object becomes a ServiceResult. Anything else, such as the body
                    // "[]" (an array) or text that does not parse, becomes ServiceError(1000). The
                    // error is then wrapped below, so processData never receives null.
                    try {
                        JsonParser parser = new JsonParser();
                        JsonElement el = parser.parse(response);
                        if (el.isJsonObject()) {
                            serviceResult = new ServiceResult(el.getAsJsonObject());
                        } else {
                            serviceError = new ServiceError(1000);
                        }
                    } catch (Exception e) {
                        serviceError = new ServiceError(1000);
                    }

                    if (serviceResult == null) {
                        serviceResult = new ServiceResult(serviceError);
                    }
                    try {

                        // An exception from processData, for example while building the dialog, is
                        // logged and turned into onError. onFinish still fires afterwards from the
                        // handler.
                        callback.processData(serviceResult);

                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError();
                    }

                }

                // 请求网络失败后提示错误信息
                @Override
                public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBody,
                                      Throwable error) {
                    // HTTP error statuses and transport failures both end up in onFailed.
                    callback.onFailed(error);
                }
            };

            // 根据参数的不同执行不同的请求

            switch (dataRequest.requestMethod) {

                // 0 selects GET, 1 selects POST, and any other value falls back to GET.
                case 0:

                    client.get(context, dataRequest.url, dataRequest.requestParams,
                            httpResponseHandler);
                    break;
                case 1:
                    Log.e("http method", "post");
                    client.post(context, dataRequest.url, dataRequest.requestParams,
                            httpResponseHandler);
                    break;
                default:
                    client.get(context, dataRequest.url, dataRequest.requestParams,
                            httpResponseHandler);
                    break;
            }

        } else {

            callback.onNetFailed();
            Log.e("no net", "当前无网络");
        }
    }

    /**
     * 安装apk文件
     * 
     * @param context
     * @param path
     */
    private void installApk(Context context, String path) {
        File file = new File(path);
        Intent intent = new Intent();

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        String type = "application/vnd.android.package-archive";
        intent.setDataAndType(Uri.fromFile(file), type);
        context.startActivity(intent);
    }

    /**
     * 下载apk文件
     * 
     * @param context
     * @param url
     */
    private void downloadApk(Context context, String url) {
        // Downloads with a blocking HttpClient call on the calling thread, so it must not run on
        // the main thread. mkdir creates only the final download_cache directory.
        String path = Environment.getExternalStorageDirectory().getPath() + "/download_cache";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
        HttpGet get = new HttpGet(url);
        Log.e("url", url + "");
        HttpResponse response;
        try {
            HttpClient client = new DefaultHttpClient();
            response = NBSInstrumentation.execute(client, get);
            // Only a 200 response is saved; any other status leaves the file untouched and skips
            // the install.
            if (response.getStatusLine().getStatusCode() == 200) {
                InputStream is = response.getEntity().getContent();
                FileOutputStream fos = new FileOutputStream(path + "/uxiang.apk");
                // Copies in 8 KB chunks into uxiang.apk, overwriting any earlier download, and
                // then hands the finished file to installApk. Exceptions are only logged, so a
                // failed download shows no installer.
                byte data[] = new byte[1024 * 8];
                int count;
                while ((count = is.read(data)) != -1) {
                    fos.write(data, 0, count);
                }
                fos.close();
                is.close();
                installApk(context, path + "/uxiang.apk");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns early for a finishing Activity, because a dialog window cannot be shown on it.
     */
    protected void showProgressDialog( final Context context) {
        if (context instanceof Activity){
            if (((Activity) context).isFinishing()){
                return;
            }
        }
        // The dialog is created only once; each later call shows the same instance again.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            AlertDialog alertDialog = new AlertDialog.Builder(context).create();// 创建对话框
            progressDialog.show();
        }
        progressDialog.show();
        // Each call inflates a new loading layout, starts its looping frame animation and replaces
        // both the window content and the dismiss listener, so dismissing stops only the latest
        // animation.
        View layout = View.inflate(context, R.layout.dialog_loading, null);
        ImageView iv_image = (ImageView) layout.findViewById(R.id.iv_image);
        // The iv_image background in dialog_loading must be an AnimationDrawable, or this cast
        // throws.
        final AnimationDrawable animationDrawable = (AnimationDrawable) iv_image.getBackground();
        // 设置是否循环播放
        animationDrawable.setOneShot(false);
        if (!animationDrawable.isRunning()) {
            animationDrawable.start();
        }
        Window window = progressDialog.getWindow();
        window.setContentView(layout);
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (animationDrawable.isRunning()) {
                    // 停止动画
                    animationDrawable.stop();
                }
            }
        });
    }

    protected void closeProgressDialog() {
        // Does nothing while no spinner has been created yet.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 判断是否是旧版本，需要额外提示
     * @param context
     * @return true 需要额外提示 false 不需要
     */
    private boolean isOldVersion(Context context){
        // Returns true when the installed versionName starts with 1.0, 1.1, 1.2.0 or 1.2.1. For
        // example "1.2.1" gives true and "1.2.2" gives false, while "1.10.3" also gives true
        // because it starts with "1.1". A null context or an empty name gives false.
        if(context!=null){
            String version=getAppVersionName(context);
          if(!StringUtils.isEmpty(version)){
              if(version.startsWith("1.0")||version.startsWith("1.1")||version.startsWith("1.2.0")||version.startsWith("1.2.1")){
                  return true;
              }
          }
        }
        return false;
    }

    /**
     * 获取版本名称
     * @param context
     * @return
     */
    public static String getAppVersionName(Context context) {
        // Returns an empty string when the name is null or empty, or when the lookup throws; the
        // exception is only logged.
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }
}
