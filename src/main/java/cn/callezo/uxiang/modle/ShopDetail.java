/*
 * Models a shop's full detail from a server JSON object: address, contact details, opening times,
 * images, geo point, likes and comment counts. Each value is read lazily from its key and cached
 * in a field. Object-typed fields use null as the "not loaded" marker, while the int fields
 * _ctype, _id and _is_comment use 0, so a real value of 0 is looked up again on every call. The
 * nested Like type does the same for one liking user, and get_like_users builds a list of them
 * from the "like_users" array.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.List;

public class ShopDetail  extends Base  implements Serializable{
	
	public ShopDetail(){}
	public ShopDetail(JsonObject obj) {
		super(obj);
	}
	private String _address;// 地址
	private int _ctype;// 点的类型
	private String _website;// 店铺网址
	private Long _publish;// 发布时间
	private String _phone;// 店铺电话
	private Geo _geo;// 店铺坐标
	private String _intro;// 简介
	private int _id;// 店铺id
	private String _remark;// 店铺标签
	private int _is_comment;
	private String _url;// 请求路径
	private String _share_url;
	private String _foreign_address;
	/**是否有中文服务*/
	private String _chinese_service;
	/**接受付款方式：如 美元、人民币、韩元等*/
	private String _payment_way;
	private String _business_contents;
	private String _foreign_title;
	public String get_foreign_title() {
		if(_foreign_title==null)
			_foreign_title=getString("foreign_title");
		return _foreign_title;
	}
	public void set_foreign_title(String _foreign_title) {
		this._foreign_title = _foreign_title;
	}
	private String _type_name;
	public String get_type_name() {
		if(_type_name==null){
			_type_name=getString("type_name");
		}
		return _type_name;
	}
	public void set_type_name(String _type_name) {
		this._type_name = _type_name;
	}
	/**营业时间*/
	private String _opening_times;
	private List<Image> _images;// 店铺图片
	private String _title;// 店铺名称
	private String _content_url;// 点的h5路径
	private  List<Like> _like_users;
	/**
	 * Integer wrappers here use null to mean not yet loaded, unlike the int fields above.
	 */
	private Integer _is_like;
	private Integer _likes_count;
	private Integer _comments_count;
	private  Like like;
	private String _recom_reason;
	
	
	/**
	 * One entry of the "like_users" array; its id and nested user are read lazily from that entry
	 * in the same way as the outer fields.
	 */
	public static class Like extends Base implements Serializable{

		private Integer _id;// id
		public Integer get_id() {
			if(_id==null){
				_id=getInt("id");
			}
			return _id;
		}

		public void	set_id(Integer _id) {
			this._id = _id;
		}

		public  Like(){}
		public   Like (JsonObject obj) {
			super(obj);
		}
	
		/**
		 * The user is parsed into a User object once and reused on later calls.
		 */
		public User get_user() {
			if(_user==null){
				_user=getObject("user", User.class);
			 }
			return _user;
		}
		public void set_user(User _user) {
			this._user = _user;
		}
		private User _user;
	}
	
	public String get_share_url() {
		if(_share_url==null){
			_share_url=getString("share_url");
		}
		return _share_url;
	}
	public void set_share_url(String _share_url) {
		this._share_url = _share_url;
	}
	/**
	 * The list is built once from "like_users"; if the lookup yields null, it is tried again on
	 * the next call.
	 */
	public List<Like> get_like_users() {
		if(_like_users==null){
			_like_users=getObjectArray("like_users", Like.class);
		}
		return _like_users;
	}
	public void set_like_users(List<Like> _like_users) {
		this._like_users = _like_users;
	}
	public Integer get_is_like() {
		if(_is_like==null){
			_is_like=getInt("is_like");
		}
		return _is_like;
	}
	public void set_is_like(Integer _is_like) {
		this._is_like = _is_like;
	}
	public Integer get_likes_count() {
		if(_likes_count==null){
			_likes_count=getInt("likes_count");
		}
		return _likes_count;
	}
	public void set_likes_count(Integer _likes_count) {
		this._likes_count = _likes_count;
	}
	public String get_content_url() {
		if(_content_url==null)
			_content_url=getString("content_url");
		return _content_url;
	}
	public void set_content_url(String _content_url) {
		this._content_url = _content_url;
	}
	private String _traffic;// 交通

	/**
	 * Here 0 as well as null triggers a reload, so after set_publish(0L) the next call replaces
	 * the 0 with the JSON value. The null test must come first, because the == 0 comparison
	 * unboxes the Long.
	 */
	public Long get_publish() {
		if (_publish == null || _publish == 0)
			_publish = getLong("publish");
		return _publish;
	}
	public void set_publish(Long _publish) {
		this._publish = _publish;
	}
	public Integer get_comments_count() {
		if(_comments_count==null)
			_comments_count=getInt("comments_count");
		return _comments_count;
	}
	public void set_comments_count(Integer _comments_count) {
		this._comments_count = _comments_count;
	}
	public String get_remark() {
		if (_remark == null)
			_remark = getString("remark");
		return _remark;
	}
	public void set_remark(String _remark) {
		this._remark = _remark;
	}
	public String get_website() {
		if (_website == null)
			_website = getString("website");
		return _website;
	}
	public void set_website(String _website) {
		this._website = _website;
	}

	public String get_phone() {
		if (_phone == null)
			_phone = getString("phone");
		return _phone;
	}

	public void set_phone(String _phone) {
		this._phone = _phone;
	}

	public String get_intro() {
		if (_intro == null)
			_intro = getString("intro");
		return _intro;
	}

	public void set_intro(String _intro) {
		this._intro = _intro;
	}

	public String get_traffic() {
		if (_traffic == null)
			_traffic = getString("traffic");
		return _traffic;
	}

	public void set_traffic(String _traffic) {
		this._traffic = _traffic;
	}

	/**
	 * 0 means not loaded: if "ctype" yields 0, every call repeats the lookup, and a value of 0
	 * stored through set_ctype is replaced by the lookup result on the next call.
	 */
	public int get_ctype() {
		if (_ctype ==0)
			_ctype = getInt("ctype");
		return _ctype;
	}

	public void set_ctype(int _ctype) {
		this._ctype = _ctype;
	}
	public String get_address() {
		if (_address == null)
			_address = getString("address");
		return _address;
	}

	public void set_address(String _address) {
		this._address = _address;
	}
    /**
     * Named get_image but backed by _images and the JSON key "images".
     */
    public List<Image> get_image() {
    	if(_images==null){
    		_images=getObjectArray("images", Image.class);
    	}
    	return _images;
    }
    public void set_image(List<Image> _image) {
		this._images = _image;
	}
    public String get_foreign_address() {
		if(_foreign_address==null){
			_foreign_address=getString("foreign_address");
		}
		return _foreign_address;
	}
	public void set_foreign_address(String _foreign_address) {
		this._foreign_address = _foreign_address;
	}
	/**
	 * Same zero rule as get_ctype: an id of 0 is looked up again on each call.
	 */
	public int get_id() {
		if (_id == 0)
			_id = getInt("id");

		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String get_opening_times() {
		if(_opening_times==null)
			_opening_times = getString("opening_times");
		return _opening_times;
	}

	public void set_opening_times(String _opening_times) {
		this._opening_times = _opening_times;
	}
   
	public String get_title() {
		if(_title==null)
			_title = getString("title");
		return _title;
	}

	public void set_title(String _title) {
		this._title = _title;
	}
	
    public String get_url() {
    	if (_url == null)
			_url = getString("url");
		return _url;
	}

	public void set_url(String _url) {
		this._url = _url;
	}
    /**
     * The "geo" object is parsed into a Geo once and cached.
     */
    public Geo get_geo() {
		if (_geo == null){
			_geo=getObject("geo", Geo.class);
		}
		return _geo;
	}
	public void set_geo(Geo _geo) {
		this._geo = _geo;
	}
    
	/**
	 * Same zero rule as get_ctype, so an is_comment of 0 is fetched again each time.
	 */
	public int get_is_comment() {
		if(_is_comment==0)
			_is_comment=getInt("is_comment");
		return _is_comment;
	}

	public void set_is_comment(int _is_comment) {
		this._is_comment = _is_comment;
	}
	public String get_chinese_service() {
		if(_chinese_service==null){
			_chinese_service=getString("chinese_service");
		}
		return _chinese_service;
	}
	public void set_chinese_service(String _chinese_service) {
		this._chinese_service = _chinese_service;
	}
	public String get_payment_way() {
		if(_payment_way==null){
			_payment_way=getString("payment_way");
		}
		return _payment_way;
	}
	public void set_payment_way(String _payment_way) {
		this._payment_way = _payment_way;
	}
	public String get_business_contents() {
		if(_business_contents==null){
			_business_contents=getString("business_contents");
		}
		return _business_contents;
	}
	public void set_business_contents(String _business_contents) {
		this._business_contents = _business_contents;
	}
	public String get_recom_reason() {
		if(_recom_reason==null){
			_recom_reason=getString("recom_reason");
		}
		return _recom_reason;
	}
	public void set_recom_reason(String _recom_reason) {
		this._recom_reason = _recom_reason;
	}
    
}
