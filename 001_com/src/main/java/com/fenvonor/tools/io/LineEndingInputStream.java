package com.fenvonor.tools.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Skips line endings (CR and CR LF) at the beginning of a stream while reading. Line
 * endings between content are passed through unchanged, line endings still pending
 * when the source ends are dropped.
 */
public class LineEndingInputStream extends InputStream {
    private static final int LF=0x0A;
    private static final int CR=0x0D;
    private static final int SPACE=0x20;

    private InputStream source=null;
    private boolean lineEnded=false;
    private boolean closed=false;
    private boolean crPending=false;

    //line endings held back until content follows
    private byte[] lineBuffer=null;
    private int lineBufferPos=0;
    /**
     * lineBufferEnd is the index of the last held byte, -1 when nothing is held.
     */
    private int lineBufferEnd=-1;

    private byte[] carry=null; //bytes read from source but not returned yet
    private int carryLength=0; //valid carry length
    
    public LineEndingInputStream(InputStream source) {
        this.source=source;
        lineBuffer=new byte[32];
    }


    @Override
    public int read() throws IOException {
        byte[] oneByteBuf=new byte[1];
        try {
            if(read(oneByteBuf,0,1)==-1) {
                return -1;
            }

        } catch (IOException obj) {
            throw passThrough(obj);
        }
        return oneByteBuf[0] & 0xff;
    }

    @Override
    public int read(byte[] buf) throws IOException {
        return read(buf,0,buf.length);
    }

    @Override
    public int read(byte[] buf, int offset, int size) throws IOException {
        int readSuccess=0, bpos=0; 
        int byteRead;
        boolean requestedAnythingRead=false;
        // The chunk fetched from the source is never larger than the caller's request.
        byte[] readBuf=new byte[size];

        try {

            // Also reached after trailing line endings were dropped, so every later call returns
            // -1.
            if(closed) {
                return -1;
            }

            //read of pending line endings from internal buffer
            if(lineBufferEnd!=-1) {
                readSuccess=drainLineBuffer(buf,offset,size,readSuccess);
            }

            while(readSuccess<size) {

                bpos=0;
                if(carryLength > 0) {
                    byteRead=carryLength;
                    // Bytes left over from an earlier call are used before the source is read
                    // again.
                    readBuf=carry;
                    carryLength=0;
                    carry=null;
                } else {
                    byteRead=source.read(readBuf);
                }
                
                if(byteRead==-1) { //end of source reached

                    // No content byte was seen in this call, so end of stream is reported.
                    if(!requestedAnythingRead) {
                        return -1; //nothing anymore
                    }
                    
                    // Nothing is held back, or the request is already filled.
                    if(lineBufferEnd == -1 || readSuccess >= size) {
                        return readSuccess;
                    }
                    
                    //pending line endings at the end of the source are dropped
                    closed=true;
                    return readSuccess;
                }

                // Line endings are discarded only before the first content byte; after it they are
                // held in the line buffer.
                if(!lineEnded) { //no content seen yet, skip leading line endings

                    bpos=skipRestOfLine(readBuf, bpos, byteRead);
                }

               
                while (bpos<byteRead) {  //read the whole buffer page
                    
                    // An LF right after a CR belongs to the same held line ending.
                    if (crPending) {
                        /* CR LF as line ending, held back in the line buffer */
                        if(readBuf[bpos]==LF) {
                            crPending = false; //resetCR
                            appendLineBuffer(readBuf[bpos]);
                            bpos++;
                            continue; 
                        }
                    }

                    if(readBuf[bpos]==CR) { //check CR as possible LINE END
                        crPending = true; //flag CR
                        // A CR after content is held, not written, until later content shows it is
                        // not trailing.
                        appendLineBuffer(readBuf[bpos]);

                    } else { //some character
                        requestedAnythingRead=true; //content has been read in this call
                        crPending = false;

                        // Held line endings go out before the content byte that follows them.
                        if (lineBufferEnd != -1) { //line endings held back before this content
                        
                            //read of rest from line buffer first, if not done
                            readSuccess = drainLineBuffer(buf, offset, size, readSuccess);

                            if (readSuccess == size) { //full size satisfied from line buffer
                                if (bpos < byteRead) { //keep not read yet bytes as carry for next round...
                                    // bpos still points at the content byte not yet copied, so the
                                    // carry starts with it.
                                    stashCarry(readBuf, bpos, byteRead - bpos);
                                }
                                return readSuccess;
                            }
                            //if lineBufferEnd not reached, continue and streaming out
                        }
                        
                        buf[offset + readSuccess] = readBuf[bpos];
                        readSuccess++;
                        if (readSuccess == size) {
                            //target buf size satisfied with this byte, includes case byteRead == itemsRead
                            if (++bpos < byteRead) { //keep not read yet bytes as carry for next round...
                                stashCarry(readBuf, bpos, byteRead - bpos);
                            } 
                            return readSuccess;
                        }
                    }

                    bpos++;
                    
                } //while not all bytes in chunk buffer handled

            } //while target buffer not satisfied

        } catch (IOException obj) {
            throw passThrough(obj);
        }

        return readSuccess;
    }

