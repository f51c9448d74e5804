// Stands in for the YZX VoIP SDK's PhoneNumberTools: a phone number is digits, with an optional leading +.
package com.yzx.tools;

public class PhoneNumberTools {
	public static boolean isNumber(String number) {
		return number != null && number.matches("\\+?\\d+");
	}
}
