// Stand-in for the ad SDK, an ad service that is not rebuilt here: it only names the device.
package com.ads.sdk;

import android.os.Build;

import java.util.UUID;

public final class AdManager {
	private AdManager() {
	}

	/** One id for this device, the same on every call. */
	public static String getDeviceId() {
		String device = Build.FINGERPRINT + Build.MODEL;
		return UUID.nameUUIDFromBytes(device.getBytes()).toString().replace("-", "").substring(0, 15);
	}
}
