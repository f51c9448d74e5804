/*
 * Location record holding nine String fields. Unlike the other models, its getters never consult
 * the JsonObject passed to Base. Each returns exactly what its setter last stored, or null if
 * nothing was set, so a caller building one from JSON must fill the fields through the setters.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

public class GetLocation extends Base {

    private String id; 
	private String is_take;
	private String name;
	private String is_return;
	private String connect_id;
    private String branch_id;
    private String is_mailable;
	private String address;
	private String open_time;
	
	public GetLocation() {
	}
	
	public GetLocation(JsonObject obj){
		super(obj);
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Returns null until setId is called, because the JsonObject given to the constructor is not
	 * read here.
	 */
	public String getId() {
		return id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setIs_take(String is_take) {
		this.is_take = is_take;
	}

	public String getIs_take() {
		return is_take;
	}

	public void setIs_return(String is_return) {
		this.is_return = is_return;
	}

	public String getIs_return() {
		return is_return;
	}

	public void setConnect_id(String connect_id) {
		this.connect_id = connect_id;
	}

	public String getConnect_id() {
		return connect_id;
	}

	public void setBranch_id(String branch_id) {
		this.branch_id = branch_id;
	}

	public String getBranch_id() {
		return branch_id;
	}

	public void setIs_mailable(String is_mailable) {
		this.is_mailable = is_mailable;
	}

	public String getIs_mailable() {
		return is_mailable;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	public void setOpen_time(String open_time) {
		this.open_time = open_time;
	}

	public String getOpen_time() {
		return open_time;
	}




}
