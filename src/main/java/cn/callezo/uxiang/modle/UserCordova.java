/*
 * A user payload extending Base with an access token, id and nickname that are set here but have
 * no getters.
 */
package cn.callezo.uxiang.modle;

public class UserCordova extends Base {
	private static final long serialVersionUID = 1L;
	private String accessToken;
	private Integer id;
	private String nickname;

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
