package com.fenvonor.jiveX.tools.net;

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
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.Socket;

public class PingCheck {
  private static final int MESSAGE_TYPE_GENERAL = 0;

  /** The server answers a ping with a PingRespondMessage; any other class in the reply is refused. */
  private static final ObjectInputFilter REPLY_FILTER = ObjectInputFilter.Config.createFilter(
    "com.fenvonor.jiveX.general.message.PingRespondMessage;!*");

  private String msg_ping_reply = null;

  private String msg_ping = null;

  private Socket socket = null;

  public PingCheck(String msg) {
    this.msg_ping = msg;
  }

  public long ping(String host, int port, int timeout) throws IOException {
    Socket socket = null;

    final long start_time = System.currentTimeMillis();
    socket = VisusSocketFactory.getConnectedSocket(host, port);
    try {
      socket.setSoTimeout(timeout);

      // Don't mess with default buffers for ping message
      DataOutputStream out = new DataOutputStream(socket.getOutputStream());
      try {
        out.writeUTF(msg_ping);
        out.flush();
        // Don't mess with default buffers for ping message likewise
        DataInputStream in = new DataInputStream(socket.getInputStream());
        try {
          msg_ping_reply = in.readUTF();
          final long end_time = System.currentTimeMillis();
          return end_time - start_time;
        } finally {
          in.close();
        }
      } finally {
        out.close();
      }
    } finally {
      socket.close();
      socket = null;
    }
  }

  public String getPingMsgReply() {
    return msg_ping_reply;
  }

  /**
   * Send object message to socket connection and return the time in ms that the
   * server needed to create a response.
   * 
   * @return -1 if no ping response message was received, otherwise ms to
   *         receive the response message.
   */
  public long pingServer(String host, int port, int timeout) throws NoRouteToHostException,
    InterruptedIOException, ConnectException, Exception {
    long elapsedTime = -1;
    PingRequestMessage pingRequest = new PingRequestMessage(null);

    final Socket conn = VisusSocketFactory.getConnectedSocket(host, port);
    socket = conn;
    try {
      socket.setSoTimeout(timeout);

      DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream(), 4096));
      try {
        sendMessage(pingRequest, out);

        DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));

        final long startTime = System.currentTimeMillis();
        try {
          Object response = getMessage(in);
          if (response != null) {
            if (response instanceof PingRespondMessage) {
              final long endTime = System.currentTimeMillis();
              elapsedTime = endTime - startTime;
            }
          }
        } finally {
          in.close();
        }
      } finally {
        out.close();
      }
    } finally {
      conn.close();
      socket = null;
    }

    return elapsedTime;
  }

  /**
   * Creates an ObjectOutputStream with the specified message object and sends
   * the Message through the DataOutputStream.
   * 
   * @param message
   *          the message to send.
   * @param out
   *          a DataOutputStream.
   */
  public static void sendMessage(JiveMessage message, DataOutputStream out) throws IOException {
    CloseByteArrayOutputStream outByte = new CloseByteArrayOutputStream(10000);
    ObjectOutputStream outObj = new ObjectOutputStream(outByte);
    outObj.writeObject(message);
    // type Message
    out.writeInt(MESSAGE_TYPE_GENERAL);
    // content length
    out.writeInt(outByte.size());
    // content
    out.write(outByte.toByteArray());
    out.flush();
    outObj.close();
    outByte.clear();
    outObj = null;
    outByte = null;
  }

  /**
   * Reads the messages from a DataInputStream and returns an object of type
   * Message.
   * 
   * @param in
   *          the DataInputStream on which the Message has to be read.
   * @return the received message, or null if the stream is null or the message
   *         type is unknown.
   */
  public static JiveMessage getMessage(DataInputStream in) throws IOException, ClassNotFoundException {
    JiveMessage returnMessage = null;
    if (in != null) {
      int type = in.readInt();

      // type Message
      if (type == MESSAGE_TYPE_GENERAL) {
        int length = in.readInt();
        byte[] b = in.readNBytes(length);
        if (b.length != length) throw new EOFException();
        ObjectInputStream inObj = new ObjectInputStream(new ByteArrayInputStream(b));
        inObj.setObjectInputFilter(REPLY_FILTER);
        returnMessage = (JiveMessage) inObj.readObject();
        inObj.close();
        b = null;
      }
    }
    return returnMessage;
  }

  /**
   * Closes the open socket connection.
   */
  public void closeConnection() throws Exception {
    if (socket != null) {
      try {
        socket.close();
      } finally {
        socket = null;
      }
    }
  }
}
