package com.fenvonor.jiveX.tools.log.redirect.console;

import com.fenvonor.log.Log4JLoggerConfiguration;
import com.fenvonor.jiveX.tools.log.redirect.RedirectListener;
import com.fenvonor.jiveX.tools.log.redirect.StreamRedirector;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.ui.naming.ComponentNames;

import java.awt.Component;
import java.awt.Frame;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;

/**
 * A single static Swing window that mirrors stdout, stderr and log4j output. It is shown at most
 * once, through showConsole.
 */
public class DebugConsole {
    
    private static ConsoleFrame consoleFrame;
    
    private static class ConsoleFrame extends JFrame {
        public final JTextArea textArea;

        public ConsoleFrame() {
            super("JiveX STDOUT/STDERR Console");
            ComponentNames.nameComponent(this, "StdOutStdErrConsole");
            textArea = new JTextArea(20, 120);
            final JScrollPane scrollPane = new JScrollPane(textArea);
            setContentPane(scrollPane);
            // Closing the window does nothing, so the console stays open and its listener stays
            // registered.
            setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            pack();
        }
    };

    /**
     * used to multiplex between redirected stream and calling Swing methods.
     */
    private static class ConsoleUpdater extends SwingWorker<String, String> {
        private final ConsoleFrame frame;
        public final LinkedBlockingQueue<String> queue;

        public ConsoleUpdater(ConsoleFrame frame) {
            this.frame = frame;
            this.queue = new LinkedBlockingQueue<String>();
        }

        @Override
        protected String doInBackground() throws InterruptedException {
            // take() blocks until text arrives. publish passes it to process on the event dispatch
            // thread, so the text area is only touched there.
            while (!isCancelled()) {
                String entry = queue.take();
                publish(entry);
            }
            return null;
        }

        @Override
        protected void process(List<String> chunks) {
            JTextArea textArea = frame.textArea;
            for (String ch : chunks) {
                // Each entry gets its own line, and moving the caret to the end keeps the newest
                // output in view.
                textArea.append(ch + "\n");
                textArea.setCaretPosition(textArea.getDocument().getLength());
            }
        }
    }

    private static class ConsoleListener implements RedirectListener {
        private final ConsoleUpdater worker;

        public ConsoleListener(ConsoleUpdater worker) {
            this.worker = worker;
        }

        @Override
        public void handleRedirected(String text, PrintStream original) {
            // The queue is unbounded, so the writing thread does not block here.
            worker.queue.offer(text);
            // A null original means the text came from the log4j appender. Stream text is also
            // echoed to the original stream so the terminal still shows it.
            if (original != null) {
                original.println(text);
            }
        }
    };

    /**
     * Wrappers around static screen and property lookups. They can be replaced through the
     * protected fields below.
     */
    protected static class ScreenMonitors {
        public Monitor getSmallestMonitor() {
            return ScreenProperties.getSmallestMonitor();
        }

        public Vector<Monitor> getMonitorsShowingApp(Component component,
                int percentVisible) {
            return ScreenProperties.getAllMonitorsShowingApplication(component,
                    percentVisible);
        }

        public Monitor[] getAllMonitors() {
            return ScreenProperties.getMonitors();
        }
    }

    protected static class SystemProperties2 {
        public boolean getBooleanProperty(String key) {
            return Boolean.getBoolean(key);
        }

        public void setProperty(String key, String value) {
            // intentionally does nothing
        }
    }

    protected static ScreenMonitors monitors = new ScreenMonitors();
    protected static SystemProperties2 properties = new SystemProperties2();

    /**
     * remember if the console has already been shown
     */
    private static boolean initialized = false;

