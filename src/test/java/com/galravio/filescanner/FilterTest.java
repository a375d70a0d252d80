/*
 * Sets every filter at once, each with a case it must reject, runs a full scan, and checks that
 * only a.jpg, d1.jpg and w.jpg and their folders are stored.
 */
package com.galravio.filescanner;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;

/** Job 5: each filter keeps what it rejects out of a full scan. */
public class FilterTest extends ScanFixture {

    @Test
    public void fullScanLeavesOutWhatTheFiltersReject() throws Exception {
        File a = file(sd, "DCIM/a.jpg", 1);
        file(sd, "DCIM/x_a.jpg", 1);
        file(sd, "DCIM/doc.txt", 1);
        file(sd, "Skip/s.jpg", 1);
        file(sd, "Hidden/.nomedia", 0);
        file(sd, "Hidden/h.jpg", 1);
        File d1 = file(sd, "Deep/1/d1.jpg", 1);
        file(sd, "Deep/1/2/d2.jpg", 1);
        file(sd, "Black/k.jpg", 1);
        File w = file(sd, "BlackWhite/w.jpg", 1);
        scanner.setDirFilter(dir -> !dir.contains("Skip"));
        scanner.setFileFilter(file -> !file.contains("x_"));
        // The type is given in upper case and still keeps .jpg files, while doc.txt is dropped.
        scanner.setSupportedFileTypes(Arrays.asList("JPG"));
        scanner.setIgnoreNomedia(true);
        // A depth of 3 keeps Deep/1 but not Deep/1/2.
        scanner.setMaxDirDepth(3);
        blackList("Black");
        // BlackWhite is listed as white while Black is black, and only w.jpg of the two survives.
        scanner.setWhiteListDir(new String[] { "BlackWhite" });

        fullScan(sd);

        assertEquals(paths(a, d1, w), column(manager.queryAllFiles()));
        // Deep is stored though it holds no file, as a parent of Deep/1; Skip, Hidden, Black and
        // Deep/1/2 are absent.
        assertEquals(paths(sd, a.getParentFile(), d1.getParentFile().getParentFile(), d1.getParentFile(),
                w.getParentFile()), column(manager.queryAllDirs()));
    }
}
