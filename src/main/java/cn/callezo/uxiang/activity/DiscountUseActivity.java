/*
 * Shows one coupon for redemption in a shop and lets the user mark it as used. setupViewLayout
 * reads coupon_id, the list position and the shop name from the launching Intent and opens the
 * "image" preferences, so it has to run before initView starts the detail request that depends on
 * both. A successful detail response fills the passport fields from the stored user JSON, displays
 * the first coupon image and saves a copy to external storage, with the file path recorded under
 * the coupon id. Any failed detail request hides both buttons and shows that saved copy instead.
 * Confirming in the dialog posts a use request, and on success the activity returns result code
 * 401 with isUsed and position to the caller.
 */
package cn.callezo.uxiang.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.adapter.AnimateFirstDisplayListener;
import cn.callezo.uxiang.base.DefaultActivity;
import cn.callezo.uxiang.modle.DataRequest;
import cn.callezo.uxiang.modle.Discount;
import cn.callezo.uxiang.modle.Disdetail;
import cn.callezo.uxiang.modle.DisdetailOut;
import cn.callezo.uxiang.modle.Image;
import cn.callezo.uxiang.modle.ServiceResult;
import cn.callezo.uxiang.modle.User;
import cn.callezo.uxiang.sync.http.RequestParams;
import cn.callezo.uxiang.utils.SPUtils;
import cn.callezo.uxiang.utils.StringUtils;

import com.google.gson.JsonParser;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.TreeMap;

public class DiscountUseActivity extends DefaultActivity implements View.OnClickListener {
    private Button _btn_no_use;
    private Button _btn_exchanged;
    private ImageView iv_discount;
    private TextView _pp_code;
    private TextView _pp_name;
    private TextView _tv_dis2;
    private SharedPreferences sp;
    private Discount discount;
    private DisplayImageOptions options;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * Created on the first showDialogByType call and reused afterwards, so later calls show the
     * same dialog with a new content view.
     */
    private AlertDialog _dialog;
    private TextView _tv_title;
    /**
     * Used for both request URLs and as the preference key of the cached image path, so one coupon
     * has at most one cached file.
     */
    private int coupon_id;
    /**
     * Not used here beyond being sent back in the result Intent, so the caller can find which list
     * row was redeemed.
     */
    private int position;
    private String _shopName;

    /**
     * 逻辑处理
     */
    @Override
    public void logicDispose() {
        // The title is replaced only when the caller passed a shop name; otherwise it keeps the
        // layout's text.
        if (_shopName != null) {
            _tv_title.setText(_shopName);
        }
        // The country defaults to "kr" when nothing is stored. For example, "kr" selects the
        // Korean text, while "jp" or an empty stored value falls to the Japanese text.
        String curruntCountry = SPUtils.getStringPreference(this, "country",
                "iso_code", "kr");
        if (!StringUtils.isEmpty(curruntCountry) && curruntCountry.equals("kr")) {
            _tv_dis2.setText(R.string.exchange_dis_korea);
        } else {
            _tv_dis2.setText(R.string.exchange_dis_japan);
        }
    }

    /**
     * 加载布局view
     */
    @Override
    public void setupViewLayout() {
        setContentView(R.layout.activity_discount_use);
        // getExtras() must be non-null here; a missing coupon_id or mPosition key reads as 0.
        coupon_id = getIntent().getExtras().getInt("coupon_id");
        position = getIntent().getExtras().getInt("mPosition");
        _shopName = getIntent().getStringExtra("shopName");

        // One placeholder covers loading, an empty URI and a failed decode. RGB_565 stores 2 bytes
        // per pixel instead of ARGB_8888's 4, which halves bitmap memory.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_goodsdetail_temp)
                // 设置图片Uri为空或是错误的时候显示的图片
                .showImageForEmptyUri(R.drawable.icon_goodsdetail_temp)
                // 设置图片加载/解码过程中错误时候显示的图片
                .showImageOnFail(R.drawable.icon_goodsdetail_temp).cacheInMemory(true).cacheOnDisc(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        // Maps a coupon id string to the local file path written by saveToSp.
        sp = getSharedPreferences("image", Context.MODE_PRIVATE);
    }

    /**
     * 初始化view
     */
    @Override
    public void initView() {
        _btn_no_use = (Button) findViewById(R.id.btn_no_use);
        _btn_exchanged = (Button) findViewById(R.id.btn_exchanged);
        iv_discount = (ImageView) findViewById(R.id.iv_discount);
        _pp_code = (TextView) findViewById(R.id.tv_pp_code);
        _pp_name = (TextView) findViewById(R.id.tv_pp_name);
        _tv_dis2 = (TextView) findViewById(R.id.tv_dis2);
        _tv_title = (TextView) findViewById(R.id.tv_title);
        // The request starts only after every view is looked up, because each callback path writes
        // into these views.
        reqDisDetail(coupon_id);
    }

    @Override
    public void listener() {
        _btn_no_use.setOnClickListener(this);
        _btn_exchanged.setOnClickListener(this);
    }

    /**
     * Fetches the coupon detail with empty parameters and no progress dialog. Success goes to
     * updataViews, and each failure callback falls back to the offline copy.
     */
    public void reqDisDetail(int id) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        DataRequest dr = new DataRequest();
        dr.url = "http://api.app.example/1/content/coupon/" + id;
        Log.i("url", dr.url);
        dr.showDialgFlag = false;
        dr.requestParams = new RequestParams(treeMap);
        Log.e("请求网络", "请求网络");
        dr.requestMethod = 0;
        buildData(dr, new DataCallback() {

            @Override
            public void processData(ServiceResult serviceResult) throws Exception {
                // A response that carries an error updates nothing and does not use the cache, so
                // the layout keeps its default content.
                if (serviceResult.getError() == null) {
                    DisdetailOut disdetailOut = new DisdetailOut(serviceResult.getObjectDetail());
                    Disdetail disdetail = disdetailOut.getObject("content", Disdetail.class);
                    updataViews(disdetail);
                }
            }

            @Override
            public void onError() {
                // The cache is shown before the base class handles the failure, so the offline
                // view is in place whatever the base handler displays.
                useCache();
                super.onError();
            }

            @Override
            public void onFailed(Throwable error) {
                useCache();
                super.onFailed(error);
            }

            @Override
            public void onNetFailed() {
                useCache();
                super.onNetFailed();
            }

        });
    }