	/**
	 * Either property shows the console. The result is true even when the console is not
	 * requested; it is false only if showing it threw.
	 */
	public static boolean isConsoleEnabled() {
		try {
			if (!properties.getBooleanProperty("jx.log.showConsole")
					&& !properties.getBooleanProperty("jx.log.showGUILogger")) {
				// console not requested, nothing to do

			} else {
				// show console now
				showConsole();
			}
			return true;
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
	}
    /**
     * show the console frame and redirect stdout, stderr and log4j output to it
     * 
     * @throws Exception
     */
    public static void showConsole() throws Exception {
        if (initialized) {
            // initialize only once
            return;
        }
        // Set before anything that can fail, so a failed attempt is not retried on a later call.
        initialized = true;
        DebugConsole.consoleFrame = new ConsoleFrame();

        final ConsoleUpdater updater = new ConsoleUpdater(consoleFrame);
        ConsoleListener listener = new ConsoleListener(updater);

        // The frame is made visible before it is maximized or moved, so those calls act on the
        // shown window.
        consoleFrame.setVisible(true);
        if (properties.getBooleanProperty("jx.maximizeDebugConsole")) {
            maximizeFrame(consoleFrame);
        }
        if (properties.getBooleanProperty("jx.showDebugConsoleOnSmallestMonitor")) {
            // if jx.showDebugConsoleOnSmallestMonitor=true then move the
            // DebugConsole always to the smallest monitor.
            moveToSmallestMonitor(consoleFrame);
        }
        updater.execute();
        // The same listener is used for both streams, so stdout and stderr interleave in one text
        // area.
        StreamRedirector.getStdout().addListener(listener);
        StreamRedirector.getStderr().addListener(listener);

        registerLog4jAppender(listener);
    }

	/**
	 * The appender is added only when the log4j configuration reports one. A failure here is
	 * printed and the stream redirection stays active.
	 */
	private static void registerLog4jAppender(RedirectListener listener) {
		try {
			if (Log4JLoggerConfiguration.hasAppender()) {
				Log4JLoggerConfiguration.registerAppender(new ConsoleAppender(
						listener));
			}
		} catch (Throwable e) {
			if (e instanceof ThreadDeath) {
				throw (ThreadDeath) e;
			}
			// print exception but ignore it
			e.printStackTrace();
		}
	}

    /**
     * Moves the frame to the top-left corner of the smallest monitor. Maximizing again after the
     * move makes the frame fill the new monitor.
     */
    private static void moveToSmallestMonitor(JFrame f) {
        Monitor smallestMonitor = monitors.getSmallestMonitor();
        f.setLocation(smallestMonitor.getX(), smallestMonitor.getY());

        if (properties.getBooleanProperty("jx.maximizeDebugConsole")) {
            maximizeFrame(f);
        }
    }

    private static void maximizeFrame(JFrame f) {
        f.setExtendedState(Frame.MAXIMIZED_BOTH);
    }

    /**
     * This method takes the given frame and checks on which monitor this frame is placed. If the given frame is placed on the 
     * same monitor as the console frame, the console frame will be moved to an unused monitor which is smaller than other unused monitors (if there are any).
     * @param frame The application frame to check.
     */
    public static void placeFrameOnMonitor(JFrame frame) {
        // Both frames are checked with percentVisible 75.
        Boolean placeMonitorOnDifferentMonitor = false;

        /* Get list of monitors which are actually used by the JFrame */
        ArrayList<Monitor> listeAllMonitorsOfApplicationFrame = Collections.list(monitors.getMonitorsShowingApp(frame, 75).elements());
        
        /* Get the monitors showing the console frame */
        Vector<Monitor> listConsoleFrameMonitorsShowingApp = monitors.getMonitorsShowingApp(consoleFrame, 75);
        if(listConsoleFrameMonitorsShowingApp.isEmpty()) {
            /* Console frame is not shown on any monitor, nothing has to be done */
            return;
        }
        // Only the first monitor showing the console is compared with the application's monitors.
        Monitor consoleFrameMonitor = listConsoleFrameMonitorsShowingApp.get(0);
        
        /* Verify if application frame is on the same monitor as the console frame */
        for (Monitor monitorApplicationFrame : listeAllMonitorsOfApplicationFrame) {
            if(monitorApplicationFrame.hasSameScreenRectAs(consoleFrameMonitor)) {
                placeMonitorOnDifferentMonitor = true;
            }
        }

        /* Place DebugConsole on an unused monitor */
        if(placeMonitorOnDifferentMonitor) {
            moveToUnusedMonitor(listeAllMonitorsOfApplicationFrame);
        }
    }
    
    /**
     * This method moves the found DebugConsole to the unused and smallest monitor.
     * @param monitorsUsedByAppFrame All monitors which are currently used by the application frame.
     */
    private static void moveToUnusedMonitor(List<Monitor> monitorsUsedByAppFrame) {
        List<Monitor> unusedMonitors = findUnusedMonitors(monitorsUsedByAppFrame);
        if(!unusedMonitors.isEmpty()) {
            Monitor minSizedMonitor = unusedMonitors.get(0);
            for (Monitor unusedMonitor : unusedMonitors) {
                // A monitor replaces the current minimum only when both its width and height are
                // smaller. For example, 1280x1200 does not replace 1920x1080, because its height
                // is larger.
                if( unusedMonitor.getWidth() < minSizedMonitor.getWidth() && unusedMonitor.getHeight() < minSizedMonitor.getHeight()) {
                    minSizedMonitor = unusedMonitor;
                }
            }
            consoleFrame.setLocation(minSizedMonitor.getX(), minSizedMonitor.getY());
            
            if (properties.getBooleanProperty("jx.maximizeDebugConsole")) {
                maximizeFrame(consoleFrame);
            }
        }
    }

    /**
     * This method returns all monitors which are not used by the application frame.
     * @param monitorsUsedByAppFrame
     * @return List<Monitor>
     */
    private static List<Monitor> findUnusedMonitors(List<Monitor> monitorsUsedByAppFrame) {
        List<Monitor> unusedMonitors = new ArrayList<Monitor>();
        Monitor[] allMonitors = monitors.getAllMonitors();
        
        /* If no unused monitors exist return an empty list */
        if(allMonitors.length > monitorsUsedByAppFrame.size()) {
            
            /* get list of serial numbers of all monitors used by this frame */
            List<String> absolutePaths = new ArrayList<String>();
            // Monitors are matched by serial number, so any monitor sharing a serial with a used
            // one also counts as used.
            for (Monitor validMonitor : monitorsUsedByAppFrame) {
                absolutePaths.add(validMonitor.getSerialNumber());
            }
            
            /* find monitors which don't have the same sn number as monitors of the app frame */
            for (Monitor oneMonitor : allMonitors) {
                if(!absolutePaths.contains(oneMonitor.getSerialNumber())) {
                    unusedMonitors.add(oneMonitor);
                }
            }
        }
        
        return unusedMonitors;
    }

    /**
     * Null until showConsole has run.
     */
    static JFrame getConsoleFrame() {
        return consoleFrame;
    }
    
    
}
