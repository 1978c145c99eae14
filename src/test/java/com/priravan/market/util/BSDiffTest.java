/*
 * Builds a minimal BSDIFF40 patch by hand and checks that BSDiff.applyPatch rebuilds the new file
 * from the old one. offset encodes the header and control numbers, and patch lays out the header
 * and three bzip2 blocks. The test writes the old file and the patch to a temporary folder before
 * applying.
 */
package com.priravan.market.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BSDiffTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static byte[] bzip(byte[] data) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        BZip2CompressorOutputStream out = new BZip2CompressorOutputStream(bytes);
        out.write(data);
        out.close();
        return bytes.toByteArray();
    }

    /**
     * Encodes the magnitude as eight little-endian bytes, with the sign in the top bit of the last
     * byte; -5 gives 05 00 00 00 00 00 00 80.
     */
    private static byte[] offset(long value) {
        byte[] b = new byte[8];
        long y = Math.abs(value);
        for (int i = 0; i < 8; i++) {
            b[i] = (byte) (y >>> (8 * i));
        }
        if (value < 0) {
            b[7] |= (byte) 0x80;
        }
        return b;
    }

    /** A patch of two control triples: the changed head as diff bytes, then a new tail as extra bytes. */
    private static byte[] patch(byte[] oldData, byte[] newData, int common) throws Exception {
        ByteArrayOutputStream ctrl = new ByteArrayOutputStream();
        // One control triple: add common diff bytes to the old data, copy the remaining new bytes
        // from the extra block, then seek by 0.
        ctrl.write(offset(common));
        ctrl.write(offset(newData.length - common));
        ctrl.write(offset(0));
        byte[] diff = new byte[common];
        for (int i = 0; i < common; i++) {
            // Byte-wise difference, wrapping mod 256; with this test's strings only byte 8 is
            // nonzero ('2' minus '1' = 1).
            diff[i] = (byte) (newData[i] - oldData[i]);
        }
        byte[] extra = new byte[newData.length - common];
        System.arraycopy(newData, common, extra, 0, extra.length);
        byte[] c = bzip(ctrl.toByteArray());
        byte[] d = bzip(diff);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Header order is magic, compressed control length, compressed diff length, then new file
        // size; the three blocks follow in that order.
        out.write("BSDIFF40".getBytes("US-ASCII"));
        out.write(offset(c.length));
        out.write(offset(d.length));
        out.write(offset(newData.length));
        out.write(c);
        out.write(d);
        out.write(bzip(extra));
        return out.toByteArray();
    }

    @Test
    public void applyPatchTurnsTheOldFileIntoTheNewOne() throws Throwable {
        byte[] oldData = "version 1 of the installed package".getBytes("UTF-8");
        byte[] newData = "version 2 of the installed package, now longer".getBytes("UTF-8");
        File oldFile = tmp.newFile("old.apk");
        File patchFile = tmp.newFile("update.patch");
        File newFile = new File(tmp.getRoot(), "new.apk");
        Files.write(oldFile.toPath(), oldData);
        FileOutputStream out = new FileOutputStream(patchFile);
        // common is the old length, 34 bytes, so the diff covers all of the old data and the last
        // 12 of the 46 new bytes go into the extra block.
        out.write(patch(oldData, newData, oldData.length));
        out.close();

        assertTrue(BSDiff.isNativeLoaded());
        BSDiff.applyPatch(oldFile.getPath(), newFile.getPath(), patchFile.getPath());

        assertArrayEquals(newData, Files.readAllBytes(newFile.toPath()));
    }
}
