/*
 * Records listener calls and progress readings into one list, then checks their order, thread and
 * values. The first test runs two incremental scans after a full one. The second reads the
 * progress from inside the file filter during a full scan.
 */
package com.galravio.filescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Jobs 6 and 7: begin and end reach setScanListener on every scan and addScanListener on the next, on the
 * main thread unless switched off; the progress moves while a scan runs.
 */
public class ListenerAndProgressTest extends ScanFixture {

    /**
     * Synchronized because listeners and the filter can be called from the scan's worker thread.
     */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    @Test
    public void listenersRunOnTheMainThreadUnlessSwitchedOff() throws Exception {
        file(sd, "a.jpg", 1);
        // A full scan first, so each start below begins on a filled cache.
        fullScan(sd);
        scanner.setScanListener(recorder("every"));
        // The listener added here hears only the next scan, while the set one hears both.
        scanner.addScanListener(recorder("next"));

        await(scanner::start);
        assertTrue(scanner.isScanfEnd());
        // With main-thread callbacks off, the calls come on the thread named ScanWorker.
        scanner.setCallBackInMainThread(false);
        await(scanner::start);

        assertEquals(Arrays.asList("every begin main", "next begin main", "every end main", "next end main",
                "every begin ScanWorker", "every end ScanWorker"), calls);
    }

    @Test
    public void progressMovesWhileAScanRuns() throws Exception {
        for (String name : new String[] { "A", "B", "C" }) {
            file(sd, name + "/f.jpg", 1);
        }
        final Context context = RuntimeEnvironment.getApplication();
        final List<String> dirs = new ArrayList<String>();
        // A folder is counted before its files are filtered, and its files after.
        scanner.setFileFilter(file -> {
            // Each reading is the folder percent, the count of files stored so far and the current
            // folder.
            calls.add(scanner.getScanedDirPercent(context) + " " + manager.getScanedFileCount() + " "
                    + scanner.getCurrentScanDir());
            dirs.add(new File(file).getParent());
            return true;
        });

        fullScan(sd);

        // With four folders in all, each counted folder adds 25: the first call sees 25 and no
        // file stored.
        assertTrue(calls.get(0).startsWith("25 0 "));
        // The second and third calls report as current folder the one whose file the call before
        // filtered.
        assertEquals(Arrays.asList("50 1 " + dirs.get(0), "75 2 " + dirs.get(1)), calls.subList(1, 3));
    }

    private LocalFileCacheManager.ScannerListener recorder(final String name) {
        return new LocalFileCacheManager.ScannerListener() {
            public void onScanBegin(boolean fullScan) {
                calls.add(name + " begin " + thread());
            }

            public void onScanEnd(boolean success) {
                calls.add(name + " end " + thread());
            }
        };
    }

    /**
     * Names the thread as main when on the main looper, else by the thread's own name.
     */
    private static String thread() {
        return Looper.getMainLooper().isCurrentThread() ? "main" : Thread.currentThread().getName();
    }
}
