/*
 * One weather entry for display: image, temperature, description text and date, each kept as a
 * String and set by callers, with no parsing here.
 */
package cn.callezo.uxiang.modle;

public class WeatherItem {
	private String img;
	private String temp;
	private String text;
	private String date;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getTemp() {
		return temp;
	}

	public void setTemp(String temp) {
		this.temp = temp;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
