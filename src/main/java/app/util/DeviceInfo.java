package app.util;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {

	/**
	 * The device data sent under "d": model, OS version, package name and locale.
	 */
	public static JSONObject toJson(Context ctx) throws JSONException {
		JSONObject device = new JSONObject();
		device.put("model", Build.MODEL);
		device.put("os", Build.VERSION.RELEASE);
		device.put("package", ctx.getPackageName());
		device.put("locale", Locale.getDefault().toString());
		return device;
	}
}