    /**
     * Offline fallback. Hiding both buttons means a coupon cannot be redeemed without a network
     * response. Passport text and the cached image are loaded only when a user JSON is stored.
     */
    private void useCache() {
        _btn_no_use.setVisibility(View.INVISIBLE);
        _btn_exchanged.setVisibility(View.INVISIBLE);
        if (!StringUtils.isEmpty(SPUtils.getStringPreference(DiscountUseActivity.this, "user",
                "userObject", ""))) {
            User _user = new User(new JsonParser().parse(
                    SPUtils.getStringPreference(DiscountUseActivity.this, "user", "userObject", ""))
                    .getAsJsonObject());
            Log.e("logicDispose", _user.getPassport_number() + "");
            Log.e("logicDispose", _user.getPassportName() + "");
            // Only a non-blank passport value replaces the layout text; null or whitespace-only
            // values leave it unchanged.
            if (_user.getPassport_number() != null && !StringUtils.isEmpty(_user.getPassport_number().toString().trim())) {
                _pp_code.setText(_user.getPassport_number() + "");
            }

            if (_user.getPassportName() != null && !StringUtils.isEmpty(_user.getPassportName().toString().trim())) {
                _pp_name.setText(_user.getPassportName() + "");
            }
            loadCacheImage();
        }

    }

