/*
 * A sale item whose id, name, URL, image list and lowest_goods object are each read from Base on
 * first access and kept in a field.
 */
package cn.callezo.uxiang.modle;

import java.util.List;

public class SaleGoods extends Base {
	private static final long serialVersionUID = 1L;
	private Integer id;
	private String name;
	private String url;
	private List<Image> images;
	private LowestGoods lowest_goods;

	public Integer getId() {
		if (id == null) {
			id = getInt("id");
		}
		return id;
	}

	public String getName() {
		if (name == null) {
			name = getString("name");
		}
		return name;
	}

	public String getUrl() {
		if (url == null) {
			url = getString("url");
		}
		return url;
	}

	public List<Image> getImages() {
		if (images == null) {
			// Only a non-null result is kept; a null one is read again on the next call.
			images = getObjectArray("images", Image.class);
		}
		return images;
	}

	public LowestGoods getLowest_goods() {
		if (lowest_goods == null) {
			lowest_goods = getObject("lowest_goods", LowestGoods.class);
		}
		return lowest_goods;
	}
}
