package com.galravio.filescanner;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

/** Job 10: an entity for each file under external storage whose path is not a key of the map. */
@RunWith(RobolectricTestRunner.class)
public class NewEntitiesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void newEntitiesSkipKnownPathsAndNullEntities() throws Exception {
        FileScanner scanner = Scans.fresh(tmp.getRoot());
        File storage = new File(ScannerUtils.ROOT_PATH);
        File known = Scans.file(storage, "Pictures/known.jpg", 1);
        File fresh = Scans.file(storage, "Pictures/new.jpg", 1);
        Scans.file(storage, "Pictures/skip.jpg", 1);
        ScannerUtils.queryAllDirs(RuntimeEnvironment.getApplication());
        scanner.setEntityGenerator(path -> path.endsWith("skip.jpg") ? null : "entity:" + path);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put(known.getPath(), "old");

        assertEquals(Arrays.asList("entity:" + fresh), scanner.getNewEntities(map));
    }
}