    /**
     * carryLength is 0 on entry because any carry was consumed earlier in the same call, so it
     * ends equal to length.
     */
    private void stashCarry(byte[] source, int offset, int length) {
        carry=new byte[length];
        for (int i=0; i < length ; i++){
            carry[i]=source[i+offset];
            carryLength++;
        }
    }
    
    private int drainLineBuffer(byte[] buf, int offset, int size, int readSuccess) {
        int i;
        // lineBufferEnd is inclusive: a held CR LF has lineBufferEnd 1.
        for (i=lineBufferPos;i<=lineBufferEnd;i++) {
            buf[offset + readSuccess] = lineBuffer[i];
            lineBufferPos++;
            readSuccess++;
            if (readSuccess == size) {
                //buffer page aborted by desired lenght
                return readSuccess;
            }
        }
        //make sure internal buffer will be handled after end is reached
        if (lineBufferPos >= lineBufferEnd) {
            //synchronize pointers for next round
            lineBufferPos=0;
            lineBufferEnd=-1; //empty buffer again
        }
        return readSuccess;
    }

    private void appendLineBuffer(byte chr) {
        //buffer will only grown
        byte[] actualBuffer;
        // lineBufferEnd starts at -1, so the first byte lands at index 0; the buffer grows by 32,
        // e.g. the 33rd byte enlarges it from 32 to 64.
        lineBufferEnd++; //start at pos 0
        if (lineBufferEnd >= this.lineBuffer.length) {
            actualBuffer=null;
            actualBuffer=new byte[lineBuffer.length + 32];
            System.arraycopy(lineBuffer, 0, actualBuffer, 0, lineBuffer.length);
            lineBuffer=actualBuffer;
            actualBuffer=null;
        }
        lineBuffer[lineBufferEnd]=chr;
    }

    //skips line endings until the first content byte, which marks lineEnded
    private int skipRestOfLine(byte[] readBuf, int bpos, int byteRead) {
        // Returns the index of the first content byte, or byteRead if the chunk held only line
        // endings; crPending persists, so a CR ending one chunk pairs with an LF starting the
        // next.
        while(bpos<byteRead) {
            if(crPending) {
                /* CR LF as line ending */
                if(readBuf[bpos]==LF) {
                    crPending=false; //resetCR
                    bpos++;
                    continue;
                }
            }

            if(readBuf[bpos]==CR) { //check CR as possible LINE END
                crPending=true; //flag CR

            } else {
                // Anything else ends skipping, including an LF not preceded by a CR.
                crPending=false;
                lineEnded=true;
                break; //data from source has arrived
            }

            bpos++;
        }

        return bpos;
    }

    @Override
    public void close() throws IOException {
        try {
            this.lineBuffer=null; this.carry=null;
            this.closed=true;
            if(source!=null) {
                source.close();
            }
        } catch (IOException obj) {
            throw passThrough(obj);
        }
    }
    
    private static IOException passThrough(IOException obj) {
        return obj;
    }
}
