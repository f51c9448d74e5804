package cn.callezo.uxiang.modle;

/**
 * Reads the status out of the pay SDK's answer, e.g. "resultStatus={9000};memo={};result={...}".
 */
public class PayResult {
	private String resultStatus;

	public PayResult(String rawResult) {
		String key = "resultStatus={";
		int start = rawResult.indexOf(key);
		if (start >= 0) {
			start += key.length();
			int end = rawResult.indexOf("}", start);
			resultStatus = end < 0 ? rawResult.substring(start) : rawResult.substring(start, end);
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
