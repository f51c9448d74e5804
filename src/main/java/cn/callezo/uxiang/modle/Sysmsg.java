/*
 * Models a system message from a server JSON object, exposing its id, publish time, title, text
 * content and type. Each getter loads its key once on first use and caches it, and a non-null
 * value stored through a setter takes precedence over the JSON.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

import java.io.Serializable;

public class Sysmsg extends Base  implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private Integer _id; 
	private Long _publish;
	private String _title;
	private String _text_content;
	private String _type;

	public Sysmsg(JsonObject obj) {
		super(obj);
	}
	public Sysmsg(){};
	public String get_text_content() {
		if(_text_content==null){
			_text_content=getString("text_content");
		}
		return _text_content;
	}
	public void set_text_content(String _text_content) {
		this._text_content = _text_content;
	}
	public String get_type() {
		if(_type==null){
			_type=getString("type");
		}
		return _type;
	}
	public void set_type(String _type) {
		this._type = _type;
	}
	public Integer get_id() {
		if(_id==null){
			_id=getInt("id");
		}
		return _id;
	}
	public void set_id(Integer _id) {
		this._id = _id;
	}
	/**
	 * The publish value is read as a Long; if the lookup yields null, it is retried on the next
	 * call.
	 */
	public Long get_publish() {
		if(_publish==null)
		    _publish=getLong("publish");
		return _publish;
	}
	public void set_publish(Long _publish) {
		this._publish = _publish;
	}
	public String get_title() {
		if(_title==null){
			_title=getString("title");
		}
		return _title;
	}
	public void set_title(String _title) {
		this._title = _title;
	}

}
