/*
 * Edits one profile text field chosen by the "key" extra: nickname, sign, passport_number or
 * passport_name. logicDispose sets the header label and prefills the input from the User passed
 * in. Tapping tv_right posts the trimmed text under that same key. On success the value is copied
 * into the local User, which is returned to the caller with result code 2000 before the page
 * finishes. init(), reached from initView, looks up the EditText and wires its keyboard and
 * clear-area handling.
 */
package cn.callezo.uxiang.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.base.DefaultActivity;
import cn.callezo.uxiang.modle.DataRequest;
import cn.callezo.uxiang.modle.ServiceResult;
import cn.callezo.uxiang.modle.User;
import cn.callezo.uxiang.sync.http.RequestParams;
import cn.callezo.uxiang.utils.StringUtils;
import cn.callezo.uxiang.utils.Utils;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.TreeMap;

/**
 * 修改用户资料（昵称、签名、护照信息）页面
 */
public class InputCodeActivity extends DefaultActivity implements View.OnClickListener {

    private TextView _tv_right;
    private Button _btn_left;
    /**
     * Doubles as the request parameter name in postUserInfo, so the server field matches the label
     * shown.
     */
    private String key;
    /**
     * The caller's copy of the user; it may be null when the intent has no extras, and it is sent
     * back even then.
     */
    private User _user;
    private EditText _et_passport_code;
    private InputMethodManager imm;

    @Override
    public void logicDispose() {
        intent = getIntent();
        if (intent != null) {
            key = intent.getStringExtra("key");
            bundle = intent.getExtras();
            if (bundle != null) {
                _user = (User) bundle.getSerializable("user");
            }
            // The caller must supply a "key" extra, because it is compared with equals directly.
            // Any value other than the four below leaves the header unset and the field empty, yet
            // saving still posts under that key.
            if (key.equals("nickname")) {
                _tv_right.setText("昵称");
                if (_user != null && _user.getNickName() != null) {
                    _et_passport_code.setText(_user.getNickName());
                }
            } else if (key.equals("sign")) {
                _tv_right.setText("个性签名");
                if (_user != null && _user.getSign() != null) {
                    _et_passport_code.setText(_user.getSign());
                }
            } else if (key.equals("passport_number")) {
                if (_user != null && _user.getPassport_number() != null) {
                    _et_passport_code.setText(_user.getPassport_number());
                }
                _tv_right.setText("护照号");
            } else if (key.equals("passport_name")) {
                if (_user != null && _user.getPassportName() != null) {
                    _et_passport_code.setText(_user.getPassportName());
                }
                _tv_right.setText("护照姓名");
            }
        }
    }

    @Override
    public void setupViewLayout() {
        this.setContentView(R.layout.activity_inputcode);
    }

    @Override
    public void initView() {
        _btn_left = (Button) findViewById(R.id.btn_left);
        _tv_right = (TextView) findViewById(R.id.tv_right);
        init();
    }

    @Override
    public void listener() {
        _btn_left.setOnClickListener(this);
        _tv_right.setOnClickListener(this);
    }

    private void init() {
        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        mIconSearchClear = getResources().getDrawable(
                R.drawable.icon_delete);
        _et_passport_code = (EditText) findViewById(R.id.et_passport_code);
        _et_passport_code.setOnTouchListener(txtSearch_OnTouch);

        _et_passport_code.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        _et_passport_code
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v,
                                                  int actionId, KeyEvent event) {
                        // Either the Next action or an Enter key event hides the keyboard.
                        // Returning false leaves the event to the default handling.
                        if (actionId == EditorInfo.IME_ACTION_NEXT || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                            imm.hideSoftInputFromWindow(_et_passport_code
                                    .getWindowToken(), 0);
                        }
                        return false;
                    }
                });
    }

    // 点击输入框右侧的删除图标区域时清空内容
    private View.OnTouchListener txtSearch_OnTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean consumeEvent = false;
            NBSEventTrace.onTouchEvent(v, event);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    // The clear area is the rightmost 38 px of the view. For a 400 px wide field,
                    // a release at x = 370 clears the text, while x = 350 does not.
                    int x = (int) event.getX();

                    if (x > v.getWidth() - 38) {
                        // An already-empty field is left alone and the touch is not consumed, so
                        // normal editing proceeds.
                        if (!TextUtils.isEmpty(_et_passport_code.getText())) {
                            _et_passport_code.setText("");
                            // The touch is passed on to the field while its input type is
                            // TYPE_NULL, and the saved type is restored right after, so the
                            // clearing tap is handled as by a non-text view.
                            int inputType = _et_passport_code.getInputType();
                            _et_passport_code
                                    .setInputType(InputType.TYPE_NULL);
                            _et_passport_code.onTouchEvent(event);
                            _et_passport_code.setInputType(inputType);
                            consumeEvent = true;
                        }
                    }
                    break;
                default:
                    break;
            }
            return consumeEvent;
        }
    };
    private Drawable mIconSearchClear;

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.tv_right:
                // The trimmed text is checked and posted, so input of only spaces posts nothing.
                if (!StringUtils.isEmpty(_et_passport_code.getText().toString().trim())) {
                    postUserInfo(_et_passport_code.getText().toString().trim());
                }
                break;
            default:
                break;
        }
    }

    private void postUserInfo(final String value) {
        TreeMap<String, String> urlParams = new TreeMap<String, String>();
        DataRequest dr = new DataRequest();
        dr.url = "https://api.travelapp.example/1/userinfo";
        dr.showDialgFlag = true;
        // The request carries exactly one parameter, for example nickname mapped to the entered
        // text.
        urlParams.put(key, value);
        dr.requestParams = new RequestParams(urlParams);
        dr.requestMethod = 1;
        buildData(dr, new DefaultActivity.DataCallback() {

            @Override
            public void processData(ServiceResult serviceResult) throws Exception {
                if (serviceResult.getError() != null) {
                    Utils.showToast(context, serviceResult.getError().get_message());
                } else {
                    Utils.showToast(context, "保存成功");

                    // With no User passed in, the result still goes back, carrying null under
                    // "user".
                    if (_user == null) {
                        // No user was passed in, so there is nothing to update locally.
                    } else if (key.equals("nickname")) {
                        _user.setNickName(value);
                    } else if (key.equals("sign")) {
                        _user.setSign(value);
                    } else if (key.equals("passport_number")) {
                        _user.setPassport_number(value);
                    } else if (key.equals("passport_name")) {
                        _user.setPassportName(value);
                    }
                    // setResult is called before finish so the caller receives code 2000 and the
                    // updated User.
                    intent = new Intent();
                    bundle = new Bundle();
                    bundle.putSerializable("user", _user);
                    intent.putExtras(bundle);
                    setResult(2000, intent);
                    finish();
                }
            }

            @Override
            public void onError() {
                super.onError();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onFailed(Throwable error) {
                super.onFailed(error);
            }

            @Override
            public void onNetFailed() {
                super.onNetFailed();
            }
        });
    }
}
