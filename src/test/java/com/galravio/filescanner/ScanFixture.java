package com.galravio.filescanner;

import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

/**
 * Base of the tests: the app's scanner, its cache moved to a database of the test's own, every filter
 * at its default, and a folder sd to scan; helpers that write files, wait for a scan and read rows back.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScanFixture {

    static final LocalFileCacheManager manager = LocalFileCacheManager.getInstance();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    protected FileScanner scanner;
    protected File sd;

    @Before
    public void freshCache() throws Exception {
        scanner = FileScanner.getInstance(RuntimeEnvironment.getApplication());
        manager.init(RuntimeEnvironment.getApplication(), new File(tmp.getRoot(), "cache.db").getPath());
        manager.setCallBackInMainThread(true);
        scanner.setScanListener(null);
        scanner.setDirFilter(null);
        scanner.setFileFilter(null);
        scanner.setSupportedFileTypes(new ArrayList<String>());
        scanner.setIgnoreNomedia(true);
        scanner.setMaxDirDepth(50);
        scanner.setWhiteListDir(new String[0]);
        blackList();
        sd = tmp.newFolder("sd");
    }

    /** Sets Config.BLACK_LIST and hands it to FilterUtil, as FilterUtil does when it loads. */
    static void blackList(String... dirs) throws ReflectiveOperationException {
        Config.BLACK_LIST = dirs;
        Field field = FilterUtil.class.getDeclaredField("blackList");
        field.setAccessible(true);
        field.set(null, Config.BLACK_LIST);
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

    /** A full scan of the given root through the cache manager. */
    static void fullScan(File root) throws InterruptedException {
        await(() -> manager.startAllScan(new ArrayList<String>(Arrays.asList(root.getPath()))));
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

    static ArrayList<String> infoPaths(List<FileInfo> infos) {
        ArrayList<String> paths = new ArrayList<String>();
        for (FileInfo info : infos) {
            paths.add(info.getmFilePath());
        }
        paths.sort(null);
        return paths;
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
    ArrayList<String> fileRows() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(tmp.getRoot(), "cache.db").getPath(), null,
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
}
