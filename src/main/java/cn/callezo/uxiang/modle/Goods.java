/*
 * Goods item model over a JsonObject. Each getter reads its key on the first call, caches the
 * value, and later returns the cache, while setters replace the cached value. Nested user, image,
 * price-tier and extend entries are built by Base helpers into User, Image, Pirce and GoodsExtend
 * objects. Some keys are exposed twice under different types or names, so the accessor a caller
 * picks decides the type it gets.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

import java.util.List;

public class Goods extends Base {
	private static final long serialVersionUID = 1L;
	private Integer _id;
	private String _title;
	private Integer _comment_num;
	/**
	 * Object view of the "price" key; _price below holds the same key as plain text, and each is
	 * cached independently.
	 */
	private Pirce price;
	private String _price;
	private String rmb_price;
	/**
	 * Backing field for both getPublish and get_publish, so a value set through either one is
	 * returned by both.
	 */
	private Long _publish ;
	private User _user;
	private String _brand_name ;
	private String _content_url;
	private String _ctype;
	private String _reason;
	private String _intro;
	private String _share_url;
	private List<Pirce> _prices;
	private List<Image> _images ;
	private Integer _likes_count;
	private List<GoodsExtend> _extend;
	private Integer _is_comment;
	private Integer _is_like;
	private Long publish ;
	
	public Goods() {
	}
	
	public Goods(JsonObject obj){
		super(obj);
	}
	
	
	public String getRmb_price() {
		if(null==rmb_price){
			rmb_price = getString("rmb_price");
		}
		return rmb_price;
	}

	public void setRmb_price(String rmb_price) {
		this.rmb_price = rmb_price;
	}

	public void setPrice(Pirce price) {
		this.price = price;
	}

	/**
	 * Builds a Pirce from the "price" entry via getObject. A non-null setPrice value stops that
	 * read, while get_Price still reads the raw key.
	 */
	public Pirce getPrice() {
		if(null==price){
			price = getObject("price", Pirce.class);
		}
		return price;
	}

	public Integer getIs_like(){
		if(_is_like == null)
			_is_like = getInt("is_like");
		return _is_like;
	}
	
	public void setIs_like(Integer is_like){
		_is_like = is_like;
	}
	
	public String getContent_url() {
		if(_content_url == null){
			_content_url = getString("content_url");
		}
		return _content_url;
	}
	
	public void setContent_url(String content_url){
		this._content_url = content_url;
	}

	public String getBrand_name() {
		if(_brand_name == null){
			_brand_name = getString("brand_name");
		}
		return _brand_name;
	}

	public void setBrand_name(String brand_name){
		this._brand_name = brand_name;
	}
	
	public Integer getId() {
		if(_id == null){
			_id = getInt("id");
		}
		return _id;
	}

	public void setId(Integer _id) {
		this._id = _id;
	}

	public String getTitle() {
		if(_title == null){
			_title = getString("title");
		}
		return _title;
	}

	public void setTitle(String _title) {
		this._title = _title;
	}
	
	/**
	 * The JSON key read here is "comments_count", which differs from the accessor name.
	 */
	public Integer getComment_num() {
		if(_comment_num == null){
			_comment_num = getInt("comments_count");
		}
		return _comment_num;
	}

	public void setComment_num(Integer _comment_num) {
		this._comment_num = _comment_num;
	}

	
	
	/**
	 * String view of the same "price" key that getPrice reads as a Pirce; setting one does not
	 * change the other.
	 */
	public String get_Price() {
		if(_price == null){
			_price = getString("price");
		}
		return _price;
	}

	public void set_Price(String _price) {
		this._price = _price;
	}
	
	/**
	 * Shares _publish with get_publish, so whichever of the two runs first performs the getLong
	 * read for both.
	 */
	public Long getPublish() {
		if(_publish == null){
			_publish = getLong("publish");
		}
		return _publish;
	}

	public void setPublish(Long _publish) {
		this._publish = _publish;
	}
	
	
	

	public Integer getLikes_count(){
		if(_likes_count == null)
			_likes_count = getInt("likes_count");
		return _likes_count;
	}
	
	public void setLikes_count(Integer likes_count){
		_likes_count = likes_count;
	}
	
	public String getIntro(){
		if(_intro == null){
			_intro = getString("intro");
		}
		return _intro;
	}
	
	public void setIntro(String intro){
		_intro = intro;
	}
	
	public String getReason(){
		if(_reason == null){
			_reason = getString("reason");
		}
		return _reason;
	}
	
	public void setReason(String reason){
		_reason = reason;
	}
	
	public User getUser() {
		if(_user == null){
			_user = getObject("user", User.class);
		}
		return _user;
	}

	public void setUser(User _user) {
		this._user = _user;
	}
	
	
	/**
	 * getObjectArray turns the "images" entry into a list of Image. The list itself is cached and
	 * handed out, so a caller that modifies it changes what later calls return.
	 */
	public List<Image> getImages() {
		if(_images == null){
			_images = getObjectArray("images", Image.class);
		}
		return _images;
	}
	
	public void setImages(List<Image> images){
		_images = images;
	}
	
	public String getCtype(){
		if(_ctype == null){
			_ctype = getString("ctype");
		}
		return _ctype;
	}
	
	public void setCtype(String ctype){
		_ctype = ctype;
	}

	public List<Pirce> getPrices() {
		if(_prices == null){
			_prices = getObjectArray("prices", Pirce.class);
		}
		return _prices;
	}

	public void setPrices(List<Pirce> _prices) {
		this._prices = _prices;
	}
	
	public Integer getIs_comment(){
		if(_is_comment == null){
			_is_comment = getInt("is_comment");
		}
		return _is_comment;
	}
	
	public void setIs_comment(Integer is_comment){
		_is_comment = is_comment;
	}

	public String getShare_url() {
		if(_share_url == null){
			_share_url = getString("share_url");
		}
		return _share_url;
	}

	public void setShare_url(String share_url) {
		this._share_url = share_url;
	}

	public Long get_publish() {
		if(_publish == null){
			_publish = getLong("publish");
		}
		return _publish;
	}

	public void set_publish(Long _publish) {
		this._publish = _publish;
	}

	/**
	 * Lazily builds the list of GoodsExtend type/name/value entries from the "extend" key and
	 * caches it.
	 */
	public List<GoodsExtend> getExtend() {
		if(_extend == null){
			_extend = getObjectArray("extend", GoodsExtend.class);
		}
		return _extend;
	}

	public void setExtend(List<GoodsExtend> extend) {
		this._extend = extend;
	}

	
}
