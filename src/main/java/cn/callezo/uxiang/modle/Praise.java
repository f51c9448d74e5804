/*
 * Holds a single praised flag, false for a new instance, read and changed through its accessors.
 */
package cn.callezo.uxiang.modle;

/**
 * 点赞状态实体类
 *
 */
public class Praise {
	private boolean isPraised;

	public Praise() {
		isPraised = false;
	}

	public void setPraised(boolean isPraised) {
		this.isPraised = isPraised;
	}

	public boolean isPraised() {
		return isPraised;
	}
}
