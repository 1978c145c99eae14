package unnamed;

import android.os.Environment;

/**
 * The device's system properties and storage state.
 */
public class SystemProps {

	/** A system property, or "" when it is not set. */
	public static String get(String key) {
		try {
			Object v = Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
			return v == null ? "" : (String) v;
		} catch (Exception e) {
			Logger.error(e);
			return "";
		}
	}

	/**
	 * The checksums of a file: its CRC-32 and its Adler-32, each as a signed int, as "crc,adler".
	 */
	public static String readProperty(String path) throws java.io.IOException {
		java.util.zip.CRC32 crc = new java.util.zip.CRC32();
		java.util.zip.Adler32 adler = new java.util.zip.Adler32();
		java.io.InputStream in = new java.io.FileInputStream(path);
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				crc.update(buf, 0, n);
				adler.update(buf, 0, n);
			}
		} finally {
			in.close();
		}
		return (int) crc.getValue() + "," + (int) adler.getValue();
	}

	/** Whether the shared (external) storage is mounted. */
	public static boolean hasExternalStorage() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
