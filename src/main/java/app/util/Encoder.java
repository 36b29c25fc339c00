package app.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Encoder {

	/**
	 * Base64 of the UTF-8 text, on one line.
	 */
	public static String encode(String text) throws UnsupportedEncodingException {
		return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
	}
}
