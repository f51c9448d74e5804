package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * Holds WishData items and a "share_url" string, each read from the JSON once and then cached.
 */
public class WishList extends Base {

    private static final long serialVersionUID = 1L;
    private List<WishData> _items;
    private String _share_url;

    public WishList() {

    }

    public WishList(JsonObject obj) {
        super(obj);
    }

    public String getShare_url() {
        if (null == _share_url)
            _share_url = getString("share_url");
        return _share_url;
    }

    public void setShare_url(String share_url) {
        _share_url = share_url;
    }

    /**
     * setItems(null) brings back the JSON read on the next call.
     */
    public List<WishData> getItems() {
        if (null == _items)
            _items = getObjectArray("items", WishData.class);
        return _items;
    }

    public void setItems(List<WishData> items) {
        _items = items;
    }

}
