/*
 * Holds the app's custom permission name as a string constant.
 */
package cn.callezo.uxiang;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "cn.callezo.uxiang.permission.JPUSH_MESSAGE";
    }
}
