package marketserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import marketserver.MarketServer.Call;

/**
 * STAND-IN part of the market-server replacement: the forum editor's config (FORUM_CONFIG),
 * attachment uploads to /upload/forum (stored in memory and served under /files/forum/), and the
 * emoji package /files/emoji.zip, built from the data list "emoji" ({name, code, color}): an index
 * emoji.txt of "name TAB code TAB file" lines and one PNG per emoji, a plain disc of its colour.
 */
public class ForumHandlers {

	/** Uploaded attachments by their name under /files/. */
	private static final Map<String, byte[]> uploads = new HashMap<String, byte[]>();

	/** Where attachments go, the largest picture size, and the emoji package. */
	public static JSONObject FORUM_CONFIG(Call c) throws JSONException {
		JSONObject conf = c.data.object("forumConfig");
		return Call.ok().put("UPLOAD_URL", "/upload/forum").put("IMAGE_MAX_WIDTH", conf.optInt("imageMaxWidth"))
				.put("IMAGE_MAX_HEIGHT", conf.optInt("imageMaxHeight")).put("EMOJI_URL", "/files/emoji.zip");
	}

	/**
	 * An upload to /upload/forum: the body is stored under the file name of its
	 * Content-Disposition; the reply is {"MARK": its address}, or {"MSG": why} for an empty file,
	 * or null (403) for another upload name.
	 */
	static byte[] upload(String name, String disposition, byte[] body) throws JSONException, IOException {
		if (!"forum".equals(name)) {
			return null;
		}
		if (body.length == 0) {
			return new JSONObject().put("MSG", "文件为空").toString().getBytes(StandardCharsets.UTF_8);
		}
		String fileName = "file";
		int at = disposition == null ? -1 : disposition.indexOf("filename=\"");
		if (at >= 0) {
			fileName = URLDecoder.decode(disposition.substring(at + 10, disposition.lastIndexOf('"')), "UTF-8");
		}
		String file;
		synchronized (uploads) {
			file = "forum/" + (uploads.size() + 1) + "-" + fileName.replaceAll("[/\\\\]", "_");
			uploads.put(file, body);
		}
		return new JSONObject().put("MARK", "/files/" + file).toString().getBytes(StandardCharsets.UTF_8);
	}

	/** An uploaded attachment or the emoji package, or null. */
	static byte[] file(MarketData data, String name) throws IOException {
		if ("emoji.zip".equals(name)) {
			return emojiPackage(data.list("emoji"));
		}
		synchronized (uploads) {
			return uploads.get(name);
		}
	}

	private static byte[] emojiPackage(JSONArray emoji) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		StringBuilder index = new StringBuilder();
		for (int i = 0; i < emoji.length(); i++) {
			JSONObject e = emoji.optJSONObject(i);
			String file = e.optString("name") + ".png";
			index.append(e.optString("name")).append('\t').append(e.optString("code")).append('\t').append(file)
					.append('\n');
			BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = image.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.setColor(Color.decode(e.optString("color", "#F5B400")));
			g.fillOval(2, 2, 44, 44);
			g.dispose();
			zip.putNextEntry(new ZipEntry(file));
			ImageIO.write(image, "png", zip);
			zip.closeEntry();
		}
		zip.putNextEntry(new ZipEntry("emoji.txt"));
		zip.write(index.toString().getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
		zip.close();
		return bytes.toByteArray();
	}
}
