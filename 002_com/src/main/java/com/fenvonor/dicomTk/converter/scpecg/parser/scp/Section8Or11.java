package com.fenvonor.dicomTk.converter.scpecg.parser.scp;

/**
 * Section 8 (full text interpretive statements) or 11 (universal statement codes): confirmed flag,
 * date and time of the interpretation, then the statements (sequence number, length, bytes).
 */
public class Section8Or11 extends Section {

    private final byte[][] statements;

    Section8Or11(ScpBuffer data, int offset) {
        super(data, offset);
        int count = data.u8(start + 8);
        statements = new byte[count][];
        int p = start + 9;
        for (int i = 0; i < count && p + 3 <= end; i++) {
            int length = data.u16(p + 1);
            statements[i] = data.copy(p + 3, Math.min(length, end - p - 3));
            p += 3 + length;
        }
    }

    public int getNumberOfStatements() {
        return statements.length;
    }

    public byte[][] getStatements() {
        return statements;
    }

    /**
     * The bytes as ISO 8859-1 text with every NUL byte left out.
     */
    public static String makeStringFromByteArrayRemovingAnyNulls(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length);
        for (byte b : bytes) {
            if (b != 0) {
                sb.append((char) (b & 0xff));
            }
        }
        return sb.toString();
    }
}
