/*
 * Checks isPhone on sample numbers. Eleven-digit numbers starting 13, 15 or 19 pass, with or
 * without a +86 or 0086 prefix. A number starting 12, a number with spaces, and a ten-digit number
 * all fail.
 */
package com.jallevio.hshz;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExtensionsTest {

    @Test
    public void phoneLoginAcceptsOnlyWholeMainlandMobileNumbers() {
        assertTrue(ExtensionsKt.isPhone("13812345678"));
        assertTrue(ExtensionsKt.isPhone("+8615912345678"));
        assertTrue(ExtensionsKt.isPhone("008619912345678"));
        assertFalse(ExtensionsKt.isPhone("12812345678"));
        assertFalse(ExtensionsKt.isPhone("138 1234 5678"));
        assertFalse(ExtensionsKt.isPhone("1381234567"));
    }
}
