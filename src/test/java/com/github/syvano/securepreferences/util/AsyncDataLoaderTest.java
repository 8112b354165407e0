/*
 * Checks that AsyncDataLoader answers each typed SharedPreferences read with a future. The future
 * yields the stored value or, when the key is missing, the given default. A type mismatch surfaces
 * only when get() unwraps the future, as an ExecutionException. A null preferences object is
 * rejected when the loader is built.
 */
package com.github.syvano.securepreferences.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;
import java.util.concurrent.ExecutionException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AsyncDataLoaderTest {

    @Test
    public void readsStoredValuesAndDefaultsAsFutures() throws Exception {
        final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("async", Context.MODE_PRIVATE);
        // commit() writes synchronously, so every value is stored before the loader reads it.
        prefs.edit().putString("s", "text").putInt("i", 7).putLong("l", 8L).putFloat("f", 1.5f)
                .putBoolean("b", true).putStringSet("set", Set.of("a", "b")).commit();
        final AsyncDataLoader loader = new AsyncDataLoader(prefs);

        assertEquals("text", loader.getString("s", null).get());
        assertEquals(7, (int) loader.getInt("i", 0).get());
        assertEquals(8L, (long) loader.getLong("l", 0L).get());
        assertEquals(1.5f, loader.getFloat("f", 0f).get(), 0f);
        assertTrue(loader.getBoolean("b", false).get());
        // A string set comes back equal to the stored set, compared by content.
        assertEquals(Set.of("a", "b"), loader.getStringSet("set", null).get());
        assertEquals("none", loader.getString("missing", "none").get());
        // Missing keys give the default for both object and primitive types.
        assertEquals(3, (int) loader.getInt("missing", 3).get());
        // a read of the wrong type fails inside the future
        assertThrows(ExecutionException.class, () -> loader.getInt("s", 0).get());
        // The null check fails in the constructor rather than later inside a future.
        assertThrows(IllegalArgumentException.class, () -> new AsyncDataLoader(null));
    }
}