    /**
     * 从本地缓存加载图片
     */
    private void loadCacheImage() {
        // The key is the coupon id as a decimal string, for example coupon 12 reads key "12". An
        // empty result means no copy was ever saved.
        String pathName = sp.getString(coupon_id + "", "");
        if (pathName == null || StringUtils.isEmpty(pathName)) {
            return;
        }
        // 从保存路径将图片转成Bitmap
        Bitmap bm = NBSBitmapFactoryInstrumentation.decodeFile(pathName);
        iv_discount.setImageBitmap(bm);
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.btn_no_use:
                finish();
                break;
            case R.id.btn_exchanged:
                // Reads the id again from the Intent. This local shadows the field but holds the
                // same extra.
                int coupon_id = getIntent().getExtras().getInt("coupon_id");
                showDialogByType("dis", coupon_id);
                break;
            default:
                break;
        }
    }

    /**
     * Only the "dis" type sets the prompt texts, and each button acts only for "dis". Any other
     * type shows the layout's own texts with buttons that only dismiss.
     */
    public void showDialogByType(final String type, final int id) {
        View layout = View.inflate(this, R.layout.dialog_tel, null);
        TextView tv_tel_tip = (TextView) layout.findViewById(R.id.tv_tel_tip);
        TextView tv_tel_number = (TextView) layout.findViewById(R.id.tv_tel_number);
        TextView tv_cancel = (TextView) layout.findViewById(R.id.tv_tel_cancel);
        TextView tv_ok = (TextView) layout.findViewById(R.id.tv_tel_calling);
        if (type.equals("dis")) {
            tv_tel_tip.setText("提示");
            tv_tel_number.setText("您确认已经在该店内使用了优惠券吗？");
            tv_cancel.setText("还没有");
            tv_ok.setText("我确认");
        }
        if (_dialog != null) {
            _dialog.show();
        } else {
            _dialog = new AlertDialog.Builder(this).create();
            _dialog.show();
        }
        // The window content is replaced after show(), so the inflated layout takes the place of
        // the default AlertDialog layout.
        Window window = _dialog.getWindow();
        window.setContentView(layout);
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                if (type.equals("dis")) {
                    // "Not yet" closes the whole activity, not just the dialog.
                    finish();
                }
                if (_dialog != null) {
                    _dialog.dismiss();
                }
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                if (type.equals("dis")) {
                    // The dialog closes at once without waiting for the request, and the activity
                    // finishes only if the request succeeds.
                    useDiscount(id);
                }
                if (_dialog != null) {
                    _dialog.dismiss();
                }
            }
        });
        // Returning true consumes every key, so the dialog's default key handling never runs. Back
        // dismisses only on its first event and ignores auto-repeats.
        _dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    _dialog.dismiss();
                }
                return true;
            }
        });
    }

    /**
     * Posts the use request for the coupon with empty parameters. On an error response, or when a
     * failure callback runs, the activity stays open.
     */
    public void useDiscount(int id) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        DataRequest dr = new DataRequest();
        dr.url = "http://api.app.example/1/coupon/use/" + id;
        Log.i("url", dr.url);
        dr.showDialgFlag = false;
        dr.requestParams = new RequestParams(treeMap);
        Log.e("请求网络", "请求网络");
        dr.requestMethod = 1;
        buildData(dr, new DataCallback() {

            @Override
            public void processData(ServiceResult serviceResult) throws Exception {
                if (serviceResult.getError() == null) {
                    Intent i = new Intent();
                    i.putExtra("isUsed", true);
                    i.putExtra("position", position);
                    // The caller identifies a redeemed coupon by result code 401 together with the
                    // isUsed and position extras.
                    setResult(401, i);
                    finish();
                    Toast.makeText(context, "使用成功", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onError() {
                super.onError();
            }

            @Override
            public void onFailed(Throwable error) {
                super.onFailed(error);
            }
        });
    }

    /**
     * Fills the passport fields the same way as useCache, then displays the first image's m URL
     * and saves a local copy. With no image, or a null m URL, nothing is displayed or cached.
     */
    private void updataViews(Disdetail disdetail) {
        if (!StringUtils.isEmpty(SPUtils.getStringPreference(DiscountUseActivity.this, "user",
                "userObject", ""))) {
            User _user = new User(new JsonParser().parse(
                    SPUtils.getStringPreference(DiscountUseActivity.this, "user", "userObject", ""))
                    .getAsJsonObject());
            Log.e("logicDispose", _user.getPassport_number() + "");
            Log.e("logicDispose", _user.getPassportName() + "");
            if (_user.getPassport_number() != null && !StringUtils.isEmpty(_user.getPassport_number().toString().trim())) {
                _pp_code.setText(_user.getPassport_number() + "");
            }

            if (_user.getPassportName() != null && !StringUtils.isEmpty(_user.getPassportName().toString().trim())) {
                _pp_name.setText(_user.getPassportName() + "");
            }
        }
        // Null list, empty list and a null first entry are each rejected before get(0) is
        // dereferenced.
        if (disdetail != null && disdetail.get_images() != null && !disdetail.get_images().isEmpty()
                && disdetail.get_images().get(0) != null) {
            Image image = disdetail.get_images().get(0);
            if (image.get_m() != null) {
                imageLoader.displayImage(image.get_m(), iv_discount, options, animateFirstListener);
                saveImageOnLocal(image.get_m());
            }

        }
    }

    /**
     * 在本地存储图片，使其能够脱离网络展示
     */
    private void saveImageOnLocal(final String imageUrl) {
        // Files go to a "uro" folder directly under the external storage root.
        final String path = Environment.getExternalStorageDirectory() + "/uro/";
        imageLoader.loadImage(imageUrl, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                try {
                    String fileName = imageUrl.replaceAll("/", "").trim();
                    saveFile(path, loadedImage, fileName);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

    }

    /**
     * 将复制到本地的图片文件保存到sp中
     */
    private void saveFile(String path, Bitmap bm, String fileName) throws IOException {
        File dirFile = new File(path);
        // mkdir creates only the last folder level; it relies on the storage root already
        // existing.
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        File myCaptureFile = new File(path + fileName);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        try {
            // JPEG at quality 100. The finally block closes the stream even if compress or flush
            // throws.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
        } finally {
            bos.close();
        }
        // Reached only after the file has been written without exception, so the stored path
        // always refers to a completed write.
        saveToSp(path, bm, fileName);
    }

    /**
     * 将图片路径保存在SP中以供查询使用
     */
    private void saveToSp(String path, Bitmap bm, String fileName) {
        Editor editor = sp.edit();
        // Overwrites any earlier path for the same coupon id; commit writes synchronously before
        // returning.
        editor.putString(coupon_id + "", path + fileName);
        editor.commit();
    }
}
