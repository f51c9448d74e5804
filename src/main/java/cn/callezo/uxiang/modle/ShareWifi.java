/*
 * Share content extending Base: link URL, title, summary and picture as Strings, exposed by
 * getters with no setters in this class.
 */
package cn.callezo.uxiang.modle;

public class ShareWifi extends Base {
	private static final long serialVersionUID = 1L;
	private String url;
	private String title;
	private String summary;
	private String pic;

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public String getPic() {
		return pic;
	}
}
