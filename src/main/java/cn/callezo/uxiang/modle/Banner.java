/*
 * Exposes banner fields read lazily from its JSON: strings for ctype, title, name and url, an
 * Image under "icon" and a list of Item under "items". Getters cache each value on its first
 * successful read; setters replace only the cached value.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

import java.util.List;

public class Banner extends Base {

    private static final long serialVersionUID = 1L;
    private String _ctype;
    private Image icon;
    private String _title;
    private String _name;
    private String _url;
    private List<Item> _items;

    public Banner() {
    }

    public Banner(JsonObject obj) {
        super(obj);
    }

    public Image getIcon() {
        // Built through getObject, so Image must be a Base subclass with an accessible no-arg
        // constructor; the result is null when "icon" is absent or not an object.
        if (icon == null)
            icon = this.getObject("icon", Image.class);
        return icon;
    }

    public void setIcon(Image icon) {
        this.icon = icon;
    }

    public String getCtype() {
        if (_ctype == null)
            _ctype = this.getString("ctype");
        return _ctype;
    }

    public void setCtype(String ctype) {
        this._ctype = ctype;
    }

    public String getTitle() {
        if (_title == null)
            _title = this.getString("title");
        return _title;
    }

    public void setTitle(String title) {
        this._title = title;
    }

    public String getName() {
        if (_name == null)
            _name = this.getString("name");
        return _name;
    }

    public void setName(String name) {
        this._name = name;
    }

    public String getUrl() {
        // The value read here is returned without being stored, so every call repeats the lookup
        // until set_url stores something.
        if (_url == null)
            return this.getString("url");
        return _url;
    }

    public void set_url(String _url) {
        this._url = _url;
    }

    public List<Item> get_items() {
        if (_items == null)
            _items = this.getObjectArray("items", Item.class);
        return _items;
    }

    public void set_items(List<Item> _items) {
        this._items = _items;
    }

}
