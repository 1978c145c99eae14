/*
 * Applies a binary patch through a native bspatch routine that is loaded once, when the class
 * initializes. If that load fails, applyPatch throws instead of patching.
 */
package com.priravan.market.util;

import unnamed.Logger;

public class BSDiff {
	private static boolean nativeLoaded;

	static {

		try {

			System.loadLibrary("bspatch_az");

			nativeLoaded = true;

		} catch (Throwable e) {


			nativeLoaded = false;

			Logger.error(e);

		}

	}

	public static boolean isNativeLoaded() {

		return nativeLoaded;

	}

	public static void applyPatch(String oldFilePath, String newFilePath, String patchFilePath) throws Throwable {

		Logger.error("sNativeLoaded " + nativeLoaded);

		if (nativeLoaded) {

			try {

				Logger.traceBegin("");

				// Arguments are passed in the order old file, new file, patch file. Any nonzero
				// return becomes an exception, which is logged and rethrown.
				int ret = bspatch(new String[] { oldFilePath, newFilePath, patchFilePath });

				if (ret != 0) {
					throw new Exception("Native patch failed with code " + ret);
				}

				Logger.traceEnd("Native Patch Over!");

			} catch (Throwable t) {

				Logger.error(t);

				throw t;

			}

		} else {

			throw new Exception("Failed to load native bspatch lib!");

		}

	}

	public static native int bspatch(String[] args) throws Throwable;

}
