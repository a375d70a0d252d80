package com.galravio.filescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Job 6: begin and end reach setScanListener on every scan and addScanListener on the next, on the main thread unless switched off. */
@RunWith(RobolectricTestRunner.class)
public class ListenerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    @Test
    public void listenersRunOnTheMainThreadUnlessSwitchedOff() throws Exception {
        FileScanner scanner = Scans.fresh(tmp.getRoot());
        File sd = tmp.newFolder("sd");
        Scans.file(sd, "a.jpg", 1);
        Scans.fullScan(sd);
        scanner.setScanListener(recorder("every"));
        scanner.addScanListener(recorder("next"));

        Scans.await(scanner::start);
        assertTrue(scanner.isScanfEnd());
        scanner.setCallBackInMainThread(false);
        Scans.await(scanner::start);

        assertEquals(Arrays.asList("every begin main", "next begin main", "every end main", "next end main",
                "every begin ScanWorker", "every end ScanWorker"), calls);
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

    private static String thread() {
        return Looper.getMainLooper().isCurrentThread() ? "main" : Thread.currentThread().getName();
    }
}
