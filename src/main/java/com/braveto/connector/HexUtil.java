package com.braveto.connector;

import java.util.Locale;

/**
 * Conversions between bytes and hex text as the PW broadcasts carry them.
 */
public class HexUtil {

    private HexUtil() {}

    /**
     * "ddccbbaa" (or "dd cc bb aa") to its bytes; null for null or empty text.
     */
    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null) {
            return null;
        }
        final String hex = hexString.replace(" ", "");
        if (hex.isEmpty()) {
            return null;
        }
        final byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * Each byte as two hex digits, the pairs separated by single spaces: "0a ff 12".
     */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        final StringBuilder sb = new StringBuilder(bytes.length * 3);
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(String.format(Locale.US, "%02x", bytes[i] & 0xff));
        }
        return sb.toString();
    }

    /**
     * The first length bytes (at most 4) as an int, least significant byte first when
     * littleEndian, else most significant first.
     */
    public static int getInt(byte[] bytes, boolean littleEndian, int length) {
        int value = 0;
        for (int i = 0; i < length; i++) {
            final int b = bytes[littleEndian ? length - 1 - i : i] & 0xff;
            value = (value << 8) | b;
        }
        return value;
    }
}
