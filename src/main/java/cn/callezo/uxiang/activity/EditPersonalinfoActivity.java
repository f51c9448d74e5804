/*
 * Edits one user profile field, chosen by the "key" extra (nickname, sign, passport_number or
 * passport_name), and sends the updated User back to the caller. logicDispose prefills the input
 * and title from the Serializable User in the extras. The TextWatcher trims over-long input as the
 * user types, and the save button checks for blank text and a short passport number before posting
 * key=value to the userinfo endpoint. On a response without an error, the matching User field is
 * set, the User is returned with result code 200 and the activity finishes. A touch near the
 * input's right edge clears the text, and Next or Enter hides the keyboard.
 */
package cn.callezo.uxiang.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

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

public class EditPersonalinfoActivity extends DefaultActivity implements View.OnClickListener {

    private TextView _tv_title;
    private String title;
    private InputMethodManager imm;
    private Drawable mIconSearchClear = null;
    private EditText _et_passport_code;
    private TextView _tv_save;
    private User _user;
    private String key;
    /**
     * This shadows Activity.RESULT_OK, so callers see result code 200 rather than the framework's
     * value.
     */
    private final int RESULT_OK = 200;

    @Override
    public void logicDispose() {
        intent = getIntent();
        if (intent != null) {
            key = intent.getStringExtra("key");
            bundle = intent.getExtras();
            if (bundle != null) {
                _user = (User) bundle.getSerializable("user");
            }
            // key must be non-null here. A key outside the four listed leaves the title and input
            // as the layout provides them.
            if (key.equals("nickname")) {
                _tv_title.setText("昵称");
                if (_user != null && _user.getNickName() != null) {
                    _et_passport_code.setText(_user.getNickName());
                }
            } else if (key.equals("sign")) {
                _tv_title.setText("个性签名");
                if (_user != null && _user.getSign() != null) {
                    _et_passport_code.setText(_user.getSign());
                }
            } else if (key.equals("passport_number")) {
                if (_user != null && _user.getPassport_number() != null) {
                    _et_passport_code.setText(_user.getPassport_number());
                }
                _tv_title.setText("护照号");
            } else if (key.equals("passport_name")) {
                if (_user != null && _user.getPassportName() != null) {
                    _et_passport_code.setText(_user.getPassportName());
                }
                _tv_title.setText("护照姓名");
            }
        }
        // Moves the cursor to the end of any prefilled text.
        if (_et_passport_code.getText().toString() != null) {
            _et_passport_code.setSelection(_et_passport_code.getText().toString().length());
        }
    }

    @Override
    public void setupViewLayout() {
        setContentView(R.layout.activity_editpersonalinfo);
    }

    @Override
    public void initView() {
        _tv_save = (TextView) findViewById(R.id.tv_right);
        _tv_title = (TextView) findViewById(R.id.tv_title);
        init();
    }

    @Override
    public void listener() {
        _tv_save.setOnClickListener(this);
    }

    private void init() {
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        mIconSearchClear = getResources().getDrawable(R.drawable.icon_delete);

        _et_passport_code = (EditText) findViewById(R.id.et_passport_code);

        _et_passport_code.addTextChangedListener(textWatcher);

        _et_passport_code.setOnTouchListener(txtSearch_OnTouch);

        // Next or Enter hides the keyboard. Returning false still lets the default editor action
        // run afterwards.
        _et_passport_code.setImeOptions(EditorInfo.IME_ACTION_NEXT); // 设置下一步按钮

        _et_passport_code.setOnEditorActionListener(new OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if ((actionId == EditorInfo.IME_ACTION_NEXT)

                || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {

                    // 隐藏软键盘

                    imm.hideSoftInputFromWindow(_et_passport_code.getWindowToken(), 0);

                }

                return false;

            }

        });

    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.tv_right:
                // Blank checks use trimmed text. A passport number must have at least
                // HZ_LENGTH_MIN characters: for example "E1234567" (8) is posted and "E123456" (7)
                // is rejected with a toast.
                if (StringUtils.isEmpty(_et_passport_code.getText().toString().trim())) {
                    Utils.showToast(this, "不能为空");
                } else if (key.equals("passport_number")) {
                    if (_et_passport_code.getText().toString().trim().length() < HZ_LENGTH_MIN) {
                        Toast.makeText(context, "护照号不能少于" + HZ_LENGTH_MIN + "位", Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                        postUserInfo(_et_passport_code.getText().toString().trim());
                } else {
                    postUserInfo(_et_passport_code.getText().toString().trim());
                }

                break;
            default:
                break;
        }
    }

