package com.galravio.filescanner;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.TreeMap;

/** Job 1: a full scan stores every folder with its file count and every file with its bucket, size and time. */
public class FullScanTest extends ScanFixture {

    @Test
    public void fullScanStoresEveryFolderAndFile() throws Exception {
        File a = file(sd, "DCIM/Camera/a.jpg", 3);
        File b = file(sd, "DCIM/Camera/b.jpg", 5);
        File top = file(sd, "top.txt", 1);
        new File(sd, "Empty").mkdir();

        fullScan(sd);

        TreeMap<String, Integer> expected = new TreeMap<String, Integer>();
        expected.put(sd.getPath(), 1);
        expected.put(sd + "/DCIM", 0);
        expected.put(sd + "/DCIM/Camera", 2);
        expected.put(sd + "/Empty", 0);
        assertEquals(expected, counts(manager.queryAllDirs()));
        assertEquals(Arrays.asList(row(a), row(b), row(top)), fileRows());
    }
}
