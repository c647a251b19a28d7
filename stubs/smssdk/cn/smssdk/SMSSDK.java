/*
 * Stand-in for SMSSDK of the MobTech SMS SDK (cn.smssdk), which is not served: SMS verification is
 * a sign-in service. This plain replacement keeps the members RegisterAndForgetActivity calls and
 * does the work locally: getVerificationCode makes a random 4-digit code for a country code and
 * number (no SMS is sent; readCode gives it to a run, as the phone would show it), and
 * submitVerificationCode checks the code the screen sends, once. Results go to the registered
 * EventHandlers with the event numbers the screen reads. A small country table answers the
 * country look-ups.
 */
package cn.smssdk;

import android.content.Context;
import android.text.TextUtils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SMSSDK {

	public static final int EVENT_GET_SUPPORTED_COUNTRIES = 1;
	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

	public static final int RESULT_COMPLETE = -1;
	public static final int RESULT_ERROR = 0;

	/** id, mobile country code (MCC), name, dialling code. */
	private static final String[][] COUNTRIES = {
			{"42", "460", "China", "86"},
			{"2", "310", "United States", "1"},
			{"3", "234", "United Kingdom", "44"},
			{"4", "262", "Germany", "49"},
			{"5", "208", "France", "33"},
			{"6", "440", "Japan", "81"},
	};

	private static final List<EventHandler> handlers = new ArrayList<>();
	private static final Map<String, String> codes = new HashMap<>();
	private static final SecureRandom random = new SecureRandom();

	/**
	 * This stub ignores every argument, whereas the real SDK needs a valid app key and secret.
	 */
	public static void initSDK(Context context, String appKey, String appSecret) {
	}

	public static synchronized void registerEventHandler(EventHandler handler) {
		handlers.add(handler);
	}

	public static synchronized void unregisterAllEventHandler() {
		handlers.clear();
	}

	/**
	 * Makes a new code for the number; a number that is not all digits is refused.
	 */
	public static void getVerificationCode(String country, String phone) {
		if (TextUtils.isEmpty(phone) || !TextUtils.isDigitsOnly(phone)) {
			notify(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, new Throwable("invalid phone number: " + phone));
			return;
		}
		synchronized (SMSSDK.class) {
			codes.put(key(country, phone), String.format("%04d", random.nextInt(10000)));
		}
		notify(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.FALSE);
	}

	/**
	 * The code last sent to the number, null if none is waiting (what the phone's SMS would show).
	 */
	public static synchronized String readCode(String country, String phone) {
		return codes.get(key(country, phone));
	}

	/**
	 * Checks the code; a right code is used up.
	 */
	public static void submitVerificationCode(String country, String phone, String code) {
		boolean ok;
		synchronized (SMSSDK.class) {
			ok = code != null && code.equals(codes.get(key(country, phone)));
			if (ok) {
				codes.remove(key(country, phone));
			}
		}
		if (ok) {
			HashMap<String, Object> data = new HashMap<>();
			data.put("country", country);
			data.put("phone", phone);
			notify(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
		} else {
			notify(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new Throwable("wrong verification code"));
		}
	}

	/**
	 * {name, dialling code} of the country whose MCC begins the operator code, or null.
	 */
	public static String[] getCountryByMCC(String mcc) {
		for (String[] c : COUNTRIES) {
			if (mcc != null && mcc.startsWith(c[1])) {
				return new String[]{c[2], c[3]};
			}
		}
		return null;
	}

	/**
	 * {name, dialling code} of the country with this id, or null.
	 */
	public static String[] getCountry(String id) {
		for (String[] c : COUNTRIES) {
			if (c[0].equals(id)) {
				return new String[]{c[2], c[3]};
			}
		}
		return null;
	}

	private static String key(String country, String phone) {
		return country + " " + phone;
	}

	/**
	 * This stub runs handlers on the caller's thread before returning, whereas the SDK calls them
	 * later from its own thread.
	 */
	private static void notify(int event, int result, Object data) {
		List<EventHandler> copy;
		synchronized (SMSSDK.class) {
			copy = new ArrayList<>(handlers);
		}
		for (EventHandler handler : copy) {
			handler.afterEvent(event, result, data);
		}
	}
}
