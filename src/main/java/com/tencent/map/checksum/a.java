/*
 * Single shared verifier that accepts a code for a data string only when i.a and i.b accept both
 * strings, a$1 matches the code to the data, and the code's own trailing checksum holds. It also
 * provides the hash helper that a$1 calls.
 */
package com.tencent.map.checksum;

public final class a
{
    /**
     * Created lazily by the synchronized accessor, so all callers share one instance.
     */
    private static a a_3 = null;

    private a()
    {
    }

    // Sum of the character values of the text, mixed with its length
    static int access$9000(a verifier, String text)
    {
        int length = text.length();
        int sum = 0;
        for (int index = 0; index < length; index++)
        {
            sum += i.a(text.charAt(index));
        }
        // This evaluates as ((length << 7) + length) ^ sum; for example, length 2 and sum 10 give
        // 258 ^ 10 = 264.
        return (length << 7) + length ^ sum;
    }

    public static synchronized a a()
    {
        if (a_3 == null)
        {
            a_3 = new a();
        }
        return a_3;
    }

    public final boolean a(String dataStr, String code)
    {
        boolean b = false;

        // Short-circuit order means a$1 and the loop below run only after i.a and i.b accept the
        // strings; the code is then read up to index 28.
        if (i.a(dataStr) && i.b(code) && new a$1(this, (byte) 0).a(dataStr, code))
        {
            // table-driven checksum over the first 27 characters of the code
            int checksum = 0;
            for (int index = 0; index < 27; index++)
            {
                checksum = i.b[(checksum ^ i.a(code.charAt(index))) & 0xff] ^ checksum >> 8 & 0xff;
            }
            // Positions 27 and 28 carry the checksum of characters 0 to 26, split into five-bit
            // pieces the same way as in a$1.
            if (code.charAt(27) == i.a.charAt(checksum & 0x1f) && code.charAt(28) == i.a.charAt(checksum >> 5 & 0x1f))
            {
                b = true;
            }
        }
        return b;
    }
}
