/*
 * Plain holder pairing a title with an integer id, without behavior.
 */
package cn.callezo.uxiang.activity.rent;

public class MenuItem{
	public String title;
	public int id;
}
