package com.fenvonor.dicomTk.converter.scpecg.parser.scp;

/**
 * Section 2, the Huffman tables the lead data of sections 5 and 6 is coded with. A table count of
 * 19999 means the default table of the standard.
 */
public class Section2 extends Section {

    public static final int DEFAULT_TABLE = 19999;

    /** One code of a table: prefix length, total length, mode, base value, code (first bit transmitted in bit 0). */
    static final class Code {
        final int prefixBits;
        final int totalBits;
        final int mode;
        final int baseValue;
        final long baseCode;

        Code(int prefixBits, int totalBits, int mode, int baseValue, long baseCode) {
            this.prefixBits = prefixBits;
            this.totalBits = totalBits;
            this.mode = mode;
            this.baseValue = baseValue;
            this.baseCode = baseCode;
        }
    }

    private final Code[][] tables;

    Section2(ScpBuffer data, int offset) {
        super(data, offset);
        int count = data.u16(start);
        if (count == DEFAULT_TABLE) {
            tables = new Code[][] { defaultTable() };
        } else {
            tables = new Code[count][];
            int p = start + 2;
            for (int t = 0; t < count; t++) {
                int codes = data.u16(p);
                p += 2;
                tables[t] = new Code[codes];
                for (int c = 0; c < codes; c++) {
                    tables[t][c] = new Code(data.u8(p), data.u8(p + 1), data.u8(p + 2), data.s16(p + 3), data.u32(p + 5));
                    p += 9;
                }
            }
        }
    }

    /** Writes code bits, given first bit first, into the form they are stored in: first bit in bit 0. */
    private static long reversed(String bits) {
        long code = 0;
        for (int i = 0; i < bits.length(); i++) {
            if (bits.charAt(i) == '1') {
                code |= 1L << i;
            }
        }
        return code;
    }

    /**
     * The default table: 0 in one bit, +-1 .. +-8 in 3 .. 10 bits, then the escapes for an 8 bit and
     * a 16 bit value following the 10 bit prefix.
     */
    static Code[] defaultTable() {
        Code[] t = new Code[19];
        t[0] = new Code(1, 1, 1, 0, reversed("0"));
        String ones = "";
        for (int v = 1; v <= 8; v++) {
            int bits = v + 2;
            t[2 * v - 1] = new Code(bits, bits, 1, v, reversed("1" + ones + "00"));
            t[2 * v] = new Code(bits, bits, 1, -v, reversed("1" + ones + "01"));
            ones += "1";
        }
        t[17] = new Code(10, 18, 1, 0, reversed("1111111110"));
        t[18] = new Code(10, 26, 1, 0, reversed("1111111111"));
        return t;
    }

    int getNumberOfTables() {
        return tables.length;
    }

    /**
     * Decodes <code>count</code> values from the bytes (most significant bit of each byte first).
     */
    int[] decode(byte[] bytes, int count) {
        int[] values = new int[count];
        int bit = 0;
        int totalBits = bytes.length * 8;
        Code[] table = tables[0];
        int n = 0;
        while (n < count && bit < totalBits) {
            Code match = null;
            long code = 0;
            for (int length = 1; length <= 32 && match == null && bit + length <= totalBits; length++) {
                code |= (long) bitAt(bytes, bit + length - 1) << (length - 1);
                for (Code c : table) {
                    if (c.prefixBits == length && c.baseCode == code) {
                        match = c;
                        break;
                    }
                }
            }
            if (match == null) {
                break;
            }
            bit += match.prefixBits;
            if (match.mode == 0) {
                table = tables[match.baseValue - 1];
                continue;
            }
            int extra = match.totalBits - match.prefixBits;
            if (extra == 0) {
                values[n++] = match.baseValue;
            } else {
                int v = 0;
                for (int i = 0; i < extra; i++) {
                    v = (v << 1) | bitAt(bytes, bit + i);
                }
                bit += extra;
                // the original value in two's complement
                if ((v & (1 << (extra - 1))) != 0) {
                    v -= 1 << extra;
                }
                values[n++] = v;
            }
        }
        return values;
    }

    private static int bitAt(byte[] bytes, int bit) {
        return (bytes[bit >> 3] >> (7 - (bit & 7))) & 1;
    }
}
