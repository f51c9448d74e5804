/*
 * Holds the data needed to share an article: its link, summary, title and image. Each getter loads
 * its value from the matching JSON key the first time it is read and keeps it in the field.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

public class ShareCordova extends Base {
	private static final long serialVersionUID = 1L;
	private String	share_url;
	/**
	 * 其他用户分享内容
	 */
	private String summary;
	/**
	 * 分享的文章标题
	 */
	private String title;
	/**
	 * 文章图片
	 */
	private String img;
	public ShareCordova(){}
	public ShareCordova(JsonObject obj) {
		super(obj);
	}
	/**
	 * A value stored through a setter is returned in place of the JSON value, while setting null
	 * makes the next call read the JSON again.
	 */
	public String getShare_url() {
		if (share_url == null) {
			share_url = getString("share_url");
		}
		return share_url;
	}
	public void setShare_url(String _share_url) {
		this.share_url = _share_url;
	}
	public String getSummary() {
		if (summary == null) {
			summary = getString("summary");
		}
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getTitle() {
		if (title == null) {
			title = getString("title");
		}
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getImg() {
		if (img == null) {
			img = getString("img");
		}
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
}
