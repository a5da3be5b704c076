/*
 * Reads launch parameters the same way whether they came as intent extras or as query parameters
 * of the intent's data URI. When the intent has a data URI, the typed getters read only its query
 * string and ignore extras. The Serializable and Parcelable getters always read extras.
 */
package com.dalrivik.user.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;

import java.io.Serializable;

public class IntentParameter {
	/** Intent */
	private Intent intent;
	/** Uri */
	private Uri uri;

	public IntentParameter(Intent intent) {
		this.intent = intent;
		// Set once here, so the source chosen stays fixed for this object's lifetime.
		if (intent.getData() != null)
			uri = Uri.parse(intent.getData().toString());
	}

	public String getString(String key) {
		String value;
		if (uri == null)
			value = intent.getStringExtra(key);
		else
			value = uri.getQueryParameter(key);
		return value;
	}

	public int getInt(String key) {
		// A number that is missing or cannot be parsed returns -1 on both paths, for example
		// "?id=abc" or an absent id, because parseInt throws and the exception is caught.
		int value = -1;
		if (uri == null)
			value = intent.getIntExtra(key, -1);
		else {
			try {
				value = Integer.parseInt(uri.getQueryParameter(key));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	public double getDouble(String key) {
		double value = -1;
		if (uri == null)
			value = intent.getDoubleExtra(key, -1);
		else {
			try {
				value = Double.parseDouble(uri.getQueryParameter(key));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	public boolean getBoolean(String key) {
		boolean value = false;
		if (uri == null)
			value = intent.getBooleanExtra(key, false);
		else {
			try {
				// parseBoolean gives true only for "true" in any case, and gives false for a
				// missing key instead of throwing.
				value = Boolean.parseBoolean((uri.getQueryParameter(key)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	public Serializable getSerializableExtra(String key) {
		return intent.getSerializableExtra(key);
	}

	public Parcelable getParcelableExtra(String key) {
		return intent.getParcelableExtra(key);
	}

	public long getLong(String key) {
		long value = -1;
		if (uri == null)
			value = intent.getLongExtra(key, -1);
		else {
			try {
				value = Long.parseLong((uri.getQueryParameter(key)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return value;
	}

}
