package cn.callezo.uxiang.modle;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds the Serializable marker to JSONObject. JSONObject itself is not Serializable, so the
 * pairs are written as their JSON text and put back when read.
 */
public class MyJSONObject extends JSONObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeObject(toString());
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		try {
			JSONObject o = new JSONObject((String) in.readObject());
			for (Iterator<String> keys = o.keys(); keys.hasNext();) {
				String key = keys.next();
				put(key, o.get(key));
			}
		} catch (JSONException e) {
			throw new IOException(e.toString());
		}
	}

}