    /**
     * The edited field's key is sent as the form parameter name with the trimmed value, and a
     * progress dialog is shown.
     */
    private void postUserInfo(final String value) {
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        DataRequest dr = new DataRequest();
        dr.url = "https://api.app.example/1/userinfo";
        dr.showDialgFlag = true;
        treeMap.put(key, value);
        dr.requestParams = new RequestParams(treeMap);
        dr.requestMethod = 1;
        buildData(dr, new DataCallback() {

            @Override
            public void processData(ServiceResult serviceResult) throws Exception {
                // A server error shows its message and keeps the screen open for another try.
                if (serviceResult.getError() != null) {
                    Utils.showToast(EditPersonalinfoActivity.this, serviceResult.getError().get_message());
                } else {
                    Utils.showToast(EditPersonalinfoActivity.this, "保存成功");
                    // The User received in the extras is updated in place and returned, so the
                    // caller gets the whole object with the one changed field.
                    if (key.equals("nickname")) {
                        _user.setNickName(value);
                    } else if (key.equals("sign")) {
                        _user.setSign(value);
                    } else if (key.equals("passport_number")) {
                        _user.setPassport_number(value);
                        Log.i("value", value);
                    } else if (key.equals("passport_name")) {
                        _user.setPassportName(value);
                    }
                    intent = new Intent();
                    bundle = new Bundle();
                    bundle.putSerializable("user", _user);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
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
            public void onError() {
                super.onError();
            }

            @Override
            public void onNetFailed() {
                super.onNetFailed();
            }
        });
    }

    /**
     * Input length limits: 20 characters for nickname, sign and passport name, and 8 to 9 for a
     * passport number.
     */
    protected static final int MAX_LENGTH_OTHER = 20;

    protected static final int HZ_LENGTH_MIN = 8;
    
    protected static final int HZ_LENGTH_MAX = 9;

    /**
     * On finger-up, a tap within 38 px of the right edge on non-empty text clears it and consumes
     * the event. Any other touch returns false so normal editing proceeds.
     */
    private View.OnTouchListener txtSearch_OnTouch = new View.OnTouchListener() {

        public boolean onTouch(View view, MotionEvent event) {
                NBSEventTrace.onTouchEvent(view, event);

                switch (event.getAction()) {

                    case MotionEvent.ACTION_UP:

                        int curX = (int) event.getX();

                    // 点击的实际是hint图标
                        if ((curX > (view.getWidth() - 38))
                                && (!TextUtils.isEmpty(_et_passport_code.getText()))) { // 输入框为空时点击不做处理

                            // 清除搜索框
                            _et_passport_code.setText("");

                            return true;
                    }

                    break;

            }

            return false;

        };

    };

    /**
     * The TextWatcher truncates input right after each change. setText fires afterTextChanged
     * again, but the shortened text is within the limit, so the cycle stops after one pass.
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // For example, a 10-character passport number is cut to its first 9 characters, with
            // the cursor placed at the end. The length check uses untrimmed text, but the cut is
            // taken from the trimmed text.
            if (key.equals("passport_number")
                    && (s.length() > HZ_LENGTH_MAX)) {
                String content = _et_passport_code.getText().toString().trim();
                String max_s = content.substring(0, Math.min(content.length(), HZ_LENGTH_MAX));
                _et_passport_code.setText(max_s);
                _et_passport_code.setSelection(max_s.length());
                Toast.makeText(context, "超过了最大输入长度", Toast.LENGTH_SHORT).show();
            } else if (s.length() > MAX_LENGTH_OTHER) {
                String content = _et_passport_code.getText().toString().trim();
                String max_s = content.substring(0, Math.min(content.length(), MAX_LENGTH_OTHER));
                _et_passport_code.setText(max_s);
                _et_passport_code.setSelection(max_s.length());
                Toast.makeText(context, "超过了最大输入长度", Toast.LENGTH_SHORT).show();
            }
        }
    };

}
