// Stands in for Alipay's PayTask: nothing is paid; pay answers a cancelled result (resultStatus={6001}) unless a test sets another answer with setAnswer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public static final String CANCELLED = "resultStatus={6001};memo={操作已经取消。};result={}";
	private static volatile String answer;

	public PayTask(Activity activity) {
	}

	public String pay(String payInfo) {
		return answer != null ? answer : CANCELLED;
	}

	public static void setAnswer(String result) {
		answer = result;
	}
}
