/*
 * Runs a TCP command server that reads serialized CommunicationObject requests, answers one per
 * connection, and passes every command except "echo" to the subclass's handleCommand. Construction
 * reads configuration and prepares a "serverport" file in the first writable of the home, working
 * or temp directory. startListening then binds a port, records it in that file as an offset from
 * 5549, and starts a ServerThread. ServerThread accepts sockets and gives each one its own thread
 * running a ClientThread, which checks the peer host, reads one object, writes one reply and
 * closes. stop ends accepting, closes the socket and deletes the port file.
 */
package com.fenvonor.net.commandcs;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.FileAccess;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.net.NetUtilities;
import com.fenvonor.tools.util.property.ConfigStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

public abstract class AbstractCommandServer implements CommandServerConfig {
    private static Logger logger = LoggerFactory.getInstance("jx.client.cmdserver");
    private ServerSocket serverSocket;
    private int port;
    /**
     * Read timeout in milliseconds, applied to each connection when it is accepted, so setTimeout
     * only affects later connections.
     */
    private int timeout = 10000;
    /**
     * Textual IP addresses allowed to connect; while this is null, only loopback peers are served.
     */
    private Vector allowedHosts;
    /**
     * Set by the listener thread and by the finally block in startListening; stop clears it.
     */
    private boolean running = false;
    private ServerThread listener;
    private String portFilePath;
    private File portFile;
    private FileOutputStream portFileOutput;
    /**
     * True when PROPERTY_PORT gave a port, in which case the port file is neither read nor
     * written.
     */
    private boolean portFixed;
    /**
     * Stays false when the server is disabled or when preparing the port file threw an
     * IOException, and startListening then returns -1.
     */
    private boolean ready;
    private boolean enabled = true;
    /**
     * When false, startListening refuses to start.
     */
    private boolean portFileRequired = false;

    public AbstractCommandServer() {
        String serverPort = ConfigStore.instance().getProperty(PROPERTY_DEFAULT_PORT);
        // An empty or "0" value falls back to DEFAULT_PORT; a non-numeric value makes parseInt
        // throw out of the constructor.
        if (serverPort != null && !serverPort.equals("") && !serverPort.equals("0")) {
            this.port = Integer.parseInt(serverPort);
        } else {
            this.port = DEFAULT_PORT;
        }

        // initialize may still replace this port with PROPERTY_PORT.
        this.initialize();
    }

    public AbstractCommandServer(int port) {
        this(port, (String[])null);
    }

    public AbstractCommandServer(int port, String[] allowedHosts) {
        this.port = port;
        if (allowedHosts != null) {
            this.setAllowedHosts(allowedHosts);
        }

        this.initialize();
    }

    public int getPort() {
        return this.port;
    }

    /**
     * Called on a client thread; a null return makes the client receive an "exception" object
     * saying the command isn't supported, and a thrown exception is logged and sent back as an
     * "exception" object.
     */
    public abstract CommunicationObject handleCommand(CommunicationObject command) throws RuntimeException;

    private void initialize() {
        this.portFileRequired = NetUtilities.hasNetworkFunction();
        String ce = ConfigStore.instance().getProperty(PROPERTY_ENABLED);
        if (StringTool.isFalse(ce)) {
            this.enabled = false;
        } else {
            this.ready = true;
            String portString = ConfigStore.instance().getProperty(PROPERTY_PORT);

            try {
                // Falls back from home to the working directory to the temp directory; the temp
                // directory is used without a write check.
                this.portFilePath = System.getProperty("user.home");
                if (!FileAccess.folderWriteAccess(this.portFilePath)) {
                    this.portFilePath = System.getProperty("user.dir");
                }

                if (!FileAccess.folderWriteAccess(this.portFilePath)) {
                    this.portFilePath = System.getProperty("java.io.tmpdir");
                }

                if (!this.portFilePath.endsWith(File.separator)) {
                    this.portFilePath = this.portFilePath + File.separator;
                }

                this.portFilePath = this.portFilePath + "serverport";
                this.portFile = new File(this.portFilePath);
                // Without a fixed port, startListening needs the port file to exist, so an empty
                // one is created here; an existing file keeps its recorded offset.
                if (portString == null || portString.equals("") || portString.equals("0")) {
                    this.portFixed = false;
                    if (!this.portFile.exists()) {
                        this.portFileOutput = new FileOutputStream(this.portFile);
                        this.portFileOutput.close();
                    }

                    return;
                }

                // A non-numeric value is ignored below, which keeps the constructor's port, leaves
                // portFixed false and creates no port file; with a valid fixed port no file is
                // created either, so startListening runs only if one already exists.
                this.port = Integer.parseInt(portString);
                this.portFixed = true;
            } catch (IOException e) {
                // A failure to create the port file disables startListening.
                this.ready = false;
            } catch (NumberFormatException e) {
                ;
            }
        }

    }

