package com.zendeto.lock.utils;

/**
 * Hex text to bytes and back; CommandUtils builds and checks its frames with these.
 */
public class HexUtil {

    /**
     * Two hex digits a byte, either case. Text of odd length gets a leading "0", so "a" gives
     * {0x0a} and "1ff" gives {0x01, 0xff}.
     */
    public static byte[] hexStringToBytes(String hexString) {
        if (hexString.length() % 2 != 0) {
            hexString = "0" + hexString;
        }
        byte[] bytes = new byte[hexString.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hexString.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * The byte as two lower-case hex digits, e.g. 0x0a gives "0a".
     */
    public static String encodeHexStr(byte data) {
        return CommandUtils.byteToHexString(data);
    }

    /**
     * Each byte as two lower-case hex digits, in order.
     */
    public static String encodeHexStr(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            sb.append(encodeHexStr(data[i]));
        }
        return sb.toString();
    }
}
