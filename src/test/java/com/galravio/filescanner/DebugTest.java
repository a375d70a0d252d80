/*
 * Sets the debug switch to true and then false, and each time reads it back through the scanner,
 * Config.DEBUG and FilterUtil, so all three agree.
 */
package com.galravio.filescanner;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 12: the debug switch is kept in Config. */
public class DebugTest extends ScanFixture {

    @Test
    public void debugSwitchIsKeptInConfig() {
        for (boolean debug : new boolean[] { true, false }) {
            scanner.setDebug(debug);
            assertEquals(debug, scanner.isDebug());
            assertEquals(debug, Config.DEBUG);
            assertEquals(debug, FilterUtil.getDebugStatus());
        }
    }
}
