/*
 * showDialog puts the dialog_exit layout into a dialog window and attaches confirm and cancel
 * handlers that only report the click to NBSEventTrace. The clickListener interface declares
 * separate callbacks for confirm and cancel.
 */
package cn.callezo.uxiang.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.callezo.uxiang.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class DialogUtils {

    /**
     * When alertDialog is null, a new dialog is created and shown that closes on an outside touch.
     * A dialog that is passed in is used as given: its window content is replaced without calling
     * show().
     */
    private void showDialog(AlertDialog alertDialog,Context context) {
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(context).create();
            alertDialog.setCanceledOnTouchOutside(true);// close the dialog through
            alertDialog.show();
        }
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_exit);

        TextView btn_ok = (TextView) window.findViewById(R.id.btn_ok);
        TextView btn_cancle = (TextView) window.findViewById(R.id.btn_cancle);

        btn_ok.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
            }
        });

        btn_cancle.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
            }
        });
    }

    public interface clickListener{
        /**
         * 点击取消更改
         */
        void clickFalse();

        /**
         * 点击确定更改
         */
        void clickTrue();
    }


}
