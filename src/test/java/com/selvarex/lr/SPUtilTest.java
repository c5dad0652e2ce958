/*
 * Round-trip tests for SPUtil on Robolectric's shared preferences, all in the file named "f". One
 * test saves each supported value type and reads it back. The other checks that saving null,
 * remove and clear drop keys.
 */
package com.selvarex.lr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import com.selvarex.lib_base.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SPUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void savesEachTypeAndReadsItBack() {
        SPUtil.save(context, "f", "s", "text");
        SPUtil.save(context, "f", "i", 7);
        SPUtil.save(context, "f", "b", true);
        SPUtil.save(context, "f", "fl", 1.5f);
        SPUtil.save(context, "f", "l", 9L);
        // A double has no getter of its own; it is read back through getString as "2.5".
        SPUtil.save(context, "f", "d", 2.5d);
        assertEquals("text", SPUtil.getString(context, "f", "s"));
        assertEquals(7, SPUtil.getInt(context, "f", "i", 0));
        assertTrue(SPUtil.getBoolean(context, "f", "b", false));
        assertEquals(1.5f, SPUtil.getFloat(context, "f", "fl", 0f), 0f);
        assertEquals(9L, SPUtil.getLong(context, "f", "l", 0L));
        assertEquals("2.5", SPUtil.getString(context, "f", "d"));
        // Six distinct keys were saved, so getAll holds exactly six entries.
        assertEquals(6, SPUtil.getAll(context, "f").size());
    }

    @Test
    public void nullRemovesAndClearEmpties() {
        SPUtil.save(context, "f", "s", "text");
        // Saving null under an existing key leaves no string behind, so getString returns null.
        SPUtil.save(context, "f", "s", null);
        assertNull(SPUtil.getString(context, "f", "s"));
        SPUtil.save(context, "f", "i", 7);
        SPUtil.remove(context, "f", "i");
        assertFalse(SPUtil.getAll(context, "f").containsKey("i"));
        SPUtil.save(context, "f", "b", true);
        // clear removes every key in "f", including the boolean saved just before it.
        SPUtil.clear(context, "f");
        assertTrue(SPUtil.getAll(context, "f").isEmpty());
    }
}
