/*
 * Exposes user profile fields such as gender, nickname, passport data, address and photo, read
 * from a JSON object held in Base. Each getter reads its key the first time it is called and keeps
 * the result in a field, so later changes to the JSON go unseen once a value is cached. If a key
 * is missing or holds the wrong JSON type, the getter returns null and tries again on the next
 * call. Setters write only the cache field and never touch the JSON; setting null makes the getter
 * read the JSON again. The nested Photo uses the same scheme on the "photo" sub-object.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

import java.io.Serializable;

public class Attention extends Base implements Serializable {

    private static final long serialVersionUID = 1L;

    private String _gender;
    private String _passport_number;
    private String _horoscope;
    private String _birthday;
    private String _address;
    private String _nickname;
    private Integer _id;
    private String _sign;
    private String _followings;
    private String _passport_name;
    private Photo _photo;

    public Attention() {
    }

    public Attention(JsonObject obj) {
        super(obj);
    }

    /**
     * Only a JSON string counts here; a number under "gender" makes getString return null, so
     * nothing is cached.
     */
    public String get_gender() {
        if (_gender == null)
            _gender = this.getString("gender");
        return _gender;
    }

    public void set_gender(String _gender) {
        this._gender = _gender;
    }

    public String get_passport_number() {
        if (_passport_number == null)
            _passport_number = this.getString("passport_number");
        return _passport_number;
    }

    public void set_passport_number(String _passport_number) {
        this._passport_number = _passport_number;
    }

    public String get_horoscope() {
        if (_horoscope == null)
            _horoscope = this.getString("horoscope");
        return _horoscope;
    }

    public void set_horoscope(String _horoscope) {
        this._horoscope = _horoscope;
    }

    /**
     * getObject creates a Photo through its no-arg constructor and gives it the nested "photo"
     * JsonObject. The result is null if "photo" is absent or not an object.
     */
    public Photo get_photo() {
        if (_photo == null)
            _photo = this.getObject("photo", Photo.class);
        return _photo;
    }

    public void set_photo(Photo _photo) {
        this._photo = _photo;
    }

    /**
     * followings is read as a string, so a numeric "followings" value from the server yields null.
     */
    public String get_followings() {
        if (_followings == null)
            _followings = this.getString("followings");
        return _followings;
    }

    public void set_followings(String _followings) {
        this._followings = _followings;
    }

    public String get_passport_name() {
        if (_passport_name == null)
            _passport_name = this.getString("passport_name");
        return _passport_name;
    }

    public void set_passport_name(String _passport_name) {
        this._passport_name = _passport_name;
    }

    public String get_sign() {
        if (_sign == null)
            _sign = this.getString("sign");
        return _sign;
    }

    public void set_sign(String _sign) {
        this._sign = _sign;
    }

    public String get_birthday() {
        if (_birthday == null)
            _birthday = this.getString("birthday");
        return _birthday;
    }

    public void set_birthday(String _birthday) {
        this._birthday = _birthday;
    }

    public String get_address() {
        if (_address == null)
            _address = this.getString("address");
        return _address;
    }

    public void set_address(String _address) {
        this._address = _address;
    }

    public String get_nickname() {
        if (_nickname == null)
            _nickname = this.getString("nickname");
        return _nickname;
    }

    public void set_nickname(String _nickname) {
        this._nickname = _nickname;
    }

    /**
     * Uses getInt, so only a JSON number is accepted; a quoted id such as "42" yields null and is
     * looked up again on every call.
     */
    public Integer get_id() {
        if (_id == null)
            _id = this.getInt("id");
        return _id;
    }

    public void set_id(Integer _id) {
        this._id = _id;
    }

    /**
     * Reads the keys "s" and "m" from the "photo" sub-object as strings, with the same lazy
     * caching as the outer class.
     */
    public static class Photo extends Base {
        private static final long serialVersionUID = 778786787552301573L;
        private String _s;
        private String _m;

        /**
         * getObject and getObjectArray create instances through this no-arg constructor by
         * reflection, so it has to stay accessible.
         */
        public Photo() {
        }

        public Photo(JsonObject obj) {
            super(obj);
        }

        /**
         * Returns null without caching when "s" is missing or not a string.
         */
        public String get_s() {
            if (_s == null)
                _s = this.getString("s");
            return _s;
        }

        public void set_s(String _s) {
            this._s = _s;
        }

        public String get_m() {
            if (_m == null)
                _m = this.getString("m");
            return _m;
        }

        public void set_m(String _m) {
            this._m = _m;
        }

    }
}
