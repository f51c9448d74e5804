/*
 * Wraps a JsonObject whose getters read "id", "image", "title", "target", "url", "web_url" and
 * "price" on first use and keep each result in the matching field. The nested "image" and "target"
 * values become Image and Target objects through getObject. The Image repeats the same
 * read-once-and-cache pattern one level down.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

public class Item extends Base {

    private static final long serialVersionUID = 1L;

    private Integer _id;

    private Image _image;

    private String _title;

    private Target _target;

    private String _url;

    private String _web_url;

    /**
     * The price is typed as String here, whereas LowestGoods keeps its prices as Float.
     */
    private String _price;
    public Item(JsonObject o) {
        super(o);
    }

    public Item() {
        super();
    }

    public String getPrice() {
        if(_price == null)
        {
            _price = getString("price");
        }
        return _price;
    }

    public void setPrice(String price) {
        _price = price;
    }

    public String getWeb_url() {
        if(_web_url == null)
        {
            _web_url = getString("web_url");
        }
        return _web_url;
    }

    public void setWeb_url(String web_url) {
        _web_url = web_url;
    }

    public String getUrl() {
        if(_url == null)
        {
            _url = getString("url");
        }
        return _url;
    }

    public void setUrl(String url) {
        _url = url;
    }

    public String get_title() {
        if(_title == null)
        {
            _title = getString("title");
        }
        return _title;
    }

    public void set_title(String _title) {
        this._title = _title;
    }

    public Target get_target() {
        if(_target == null)
        {
            _target = getObject("target", Target.class);
        }
        return _target;
    }

    public void set_target(Target _target) {
        this._target = _target;
    }

    /**
     * Boxed Integer: if getInt yields null, _id stays null and every call retries the lookup.
     */
    public Integer get_id() {
        if(_id == null)
        {
            _id = getInt("id");
        }
        return _id;
    }

    public void set_id(Integer _id) {
        this._id = _id;
    }

    /**
     * The name is plural, but it reads the single key "image" and returns one Image. set_images
     * writes the same field.
     */
    public Image get_images() {
        if(_image == null)
        {
            _image = getObject("image", Image.class);
        }
        return _image;
    }

    public void set_images(Image _images) {
        this._image = _images;
    }

}
