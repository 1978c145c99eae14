/*
 * Opens a zip archive through ZipFile and reads the archive comment separately by scanning
 * backwards from the end of the file for the End Of Central Directory record. Each call to
 * readComment opens its own RandomAccessFile on the same path and checks for a local header
 * signature at offset 0. It then locates the record, rejects spanned archives and decodes the
 * trailing comment as UTF-8. Any failure is printed and yields null, as does an absent comment.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ZipCommentReader extends ZipFile {

    /**
     * These are little-endian zip signatures, while readInt reads big-endian, so each value read
     * is byte-reversed before it is compared.
     */
    static long LOC_SIGNATURE = 0x04034b50;
    static long EXT_SIGNATURE = 0x08074b50;
    static long CEN_SIGNATURE = 0x02014b50;
    static long END_SIGNATURE = 0x06054b50;

    private RandomAccessFile randomAccess;

    public ZipCommentReader(File file) throws ZipException, IOException {
        this(file, OPEN_READ);
    }
    
    public ZipCommentReader(String name) throws IOException {
        this(new File(name), OPEN_READ);
    }

    public ZipCommentReader(File file, int mode) throws IOException {
        super(file, mode);
    }
    
    public String readComment() {
        try {
            randomAccess = new RandomAccessFile(this.getName(), "r");
            // The record is at least 22 bytes long, so the latest place it can start is the length
            // minus 22.
            long scanOffset = randomAccess.length() - 22;
            if (scanOffset < 0) {
                throw new ZipException("File too short to be a zip file: " + randomAccess.length());
            }
            
            randomAccess.seek(0);
            int headerMagic = Integer.reverseBytes(randomAccess.readInt());
            if (headerMagic == END_SIGNATURE) {
                throw new ZipException("Empty zip archive not supported");
            }

            if (headerMagic != LOC_SIGNATURE) {
                throw new ZipException("Not a zip archive");
            }

            // Scanning for the End Of Central Directory record.
            long stopOffset = scanOffset - 65536;
            // A comment holds at most 65535 bytes, which bounds how far back the record can start;
            // the floor at 0 covers small files. Example: a 100-byte file is scanned from 78 down
            // to 0.
            if (stopOffset < 0) {
                stopOffset = 0;
            }

            while (true) {
                // The position is set again on each pass because readInt moves it forward by 4.
                randomAccess.seek(scanOffset);
                if (Integer.reverseBytes(randomAccess.readInt()) == END_SIGNATURE) {
                    break;
                }

                scanOffset--;
                if (scanOffset < stopOffset) {
                    throw new ZipException("End Of Central Directory signature not found");
                }
            }
            
            // Read the End Of Central Directory.
            byte[] eocd = new byte[18];
            // After the 4-byte signature, the pointer sits on the record's remaining 18 bytes,
            // which end with the comment length at offset 16; the comment bytes follow directly
            // after them.
            randomAccess.readFully(eocd);
            ByteBuffer buffer = ByteBuffer.wrap(eocd);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            int diskNumber = buffer.getShort(0) & 0xffff;
            int diskWithCentralDirStart = buffer.getShort(2) & 0xffff;
            int numEntriesOnThisDisk = buffer.getShort(4) & 0xffff;
            int numEntriesTotal = buffer.getShort(6) & 0xffff;
            if (numEntriesOnThisDisk != numEntriesTotal ||
                    diskNumber != 0 ||
                    diskWithCentralDirStart != 0) {
                throw new ZipException("Spanned archives not supported");
            }

            int commentLength = buffer.getShort(16) & 0xffff;
            if (commentLength > 0) {
                byte[] commentBytes = new byte[commentLength];
                randomAccess.readFully(commentBytes);
                return new String(commentBytes, "UTF-8");
            } else {
                return null;
            }
        } catch (Exception e) {
            // The ZipExceptions thrown above also end up here, so callers only ever see null on
            // failure.
            e.printStackTrace();
        } finally {
            // The stream is closed on success and on failure alike.
            if (randomAccess != null) {
                try {
                    randomAccess.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
