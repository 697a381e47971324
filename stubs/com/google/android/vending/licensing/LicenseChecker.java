/*
 * Stand-in for Google's licence checker (LVL), which asks Play's licence server whether this user bought
 * the app. That server can't be had here, so every check is refused.
 */
package com.google.android.vending.licensing;

/**
 * The library's checker is an instance that answers through a callback.
 */
public final class LicenseChecker {
	/**
	 * @return whether the app is licensed to this user: never
	 */
	public static boolean allow(String publicKey, byte[] salt) {
		return false;
	}

	private LicenseChecker() {
	}
}
