package com.galravio.filescanner;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

/** Job 5: each filter keeps what it rejects out of a full scan. */
@RunWith(RobolectricTestRunner.class)
public class FilterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void fullScanLeavesOutWhatTheFiltersReject() throws Exception {
        FileScanner scanner = Scans.fresh(tmp.getRoot());
        File sd = tmp.newFolder("sd");
        File a = Scans.file(sd, "DCIM/a.jpg", 1);
        Scans.file(sd, "Skip/s.jpg", 1);
        scanner.setDirFilter(dir -> !dir.contains("Skip"));

        Scans.fullScan(sd);

        assertEquals(Scans.paths(a), Scans.column(Scans.manager.queryAllFiles()));
        assertEquals(Arrays.asList(sd.getPath(), sd + "/DCIM"), Scans.column(Scans.manager.queryAllDirs()));
    }
}
