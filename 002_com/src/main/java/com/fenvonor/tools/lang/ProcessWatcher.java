/*
 * Watches a running Process with three threads that report to a ProcessWatcherHandler: one waits
 * for the exit code and reports ended or error, and two pass standard output and standard error to
 * the stdout and stderr callbacks line by line until end of stream. The constructor only builds
 * the threads. start() calls started() and then launches them, so callbacks arrive concurrently
 * from different threads. waitfor() spins until the exit thread sets stopped, then returns the
 * exit code that thread stored.
 */
package com.fenvonor.tools.lang;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public final class ProcessWatcher {

    /**
     * Reference to the watched java.lang.Process.
     */
    private Process process;
    /**
     * Created in the constructor and started only by start(); calling start() a second time throws
     * IllegalThreadStateException.
     */
    private Thread end;
    private Thread out;
    private Thread err;
    /**
     * Written by the end thread before the volatile stopped is set, so waitfor() sees the final
     * value once it sees stopped.
     */
    private int result;
    /**
     * Volatile because the end thread writes it while waitfor() polls it.
     */
    private volatile boolean stopped = false;
    private ProcessWatcherHandler handler;

    public ProcessWatcher(final Process theProcess, final ProcessWatcherHandler theHandler) {
        process = theProcess;
        handler = theHandler;
        end = new Thread() {
            @Override
            public void run() {
                try {
                    result = process.waitFor();
                    handler.ended(process, result);
                } catch (Throwable e) {
                    handler.error(process, e);
                } finally {
                    // Set in finally so that waitfor() returns even when waitFor() or a handler
                    // call throws; result stays 0 if waitFor() failed.
                    stopped = true;
                }
            }
        };
        out = new Thread() {
            @Override
            public void run() {
                BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
                // The loop ends at end of stream or on a read error.
                while (true) {
                    try {
                        String read = in.readLine();
                        if (read != null) {
                            handler.stdout(process, read);
                        } else
                            break;
                    } catch (Throwable e) {
                        handler.error(process, e);
                        break;
                    }
                }
                try {
                    in.close();
                } catch (IOException e) {
                    handler.error(process, e);
                }
            }
        };
        err = new Thread() {
            @Override
            public void run() {
                BufferedReader in = null;
                // The reader is opened inside the try, so a failure to get the error stream is
                // also reported to error().
                try {
                    in = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                    while (true) {
                        try {
                            String read = in.readLine();
                            if (read != null) {
                                handler.stderr(process, read);
                            } else
                                break;
                        } catch (Throwable e) {
                            handler.error(process, e);
                            break;
                        }
                    }
                } catch (Throwable e) {
                    handler.error(process, e);
                } finally {
                    if (in != null)
                        try {
                            in.close();
                        } catch (IOException e) {
                            handler.error(process, e);
                        }
                }
            }
        };
    }

    public void start() {
        handler.started(process);
        end.start();
        out.start();
        err.start();
    }

    /**
     * Waits for the process to terminate and return the exitcode.
     */
    public int waitfor() {
        // Polls with yield rather than joining; only the end thread sets stopped, so before
        // start() this loop does not end.
        while (!stopped) {
            Thread.yield();
        }
        return result;
    }

}
