/*
 * Holds a branch id plus two location lists, get_location and return_location, as plain fields.
 * Unlike the other models here, its getters never read the wrapped JsonObject; they return the
 * fields exactly as stored. Get_location and Return_location carry the same nine String fields.
 * These include is_take, is_return and is_mailable, which are kept as text rather than booleans.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

import java.util.List;

public class LocationData extends Base {
	/**
	 * This id is separate from the branch_id held inside each location entry. Nothing here checks
	 * that the two match.
	 */
	private String branch_id;
	private List<Get_location> get_location;
	private List<Return_location> return_location;

	public LocationData() {
	}

	/**
	 * The JsonObject is passed only to Base. None of the fields below are filled from it in this
	 * class.
	 */
	public LocationData(JsonObject o) {
		super(o);
	}

	public void setBranch_id(String branch_id) {
		this.branch_id = branch_id;
	}

	public String getBranch_id() {
		return this.branch_id;
	}

	public void setGet_location(List<Get_location> get_location) {
		this.get_location = get_location;
	}

	/**
	 * Returns the stored list object itself, not a copy, so changes a caller makes to it are seen
	 * through this LocationData.
	 */
	public List<Get_location> getGet_location() {
		return this.get_location;
	}

	public void setReturn_location(List<Return_location> return_location) {
		this.return_location = return_location;
	}

	public List<Return_location> getReturn_location() {
		return this.return_location;
	}

	/**
	 * A non-static inner class, so each instance holds a reference to an enclosing LocationData.
	 * It can only be created through one, as in data.new Get_location().
	 */
	public class Get_location {
		private String id;
		private String name;
		/**
		 * These flags are kept as String. Nothing in this class converts them to boolean, so any
		 * comparison is done on the raw text.
		 */
		private String is_take;
		private String is_return;
		private String connect_id;
		private String branch_id;
		private String is_mailable;
		private String address;
		private String open_time;

		public void setId(String id) {
			this.id = id;
		}

		public String getId() {
			return this.id;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getName() {
			return this.name;
		}

		public void setIs_take(String is_take) {
			this.is_take = is_take;
		}

		public String getIs_take() {
			return this.is_take;
		}

		public void setIs_return(String is_return) {
			this.is_return = is_return;
		}

		public String getIs_return() {
			return this.is_return;
		}

		public void setConnect_id(String connect_id) {
			this.connect_id = connect_id;
		}

		public String getConnect_id() {
			return this.connect_id;
		}

		public void setBranch_id(String branch_id) {
			this.branch_id = branch_id;
		}

		public String getBranch_id() {
			return this.branch_id;
		}

		public void setIs_mailable(String is_mailable) {
			this.is_mailable = is_mailable;
		}

		public String getIs_mailable() {
			return this.is_mailable;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getAddress() {
			return this.address;
		}

		public void setOpen_time(String open_time) {
			this.open_time = open_time;
		}

		public String getOpen_time() {
			return this.open_time;
		}

	}

	/**
	 * Field-for-field the same as Get_location, but a separate type: a list of one cannot be
	 * assigned to a variable of the other. It is also an inner class that needs an enclosing
	 * LocationData.
	 */
	public class Return_location {
		private String id;
		private String name;
		private String is_take;
		private String is_return;
		private String connect_id;
		private String branch_id;
		private String is_mailable;
		private String address;
		private String open_time;

		public void setId(String id) {
			this.id = id;
		}

		public String getId() {
			return this.id;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getName() {
			return this.name;
		}

		public void setIs_take(String is_take) {
			this.is_take = is_take;
		}

		public String getIs_take() {
			return this.is_take;
		}

		public void setIs_return(String is_return) {
			this.is_return = is_return;
		}

		public String getIs_return() {
			return this.is_return;
		}

		public void setConnect_id(String connect_id) {
			this.connect_id = connect_id;
		}

		public String getConnect_id() {
			return this.connect_id;
		}

		public void setBranch_id(String branch_id) {
			this.branch_id = branch_id;
		}

		public String getBranch_id() {
			return this.branch_id;
		}

		public void setIs_mailable(String is_mailable) {
			this.is_mailable = is_mailable;
		}

		public String getIs_mailable() {
			return this.is_mailable;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getAddress() {
			return this.address;
		}

		public void setOpen_time(String open_time) {
			this.open_time = open_time;
		}

		public String getOpen_time() {
			return this.open_time;
		}

	}

}
