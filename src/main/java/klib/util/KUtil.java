/*
 * Static helpers that draw on one shared Random for booleans, ints, floats and alphanumeric
 * strings, hash UTF-8 text or raw bytes into lowercase hex through MessageDigest, read the
 * device's ANDROID_ID and XOR bytes against a repeating key. md5 and sha1 both go through
 * hexDigest and then bytesToHex. Every method that can fail prints the stack trace and returns an
 * empty string instead of throwing.
 */
package klib.util;

import android.content.Context;
import android.provider.Settings;

import java.security.MessageDigest;
import java.util.Random;

public class KUtil {

    /**
     * Seeded from the clock once at class load and shared by every generator below.
     */
    public static Random s_Random = new Random(System.currentTimeMillis());
    public static boolean genRandBool()
    {
        return s_Random.nextBoolean();
    }

    public static int genRandInt()
    {
        return s_Random.nextInt();
    }

    public static int genRandInt(int max)
    {
        return s_Random.nextInt(max);
    }

    /**
     * @return [min, max]
     */
    public static int genRandInt(int min, int max)
    {
        // The bound is max - min + 1 so that max is included: min 3, max 5 gives nextInt(3) in
        // 0..2, plus 3 gives 3..5. If max < min the bound is zero or negative, and nextInt throws.
        return s_Random.nextInt(max - min + 1) + min;
    }

    public static float genRandFloat()
    {
        return s_Random.nextFloat();
    }

    public static float genRand_Minus1_1()
    {
        // nextInt(Integer.MAX_VALUE) lies in 0..MAX-1, and dividing by MAX/2 maps it to [0, 2), so
        // subtracting 1 gives [-1, 1). For example, 0 gives -1.
        return (float) s_Random.nextInt(Integer.MAX_VALUE) / (Integer.MAX_VALUE / 2.0f) - 1.0f;
    }

    private static final String ALPHANUMERIC="0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public static String genRandString(int length)
    {
        StringBuilder ret = new StringBuilder(length);
        for (int i = 0; i < length; ++i)
        {
            ret.append(ALPHANUMERIC.charAt(s_Random.nextInt(ALPHANUMERIC.length())));
        }
        return ret.toString();
    }

    public static String md5(String s)
    {
        try {
            // The text is hashed as UTF-8 bytes, so the same string gives the same digest on every
            // device.
            return md5(s.getBytes("UTF-8"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    public static String md5(byte[] data) {
        return hexDigest(data, "MD5");
    }

    public static String sha1(String s)
    {
        try {
            return sha1(s.getBytes("UTF-8"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    public static String sha1(byte[] data) {
        return hexDigest(data, "SHA-1");
    }

    private static String hexDigest(byte[] data, String algorithm) {
        try {
            final MessageDigest md = MessageDigest.getInstance(algorithm);
            md.reset();
            md.update(data);
            return bytesToHex(md.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static final char[] s_HexArray = "0123456789abcdef".toCharArray();
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            // The byte is masked to 0..255 so that negative bytes index the table correctly: byte
            // -1 becomes 255 and yields "ff". The result is always twice the input length.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = s_HexArray[v >>> 4];
            hexChars[j * 2 + 1] = s_HexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    public static String getAndroidID(Context context) {
        try {
            String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A null or empty ID is treated like a failure and falls through to "".
            if (androidID != null && androidID.length() > 0)
                return androidID.toLowerCase();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    public static String XORCrypt(String key, byte[] data)
    {
        try
        {
            char[] k = key.toCharArray();
            StringBuilder sb = new StringBuilder(64);
            for (int i = 0; i < data.length; ++i)
            {
                // The key repeats by index: key "ab" over three bytes uses a, b, a. An empty key
                // makes i % 0 throw, which is caught, and the method returns "".
                char c = (char)(data[i] ^ k[i % k.length]);
                sb.append(c);
            }
            return sb.toString();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return "";
    }

}
