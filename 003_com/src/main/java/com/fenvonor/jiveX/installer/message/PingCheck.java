/*
 * Measures round-trip time to a server over a new socket in two ways: a raw UTF string exchange,
 * and a framed exchange of serialized messages. The framed form writes an int type, an int length
 * and the bytes of a Java-serialized JiveMessage. getMessage reads the same layout back and
 * resolves only classes whose names pass checkMessageClass. The last UTF reply is kept for
 * getPingMsgReply. pingServer stores its socket in a field so that closeConnection, called from
 * another thread, can close it while the reply is awaited.
 */
package com.fenvonor.jiveX.installer.message;

import com.fenvonor.jiveX.general.message.JiveMessage;
import com.fenvonor.jiveX.general.message.PingRequestMessage;
import com.fenvonor.jiveX.general.message.PingRespondMessage;
import com.fenvonor.net.VisusSocketFactory;
import com.fenvonor.tools.io.CloseByteArrayOutputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.Socket;

public class PingCheck
{

    /**
     * The only frame type getMessage decodes; a frame with any other type yields null.
     */
    private static final int MESSAGE_TYPE_GENERAL=0; 

    /**
     * Reply text of the most recent successful ping(). It stays null until one completes and keeps
     * the previous value if a later ping fails.
     */
    private String msg_ping_reply=null;
    private String msg_ping=null;
    
    /**
     * Set only while pingServer runs, so closeConnection can reach a connection that is blocked
     * waiting for the reply; cleared when pingServer finishes.
     */
    private Socket socket=null;
    
    
    public PingCheck(String msg_ping)
    {
        this.msg_ping=msg_ping;
    }
    
    /**
     * Time is counted from before the connect, so the result includes connection setup, the write
     * and the reply read. Timeout bounds each blocking read in milliseconds, and any failure
     * propagates as IOException rather than as a sentinel value.
     */
    public long ping(String host, int port, int timeout) throws IOException
    {
        Socket socket=null; 
        DataOutputStream out=null;
        DataInputStream in=null;
        final long start_time=System.currentTimeMillis();
        long elapsedTime=0;
        socket = VisusSocketFactory.getConnectedSocket(host, port); 
        try
        {   socket.setSoTimeout(timeout);
            out = new DataOutputStream(socket.getOutputStream() ); 
            try {
                out.writeUTF(this.msg_ping);
                out.flush();
                in = new DataInputStream( socket.getInputStream() );
                try 
                {     
                    this.msg_ping_reply= in.readUTF(); 
                        
                    elapsedTime = System.currentTimeMillis() - start_time;    
                    
                } 
                finally 
                {
                    // The nested finally blocks close input, output and socket in reverse order of
                    // opening, even when readUTF throws, for example SocketTimeoutException after
                    // timeout expires.
                    in.close(); in = null;
                }
            } finally 
            {
                out.close(); out = null;                    
            }                
        } 
        finally 
        {
            socket.close(); socket = null;
        }
        return elapsedTime;
    }
    

    public String getPingMsgReply()
    {
        return this.msg_ping_reply;
    }
    
