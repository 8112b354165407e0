package net.brirerel.sensors.camera.reader;

import net.brirerel.sensors.SensorCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The other camera readers fed one pulsing red finger: HeartReader2 reports the RR of its beats,
 * HeartReader3 a tick for each change of its sampled pixel (it reports no RR). The readers time
 * beats by the wall clock, so frames come in real time.
 */
@RunWith(RobolectricTestRunner.class)
public class HeartReadersTest {
    private static final int W = 176, H = 144;
    private static final long PERIOD = 900;

    static class Recorder implements SensorCallback {
        final List<Integer> rr = new ArrayList<>();
        int ticks;

        @Override
        public void onSensorUpdate(short value) {
            rr.add((int) value);
        }

        @Override
        public void onSensorTick() {
            ticks++;
        }

        @Override
        public void onSensorMessage(int stringId) {
            rr.add(-1);
        }

        @Override
        public void onSensorError(String message) {
            rr.add(-2);
        }

        @Override
        public void onSensorHideMessage() {
        }
    }

    @Test
    public void pulsingRedFramesGiveRrAndTicks() throws Exception {
        final Recorder two = new Recorder(), three = new Recorder();
        final HeartReader2 reader2 = new HeartReader2(two);
        final HeartReader3 reader3 = new HeartReader3(three);
        final long start = System.currentTimeMillis();
        int changes = 0;
        byte last = 0;
        while (two.rr.size() < 3 && System.currentTimeMillis() - start < 15000) {
            // NV21 frame: luma (signed, as HeartReader2 reads it) pulsing around 60, red chroma
            final byte luma = (byte) (60 + 20 * Math.sin(2 * Math.PI * (System.currentTimeMillis() - start) / PERIOD));
            final byte[] frame = new byte[W * H * 3 / 2];
            Arrays.fill(frame, 0, W * H, luma);
            for (int i = W * H; i < frame.length; i += 2) {
                frame[i] = -30;
                frame[i + 1] = 70;
            }
            reader2.pushData(frame, W, H);
            reader3.pushData(frame, W, H);
            if (last != 0 && luma != last) {
                changes++;
            }
            last = luma;
            Thread.sleep(40);
        }
        assertEquals(3, two.rr.size());
        assertEquals("first beat has no interval", 0, (int) two.rr.get(0));
        assertEquals("rr " + two.rr, PERIOD, two.rr.get(1), 160);
        assertEquals("rr " + two.rr, PERIOD, two.rr.get(2), 160);
        assertTrue(two.ticks >= 3);
        assertTrue(changes > 0);
        assertEquals(changes, three.ticks);
        assertTrue(three.rr.isEmpty());
    }
}
