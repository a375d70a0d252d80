/*
 * Checks that getNewEntities builds an entity for each file under external storage that is not
 * already a key of the given map, and leaves out any file for which the generator returns null.
 */
package com.galravio.filescanner;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

/** Job 10: an entity for each file under external storage whose path is not a key of the map. */
public class NewEntitiesTest extends ScanFixture {

    @Test
    public void newEntitiesSkipKnownPathsAndNullEntities() throws Exception {
        File storage = new File(ScannerUtils.ROOT_PATH);
        File known = file(storage, "Pictures/known.jpg", 1);
        File fresh = file(storage, "Pictures/new.jpg", 1);
        file(storage, "Pictures/skip.jpg", 1);
        // Run before getNewEntities, so the folders under ROOT_PATH have been read once.
        ScannerUtils.queryAllDirs(RuntimeEnvironment.getApplication());
        // skip.jpg gets null from the generator and so no entity; known.jpg is skipped as a key of
        // the map.
        scanner.setEntityGenerator(path -> path.endsWith("skip.jpg") ? null : "entity:" + path);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put(known.getPath(), "old");

        assertEquals(Arrays.asList("entity:" + fresh), scanner.getNewEntities(map));
    }
}
