package unnamed;

import android.content.Context;

/**
 * Tells whether the app runs with the publisher's signing certificate; the engine starts only
 * then.
 */
public class SignatureChecker {

	/**
	 * MD5 (lower-case hex) of the publisher's release certificate. This tree does not hold the
	 * publisher's certificate, so no build made from it is trusted.
	 */
	public static final String signatureMd5 = null;

	/**
	 * What the reporter is set up with when the engine starts: the tag its reports go under.
	 */
	public static final String reportConfig = "engine";

	/**
	 * True only when the app's own signing certificate is the publisher's.
	 */
	public static boolean isTrusted(Context context) {
		String md5 = PackageUtil.getSignatureMd5(context, context.getPackageName());
		return md5 != null && md5.equalsIgnoreCase(signatureMd5);
	}
}
