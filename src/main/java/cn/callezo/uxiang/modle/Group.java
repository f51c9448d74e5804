/*
 * Chat group record read lazily from a JsonObject: each getter checks its field for null, reads
 * the matching key through a Base helper on the first call, stores it and returns it thereafter.
 * Counts and ids are Integers via getInt, the two time fields are Longs via getLong, and the rest
 * are Strings. Setters overwrite the cached value, so a value set locally takes precedence over
 * the JSON. GroupList builds its entries from the "groups" array.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

public class Group extends Base
{
    private static final long serialVersionUID = 1L;
    private String group_name;
    private String introduce;
    private Integer group_id;
    private String type;
    private Integer status;
    private String photo;
    private String client_number;
    private String last_msg;
    private Integer limitation;
    private Integer user_count;
    /**
     * Both timestamps are Long, read with getLong, so values beyond the Integer range are kept
     * intact.
     */
    private Long send_time;
    private Long create_time;

    
    public Group()
    {
    }
    
    public Group(JsonObject obj) {
		super(obj);
	}

    public Integer getStatus(){
    	if(null==status){
    		status = getInt("status");
    	}
    	return status;
    }
    
    public void setStatus(Integer status){
    	this.status = status;
    }
    
    public Integer getLimitation(){
    	if(null==limitation){
    		limitation = getInt("limitation");
    	}
    	return limitation;
    }
    
    public void setLimitation(Integer limitation){
    	this.limitation = limitation;
    }
    
    public Integer getUser_count(){
    	if(null==this.user_count){
    		this.user_count = getInt("user_count");
    	}
    	return this.user_count;
    }
    
    public void setUser_count(Integer user_count){
    	this.user_count = user_count;
    }
    /**
     * The time getters pair the null check with getLong; if the key yields null, every call
     * repeats the lookup.
     */
    public Long getCreate_time() {
		if(null==create_time){
			create_time = getLong("create_time");
		}
		return create_time;
	}

	public Long getSend_time() {
		if(null==send_time){
			send_time = getLong("send_time");
		}
		return send_time;
	}

	public void setCreate_time(Long create_time) {
		this.create_time = create_time;
	}

	public void setSend_time(Long send_time) {
		this.send_time = send_time;
	}

	/**
	 * group_id is read as an Integer; once set through setGroup_id, it replaces the JSON value.
	 */
	public Integer getGroup_id(){
    	if(null==group_id){
    		group_id = getInt("group_id");
    	}
    	return group_id;
    }
    
    public String getType(){
    	if(null==type){
    		type = getString("type");
    	}
    	return type;
    }
    
    public void setType(String type){
    	this.type = type;
    }
    
    public String getPhoto(){
    	if(null==photo){
    		photo = getString("photo");
    	}
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
	
	/**
	 * client_number is kept as a String, not a number, because it is read with getString.
	 */
	public String getClient_number(){
    	if(null==client_number){
    		client_number = getString("client_number");
    	}
		return client_number;
	}

	public void setClient_number(String client_number) {
		this.client_number = client_number;
	}
	
	public String getLast_msg(){
    	if(null==last_msg){
    		last_msg = getString("last_msg");
    	}
        return last_msg;
    }
    
    public void setLast_msg(String last_msg){
    	this.last_msg = last_msg;
    }
    
    public void setGroup_id(Integer group_id)
    {
        this.group_id = group_id;
    }
    
    public String getGroup_name() {
    	if(group_name == null){
    		group_name = getString("group_name");
    	}
        return group_name;
    }
    
    public void setGroup_name(String group_name){
    	this.group_name = group_name;
    }
    
    public String getIntroduce()
    {
    	if(introduce == null){
    		introduce = getString("introduce");
    	}
        return introduce;
    }
    
    public void setIntroduce(String introduce){
    	this.introduce = introduce;
    }
    
}
