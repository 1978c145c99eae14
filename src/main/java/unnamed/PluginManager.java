package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import dalvik.system.DexClassLoader;

/**
 * 插件管理: the plugins (separately shipped packages, fetched by {@link PluginLoader}) kept in the
 * app's plugin folder. A plugin's entry is the class its manifest names as application; it is
 * loaded from the plugin's package once and kept.
 */
public class PluginManager {

	private static PluginManager instance;

	private final Context context;
	private final Map<String, Object> instances = new HashMap<String, Object>();

	private PluginManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized PluginManager getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new PluginManager(context);
		}
		return instance;
	}

	/** Where a plugin's package is kept. */
	File getPluginFile(String pluginId) {
		return new File(context.getDir("plugins", Context.MODE_PRIVATE), pluginId + ".apk");
	}

	public boolean isInstalled(String pluginId) {
		return getPluginFile(pluginId).isFile();
	}

	/** The plugin's entry class, or null when it is not installed or cannot be loaded. */
	public Class<?> getPluginClass(String pluginId) {
		File apk = getPluginFile(pluginId);
		if (!apk.isFile()) {
			return null;
		}
		try {
			PackageInfo pi = context.getPackageManager().getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
			if (!isSignedLikeHost(pi)) {
				return null;
			}
			DexClassLoader loader = new DexClassLoader(apk.getPath(),
					context.getDir("plugin_dex", Context.MODE_PRIVATE).getPath(), null, getClass().getClassLoader());
			return loader.loadClass(pi.applicationInfo.className);
		} catch (Exception e) {
			Logger.error(e);
			return null;
		}
	}

	private boolean isSignedLikeHost(PackageInfo pi) throws PackageManager.NameNotFoundException {
		if (pi == null || pi.signatures == null || pi.signatures.length == 0) {
			return false;
		}
		Signature[] host = context.getPackageManager().getPackageInfo(context.getPackageName(),
				PackageManager.GET_SIGNATURES).signatures;
		return host != null && new HashSet<Signature>(Arrays.asList(host)).equals(new HashSet<Signature>(Arrays.asList(pi.signatures)));
	}

	/** The one instance of the plugin's entry class, or null. */
	public synchronized Object getPluginInstance(String pluginId) {
		Object o = instances.get(pluginId);
		if (o == null) {
			Class<?> c = getPluginClass(pluginId);
			try {
				o = c == null ? null : c.newInstance();
			} catch (Exception e) {
				Logger.error(e);
			}
			if (o != null) {
				instances.put(pluginId, o);
			}
		}
		return o;
	}
}
