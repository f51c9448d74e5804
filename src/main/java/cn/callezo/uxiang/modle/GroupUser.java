package cn.callezo.uxiang.modle;

/**
 * A member in a group's user list; its keys are a user's (nickname, photo, id).
 */
public class GroupUser extends User {
	private static final long serialVersionUID = 1L;
}
