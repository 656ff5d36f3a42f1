package klib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class KUtilTest {
    @Test
    public void androidIdIsReadFromTheDeviceInLowerCase() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "A1B2C3");
        assertEquals("a1b2c3", KUtil.getAndroidID(app));
    }

    @Test
    public void randomHelpersStayWithinTheirBounds() {
        Set<Integer> seen = new HashSet<>();
        for (int i = 0; i < 300; ++i) {
            int v = KUtil.genRandInt(3, 5);
            assertTrue(v >= 3 && v <= 5);
            seen.add(v);
            v = KUtil.genRandInt(4);
            assertTrue(v >= 0 && v < 4);
            float f = KUtil.genRand_Minus1_1();
            assertTrue(f >= -1 && f <= 1);
            f = KUtil.genRandFloat();
            assertTrue(f >= 0 && f < 1);
        }
        assertEquals(3, seen.size());
        assertTrue(KUtil.genRandString(40).matches("[0-9a-zA-Z]{40}"));
    }

    @Test
    public void digestsAreLowercaseHex() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", KUtil.md5("abc"));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", KUtil.sha1("abc"));
        assertEquals("00ff7f80", KUtil.bytesToHex(new byte[]{0, -1, 127, -128}));
    }

    @Test
    public void xorCryptTakesTheKeyInTurnAndAnEmptyKeyGivesNothing() {
        assertEquals("\u0003\u0003\u0002\uffe2", KUtil.XORCrypt("ab", new byte[]{'b', 'a', 'c', -128}));
        assertEquals("", KUtil.XORCrypt("", new byte[]{'a'}));
    }
}
