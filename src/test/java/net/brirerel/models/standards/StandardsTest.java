/*
 * Tests that the SDNN, pNN50 and SAT bounds shift with the stored age. bounds stores an age and
 * reads the four bounds back, and restore puts the original age back after the test.
 */
package net.brirerel.models.standards;

import net.brirerel.storages.SettingsStorage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;

/**
 * Norms corrected by the stored age: SDNN (first commit), pNN50 and SAT fall with age, up to a cap.
 */
@RunWith(RobolectricTestRunner.class)
public class StandardsTest {

    /**
     * Age is read at construction, before the test changes it.
     */
    private final SettingsStorage settings = SettingsStorage.getInstance(RuntimeEnvironment.getApplication());
    private final int age = settings.getAge();

    @After
    public void restore() {
        settings.setAge(age);
    }

    /**
     * The age is stored before the getters run, so they are expected to read it on each call.
     */
    private int[] bounds(Parameter p, int age) {
        settings.setAge(age);
        return new int[]{p.get_1(), p.get_2(), p.get_3(), p.get_4()};
    }

    @Test
    public void ageCorrection() {
        final Sdnn sdnn = new Sdnn(RuntimeEnvironment.getApplication());
        // Age 20 gives the uncorrected bounds.
        assertArrayEquals(new int[]{20, 40, 80, 100}, bounds(sdnn, 20));
        assertArrayEquals(new int[]{16, 36, 76, 96}, bounds(sdnn, 45)); // 4 full five-years past 25
        assertArrayEquals(new int[]{12, 32, 72, 92}, bounds(sdnn, 90)); // capped at 8
        final Pnn50 pnn50 = new Pnn50(RuntimeEnvironment.getApplication());
        // pNN50 bounds fall by different amounts: at 45 they drop 2, 4, 8 and 8.
        assertArrayEquals(new int[]{5, 10, 30, 50}, bounds(pnn50, 20));
        // At 90 the drops double to 4, 8, 16 and 16.
        assertArrayEquals(new int[]{3, 6, 22, 42}, bounds(pnn50, 45));
        assertArrayEquals(new int[]{1, 2, 14, 34}, bounds(pnn50, 90));
        final Sat sat = new Sat(RuntimeEnvironment.getApplication());
        assertArrayEquals(new int[]{10, 30, 80, 150}, bounds(sat, 20)); // offset 0, not multiplied by 0
        // At 40 every SAT bound drops by 3.
        assertArrayEquals(new int[]{7, 27, 77, 147}, bounds(sat, 40));
    }
}
