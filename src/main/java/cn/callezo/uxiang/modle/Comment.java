/*
 * Holds one comment parsed from a JSON object, with its author and a short reference to the item
 * it belongs to as nested objects. Every getter reads its key on the first call and caches it. The
 * two nested objects are built from the sub-objects named ref_content and author. Setters replace
 * the cached value and so take precedence over the JSON.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

import java.io.Serializable;

public class Comment extends Base{
	
	private static final long serialVersionUID = 1L;
	//资讯的简略信息
	public class Refcontent extends Base implements Serializable{
		/**
		 * Here 0 doubles as not read yet. An id of 0 from the JSON, or one stored by set_id(0),
		 * therefore makes get_id look the key up again on every call.
		 */
		private int _id;
		private String _title;
		
		public Refcontent() {
			super();
		}
		public Refcontent(JsonObject object) {
			super(object);
		}
		public int get_id() {
			if (_id == 0) {
				_id = getInt("id");
			}
			return _id;
		}
		public void set_id(int _id) {
			this._id = _id;
		}
		public String get_title() {
			if (_title == null) {
				_title = getString("title");
			}
			return _title;
		}
		public void set_title(String _title) {
			this._title = _title;
		}
	}
	
	private Refcontent ref_content;

	private String _ctype;

	private String _content_url;
	
	private String _text_content;

	private User _author;

	private String _url;

	private Integer _id;

	private Long _publish;

	public Comment() {
	}

	public Comment(JsonObject object) {
		super(object);

	}

	/**
	 * Builds the nested Refcontent from the ref_content sub-object once and keeps it. A later
	 * setRef_content replaces it, and setting null forces a rebuild on the next call.
	 */
	public Refcontent getRef_content() {
		if (ref_content == null) {
			ref_content = getObject("ref_content", Refcontent.class);
		}
		return ref_content;
	}

	public void setRef_content(Refcontent ref_content) {
		this.ref_content = ref_content;
	}

	public String getCtype() {
		if (_ctype == null) {
			_ctype = getString("ctype");
		}
		return _ctype;
	}

	public void setCtype(String ctype) {
		this._ctype = ctype;
	}

	public String getContent_url() {
		if (_content_url == null) {
			_content_url = getString("content_url");
		}
		return _content_url;
	}

	public void setContent_url(String content_url) {
		this._content_url = content_url;
	}

	/**
	 * The author sub-object becomes a User on the first call. If that yields null, it is retried
	 * on each later call.
	 */
	public User getAuthor() {
		if (_author == null) {
			_author = getObject("author", User.class);
		}
		return _author;
	}

	public void setAuthor(User author) {
		this._author = author;
	}

	public String getUrl() {
		if (_url == null) {
			_url = getString("url");
		}
		return _url;
	}

	public void setUrl(String url) {
		this._url = url;
	}

	public String getText_content() {
		if (_text_content == null) {
			_text_content = getString("text_content");
		}
		return _text_content;
	}

	public void setText_content(String text_content) {
		this._text_content = text_content;
	}

	public Integer getId() {
		if (_id == null) {
			_id = getInt("id");
		}
		return _id;
	}

	public void setId(Integer id) {
		this._id = id;
	}

	public Long getPublish() {
		if (_publish == null) {
			_publish = getLong("publish");
		}
		return _publish;
	}

	public void setPublish(Long publish) {
		this._publish = publish;
	}

}
