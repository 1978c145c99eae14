/*
 * Keeps post text in which images are "[img]path[/img]" tags and emoji are "#(name)" codes, and
 * draws both as ImageSpans laid over the tag text. Callers register decoded bitmaps by path, and
 * each way text enters the box (setText, insertImage, refreshImage) goes through setImageSpans,
 * which spans only tags with a registered bitmap and codes EmojiPanelManager has a drawable for;
 * the rest stay plain text. The static parsers work on any CharSequence.
 */
package com.priravan.market.ui.widget.zhiyoo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import unnamed.EmojiPanelManager;
import unnamed.ImageScaler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 帖子正文编辑框：正文中的图片写作 "[img]图片路径[/img]"，表情写作 "#(名称)"，编辑框里显示为图片。
 * 发送前本地路径换成上传后的地址，标记不变。
 */
public class ImageEditText extends EditText {

	/**
	 * The lazy .+? makes two tags on one line match separately, and since . excludes line breaks a
	 * path never spans lines.
	 */
	private static final Pattern IMAGE_PATTERN = Pattern.compile("\\[img\\](.+?)\\[/img\\]");
	/**
	 * The code may hold no whitespace or parentheses, and the whole match, "#(" and ")" included,
	 * is the key passed to getDrawable.
	 */
	private static final Pattern EMOJI_PATTERN = Pattern.compile("#\\([^\\s()]+\\)");

	/** 已解码的图片，按本地路径；后台线程放入，主线程显示。 */
	private Map<String, Bitmap> bitmaps;

	public ImageEditText(Context context) {
		super(context);
	}

	public ImageEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Created on first use; ConcurrentHashMap rejects null keys and values, which is why
	 * putImageBitmap skips them.
	 */
	private synchronized Map<String, Bitmap> getBitmaps() {
		if (bitmaps == null) {
			bitmaps = new ConcurrentHashMap<String, Bitmap>();
		}
		return bitmaps;
	}

	/** 登记一张图片的位图，之后正文里该路径的标记显示为这张图；bitmap 为空时不登记。 */
	public void putImageBitmap(String path, Bitmap bitmap) {
		if (path != null && bitmap != null) {
			getBitmaps().put(path, bitmap);
		}
	}

	/** 在光标处插入一张图片（须先 putImageBitmap），图片单独占一行。 */
	public void insertImage(String path) {
		Editable text = getText();
		int start = Math.min(getSelectionStart(), getSelectionEnd());
		int end = Math.max(getSelectionStart(), getSelectionEnd());
		if (start < 0) {
			start = end = text.length();
		}
		String tag = "[img]" + path + "[/img]";
		// Example: text "ab" with the cursor at 2 gets "\n[img]p[/img]\n" and the cursor moves to
		// 2 + 14 = 16; at the start of the text or of a line no leading break is added.
		String before = start > 0 && text.charAt(start - 1) != '\n' ? "\n" : "";
		SpannableString image = new SpannableString(before + tag + "\n");
		// Spans go on before the insert so the image shows at once; with no registered bitmap the
		// tag stays visible as text.
		setImageSpans(image);
		text.replace(start, end, image);
		setSelection(start + image.length());
	}

	/** 正文中全部图片的本地路径，按出现顺序。 */
	public List<String> getAllImagePath() {
		List<String> paths = new ArrayList<String>();
		for (ImageInfo info : parseImages(getText())) {
			paths.add(info.path);
		}
		return paths;
	}

	/** 该路径的图片文件改过之后重新解码并刷新显示。 */
	public void refreshImage(String path) {
		if (path == null) {
			return;
		}
		// If decoding yields null the older bitmap stays registered and is drawn again below.
		putImageBitmap(path, ImageScaler.decodeBitmap(path, getImageSpanMaxWidth(), getImageSpanMaxHeight()));
		Editable text = getText();
		for (ImageSpan span : text.getSpans(0, text.length(), ImageSpan.class)) {
			if (path.equals(span.getSource())) {
				text.removeSpan(span);
			}
		}
		setImageSpans(text);
	}

	/** 正文中图片显示的最大宽度：编辑框内容区的宽度。 */
	public int getImageSpanMaxWidth() {
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		return Math.max(1, width - getPaddingLeft() - getPaddingRight());
	}

	/** 正文中图片显示的最大高度：半屏。 */
	public int getImageSpanMaxHeight() {
		return Math.max(1, getResources().getDisplayMetrics().heightPixels / 2);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// Spanned text, such as text taken from getText, keeps its spans as they are; plain text
		// gets image and emoji spans added.
		if (text == null || text instanceof Spanned) {
			super.setText(text, type);
			return;
		}
		SpannableString spannable = new SpannableString(text);
		setImageSpans(spannable);
		super.setText(spannable, type);
	}

	/** 给文本中有位图的图片标记和已下载的表情码加上图片显示。 */
	private void setImageSpans(Spannable text) {
		for (ImageInfo info : parseImages(text)) {
			// Until the first putImageBitmap, bitmaps is still null and no image spans are added.
			Bitmap bitmap = bitmaps == null ? null : bitmaps.get(info.path);
			if (bitmap != null) {
				BitmapDrawable image = new BitmapDrawable(getResources(), bitmap);
				image.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
				text.setSpan(new ImageSpan(image, info.path), info.start, info.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		Matcher matcher = EMOJI_PATTERN.matcher(text);
		while (matcher.find()) {
			Drawable emoji = EmojiPanelManager.getInstance(getContext()).getDrawable(matcher.group());
			if (emoji != null) {
				text.setSpan(new ImageSpan(emoji), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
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
			// Example: "[img]/a[/img]x[img]/a[/img]" with /a mapped to [u1] becomes
			// "[img]u1[/img]x[img]/a[/img]": the first tag takes u1 and last becomes 13, the
			// second has n = 1, past the list, and is copied with the tail.
			List<String> list = uris.get(info.path);
			Integer index = used.get(info.path);
			int n = index == null ? 0 : index;
			// The count advances even when no address is used, so the n-th occurrence always pairs
			// with the n-th address.
			used.put(info.path, n + 1);
			if (list != null && n < list.size()) {
				result.append(text, last, info.start).append("[img]").append(list.get(n)).append("[/img]");
				last = info.end;
			}
		}
		// text and uris must be non-null, since uris.get and text.substring dereference them.
		return result.append(text.substring(last)).toString();
	}
}
