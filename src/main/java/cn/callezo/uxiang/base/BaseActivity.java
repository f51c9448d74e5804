/*
 * An empty Activity subclass that adds no behaviour to Activity.
 */
package cn.callezo.uxiang.base;

import android.app.Activity;

public class BaseActivity extends Activity {
}