    /**
     * Returns the port in use, or -1 when the server is disabled, not ready, lacks network
     * function, has no port file, or can bind no port up to 65535; it may also return a lower
     * recorded port without listening itself.
     */
    public int startListening() throws IOException {
        if (!this.enabled) {
            return -1;
        } else if (!this.ready) {
            return -1;
        } else if (!this.portFileRequired) {
            return -1;
        } else if (!this.portFile.exists()) {
            return -1;
        } else {
            // The loop retries binding on the next port after a failure, and after the listener
            // starts it reaches the final return.
            while(true) {
                if (this.serverSocket == null) {
                    try {
                        this.serverSocket = new ServerSocket(this.port);
                        if (!this.portFixed) {
                            // the port file holds the offset of the port from 5549
                            InputStream si = new FileInputStream(this.portFile);

                            int val;
                            try {
                                val = si.read();
                            } finally {
                                si.close();
                            }

                            if (val != -1) {
                                // Example: an earlier server recorded offset 0 and this one bound
                                // 5550 because 5549 was taken; 5550 > 5549, so it closes its
                                // socket and returns 5549.
                                if (this.port > 5549 + val) {
                                    // a lower port is recorded in the port file; report that one instead
                                    this.serverSocket.close();
                                    this.serverSocket = null;
                                    this.port = 5549 + val;
                                    return this.port;
                                }

                                // The recorded port is not lower, so the file is replaced with
                                // this server's offset.
                                this.portFile.delete();
                                this.portFile = new File(this.portFilePath);
                            }

                            // This stream stays open until stop closes it.
                            this.portFileOutput = new FileOutputStream(this.portFile);
                            // write(int) keeps only the low byte, so an offset is recorded
                            // correctly only up to port 5549 + 255 = 5804.
                            this.portFileOutput.write(this.port - 5549);
                            this.portFile.setReadOnly();
                        }

                        // After starting the listener the loop continues; serverSocket is set by
                        // then, so control falls to the return below.
                        if (this.listener == null || !this.running) {
                            this.listener = new ServerThread();
                            Thread t = new Thread(this.listener, "CommandServer Server");
                            t.start();
                            continue;
                        }

                        return this.port;
                    } catch (IOException e) {
                        this.running = false;
                        if (this.port >= '\uffff') {
                            this.port = -1;
                            return -1;
                        }

                        ++this.port;
                        this.serverSocket = null;
                        continue;
                    } finally {
                        // Runs on every exit from the try, including continue, so running ends
                        // true whenever port isn't -1, even after a failed bind.
                        this.running = this.port != -1;
                    }
                }

                return this.port;
            }
        }
    }

