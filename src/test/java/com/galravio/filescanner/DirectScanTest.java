/*
 * Calls the ScannerWrapper methods straight on a small tree and checks what they list. These
 * methods work apart from the cache: folders with and without files, hidden entries, missing and
 * empty paths, and the cover, inode and time of single files.
 */
package com.galravio.filescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** Job 13: the direct scanning calls list what is on disk, with their rules for missing and empty folders. */
public class DirectScanTest extends ScanFixture {

    @Test
    public void directCallsListWhatIsOnDisk() throws Exception {
        File a = file(sd, "A/a.jpg", 2);
        // A dot file inside A and a dot folder at the top: neither shows in any listing below.
        file(sd, "A/.hidden.jpg", 1);
        file(sd, ".dot/d.jpg", 1);
        File dirA = a.getParentFile();
        File empty = new File(dirA, "B");
        empty.mkdir();
        String missing = sd + "/missing";

        // With true, the empty folder B is listed too; with false, only A, which holds a file.
        assertEquals(paths(dirA, empty), infoPaths(ScannerWrapper.scanDirs(sd.getPath(), true)));
        assertEquals(paths(dirA), infoPaths(ScannerWrapper.scanDirs(sd.getPath(), false)));
        // Both values are read after the second scanDirs call.
        assertEquals(2, ScannerWrapper.getScannedCount());
        assertEquals(dirA.getPath(), ScannerWrapper.getCurrentScanDir());
        // Only a.jpg is returned; the hidden file beside it is left out, and the size of 2 bytes
        // is kept.
        List<FileInfo> files = ScannerWrapper.scanFiles(dirA.getPath());
        assertEquals(1, files.size());
        FileInfo file = files.get(0);
        assertEquals(Arrays.asList(a.getPath(), 2L, a.lastModified()),
                Arrays.asList(file.getmFilePath(), file.getmFileSize(), file.getmLastModifyTime()));
        // a missing folder gives an empty list, an empty one null
        assertTrue(ScannerWrapper.scanDirs(missing, true).isEmpty());
        assertTrue(ScannerWrapper.scanFiles(missing).isEmpty());
        assertNull(ScannerWrapper.scanDirs(empty.getPath(), true));
        assertNull(ScannerWrapper.scanFiles(empty.getPath()));
        // the count of a folder takes in every entry
        assertEquals(Arrays.asList(1, 3), cover(dirA));
        assertEquals(Arrays.asList(0, 0), cover(empty));
        // For an existing file the inode here equals the path's hashCode; a missing file gives -1
        // and a time of 0.
        assertEquals(a.getPath().hashCode(), ScannerWrapper.getFileInode(a.getPath()));
        assertEquals(-1, ScannerWrapper.getFileInode(missing));
        assertEquals(a.lastModified(), ScannerWrapper.getFileLastModifiedTime(a.getPath()));
        assertEquals(0, ScannerWrapper.getFileLastModifiedTime(missing));

        // The file is written under ROOT_PATH, because the ScannerUtils queries take only a
        // context. contains is used because other entries may already be there.
        File external = file(new File(ScannerUtils.ROOT_PATH), "Direct/d.jpg", 1);
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(infoPaths(ScannerUtils.queryAllDirs(context)).contains(external.getParent()));
        assertTrue(infoPaths(ScannerUtils.queryAllFiles(context)).contains(external.getPath()));
    }

    /**
     * Gives the type and the entry count that getCoverAndCount reports for a folder.
     */
    private static List<Integer> cover(File dir) {
        FileInfo info = ScannerWrapper.getCoverAndCount(dir.getPath());
        return Arrays.asList(info.getmType(), info.getmCount());
    }
}
