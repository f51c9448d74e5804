package cn.callezo.uxiang.contacts;

import java.io.UnsupportedEncodingException;

/**
 * Turns each GB2312 level-1 hanzi into its pinyin initial (those hanzi are ordered by pinyin, so
 * a code range gives the letter); other characters are kept. For example "张三" gives "ZS".
 */
public class CharacterParser {
	private static final int[] CODES = { 45217, 45253, 45761, 46318, 46826, 47010, 47297, 47614, 48119, 49062, 49324, 49896, 50371, 50614, 50622,
			50906, 51387, 51446, 52218, 52698, 52980, 53689, 54481, 55290 };
	private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";
	private static final CharacterParser characterParser = new CharacterParser();

	public static CharacterParser getInstance() {
		return characterParser;
	}

	public String getSelling(String chs) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			sb.append(initial(chs.charAt(i)));
		}
		return sb.toString();
	}

	private char initial(char c) {
		try {
			byte[] b = String.valueOf(c).getBytes("GB2312");
			if (b.length == 2) {
				int code = (b[0] & 0xff) << 8 | (b[1] & 0xff);
				for (int i = LETTERS.length() - 1; i >= 0; i--) {
					if (code >= CODES[i]) {
						return code < CODES[LETTERS.length()] ? LETTERS.charAt(i) : c;
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
		}
		return c;
	}
}
