// Stand-in for the missing helper 'i' of the checksum checker whose other parts (a, a$1) sit in
// src/main/java/com/tencent/map/checksum: the code alphabet, a CRC-32 table and the input checks,
// so that a and a$1 compile and their check stays in force. It holds no key and makes no codes.
package com.tencent.map.checksum;

final class i {

    /** The 32 characters a code is written in. */
    static String a = "0123456789ABCDEFGHJKMNPQRSTVWXYZ";

    /** CRC-32 table (reflected polynomial 0xEDB88320). */
    static int[] b = new int[256];

    static {
        for (int n = 0; n < 256; n++) {
            int c = n;
            for (int k = 0; k < 8; k++) {
                c = (c & 1) != 0 ? 0xEDB88320 ^ (c >>> 1) : c >>> 1;
            }
            b[n] = c;
        }
    }

    private i() {
    }

    /**
     * The value of a character: its place in the alphabet (0..31); any other character counts as
     * its own code plus 32, so every character adds a positive, distinct amount to a sum.
     */
    static int a(char c) {
        int index = a.indexOf(c);
        return index >= 0 ? index : c + 32;
    }

    /** A data string must be non-empty printable text. */
    static boolean a(String data) {
        if (data == null || data.isEmpty()) {
            return false;
        }
        for (int k = 0; k < data.length(); k++) {
            char c = data.charAt(k);
            if (Character.isISOControl(c)) {
                return false;
            }
        }
        return true;
    }

    /** A code must have at least 29 characters, all from the alphabet. */
    static boolean b(String code) {
        if (code == null || code.length() < 29) {
            return false;
        }
        for (int k = 0; k < code.length(); k++) {
            if (a.indexOf(code.charAt(k)) < 0) {
                return false;
            }
        }
        return true;
    }
}
