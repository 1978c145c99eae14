/*
 * Builds small ZIP archives in a temporary folder and checks that ZipCommentReader returns the
 * archive's comment, or null when the archive has none.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipCommentReaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File zip(String comment) throws Exception {
        File file = tmp.newFile();
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
        out.putNextEntry(new ZipEntry("classes.dex"));
        // The entry holds 300 zero bytes, so the comment comes after real entry data.
        out.write(new byte[300]);
        out.closeEntry();
        // setComment is called only for a non-null comment, so zip(null) writes an archive with no
        // comment.
        if (comment != null) {
            out.setComment(comment);
        }
        out.close();
        return file;
    }

    @Test
    public void readsTheArchiveComment() throws Exception {
        // The comment spans lines and includes non-ASCII text. ZipOutputStream writes it as UTF-8,
        // and the same string is expected back.
        ZipCommentReader reader = new ZipCommentReader(zip("channel\n10\n第三行"));
        assertEquals("channel\n10\n第三行", reader.readComment());
        reader.close();
    }

    @Test
    public void noCommentGivesNull() throws Exception {
        ZipCommentReader reader = new ZipCommentReader(zip(null));
        assertNull(reader.readComment());
        reader.close();
    }
}
