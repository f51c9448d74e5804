/*
 * Wraps a Gson JsonObject and gives typed, null-tolerant reads of its top-level keys, which the
 * model subclasses call from their lazy getters. Each reader first checks valueExists and then the
 * JSON kind, and returns null on a miss. The exceptions are getBoolean, which returns false, and
 * getStringList, which returns an empty list. getObject and getObjectArray create subclass
 * instances by reflection and give them the nested JSON. Java serialization writes the JSON as a
 * text string and parses it back on read.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Base implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Public and mutable: replacing it changes what every getter reads, but values that subclasses
     * have already cached keep their old contents.
     */
    public JsonObject _obj;

    public Base() {

    }

    public Base(JsonObject obj) {
        _obj = obj;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // A leading long of 1 is written before the JSON text; readObject must read it first to
        // stay in step with the stream.
        Long version = 1L;
        out.writeLong(version);
        Gson gson = new Gson();
        // Only _obj is written here; the fields that subclasses declare are handled by their own
        // default serialization.
        String s = NBSGsonInstrumentation.toJson(gson, _obj);
        out.writeObject(s);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        Long version = in.readLong();
        JsonParser parser = new JsonParser();
        String s = (String) in.readObject();
        JsonElement parsed = parser.parse(s);
        // JSON text that is not an object, such as an array or a literal, leaves _obj null, so
        // every reader then returns its empty value.
        _obj = parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
    }

    public void setPropertyObject(JsonObject obj) {
        _obj = obj;
    }

    public String getString(String key) {
        // Only string primitives are returned; a number, boolean, object or JSON null under key
        // gives null, e.g. {"id":5} yields null for getString("id").
        if (valueExists(key) && _obj.get(key).isJsonPrimitive()) {
            JsonPrimitive el = _obj.getAsJsonPrimitive(key);
            if (el != null) {
                if (el.isString()) {
                    return el.getAsString();
                }
            }
        }

        return null;
    }

    public Long getLong(String key) {
        Long value = null;
        if (valueExists(key) && _obj.get(key).isJsonPrimitive()) {
            JsonPrimitive el = _obj.getAsJsonPrimitive(key);
            // Accepts numbers only; a numeric string such as "12" is not converted and yields
            // null.
            if (el.isNumber()) {
                value = el.getAsLong();
            }
        }

        return value;
    }

    public Integer getInt(String key) {
        Integer value = null;
        if (valueExists(key) && _obj.get(key).isJsonPrimitive()) {
            JsonPrimitive el = _obj.getAsJsonPrimitive(key);

            if (el.isNumber()) {
                value = el.getAsInt();
            }
        }

        return value;
    }

    public Float getFloat(String key) {
        Float value = null;
        if (valueExists(key) && _obj.get(key).isJsonPrimitive()) {
            JsonPrimitive el = _obj.getAsJsonPrimitive(key);
            if (el.isNumber()) {
                value = el.getAsFloat();
            }
        }
        return value;
    }

    public Double getDouble(String key) {
        Double value = null;
        if (valueExists(key) && _obj.get(key).isJsonPrimitive()) {
            JsonPrimitive el = _obj.getAsJsonPrimitive(key);
            if (el.isNumber()) {
                value = el.getAsDouble();
            }
        }
        return value;
    }

    public Boolean valueExists(String key) {
        // Guards every reader against a Base made with the no-arg constructor before any JSON has
        // been set.
        if (_obj == null)
            return false;

        return _obj.has(key);
    }

    public Boolean getBoolean(String key) {
        // Returns false, not null, when the key is missing or not a boolean, so callers cannot
        // tell absence from an explicit false.
        if (valueExists(key) && _obj.get(key).isJsonPrimitive()) {
            JsonPrimitive el = _obj.getAsJsonPrimitive(key);
            if (el.isBoolean()) {
                return el.getAsBoolean();
            }
        }
        return false;
    }


    public <T extends Base> T getObject(String key, Class<T> objectclass) {
        if (valueExists(key) && _obj.get(key).isJsonObject()) {
            try {
                JsonObject property = _obj.getAsJsonObject(key);
                if (property != null) {
                    // newInstance needs an accessible no-arg constructor; if it fails, the stack
                    // trace is printed and null is returned.
                    Base object = (Base) objectclass.newInstance();
                    object.setPropertyObject(property);
                    return (T) object;
                }

            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public List getObjectArray(String key, Class<? extends Base> objectclass) {
        List list = null;
        if (valueExists(key) && _obj.get(key).isJsonArray()) {
            try {
                JsonArray arry = _obj.getAsJsonArray(key);

                if (arry != null) {
                    list = new ArrayList<Base>();
                    for (int i = 0; i < arry.size(); i++) {
                        // Gson's getAsJsonObject throws IllegalStateException for an element that
                        // is not an object, JSON null included. That exception is not caught here,
                        // so a single such element ends the whole read.
                        JsonObject property = arry.get(i).getAsJsonObject();
                        if (property != null) {
                            // Creates one instance per element, in array order; e.g.
                            // [{"a":1},{"b":2}] yields a list of two.
                            Base object = (Base) objectclass.newInstance();
                            object.setPropertyObject(property);
                            list.add(object);
                        }
                    }
                }

            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return list;
    }

    public List<String> getStringList(String key) {
        // The result is never null; it stays empty when the key is missing, is not an array, or is
        // an empty array.
        List<String> reslist = new ArrayList<String>();
        if (valueExists(key) && _obj.get(key).isJsonArray() && _obj.get(key).getAsJsonArray().size() > 0) {
            JsonArray array = _obj.get(key).getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                // JSON nulls are skipped, so the list can be shorter than the array; other
                // elements go through getAsString, e.g. the number 3 becomes "3".
                if (!array.get(i).isJsonNull()) {
                    reslist.add(array.get(i).getAsString());
                }
            }
        }
        return reslist;
    }
}
