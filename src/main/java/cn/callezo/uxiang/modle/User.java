/*
 * Models a user from a server JSON object: profile text such as nickname, sign and honor, follower
 * and following counts held as strings, passport details, friendship flags, a Photo, a status code
 * and VoIP content. Every getter follows the same lazy pattern: it checks its field for null,
 * reads the matching key once and caches the result. Setters store directly, so a non-null value
 * set locally hides the server value.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

public class User extends Base {
	public User(){};
	public User(JsonObject obj){
		super(obj);
	}
	private static final long serialVersionUID = 1L;
	private Integer id;
	/**
	 * These counts are kept as strings and read through getString, not getInt.
	 */
	private String followers;
	private String followings;
	private String nickname;
	private String mobile;
	private String honor;
	private String recommends;
	private String passport_number;
	/**
	 * Boolean wrappers rather than boolean, so null can mark a flag that has not been loaded yet.
	 */
	private Boolean is_following;
	private Boolean is_friend;
	private String sign;
	private String passport_name;
	private Photo photo;
	private Integer status;
	private VoipContent voip;

	public String getMobile() {
		if (mobile == null) {
			mobile = getString("mobile");
		}
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	/**
	 * VoIP content is parsed into its own model object once, then reused.
	 */
	public VoipContent getVoip() {
		if (voip == null) {
			voip = getObject("voip", VoipContent.class);
		}
		return voip;
	}

	public void setVoip(VoipContent voip) {
		this.voip = voip;
	}

	public String getHonor() {
		if (honor == null) {
			honor = getString("honor");
		}
		return honor;
	}

	public void setHonor(String honor) {
		this.honor = honor;
	}

	public String getRecommends() {
		if (recommends == null) {
			recommends = getString("recommends");
		}
		return recommends;
	}

	public void setRecommends(String recommends) {
		this.recommends = recommends;
	}

	public String getFollowers() {
		if (followers == null) {
			followers = getString("followers");
		}
		return followers;
	}

	public void setFollowers(String followers) {
		this.followers = followers;
	}

	public String getPassport_number() {
		if (passport_number == null) {
			passport_number = getString("passport_number");
		}
		return passport_number;
	}

	public void setPassport_number(String passport_number) {
		this.passport_number = passport_number;
	}

	/**
	 * The accessor name drops the underscore, but the JSON key is still "passport_name".
	 */
	public String getPassportName() {
		if (passport_name == null) {
			passport_name = getString("passport_name");
		}
		return passport_name;
	}

	public void setPassportName(String passportname) {
		passport_name = passportname;
	}

	/**
	 * If the lookup yields null, the flag stays unloaded and is read again on the next call;
	 * callers should check for null before unboxing it to boolean.
	 */
	public Boolean getIs_following() {
		if (is_following == null) {
			is_following = getBoolean("is_following");
		}
		return is_following;
	}

	public void setIs_following(Boolean is_following) {
		this.is_following = is_following;
	}

	public String getSign() {
		if (sign == null) {
			sign = getString("sign");
		}
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	/**
	 * The photo is parsed into a Photo object once and cached.
	 */
	public Photo getPhoto() {
		if (photo == null) {
			photo = getObject("photo", Photo.class);
		}
		return photo;
	}

	public void setPhoto(Photo photo) {
		this.photo = photo;
	}

	/**
	 * The JSON key is all lowercase "nickname", despite the camel-case accessor.
	 */
	public String getNickName() {
		if (nickname == null) {
			nickname = getString("nickname");
		}
		return nickname;
	}

	public void setNickName(String nickName) {
		this.nickname = nickName;
	}

	public Integer getStatus() {
		if (status == null) {
			status = getInt("status");
		}
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getFollowings() {
		if (followings == null) {
			followings = getString("followings");
		}
		return followings;
	}

	public void setFollowings(String followings) {
		this.followings = followings;
	}

	public Integer getId() {
		if (id == null) {
			id = getInt("id");
		}
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Boolean getIs_friend() {
		if (is_friend == null) {
			is_friend = getBoolean("is_friend");
		}
		return is_friend;
	}

	public void setIs_friend(Boolean is_friend) {
		this.is_friend = is_friend;
	}

}
