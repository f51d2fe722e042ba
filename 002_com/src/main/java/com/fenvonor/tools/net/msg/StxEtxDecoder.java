package com.fenvonor.tools.net.msg;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.lang.ArrayUtils;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.HexDump;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Der StxEtxDecoder liest von einem Client Nachrichten, welche mit Start und
 * Endbyte abgegrenzt sind. Die Nachricht wird dabei in einem ByteArray
 * zurückgegeben. Zusätzlich kann die Klasse Nachrichten dekorieren und
 * versenden.<br>
 * Zudem besteht die Möglichkeit, einen bestimmten Bytewert nach dem Endbyte
 * anzuhängen. Diese Option wirkt beim Senden und ebenso beim Lesen.<br>
 * Als Standard werden 0xB als Stx, 0x1C als Etx und 0xD als AfterEtx
 * verwendet. Zudem ist eine Puffergröße von 2kB gesetzt.
 */
public class StxEtxDecoder {

    public static final String loggerName = "HL7.MLLP";

    private Logger logger = LoggerFactory.getInstance(loggerName);
    private InputStream datIn;
    private OutputStream datOut;
    private int readCounter;
    private int fillCounter;
    byte[] buffer;
    private boolean first;
    private MessageFramingDescription messageFramingDescription;

    public StxEtxDecoder(InputStream p_in, OutputStream p_out) {
        buffer = new byte[2 * 1024];
        first = true;
        messageFramingDescription = new MessageFramingDescription();
        datIn = p_in;
        datOut = p_out;
    }

    /**
     * Liest eine Nachricht und gibt sie ohne Stx und Etx in einem byte[] Array
     * zurück. Dabei werden die Bytes erst in einem Puffer zwischengespeichert.
     * Passt die Nachricht nicht in den Puffer, wird sie in einem
     * ByteArrayOutputStream gesammelt und anschließend zurückgegeben.<br>
     * Der ReadCounter und der FillCounter stellen Positionen im Puffer dar:
     * die nächste zu lesende Position und die Anzahl gefüllter Bytes.
     *
     * @return die Nachricht ohne Framing-Bytes
     * @throws IOException <br>
     * wenn die Nachrichten nicht dem erwarteten Messageframing
     * entsprechen oder wenn ein Fehler beim Lesen der Daten auftritt.
     */
    public byte[] read() throws IOException {
        if (logger.infoIsEnabled()) {
            logger.info("read");
        }
        if (fillCounter == 0) {
            if (logger.infoIsEnabled()) {
                logger.info("Buffer empty. Fill buffer with length: " + buffer.length);
            }
            fillCounter = datIn.read(buffer);
            if (fillCounter < 0) {
                if (logger.infoIsEnabled()) {
                    logger.info("EOF");
                }
                throw new EOFException("Invalid Fillcounter = 0");
            }
            readCounter = 0;
        }
        if (logger.infoIsEnabled()) {
            logger.info("Readed bytes: " + fillCounter);
            if (logger.debugIsEnabled()) {
                logger.debug(StringTool.byteArrayToHexString(buffer, 0, fillCounter));
            }
        }
        if (messageFramingDescription.isCarriageReturnEnable() && !first) {
            if (logger.infoIsEnabled()) {
                logger.info("Check AfterETX: " + MessageFramingDescription.byteToHexString(buffer[readCounter]));
            }
            if (buffer[readCounter] != messageFramingDescription.getCarriageReturn()) {
                throw new IOException("Invalid value after etx. Awaiting: 0x"
                        + MessageFramingDescription.byteToHexString(messageFramingDescription.getCarriageReturn())
                        + ", received: 0x"
                        + MessageFramingDescription.byteToHexString(buffer[readCounter]));
            }
            ++readCounter;
            if (logger.infoIsEnabled()) {
                logger.info("Read AfterETX");
            }
            if (readCounter == fillCounter) {
                fillCounter = 0;
                if (logger.infoIsEnabled()) {
                    logger.info("Buffer empty in AfterETX. Fill buffer with length: " + buffer.length);
                }
                fillCounter = datIn.read(buffer);
                if (fillCounter < 0) {
                    if (logger.infoIsEnabled()) {
                        logger.info("EOF");
                    }
                    throw new EOFException("Invalid Fillcounter = 0");
                }

                if (logger.infoIsEnabled()) {
                    logger.info("Readed bytes: " + fillCounter);
                    if (logger.debugIsEnabled()) {
                        logger.debug(StringTool.byteArrayToHexString(buffer, 0, fillCounter));
                    }
                }
                readCounter = 0;
            }
        }
        first = false;
        if (logger.infoIsEnabled()) {
            logger.info("Check First byte: " + MessageFramingDescription.byteToHexString(buffer[readCounter]));
        }
        if (buffer[readCounter] != messageFramingDescription.getStartBlock()) {
            String message = "Invalid stx value! Awaiting: 0x"
                    + MessageFramingDescription.byteToHexString(messageFramingDescription.getStartBlock())
                    + ", received: 0x" + MessageFramingDescription.byteToHexString(buffer[readCounter]);
            if (logger.debugIsEnabled()) {
                logger.debug(message);
            }
            throw new IOException(message);
        }
        ++readCounter;
        // Suche Etx nach Stx
        int nextReadCounter = ArrayUtils.searchForByte(buffer, readCounter, fillCounter - 1,
                messageFramingDescription.getEndBlock());
        if (logger.infoIsEnabled()) {
            logger.info("Position von ETX: " + nextReadCounter);
        }
        if (nextReadCounter != -1) {
            byte[] returnValue = new byte[nextReadCounter - readCounter];
            System.arraycopy(buffer, readCounter, returnValue, 0, returnValue.length);
            readCounter = nextReadCounter + 1;
            if (readCounter == fillCounter) {
                fillCounter = 0;
            }
            if (logger.infoIsEnabled()) {
                logger.info("Return byteArray: " + returnValue.length);
            }
            return returnValue;
        }

        ByteArrayOutputStream outArray = new ByteArrayOutputStream(buffer.length * 2);
        if (fillCounter != 0) {
            outArray.write(buffer, readCounter, fillCounter - readCounter);
        }
        readCounter = fillCounter = 0;
        for (; ;) {
            if (logger.infoIsEnabled()) {
                logger.info("Fill buffer with length: " + buffer.length);
            }
            fillCounter = datIn.read(buffer);
            if (fillCounter < 0) {
                if (logger.infoIsEnabled()) {
                    logger.info("EOF");
                }
                throw new EOFException("Invalid Fillcounter = 0");
            }
            if (logger.infoIsEnabled()) {
                logger.info("Readed bytes: " + fillCounter);
                if (logger.debugIsEnabled()) {
                    logger.debug(StringTool.byteArrayToHexString(buffer, 0, fillCounter));
                }
            }
            nextReadCounter = ArrayUtils.searchForByte(buffer, readCounter, fillCounter - 1,
                    messageFramingDescription.getEndBlock());
            if (logger.infoIsEnabled()) {
                logger.info("Position von ETX: " + nextReadCounter);
            }
            if (nextReadCounter != -1) {
                outArray.write(buffer, readCounter, nextReadCounter - readCounter);
                readCounter = nextReadCounter + 1;
                if (readCounter == fillCounter) {
                    fillCounter = 0;
                }
                if (logger.infoIsEnabled()) {
                    logger.info("Return byteArray: " + outArray.size());
                }
                return outArray.toByteArray();
            }
            outArray.write(buffer, 0, fillCounter);
        }
    }

