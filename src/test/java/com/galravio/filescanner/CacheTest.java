/*
 * Scans a small sd tree once before each test, then checks the query methods against it, edits and
 * deletes rows, clears the cache, and opens hand-made databases of two schema versions. Expected
 * paths are sorted before they are compared, so row order is never part of a check.
 */
package com.galravio.filescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** Jobs 8, 9 and 11: reading, editing and clearing what a scan stored. */
public class CacheTest extends ScanFixture {

    private File a;
    private File b;
    private File m;

    /**
     * Two files in DCIM, one in Music and a folder with no files give known counts to every test
     * in the class.
     */
    @Before
    public void scanSd() throws Exception {
        a = file(sd, "DCIM/a.jpg", 1);
        b = file(sd, "DCIM/b.jpg", 1);
        m = file(sd, "Music/m.mp3", 1);
        new File(sd, "Empty").mkdir();
        fullScan(sd);
    }

    @Test
    public void readsWhatTheScanStored() {
        ArrayList<String> dirs = paths(sd, new File(sd, "DCIM"), new File(sd, "Empty"), new File(sd, "Music"));
        assertEquals(paths(a, b, m), column(manager.queryAllFiles()));
        assertEquals(dirs, column(manager.queryAllDirs()));
        // Only folders holding files are listed here: Empty is missing, and DCIM counts 2 and
        // Music 1.
        assertEquals("{" + sd + "/DCIM=2, " + sd + "/Music=1}", counts(manager.queryAllFolderHasFile()).toString());
        assertEquals(3, manager.queryAllFileCount());
        // Files of one folder are fetched by the bucket ID of its path, so only a.jpg and b.jpg
        // come back for DCIM.
        assertEquals(paths(a, b), column(manager.queryFileCursor(ScannerUtils.getBucketID(sd + "/DCIM"))));
        ArrayList<String> scanDirs = new ArrayList<String>(manager.getAllScanDirsPath());
        // getAllScanDirsPath gives no fixed order, so it is sorted before it is compared.
        scanDirs.sort(null);
        assertEquals(dirs, scanDirs);
        assertEquals(4, manager.getTotalDirCount());
        assertEquals(4, ScannerUtils.getDirTotalCount(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void editsRows() {
        // A bucket can be inserted for a folder the scan never saw, and it then lists with the
        // given count of 7.
        manager.insertFileCount(sd + "/Other", 7);
        manager.deleteFilesInDB(Arrays.asList(a.getPath()));

        assertEquals(Integer.valueOf(7), counts(manager.queryAllFolderHasFile()).get(sd + "/Other"));
        assertEquals(paths(b, m), column(manager.queryAllFiles()));
    }

    @Test
    public void deletingAFolderKeepsSiblingsThatOnlyMatchAsAPattern() throws Exception {
        // In an SQL LIKE pattern, _ matches any one character, and SQLite compares ASCII letters
        // without case, so aXb and A_B could both match a_b as a pattern.
        file(sd, "a_b/c/x.jpg", 1);
        File y = file(sd, "aXb/c/y.jpg", 1);
        File z = file(sd, "A_B/c/z.jpg", 1);
        fullScan(sd);

        // The helper opens the same cache.db file that the manager was pointed at before the test.
        DBHelper helper = new DBHelper(RuntimeEnvironment.getApplication(), new File(tmp.getRoot(), "cache.db").getPath());
        helper.deleteIndexAllDir(sd + "/a_b");
        helper.deleteIndexAllFile(sd + "/a_b");

        assertEquals(paths(a, b, m, y, z), column(manager.queryAllFiles()));
        // Only a_b and its subfolder c are gone; the folders under aXb and A_B stay along with the
        // first scan's folders.
        assertEquals(paths(sd, new File(sd, "DCIM"), new File(sd, "Empty"), new File(sd, "Music"), y.getParentFile(),
                y.getParentFile().getParentFile(), z.getParentFile(), z.getParentFile().getParentFile()),
                column(manager.queryAllDirs()));
    }

    @Test
    public void clearingEmptiesTheCacheAndAsksForAFullScan() {
        // The full scan in the setup clears the need for a full scan, and clearing restores it
        // while the database file stays in place.
        assertFalse(scanner.isNeedToScanAll());
        scanner.reset();
        scanner.clearAllData();

        assertEquals(0, manager.queryAllFileCount());
        assertEquals(0, manager.getTotalDirCount());
        assertTrue(scanner.isNeedToScanAll());
        assertTrue(manager.isDBExist());
    }

    /**
     * Each pass writes a buckets table by hand, with one row and a schema version, then opens it
     * through init. The row survives at version 10 and is gone at version 5.
     */
    @Test
    public void openingKeepsTheRowsOfVersion10Alone() {
        for (int version : new int[] { 5, 10 }) {
            File file = new File(tmp.getRoot(), "v" + version + ".db");
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
            db.execSQL("CREATE TABLE buckets (dir_path TEXT PRIMARY KEY, modified_time INTEGER, File_count INTEGER)");
            db.execSQL("INSERT INTO buckets VALUES (?, 1, 1)", new Object[] { sd.getPath() });
            db.setVersion(version);
            db.close();

            manager.init(RuntimeEnvironment.getApplication(), file.getPath());
            assertEquals(version == 10 ? 1 : 0, manager.getTotalDirCount());
        }
    }
}
