/*
 * Wraps a list payload and, on first call, turns its "items" entry into User objects through the
 * inherited getObjectArray helper, then keeps returning that cached list.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

import java.util.List;

public class UserList extends Base {
    private static final long serialVersionUID = 1L;
    private List<User> _items;

    public UserList() {

    }

    public UserList(JsonObject obj) {
        super(obj);
    }

    public List<User> getItems() {
        if (null == _items)
            _items = getObjectArray("items", User.class);
        return _items;
    }

    public void setItems(List<User> items) {
        _items = items;
    }

}
