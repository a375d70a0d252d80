package com.galravio.filescanner;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Job 2: start() on a filled cache adds new files and folders and drops the deleted ones. */
@RunWith(RobolectricTestRunner.class)
public class UpdateScanTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void incrementalUpdateAddsNewAndRemovesDeleted() throws Exception {
        FileScanner scanner = Scans.fresh(tmp.getRoot());
        File sd = tmp.newFolder("sd");
        File a = Scans.file(sd, "DCIM/a.jpg", 1);
        Scans.file(sd, "DCIM/b.jpg", 1);
        File only = Scans.file(sd, "Empty/only.txt", 1);
        Scans.fullScan(sd);

        new File(sd, "DCIM/b.jpg").delete();
        only.delete();
        File c = Scans.file(sd, "DCIM/c.jpg", 1);
        File n = Scans.file(sd, "New/n.jpg", 1);
        Scans.await(scanner::start);

        assertEquals(FileScanner.SCANMODE_ADD, scanner.getScanMode());
        assertEquals(Scans.paths(a, c, n), Scans.column(Scans.manager.queryAllFiles()));
        assertEquals(Integer.valueOf(1), Scans.counts(Scans.manager.queryAllDirs()).get(sd + "/New"));
        assertEquals(Integer.valueOf(0), Scans.counts(Scans.manager.queryAllDirs()).get(sd + "/Empty"));
    }
}
