package marketserver;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

import marketserver.MarketServer.Call;

/**
 * STAND-IN part of the market-server replacement: the requests of the apps on the device.
 *
 * <p>{@code APP_UPDATE_LIST} {APPS: [[package, installed version code], ...]} answers DATA with a
 * row for each of those packages that the data file has in a newer version: the app row
 * ({@link MarketData#appRow}) followed by the patch URL and size, or "" and 0 when there is no
 * patch. A patch from version N is the file {@code files/<package>-N.patch} (BSDIFF40, as the
 * app's bspatch library reads it), made from the two versions' files beside it; the APKs in
 * {@code files/} are small packages built with aapt.
 */
public class AppsHandlers {

	public static JSONObject APP_UPDATE_LIST(Call c) throws Exception {
		JSONArray installed = c.params.optJSONArray("APPS");
		JSONArray rows = new JSONArray();
		for (int i = 0; installed != null && i < installed.length(); i++) {
			JSONArray entry = installed.getJSONArray(i);
			String pkg = entry.getString(0);
			int versionCode = entry.getInt(1);
			JSONObject app = c.data.find("apps", "pkg", pkg);
			if (app == null || app.optInt("versionCode") <= versionCode) {
				continue;
			}
			String patch = pkg + "-" + versionCode + ".patch";
			File f = new File(MarketData.filesDir, patch);
			rows.put(MarketData.appRow(app).put(f.isFile() ? "/files/" + patch : "").put(f.isFile() ? f.length() : 0));
		}
		return Call.ok().put("DATA", rows);
	}
}
