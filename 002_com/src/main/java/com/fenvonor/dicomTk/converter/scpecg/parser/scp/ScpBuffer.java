/*
 * Reads little-endian unsigned 8, 16 and 32 bit and signed 16 bit numbers at absolute offsets into
 * a whole SCP-ECG record.
 */
package com.fenvonor.dicomTk.converter.scpecg.parser.scp;

/**
 * The bytes of an SCP-ECG record; all numbers are little endian.
 */
class ScpBuffer {

    final byte[] bytes;

    ScpBuffer(byte[] bytes) {
        this.bytes = bytes;
    }

    int length() {
        return bytes.length;
    }

    int u8(int offset) {
        return bytes[offset] & 0xff;
    }

    int u16(int offset) {
        return u8(offset) | (u8(offset + 1) << 8);
    }

    short s16(int offset) {
        return (short) u16(offset);
    }

    long u32(int offset) {
        // Bytes 01 02 03 04 give 0x0201 | 0x0403 << 16 = 0x04030201; the long keeps values from
        // 2^31 up positive.
        return u16(offset) | ((long) u16(offset + 2) << 16);
    }

    byte[] copy(int offset, int length) {
        byte[] b = new byte[length];
        System.arraycopy(bytes, offset, b, 0, length);
        return b;
    }
}
