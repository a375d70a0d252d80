package com.galravio.filescanner.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import com.galravio.filescanner.FileScanner;
import com.galravio.filescanner.LocalFileCacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Example: the library as an app uses it, hosted by Robolectric. A full scan of /mnt, then, with
 * -Dscan.mount=DIR, a mount scan of DIR; then the cache is printed.
 *
 * <pre>mvn -q test -Dtest=ScanExample -Dscan.mount=DIR</pre>
 */
@RunWith(RobolectricTestRunner.class)
public class ScanExample {

    private volatile boolean ended;

    @Test
    public void scan() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        FileScanner scanner = FileScanner.getInstance(context);
        scanner.setScanListener(new LocalFileCacheManager.ScannerListener() {
            @Override
            public void onScanBegin(boolean fullScan) {
            }

            @Override
            public void onScanEnd(boolean success) {
                ended = true;
            }
        });
        startAndWait(scanner);

        String mount = System.getProperty("scan.mount");
        if (mount != null && !mount.isEmpty()) {
            scanner.setMountPath(new String[] { new File(mount).getAbsolutePath() });
            scanner.setScanMode(FileScanner.SCANMODE_MOUNT);
            startAndWait(scanner);
        }

        LocalFileCacheManager cache = LocalFileCacheManager.getInstance();
        System.out.println("scan mode: " + scanner.getScanMode());
        Cursor files = cache.queryAllFiles();
        while (files.moveToNext()) {
            System.out.println("file: " + files.getString(0));
        }
        files.close();
        Cursor folders = cache.queryAllFolderHasFile();
        while (folders.moveToNext()) {
            System.out.println("folder: " + folders.getString(0) + " files: " + folders.getInt(2));
        }
        folders.close();
        System.out.println("file count: " + cache.queryAllFileCount());
    }

    /** Starts a scan and waits for its end; the listener is called back on the main looper. */
    private void startAndWait(FileScanner scanner) throws InterruptedException {
        ended = false;
        scanner.start();
        while (!ended) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
