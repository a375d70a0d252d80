/*
 * Fills the cache with a full scan, changes the disk, and checks what each update kind stores: a
 * plain start, a mount scan limited to given paths, and a folder message sent to the worker
 * handler.
 */
package com.galravio.filescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Handler;

import org.junit.Test;

import java.io.File;
import java.util.TreeMap;

/** Jobs 2, 3 and 4: the incremental update, the mount scan and the one folder update on a filled cache. */
public class UpdateScanTest extends ScanFixture {

    @Test
    public void incrementalUpdateAddsNewAndRemovesDeleted() throws Exception {
        File a = file(sd, "DCIM/a.jpg", 1);
        file(sd, "DCIM/b.jpg", 1);
        File only = file(sd, "Empty/only.txt", 1);
        File gone = file(sd, "Gone/g.jpg", 1);
        fullScan(sd);

        // Removes b.jpg, the only file of Empty, and all of Gone, then adds c.jpg and a new folder
        // New.
        new File(sd, "DCIM/b.jpg").delete();
        only.delete();
        gone.delete();
        gone.getParentFile().delete();
        File c = file(sd, "DCIM/c.jpg", 1);
        File n = file(sd, "New/n.jpg", 1);
        // start after a full scan runs in SCANMODE_ADD.
        await(scanner::start);

        assertEquals(FileScanner.SCANMODE_ADD, scanner.getScanMode());
        assertEquals(paths(a, c, n), column(manager.queryAllFiles()));
        TreeMap<String, Integer> dirs = counts(manager.queryAllDirs());
        assertEquals(Integer.valueOf(1), dirs.get(sd + "/New"));
        // Empty stays with a count of 0 after its last file goes, while the deleted folder Gone is
        // dropped.
        assertEquals(Integer.valueOf(0), dirs.get(sd + "/Empty"));
        assertFalse(dirs.containsKey(sd + "/Gone"));
    }

    @Test
    public void mountScanRescansTheMountedPathsAlone() throws Exception {
        File old = file(sd, "usb/Old/o.jpg", 1);
        // usb1 shares the prefix usb, so it shows whether the mount path is matched as a whole
        // folder.
        File sibling = file(sd, "usb1/k.jpg", 1);
        fullScan(sd);
        // Files removed while their folders keep their times: only a rescan of the folder drops them.
        for (File f : new File[] { old, sibling }) {
            long time = f.getParentFile().lastModified();
            f.delete();
            // Restoring the folder's time hides the deletion from a time check.
            f.getParentFile().setLastModified(time);
        }
        File n = file(sd, "usb/New/n.jpg", 1);
        File top = file(sd, "usb/top.jpg", 1);

        scanner.setMountPath(new String[] { sd + "/usb" });
        scanner.setScanMode(FileScanner.SCANMODE_MOUNT);
        await(scanner::start);

        assertEquals(FileScanner.SCANMODE_MOUNT, scanner.getScanMode());
        // o.jpg under usb is dropped by the rescan, while k.jpg in usb1 stays in the cache though
        // it is gone from disk.
        assertEquals(paths(n, top, sibling), column(manager.queryAllFiles()));
    }

    @Test
    public void folderMessageRechecksTheFolderAndItsSubfolders() throws Exception {
        // After the full scan, b.jpg and a Sub folder with a deeper Deep folder are added under
        // DCIM.
        File a = file(sd, "DCIM/a.jpg", 1);
        fullScan(sd);
        File b = file(sd, "DCIM/b.jpg", 1);
        File s = file(sd, "DCIM/Sub/s.jpg", 1);
        File d = file(sd, "DCIM/Sub/Deep/d.jpg", 1);
        // Called back in place, before the end of the scan zeroes the count of files it stored.
        scanner.setCallBackInMainThread(false);
        final int[] stored = new int[1];
        scanner.setScanListener(new LocalFileCacheManager.ScannerListener() {
            public void onScanBegin(boolean fullScan) {
            }

            public void onScanEnd(boolean success) {
                // Read at the end, while the count of stored items is still there.
                stored[0] = manager.getScanedFileCount();
            }
        });

        // Message 3 with a folder path asks the worker to recheck that folder and its subfolders.
        final Handler handler = manager.getWorkHandler();
        await(() -> handler.sendMessage(handler.obtainMessage(3, sd + "/DCIM")));

        assertEquals(paths(a, b, s, d), column(manager.queryAllFiles()));
        TreeMap<String, Integer> dirs = counts(manager.queryAllDirs());
        // Each new subfolder is stored with its one file.
        assertEquals(Integer.valueOf(1), dirs.get(sd + "/DCIM/Sub"));
        assertEquals(Integer.valueOf(1), dirs.get(sd + "/DCIM/Sub/Deep"));
        // The new folders Sub and Sub/Deep are stored once each.
        assertEquals(2, stored[0]);
    }
}
