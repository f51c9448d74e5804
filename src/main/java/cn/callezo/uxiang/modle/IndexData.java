/*
 * Wraps index JSON and exposes three Banner objects under the keys "banner", "rolling_pic" and
 * "promotion". Each is parsed through getObject on first access and cached in its field. The
 * setters overwrite the cache, and setting null makes the next getter parse again.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

public class IndexData extends Base {
    private static final long serialVersionUID = 1L;
    private Banner _banner;

    private Banner _rolling_pic;

    public Banner get_rolling_pic() {
        if(_rolling_pic == null)
        {
            _rolling_pic = getObject("rolling_pic", Banner.class);
        }
        return _rolling_pic;
    }

    public void set_rolling_pic(Banner _rolling_pic) {
        this._rolling_pic = _rolling_pic;
    }

    public Banner get_promotion() {
        if(_promotion == null)
        {
            _promotion = getObject("promotion", Banner.class);
        }
        return _promotion;
    }

    public void set_promotion(Banner _promotion) {
        this._promotion = _promotion;
    }

    /**
     * This field is declared after its accessors. Field order has no effect on the lazy read in
     * get_promotion.
     */
    private Banner _promotion;

    public IndexData(JsonObject o) {
        super(o);
    }

    public Banner getBanner() {
        if(_banner == null)
        {
            _banner = getObject("banner", Banner.class);
        }
        return _banner;
    }

    public void setBanner(Banner button) {
        _banner = button;
    }
}
