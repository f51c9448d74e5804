package cn.callezo.uxiang.constants;

import android.content.Context;

import cn.callezo.uxiang.ApplicationEx;
import cn.callezo.uxiang.modle.Country;
import cn.callezo.uxiang.modle.ProvisionData;
import cn.callezo.uxiang.sync.http.AsyncHttpClient;
import cn.callezo.uxiang.utils.SPUtils;
import cn.callezo.uxiang.utils.StringUtils;

import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class Constants {

	public static final String SP_FILE_NAME = "uxiang_cache";

	public static boolean isTest = false;
	public static boolean isUsed;
	public static boolean isGet;
	public static int IS_ATTENTION_SUCCESS;

	/** The API base of the chosen country (prefs country/iso_code, "kr" as the screens default). */
	public static String getRequestBaseUrl(Context context) {
		return "http://api.app.example/1/" + SPUtils.getStringPreference(context, "country", "iso_code", "kr") + "/";
	}

	/**
	 * The countries of the provision reply cached under SP_FILE_NAME/provition_country; empty when
	 * nothing is cached.
	 */
	public static List<Country> useCacheCountry(Context context) {
		return useCountry(context, SPUtils.getStringPreference(context, SP_FILE_NAME, "provition_country", null));
	}

	/**
	 * The online countries (is_online 1) of a provision "detail" JSON, in its order.
	 */
	public static List<Country> useCountry(Context context, String detailJson) {
		List<Country> countries = new ArrayList<Country>();
		if (StringUtils.isEmpty(detailJson)) {
			return countries;
		}
		List<Country> all = new ProvisionData(new JsonParser().parse(detailJson).getAsJsonObject()).getCountries();
		if (all != null) {
			for (Country country : all) {
				if (country.get_is_online() != null && country.get_is_online() == 1) {
					countries.add(country);
				}
			}
		}
		return countries;
	}

	public static void initHeader(Context context, AsyncHttpClient client) {
		client.setUserAgent(ApplicationEx.getUserTargent(context));
		client.addHeader("Accept", "application/json");
		client.addHeader("X-API-Protocol", "1");
		client.addHeader("X-ACCESS-TOKEN", SPUtils.getStringPreference(context, "user", "access_token", ""));
	}
}
