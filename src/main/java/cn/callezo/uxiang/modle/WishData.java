package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

public class WishData extends Base {

    private static final long serialVersionUID = 1L;

    private Integer _id;
    private Goods _content;
    private User _form;

    public WishData() {

    }

    public WishData(JsonObject obj) {
        super(obj);
    }

    public int getId() {
        if (null == _id)
            _id = getInt("id");
        return _id;
    }

    public void setId(int id) {
        _id = id;
    }

    public Goods getContent() {
        if (null == _content) {
            _content = getObject("content", Goods.class);
        }
        return _content;
    }

    public void setContent(Goods content) {
        this._content = content;
    }

    /**
     * Reads the key "form", not "from", into the _form field; setFrom stores into that same field.
     */
    public User getFrom() {
        if (null == _form)
            _form = getObject("form", User.class);
        return _form;
    }

    public void setFrom(User from) {
        this._form = from;
    }

}
