/*
 * Holds one shared ESCSequence per ISO 2022 defined term and gathers them all in DEFAULTS. Each
 * entry pairs a Java Charset with an integer and the escape bytes that select it. Every Charset is
 * looked up by name while the class initializes, so a name the running JVM does not support makes
 * Charset.forName throw and the class fails to load.
 */
package com.fenvonor.dicomTk.charset;

import com.fenvonor.tools.system.JavaVersion;

import java.nio.charset.Charset;

/**
 * Common Escape Sequence for ISO 2022 Defined Terms.
 *
 */
public final class ESCSequenceConstants {
    /**
     * Each constant passes the charset, then an integer, then the escape bytes as a fresh array.
     * The integer is 1 for the ISO-8859, JIS_X0201 and TIS-620 entries, 2 for the JIS0208, JIS0212
     * and GBK entries, and -1 for IR 149.
     */
    public static final ESCSequence ISO_2022_IR_6 = new ESCSequence(Charset.forName("US-ASCII"), 1,
            new byte[]{(byte) 0x28, (byte) 0x42});
    public static final ESCSequence ISO_2022_IR_100 = new ESCSequence(Charset.forName("ISO-8859-1"), 1,
            new byte[]{(byte) 0x2d, (byte) 0x41});
    public static final ESCSequence ISO_2022_IR_101 = new ESCSequence(Charset.forName("ISO-8859-2"), 1,
            new byte[]{(byte) 0x2d, (byte) 0x42});
    public static final ESCSequence ISO_2022_IR_109 = new ESCSequence(Charset.forName("ISO-8859-3"), 1,
            new byte[]{(byte) 0x2d, (byte) 0x43});
    public static final ESCSequence ISO_2022_IR_110 = new ESCSequence(Charset.forName("ISO-8859-4"), 1,
            new byte[]{(byte) 0x2d, (byte) 0x44});
    public static final ESCSequence ISO_2022_IR_144 = new ESCSequence(Charset.forName("ISO-8859-5"), 1,
            new byte[]{(byte) 0x2d, (byte) 0x4c});
    public static final ESCSequence ISO_2022_IR_127 = new ESCSequence(Charset.forName("ISO-8859-6"), 1,
            new byte[]{(byte) 0x2d, (byte) 0x47});
    public static final ESCSequence ISO_2022_IR_126 = new ESCSequence(Charset.forName("ISO-8859-7"), 1,
            new byte[]{(byte) 0x2d, (byte) 0x46});
    public static final ESCSequence ISO_2022_IR_138 = new ESCSequence(Charset.forName("ISO-8859-8"), 1,
            new byte[]{(byte) 0x2d, (byte) 0x48});
    public static final ESCSequence ISO_2022_IR_148 = new ESCSequence(Charset.forName("ISO-8859-9"), 1,
            new byte[]{(byte) 0x2d, (byte) 0x4d});
    /**
     * IR 13 and IR 14 share the JIS_X0201 charset and differ only in their escape bytes, so the
     * bytes, not the charset, tell these two apart.
     */
    public static final ESCSequence ISO_2022_IR_13 = new ESCSequence(Charset.forName("JIS_X0201"), 1,
            new byte[]{(byte) 0x29, (byte) 0x49});
    public static final ESCSequence ISO_2022_IR_14 = new ESCSequence(Charset.forName("JIS_X0201"), 1,
            new byte[]{(byte) 0x28, (byte) 0x4a});
    public static final ESCSequence ISO_2022_IR_166 = new ESCSequence(Charset.forName("TIS-620"), 1,
            new byte[]{(byte) 0x2d, (byte) 0x54});
    public static final ESCSequence ISO_2022_IR_87 = new ESCSequence(Charset.forName("JIS0208"), 2,
            new byte[]{(byte) 0x24, (byte) 0x42});
    public static final ESCSequence ISO_2022_IR_159 = new ESCSequence(Charset.forName("JIS0212"), 2,
            new byte[]{(byte) 0x24, (byte) 0x28, (byte) 0x44});
    /**
     * JavaVersion.isJava15orLater() picks the charset name: cp949 when it returns true,
     * x-windows-949 otherwise.
     */
    public static final ESCSequence ISO_2022_IR_149 = new ESCSequence(
            JavaVersion.isJava15orLater() ? Charset.forName("cp949") : Charset.forName("x-windows-949"),
            -1,
            new byte[]{(byte) 0x24, (byte) 0x29, (byte) 0x43});
    public static final ESCSequence ISO_2022_GBK = new ESCSequence(Charset.forName("GBK"), 2,
            new byte[]{(byte) 0x24, (byte) 0x29, (byte) 0x41});

    /**
     * Private so the class only holds constants and is never instantiated.
     */
    private ESCSequenceConstants() {}

    /**
     * Lists all 17 constants above in declaration order. It must stay below them, because static
     * fields initialize top to bottom and entries placed earlier would be null.
     */
    public static final ESCSequence[] DEFAULTS = new ESCSequence[]{
            ISO_2022_IR_6,
            ISO_2022_IR_100,
            ISO_2022_IR_101,
            ISO_2022_IR_109,
            ISO_2022_IR_110,
            ISO_2022_IR_144,
            ISO_2022_IR_127,
            ISO_2022_IR_126,
            ISO_2022_IR_138,
            ISO_2022_IR_148,
            ISO_2022_IR_13,
            ISO_2022_IR_14,
            ISO_2022_IR_166,
            ISO_2022_IR_87,
            ISO_2022_IR_159,
            ISO_2022_IR_149,
            ISO_2022_GBK,
    };
}
