package com.galravio.filescanner;

import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeMap;

/** Test helper: a fresh cache and default filters, files on disk, a scan waited for, rows read back. */
final class Scans {

    static final LocalFileCacheManager manager = LocalFileCacheManager.getInstance();

    /** The app's scanner, its cache moved to a database of this test's own, every filter at its default. */
    static FileScanner fresh(File dir) {
        FileScanner scanner = FileScanner.getInstance(RuntimeEnvironment.getApplication());
        manager.init(RuntimeEnvironment.getApplication(), new File(dir, "cache.db").getPath());
        manager.setCallBackInMainThread(true);
        scanner.setScanListener(null);
        scanner.setDirFilter(null);
        scanner.setFileFilter(null);
        scanner.setSupportedFileTypes(new ArrayList<String>());
        scanner.setIgnoreNomedia(true);
        scanner.setMaxDirDepth(50);
        scanner.setWhiteListDir(new String[0]);
        return scanner;
    }

    /** Writes a file of the given size, making its folders. */
    static File file(File root, String path, int size) throws IOException {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[size]);
        return f;
    }

    /** Runs start and waits for the scan's end, idling the main looper that calls the listeners back. */
    static void await(Runnable start) throws InterruptedException {
        final boolean[] ended = new boolean[1];
        manager.addScanListener(new LocalFileCacheManager.ScannerListener() {
            public void onScanBegin(boolean fullScan) {
            }

            public void onScanEnd(boolean success) {
                ended[0] = true;
            }
        });
        start.run();
        for (int i = 0; i < 2000 && !ended[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        if (!ended[0]) {
            throw new AssertionError("the scan did not end");
        }
    }

    /** A full scan of the given roots through the cache manager. */
    static void fullScan(File... roots) throws InterruptedException {
        final ArrayList<String> paths = new ArrayList<String>();
        for (File root : roots) {
            paths.add(root.getPath());
        }
        await(() -> manager.startAllScan(paths));
    }

    /** The first column of every row, sorted. */
    static ArrayList<String> column(Cursor c) {
        ArrayList<String> values = new ArrayList<String>();
        while (c.moveToNext()) {
            values.add(c.getString(0));
        }
        c.close();
        values.sort(null);
        return values;
    }

    /** Folder path to file count, as the buckets cursor gives them. */
    static TreeMap<String, Integer> counts(Cursor c) {
        TreeMap<String, Integer> counts = new TreeMap<String, Integer>();
        while (c.moveToNext()) {
            counts.put(c.getString(0), c.getInt(2));
        }
        c.close();
        return counts;
    }

    static ArrayList<String> paths(File... files) {
        ArrayList<String> paths = new ArrayList<String>();
        for (File f : files) {
            paths.add(f.getPath());
        }
        paths.sort(null);
        return paths;
    }

    /** The rows of table files, read straight from the test's database: path, bucket id, size, time. */
    static ArrayList<String> fileRows(File dir) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(dir, "cache.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("select _data || ' ' || bucket_id || ' ' || _size || ' ' || modified_time from files", null);
        ArrayList<String> rows = column(c);
        db.close();
        return rows;
    }

    static String row(File f) {
        return String.join(" ", Arrays.asList(f.getPath(), ScannerUtils.getBucketID(f.getParent()),
                String.valueOf(f.length()), String.valueOf(f.lastModified())));
    }

    private Scans() {
    }
}