    /**
     * Returns the milliseconds between flushing the request and decoding the reply. It returns -1
     * when the reply decodes to null or to another message type. Unlike ping, connection setup is
     * not counted.
     */
    public long pingServer( String host, int port, int timeout )
    	throws NoRouteToHostException, InterruptedIOException, ConnectException, Exception
    {
        long elapsedTime = -1;
        
        PingRequestMessage ping=new PingRequestMessage(null); // the installer has no server session

        DataOutputStream out=null;
        DataInputStream in=null;
        
        // The final local stays usable in the finally block even if closeConnection has already
        // set the field to null.
        final Socket conn= VisusSocketFactory.getConnectedSocket(host, port);
        socket= conn;
        
        try 
        {
            socket.setSoTimeout(timeout);
            
            // The 4096-byte buffer holds the frame until sendMessage flushes it.
            out= new DataOutputStream(
            new BufferedOutputStream(
                   socket.getOutputStream(), 4096));
            
            try 
            {
                sendMessage(ping, out);
            
                in= new DataInputStream(new BufferedInputStream(socket.getInputStream()));
               
                // The clock starts after sending, so only the wait for the reply and its decoding
                // are measured.
                final long startTime = System.currentTimeMillis();
                JiveMessage msg;
               
                try 
                {
                    msg = getMessage(in);
                    if( msg != null && msg instanceof PingRespondMessage )
                    {
                        elapsedTime = System.currentTimeMillis() - startTime; 
                    }
                } 
                finally 
                {
                    in.close();
                    in=null;
                }
                
            } 
            finally 
            {
                out.close();
                out=null;
            }
        } 
        finally
        {
            conn.close();
            socket=null;
        }
        
        return elapsedTime;
    }

    
    /**
     * Frame layout is int type, int byte length, then the serialized object. Serializing into a
     * byte array first is what lets the length be written ahead of the payload.
     */
    public static void sendMessage(JiveMessage message, DataOutputStream out) throws IOException {
        // Message type
        int type = MESSAGE_TYPE_GENERAL;
       
        // Send type & content
        CloseByteArrayOutputStream outByte = new CloseByteArrayOutputStream(10 * 1000);
        ObjectOutputStream outObj = new ObjectOutputStream(outByte);
        outObj.writeObject(message);
        out.writeInt(type);
        
        out.writeInt(outByte.size());
        out.write(outByte.toByteArray());
        // The flush pushes the whole frame through the buffered stream that pingServer wraps
        // around the socket.
        out.flush();
        outObj.close();
        outByte.clear();
        
        outObj = null;
        outByte = null;
    }
    
    /**
     * Returns null when in is null or the type is not MESSAGE_TYPE_GENERAL; in that second case
     * the length and payload are left unread on the stream.
     */
    public static JiveMessage getMessage(DataInputStream in) throws IOException, ClassNotFoundException {
        
        JiveMessage returnMessage = null;
        
        if (in != null) {
            // Get message type
            int type = in.readInt();
            
            if (type == MESSAGE_TYPE_GENERAL) {
                int length = in.readInt();
                // A negative length is rejected here, before readNBytes could throw
                // IllegalArgumentException.
                if (length < 0) {
                    throw new StreamCorruptedException("invalid message length " + length);
                }
                // readNBytes returns fewer bytes only at end of stream, so a short array means the
                // peer closed in the middle of a frame.
                byte[] data = in.readNBytes(length);
                if (data.length != length) {
                    throw new EOFException();
                }
                // Both resolution hooks run checkMessageClass on every class and proxy interface
                // name in the stream before it is loaded, so a disallowed name aborts readObject
                // with InvalidClassException.
                ObjectInputStream inObj = new ObjectInputStream(new ByteArrayInputStream(data)) {
                    protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                        checkMessageClass(desc.getName());
                        return super.resolveClass(desc);
                    }

                    protected Class resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                        for (int i = 0; i < interfaces.length; i++) {
                            checkMessageClass(interfaces[i]);
                        }
                        return super.resolveProxyClass(interfaces);
                    }
                };
                // An allowed class that is not a JiveMessage makes this cast throw
                // ClassCastException.
                returnMessage = (JiveMessage) inObj.readObject();
                
                //cleanup
                inObj.close();
                data = null;
            }
        }
        
        return returnMessage;
    }

    /**
     * Leading array markers are stripped first. "[[Ljava.lang.String;" is checked as
     * java.lang.String. "[I" reduces to "I", a primitive array, and is accepted. Other names must
     * start with java. or com.fenvonor.
     */
    private static void checkMessageClass(String className) throws InvalidClassException {
        String name = className;
        while (name.startsWith("[")) {
            name = name.substring(1);
        }
        if (name.length() == 1) {
            return; // primitive array component
        }
        // Object array components arrive as L<name>; once the brackets are stripped, that wrapper
        // is removed before the prefix test.
        if (name.startsWith("L") && name.endsWith(";")) {
            name = name.substring(1, name.length() - 1);
        }
        if (!name.startsWith("java.") && !name.startsWith("com.fenvonor.")) {
            throw new InvalidClassException(className, "class not allowed in message");
        }
    }
    

    /**
     * Closing the socket of an in-progress pingServer makes its blocked read fail. When no
     * pingServer call is active, nothing happens.
     */
    public void closeConnection() throws Exception
    {
        if(socket!=null)
            try
            {
                socket.close();
            }
            finally
            {
                socket=null;
            }
    }
}