    /**
     * Schreibt eine Nachricht mit dem spezifischen Messageframing und einem
     * Byte-Wert abhängig von der Einstellung "Enable AfterETX". Standardmäßig
     * werden 0x0B als Stx, 0x1C als Etx und 0x0D als AfterETX verwendet.
     *
     * @param p_msg die zu sendende Nachricht ohne Framing-Bytes
     * @throws IOException Nachricht kann nicht versendet werden.
     */
    public void write(byte[] p_msg) throws IOException {
        // Anzahl der Framing-Bytes: Stx, Etx und optional AfterEtx
        int length;
        length = 2 + (messageFramingDescription.isCarriageReturnEnable() ? 1 : 0);
        byte[] message = new byte[p_msg.length + length];
        message[0] = messageFramingDescription.getStartBlock();
        System.arraycopy(p_msg, 0, message, 1, p_msg.length);
        message[p_msg.length + 1] = messageFramingDescription.getEndBlock();
        if (messageFramingDescription.isCarriageReturnEnable()) {
            message[message.length - 1] = messageFramingDescription.getCarriageReturn();
        }
        if (logger.debugIsEnabled()) {
            logger.debug("write Message: " + "\n" + HexDump.dump(message));
        }
        datOut.write(message);
        datOut.flush();
    }

    public void setBuffer(byte[] buffer) {
        this.buffer = buffer;
    }

    public MessageFramingDescription getMessageFramingDescription() {
        return messageFramingDescription;
    }

    public void setMessageFramingDescription(MessageFramingDescription messageFramingDescription) {
        this.messageFramingDescription = messageFramingDescription;
    }
}
