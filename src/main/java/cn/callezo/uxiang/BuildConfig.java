package cn.callezo.uxiang;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
