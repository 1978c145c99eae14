/*
 * Checks how [img]...[/img] tags in post text are handled: findImageSpans locates them,
 * parseImages reads their paths, and replaceLocalImages swaps local paths for uploaded ones.
 */
package com.priravan.market.ui.widget.zhiyoo;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageEditTextTest {

    private static final String TEXT = "a[img]/p/1.jpg[/img]b[img]/p/2.jpg[/img]c[img]/p/1.jpg[/img]";

    @Test
    public void imageSpansAreFoundAndEachOccurrenceGetsItsOwnUri() {
        List<ImageEditText.ImageRange> spans = ImageEditText.findImageSpans(TEXT);
        StringBuilder rest = new StringBuilder(TEXT);
        // Deleting from the last span backward keeps the earlier spans' offsets valid.
        for (int i = spans.size() - 1; i >= 0; i--) {
            rest.delete(spans.get(i).start, spans.get(i).end);
        }
        assertEquals("abc", rest.toString());
        assertEquals("/p/2.jpg", ImageEditText.parseImages(TEXT).get(1).path);

        Map<String, List<String>> uris = new HashMap<String, List<String>>();
        // There are two URIs for one path, so each occurrence of /p/1.jpg takes the next one in
        // order; /p/2.jpg is not in the map and stays as written.
        uris.put("/p/1.jpg", Arrays.asList("u1", "u2"));
        assertEquals("a[img]u1[/img]b[img]/p/2.jpg[/img]c[img]u2[/img]", ImageEditText.replaceLocalImages(TEXT, uris));
    }
}
