/*
 * Shows a Swing window that mirrors standard output, standard error and log4j output. install
 * builds the frame, starts a SwingWorker that drains a blocking queue, and registers one
 * ConsoleSink with both stream redirectors and with a SinkAppender. Sinks only offer messages to
 * the queue; the worker's background thread takes them, and publish and process append them to the
 * text area on the Swing event thread. The initialized flag makes install run at most once.
 */
package com.fenvonor.jiveX.tools.log.stream.console;

import java.io.PrintStream;
import java.util.concurrent.LinkedBlockingQueue;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingWorker;

import com.fenvonor.jiveX.tools.log.stream.LogSink;
import com.fenvonor.jiveX.tools.log.stream.StreamRedirector;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;

public class ConsoleWindow {

    private static boolean initialized = false;

    /**
     * Installs the console if one of the console system properties is set.
     *
     * @return <code>false</code> if installing the console failed, <code>true</code> otherwise
     */
    public static boolean isConsoleDisabled() {
        // Returns true when neither property is set or install succeeds, and false only when
        // install throws, after printing the trace; Boolean.getBoolean is true only for a system
        // property equal to "true", ignoring case.
        try {
            if (Boolean.getBoolean("jx.log.showConsole") || Boolean.getBoolean("jx.log.showGUILogger")) {
                install();
            }
            return Boolean.TRUE.booleanValue();
        } catch (Throwable e) {
            e.printStackTrace();
            return Boolean.FALSE.booleanValue();
        }
    }

    public static void install() throws Exception {
        if (initialized) return;
        // Set before any setup, so an install that throws is not retried on a later call.
        initialized = true;

        // generate frame
        final ConsoleFrame frame = new ConsoleFrame();
        final ConsoleUpdater updater = new ConsoleUpdater(frame);

        // generate sink
        final ConsoleSink sink = new ConsoleSink(updater);

        // show frame
        frame.setVisible(true);

        // run updater
        updater.execute();

        // attach sink
        StreamRedirector.getStdOut().addSink(sink);
        // The same sink goes to both redirectors, so stdout and stderr lines interleave in one
        // text area.
        StreamRedirector.getStdErr().addSink(sink);
        attachSink(sink);
    }

    private static void attachSink(LogSink sink) {
        try {
            // The SinkAppender constructor attaches itself to the root logger, so no reference is
            // kept here; any throwable except ThreadDeath is printed and ignored.
            new SinkAppender(sink);
        } catch (Throwable e) {
            if (e instanceof ThreadDeath) throw (ThreadDeath) e;
            e.printStackTrace();
        }
    }

    private static class ConsoleFrame extends JFrame {
        public final JTextArea textArea;

        public ConsoleFrame() {
            super("JiveX STDOUT/STDERR Console");
            ComponentNamer.setWindowName(this, "StdOutStdErrConsole");
            textArea = new JTextArea(20, 120);
            setContentPane(new JScrollPane(textArea));
            // Closing the window does nothing, so the console stays open while the program runs.
            setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
            pack();
        }
    }

    private static class ConsoleUpdater extends SwingWorker<String, String> {

        private final ConsoleFrame frame;
        public final LinkedBlockingQueue<String> queue;

        public ConsoleUpdater(ConsoleFrame frame_) {
            super();
            frame = frame_;
            queue = new LinkedBlockingQueue<String>();
        }

        protected String doInBackground() throws InterruptedException {

            // update loop
            while (!isCancelled()) {
                // take blocks until a message arrives, so isCancelled is only checked again after
                // each message.
                String message = queue.take();
                publish(message);
            }

            // return
            return null;
        }

        /**
         * Runs on the event thread with messages batched by publish; each gets a newline, and the
         * caret moves to the end so the view follows the newest text.
         */
        protected void process(java.util.List<String> chunks) {
            JTextArea textArea = frame.textArea;
            for (String message : chunks) {
                textArea.append(message + '\n');
                textArea.setCaretPosition(textArea.getDocument().getLength());
            }
        }
    }

    private static class ConsoleSink implements LogSink {

        private final ConsoleUpdater updater;

        public ConsoleSink(ConsoleUpdater updater_) {
            updater = updater_;
        }

        public void write(String message, PrintStream fallbackOut) {
            // offer on this unbounded queue does not block, so writers are not held up by the GUI;
            // the message is echoed only when a fallback stream is given, and SinkAppender passes
            // null.
            updater.queue.offer(message);
            if (fallbackOut != null) fallbackOut.println(message);
        }
    }
}
