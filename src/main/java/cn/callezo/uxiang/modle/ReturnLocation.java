/*
 * Describes one pickup or return location: id, name, brand, address, opening hours, and string
 * flags for whether it allows pickup, return or mailing. Fields are plain storage set through
 * setters; nothing here reads the JsonObject given to Base.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

public class ReturnLocation extends Base {
	public ReturnLocation() {
	}

	public ReturnLocation(JsonObject object) {
		super(object);
	}

	private String id;
	private String name;
	/**
	 * Flags are the strings "0" or "1", so test them with equals("1") rather than as booleans; a
	 * null flag means it was never set.
	 */
	private String is_take;// 是否可取货(0否，1是)
	private String is_return;// 是否可还货(0否，1是)
	private String connect_id;// 对应的取货点(若此处可还货，则填对应可取货的点)
	private String branch_id;// 所属品牌
	private String is_mailable;// 是否可邮寄(0否，1是)
	private String address;// 地址
	private String open_time;//营业时间

	public void setId(String id) {
		this.id = id;
	}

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
