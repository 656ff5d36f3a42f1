package klib.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KUtilTest {
    @Test
    public void androidIdIsReadFromTheDeviceInLowerCase() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "A1B2C3");
        assertEquals("a1b2c3", KUtil.getAndroidID(app));
    }
}
