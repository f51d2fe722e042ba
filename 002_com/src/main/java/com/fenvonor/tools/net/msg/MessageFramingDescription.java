/*
 * Holds the four framing settings of a start/end delimited byte stream: the start byte, the end
 * byte, a trailer byte after the end byte, and whether that trailer is used. Defaults are 0x0B,
 * 0x1C and 0x0D with the trailer on, and JAXB maps each field to an XML attribute. Value equality
 * and hashing cover all four fields. A static helper renders bytes as two-digit upper-case hex for
 * messages and toString.
 */
package com.fenvonor.tools.net.msg;

import com.fenvonor.tools.lang.HashCodeBuilder;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Beschreibt Standards für das Message Framing eines StxEtxDecoders.
 */

@XmlType(name = "MLLP")
@XmlAccessorType(XmlAccessType.FIELD)
public class MessageFramingDescription {

    @XmlAttribute(name = "StartOfText")
    private byte startBlock = 0x0B;
    @XmlAttribute(name = "EndOfText")
    private byte endBlock = 0x1C;
    @XmlAttribute(name = "AfterEndOfText")
    private byte carriageReturn = 0x0D;
    /**
     * Named EnableAfterEtx in XML, the same key that MessageFramingDescriptionFactory reads as its
     * second, lower-priority name.
     */
    @XmlAttribute(name = "EnableAfterEtx")
    private boolean carriageReturnEnable = true;

    public final byte getStartBlock() {
        return startBlock;
    }

    public final void setStartBlock(byte sb) {
        startBlock = sb;
    }

    public final byte getEndBlock() {
        return endBlock;
    }

    public final void setEndBlock(byte eb) {
        endBlock = eb;
    }

    public final byte getCarriageReturn() {
        return carriageReturn;
    }

    public final void setCarriageReturn(byte cr) {
        carriageReturn = cr;
    }

    public final boolean isCarriageReturnEnable() {
        return carriageReturnEnable;
    }

    public final void setCarriageReturnEnable(boolean enable) {
        carriageReturnEnable = enable;
    }

    @Override
    public final int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();

        builder.append(startBlock);
        builder.append(endBlock);
        builder.append(carriageReturn);
        builder.append(carriageReturnEnable);

        return builder.getTotal();
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Requires an exact class match, so a subclass instance never equals a base instance even
        // when the bytes are the same.
        if (getClass() != obj.getClass()) {
            return false;
        }

        final MessageFramingDescription other = (MessageFramingDescription) obj;

        return startBlock == other.startBlock && endBlock == other.endBlock && carriageReturn == other.carriageReturn
                && carriageReturnEnable == other.carriageReturnEnable;
    }



	public static String byteToHexString(byte b){
        // Gives the unsigned value of b: for (byte)0x8C, i.e. -116, b & 0x7F is 0x0C and adding
        // 0x80 gives 0x8C.
        int tmp = (b & 0x7F) + (b < 0 ? 0x80 : 0);

		// Pads values below 0x10 so that 0x0B prints as "0B", not "B".
		String ret = tmp < 0x10 ? "0" : "";
		ret += Integer.toHexString(tmp).toUpperCase();

        return ret;
	}

    @Override
    public String toString() {
        return
                "EndOfText: 0x" + byteToHexString(endBlock) + "\n  "
                        + "StartOfText: 0x" + byteToHexString(startBlock) + "\n  "
                        + "EnableAfterEtx: " + carriageReturnEnable + "\n  "
                        + "AfterEndOfText: 0x" + byteToHexString(carriageReturn);
    }
}
