package com.galravio.filescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** Jobs 8, 9 and 11: reading, editing and clearing what a scan stored. */
@RunWith(RobolectricTestRunner.class)
public class CacheTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final LocalFileCacheManager cache = Scans.manager;
    private FileScanner scanner;
    private File sd;
    private File a;
    private File b;
    private File m;

    @Before
    public void scan() throws Exception {
        scanner = Scans.fresh(tmp.getRoot());
        sd = tmp.newFolder("sd");
        a = Scans.file(sd, "DCIM/a.jpg", 1);
        b = Scans.file(sd, "DCIM/b.jpg", 1);
        m = Scans.file(sd, "Music/m.mp3", 1);
        new File(sd, "Empty").mkdir();
        Scans.fullScan(sd);
    }

    @Test
    public void readsWhatTheScanStored() {
        ArrayList<String> dirs = Scans.paths(sd, new File(sd, "DCIM"), new File(sd, "Empty"), new File(sd, "Music"));
        assertEquals(Scans.paths(a, b, m), Scans.column(cache.queryAllFiles()));
        assertEquals(dirs, Scans.column(cache.queryAllDirs()));
        assertEquals("{" + sd + "/DCIM=2, " + sd + "/Music=1}", Scans.counts(cache.queryAllFolderHasFile()).toString());
        assertEquals(3, cache.queryAllFileCount());
        assertEquals(Scans.paths(a, b), Scans.column(cache.queryFileCursor(ScannerUtils.getBucketID(sd + "/DCIM"))));
        ArrayList<String> scanDirs = new ArrayList<String>(cache.getAllScanDirsPath());
        scanDirs.sort(null);
        assertEquals(dirs, scanDirs);
        assertEquals(4, cache.getTotalDirCount());
        assertEquals(4, ScannerUtils.getDirTotalCount(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void editsRows() {
        cache.insertFileCount(sd + "/Other", 7);
        cache.deleteFilesInDB(Arrays.asList(a.getPath()));

        assertEquals(Integer.valueOf(7), Scans.counts(cache.queryAllFolderHasFile()).get(sd + "/Other"));
        assertEquals(Scans.paths(b, m), Scans.column(cache.queryAllFiles()));
    }

    @Test
    public void clearingEmptiesTheCacheAndAsksForAFullScan() {
        assertFalse(scanner.isNeedToScanAll());
        scanner.reset();
        scanner.clearAllData();

        assertEquals(0, cache.queryAllFileCount());
        assertEquals(0, cache.getTotalDirCount());
        assertTrue(scanner.isNeedToScanAll());
        assertTrue(cache.isDBExist());
    }
}
