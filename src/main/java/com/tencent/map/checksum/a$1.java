/*
 * Checks a code string against a data string in two ways. First, a hash of the data, computed by
 * the outer verifier, selects the expected characters from i.a for code positions 4, 7, 12, 14,
 * 19, 21 and 26. Second, a table-driven checksum over the data must match code positions 0 and 1.
 * Each test runs only if the previous one passed, so the first mismatch returns false. The code
 * must be at least 27 characters long, or charAt throws.
 */
package com.tencent.map.checksum;

class a$1
{
    /**
     * Outer instance, used only to reach its hash helper.
     */
    final a this$0;

    private a$1(a verifier)
    {
        this$0 = verifier;
    }

    /**
     * The byte argument is ignored; it only distinguishes this package-visible constructor from
     * the private one.
     */
    a$1(a verifier, byte unused)
    {
        this(verifier);
    }

    // Checks selected characters of the code against values derived from the data string
    public boolean a(String dataStr, String code)
    {
        boolean matches = false;
        int hash = a.access$9000(this$0, dataStr);
        // Masking with 0x1f keeps every index in 0..31; for example, hash 0 gives 10/3 + 36 = 39,
        // and 39 & 31 = 7.
        int index4 = (hash * 9 + 10) / 3 + 36 & 0x1f;
        if (code.charAt(4) == i.a.charAt(index4))
        {
            int index7 = (hash * 5 + 11) / 5 & 0x1f;
            if (code.charAt(7) == i.a.charAt(index7))
            {
                int index12 = (hash + 10) / 3 << 3 & 0x1f;
                if (code.charAt(12) == i.a.charAt(index12))
                {
                    int index14 = (hash * 3 + 19) / 9 & 0x1f;
                    if (code.charAt(14) == i.a.charAt(index14))
                    {
                        int index19 = (hash * 3 + 39) / 8 & 0x1f;
                        if (code.charAt(19) == i.a.charAt(index19))
                        {
                            int index21 = (hash / 23 + 67) / 7 & 0x1f;
                            if (code.charAt(21) == i.a.charAt(index21))
                            {
                                // The hash is raised only after the earlier indexes are computed,
                                // so it affects position 26 alone.
                                hash += 23;
                                int index26 = (hash / 6 + 3) * 7 & 0x1f;
                                if (code.charAt(26) == i.a.charAt(index26))
                                {
                                    // table-driven checksum over the whole data string
                                    int checksum = 0;
                                    for (int pos = 0; pos < dataStr.length(); pos++)
                                    {
                                        // Each step looks up i.b by the low byte of the running
                                        // value XOR the mapped character, then XORs in the
                                        // previous value shifted down one byte.
                                        checksum = i.b[(checksum ^ i.a(dataStr.charAt(pos))) & 0xff] ^ checksum >> 8 & 0xff;
                                    }
                                    // The low five bits pick position 0 and bits 5 to 9 pick
                                    // position 1; for example, a checksum of 291 gives 291 & 31 =
                                    // 3 and (291 >> 5) & 31 = 9.
                                    if (code.charAt(0) == i.a.charAt(checksum & 0x1f)
                                            && code.charAt(1) == i.a.charAt(checksum >> 5 & 0x1f))
                                    {
                                        matches = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return matches;
    }
}
