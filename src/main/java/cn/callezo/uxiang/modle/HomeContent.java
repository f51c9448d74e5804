/*
 * Entry model read lazily from a JsonObject: each getter fetches its key once, caches it and
 * returns the cached value afterwards, and the setters can override it.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

/**
 * 此类描述的是：发现首页内容
 */
public class HomeContent extends Base {
	/**主键*/
	private Integer id;
	/**标题*/
	private String title;
	/**图片*/
	private String img;
	/**链接到的内容*/
	private String link;
	/**链接到内容的类型*/
	private String link_type;
	/**价格*/
	private String price;
	/**销售量*/
	private Integer sale_num;
	
	public HomeContent() {
	}
	
	public HomeContent(JsonObject obj){
		super(obj);
	}

	/**
	 * link and link_type are independent lookups, so one may be cached while the other is still
	 * unread.
	 */
	public String getLink_type() {
		if(link_type == null){
			link_type = getString("link_type");
		}
		return link_type;
	}

	public void setLink_type(String link_type) {
		this.link_type = link_type;
	}
	
	public String getLink() {
		if(link == null){
			link = getString("link");
		}
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	/**
	 * id is read as an Integer; a null lookup result is not cached and is retried on the next
	 * call.
	 */
	public Integer getId() {
		if(id == null){
			id = getInt("id");
		}
		return id;
	}
	
	public void setId(Integer id){
		this.id = id;
	}

	public String getImg() {
		if(img == null){
			img = getString("img");
		}
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getTitle() {
		if(title == null){
			title = getString("title");
		}
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * price comes back as a String from getString, while sale_num beside it is an Integer from
	 * getInt.
	 */
	public String getPrice() {
		if(price == null){
			price = getString("price");
		}
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public Integer getSale_num() {
		if(sale_num == null){
			sale_num = getInt("sale_num");
		}
		return sale_num;
	}

	public void setSale_num(Integer sale_num) {
		this.sale_num = sale_num;
	}
	
}
