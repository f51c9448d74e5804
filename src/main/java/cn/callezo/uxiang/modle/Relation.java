/*
 * Holds a single isattention flag, false for a new instance, with a getter and a setter.
 */
package cn.callezo.uxiang.modle;

public class Relation {

	private boolean isattention;

	public Relation() {
		isattention = false;
	}

	public boolean isIsattention() {
		return isattention;
	}

	public void setIsattention(boolean isattention) {
		this.isattention = isattention;
	}

}
