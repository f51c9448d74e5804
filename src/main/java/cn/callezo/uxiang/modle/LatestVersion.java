/*
 * Holds the force, version, download_url and msg values of a JsonObject. Each is read from the key
 * of the same name on first access and then cached.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

public class LatestVersion extends Base {

	private static final long serialVersionUID = 1L;

	private Boolean force;

	private String version;

	private String download_url;

	private String msg;

	/**
	 * There is no explicit super() call. Java inserts an implicit super(), so Base's no-arg
	 * constructor still runs.
	 */
	public LatestVersion() {
	}

	public LatestVersion(JsonObject o) {
		super(o);
	}

	/**
	 * The result is a boxed Boolean. If getBoolean yields null, the field stays null and the key
	 * is read again on the next call, so callers that unbox the result must allow for null.
	 */
	public Boolean getForce(){
		if(force == null){
			force = getBoolean("force");
		}
		return force;
	}
	
	public void setForce(Boolean force) {
		this.force = force;
	}

	public String getVersion(){
		if(version == null){
			version = getString("version");
		}
		return version;
	}
	
	public void setVersion(String version) {
		this.version = version;
	}

	public String getDownload_url(){
		if(download_url == null){
			download_url = getString("download_url");
		}
		return download_url;
	}

	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}

	public String getMsg(){
		if(msg == null){
			msg = getString("msg");
		}
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