    /**
     * Closing the server socket makes the blocked accept throw, which ends ServerThread; once the
     * port file is deleted, startListening returns -1 until the file exists again.
     */
    public void stop() {
        try {
            if (this.listener != null) {
                this.listener.setAccepting(false);
            }

            if (this.serverSocket != null) {
                this.serverSocket.close();
                this.serverSocket = null;
            }

            if (this.portFileOutput != null) {
                this.portFileOutput.close();
            }

            if (this.portFile != null) {
                this.portFile.delete();
            }
        } catch (Exception e) {
            logger.error("Can't close ServerSocket:" + e, e);
        } finally {
            this.running = false;
        }

    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Exact string match against the peer's textual IP; ClientThread calls this only when a list
     * is set.
     */
    private boolean isHostAllowed(String hostAdr) {
        return this.allowedHosts != null ? this.allowedHosts.contains(hostAdr) : true;
    }

    /**
     * Appends to any existing list instead of replacing it; duplicates are kept and a null array
     * is ignored.
     */
    public void setAllowedHosts(String[] allowed) {
        if (allowed != null) {
            if (this.allowedHosts == null) {
                this.allowedHosts = new Vector();
            }

            for(int i = 0; i < allowed.length; ++i) {
                this.allowedHosts.addElement(allowed[i]);
            }

        }
    }

    public String[] getAllowedHosts() {
        return this.allowedHosts != null ? (String[])this.allowedHosts.toArray(new String[0]) : null;
    }

    public boolean isRunning() {
        return this.running;
    }

    class ClientThread implements Runnable {
        private volatile Socket socket;
        private volatile ObjectInputStream input;
        private volatile ObjectOutputStream output;

        public ClientThread(Socket socket) throws IOException {
            this.socket = socket;
            // The input stream is built first and its constructor waits for the client's stream
            // header, so the client must send its ObjectOutputStream header before it reads the
            // server's; the timeout already set bounds that wait.
            this.input = new ObjectInputStream(socket.getInputStream());
            this.output = new ObjectOutputStream(socket.getOutputStream());
        }

        public void run() {
            try {
                boolean allowed = true;
                this.socket.setSoTimeout(AbstractCommandServer.this.timeout);
                if (AbstractCommandServer.this.allowedHosts != null) {
                    allowed = AbstractCommandServer.this.isHostAllowed(this.socket.getInetAddress().getHostAddress());
                } else {
                    allowed = this.socket.getInetAddress().isLoopbackAddress();
                }

                if (allowed) {
                    CommunicationObject co = (CommunicationObject)this.input.readObject();
                    if (co != null) {
                        CommunicationObject resp = null;
                        // "echo" gets an empty reply here and never reaches handleCommand.
                        if (co.getCommand().equals("echo")) {
                            resp = new CommunicationObject("echo", "");
                        } else {
                            resp = AbstractCommandServer.this.handleCommand(co);
                            if (resp == null) {
                                resp = new CommunicationObject("exception", "This command isn't supported");
                            }
                        }

                        this.output.writeObject(resp);
                    }
                } else {
                    Exception connRejectEx = new Exception("Host isn't allow to connect!");
                    this.output.writeObject(new CommunicationObject("exception", connRejectEx));
                }

                this.close();
            } catch (InterruptedIOException e) {
                this.close();
            } catch (Throwable e) {
                // ThreadDeath is rethrown so a stopped thread still terminates.
                if (e instanceof ThreadDeath) {
                    throw (ThreadDeath)e;
                }

                AbstractCommandServer.logger.error("failed:" + e, e);

                try {
                    this.output.writeObject(new CommunicationObject("exception", e));
                    this.close();
                } catch (IOException e1) {
                    AbstractCommandServer.logger.error("failed:" + e1, e1);
                    this.close();
                }
            }

        }

        /**
         * Closes input, output and socket in that order; an IOException skips the remaining closes
         * and is ignored.
         */
        public synchronized void close() {
            try {
                this.input.close();
                this.output.close();
                this.socket.close();
                this.socket = null;
            } catch (IOException e) {
                ;
            }

        }
    }

    class ServerThread implements Runnable {
        private boolean accepting = true;

        public void run() {
            AbstractCommandServer.this.running = true;

            Socket s = null;

            try {
                // stop clears accepting; a socket accepted after that is closed without being
                // served.
                while(this.accepting) {
                    s = AbstractCommandServer.this.serverSocket.accept();
                    if (!this.accepting) {
                        s.close();
                        continue;
                    }

                    if (s != null) {
                        String thrName = "ClientThread-Socket-" + s;
                        final Socket cs = s;
                        (new Thread(new Runnable() {
                            public void run() {
                                try {
                                    cs.setSoTimeout(AbstractCommandServer.this.timeout);
                                    // An IOException while the object streams are built, such as a
                                    // header timeout, closes the socket without a reply.
                                    new AbstractCommandServer.ClientThread(cs).run();
                                } catch (IOException e) {
                                    try {
                                        cs.close();
                                    } catch (IOException e1) {
                                        ;
                                    }
                                }
                            }
                        }, thrName)).start();
                    }
                }
            } catch (Exception e) {
                // Reached when accept fails, as after stop closes the server socket; the thread
                // then exits.
                try {
                    if (s != null) {
                        s.close();
                    }
                } catch (IOException e1) {
                    ;
                }
            }
        }

        public void setAccepting(boolean a) {
            this.accepting = a;
        }
    }
}
