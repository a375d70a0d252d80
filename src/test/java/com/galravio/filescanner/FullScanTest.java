package com.galravio.filescanner;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.TreeMap;

/** Job 1: a full scan stores every folder with its file count and every file with its bucket, size and time. */
@RunWith(RobolectricTestRunner.class)
public class FullScanTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void fullScanStoresEveryFolderAndFile() throws Exception {
        Scans.fresh(tmp.getRoot());
        File sd = tmp.newFolder("sd");
        File a = Scans.file(sd, "DCIM/Camera/a.jpg", 3);
        File b = Scans.file(sd, "DCIM/Camera/b.jpg", 5);
        File top = Scans.file(sd, "top.txt", 1);
        new File(sd, "Empty").mkdir();

        Scans.fullScan(sd);

        TreeMap<String, Integer> expected = new TreeMap<String, Integer>();
        expected.put(sd.getPath(), 1);
        expected.put(sd + "/DCIM", 0);
        expected.put(sd + "/DCIM/Camera", 2);
        expected.put(sd + "/Empty", 0);
        assertEquals(expected, Scans.counts(Scans.manager.queryAllDirs()));
        assertEquals(Arrays.asList(Scans.row(a), Scans.row(b), Scans.row(top)), Scans.fileRows(tmp.getRoot()));
    }
}
