/*
 * Plain holder of a title and an integer id, without behavior.
 */
package cn.callezo.uxiang.activity.rent;

public class News{
		public String title;
		public int id;
}
