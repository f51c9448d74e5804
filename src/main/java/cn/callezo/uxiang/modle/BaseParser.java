/*
 * Base for parsers that turn a JSON response string into a T through parseJSON, with a Gson
 * instance built at construction for subclasses to use. checkJson and checkResponse inspect the
 * "state" and "response" fields of a server reply.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.lang.reflect.Type;

import org.json.JSONException;

public abstract class BaseParser<T> {

    public Gson gson;

    public BaseParser() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        this.gson = gsonBuilder.create();
    }

    public abstract T parseJSON(String jsonData) throws JsonParseException;

    /**
     * Returns true for null or empty input and false only when optInt("state") on the parsed reply
     * gives 0; any other state counts as success.
     */
    public boolean checkJson(String json) throws JSONException {
        boolean result = true;

        if (json == null || "".equals(json))
            result = true;
        else {

            if (NBSJSONObjectInstrumentation.init(json).optInt("state") == 0)
                result = false;
            else
                result = true;
        }

        return result;
    }

    public String checkResponse(String json) throws JSONException{
        String result;
        if(json == null) result = null;
        else {
            // Reads "response" as a string; the literal "error" maps to null, so callers test for
            // a single null result on failure.
            result = NBSJSONObjectInstrumentation.init(json).getString("response");
            if(result == null || result.equals("error")) result = null;
        }
        return result;
    }

    /**
     * Turns a JSON number into a Date through the java.util.Date(long) constructor, which takes
     * milliseconds since the epoch; e.g. 0 gives the epoch instant itself.
     */
    class UtilDateDeserializer implements JsonDeserializer<java.util.Date> {
        @Override
        public java.util.Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return new java.util.Date(json.getAsJsonPrimitive().getAsLong());
        }
    }
}
