package com.priravan.market.ui.widget.zhiyoo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 帖子正文编辑框：正文中的图片写作 "[img]图片路径[/img]"，编辑框里显示为图片。
 * 发送前本地路径换成上传后的地址，标记不变。
 */
public class ImageEditText extends EditText {

	private static final Pattern IMAGE_PATTERN = Pattern.compile("\\[img\\](.+?)\\[/img\\]");

	public ImageEditText(Context context) {
		super(context);
	}

	public ImageEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 正文中一张图片标记所占的区间 [start, end)。
	 */
	public static class ImageRange {
		public int start;
		public int end;
	}

	/**
	 * 正文中的一张图片：标记的区间和图片路径。
	 */
	public static class ImageInfo extends ImageRange {
		public String path;
	}

	/**
	 * 按出现顺序列出正文中的图片，没有图片或正文为空时返回空列表。
	 */
	public static List<ImageInfo> parseImages(CharSequence text) {
		List<ImageInfo> images = new ArrayList<ImageInfo>();
		if (text == null) {
			return images;
		}
		Matcher matcher = IMAGE_PATTERN.matcher(text);
		while (matcher.find()) {
			ImageInfo info = new ImageInfo();
			info.start = matcher.start();
			info.end = matcher.end();
			info.path = matcher.group(1);
			images.add(info);
		}
		return images;
	}

	/**
	 * 正文中各图片标记的区间，按出现顺序。
	 */
	public static List<ImageRange> findImageSpans(CharSequence text) {
		return new ArrayList<ImageRange>(parseImages(text));
	}

	/**
	 * 把正文中的本地图片路径换成上传后的地址：同一路径第 n 次出现时用 uris 中第 n 个地址，
	 * 没有对应地址的图片保持原样。
	 */
	public static String replaceLocalImages(String text, Map<String, List<String>> uris) {
		StringBuilder result = new StringBuilder();
		Map<String, Integer> used = new HashMap<String, Integer>();
		int last = 0;
		for (ImageInfo info : parseImages(text)) {
			List<String> list = uris.get(info.path);
			Integer index = used.get(info.path);
			int n = index == null ? 0 : index;
			used.put(info.path, n + 1);
			if (list != null && n < list.size()) {
				result.append(text, last, info.start).append("[img]").append(list.get(n)).append("[/img]");
				last = info.end;
			}
		}
		return result.append(text.substring(last)).toString();
	}
}
