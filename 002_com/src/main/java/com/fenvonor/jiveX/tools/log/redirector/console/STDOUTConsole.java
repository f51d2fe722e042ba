package com.fenvonor.jiveX.tools.log.redirector.console;

import com.fenvonor.jiveX.tools.log.redirect.console.ConsoleAppender;
import com.fenvonor.log.Log4JLoggerConfiguration;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.control.log.redirector.SystemOutRedirector;
import com.fenvonor.tools.control.log.redirector.SystemOutRedirectorListener;
import com.fenvonor.tools.swing.guitest.GuiTestID;

import java.awt.Component;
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

/**
 * Mirrors STDOUT, STDERR and, if configured, Log4J output into one Swing window. It is built at
 * most once per JVM.
 */
public class STDOUTConsole {


  /*
   * The window which will pop up
   */
  private static class LogFrame extends JFrame {
    public final JTextArea textArea;

    public LogFrame() {
      super("JiveX STDOUT/STDERR Console");
      GuiTestID.setWindowID(this, "StdOutStdErrConsole");

      this.textArea = new JTextArea(20, 120);
      setContentPane(new JScrollPane(textArea));
      // The close button does nothing, so the window and its output stay available.
      setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
      pack();
    }
  }

  /*
   * The worker takes strings from the queue in a background thread and publishes them to the log-window.
   * The redirector/logger puts all log-messages in that queue.
   */
  private static class Worker extends SwingWorker<String, String> {
    private final LogFrame frame;
    public final LinkedBlockingQueue<String> messages;

    public Worker(LogFrame frame) {
      this.frame = frame;
      this.messages = new LinkedBlockingQueue<String>();
    }

    @Override
    protected String doInBackground() throws InterruptedException {
      while (!isCancelled()) {
        String value = messages.take();
        publish(value);
      }
      return null;
    }

    @Override
    protected void process(List<String> chunks) {
      JTextArea textArea = frame.textArea;
      for (String msg : chunks) {
        // The caret moves to the end after each message so the view follows the newest output.
        textArea.append(msg + "\n");
        int length = textArea.getDocument().getLength();
        textArea.setCaretPosition(length);
      }
    }
  }


  /*
   * Connects the log with the log-frame.
   */
  private static class RedirectorListener implements SystemOutRedirectorListener {
    private final Worker worker;   // worker for writing into the window

    public RedirectorListener(Worker worker) {
      this.worker = worker;
    }

    @Override
    public void handleRedirected(String msg, PrintStream originalPrintStream) {
      // The queue is unbounded, so offer never blocks the writing thread. Messages queue up even
      // before the worker runs.
      worker.messages.offer(msg);
      // Output still reaches the original stream as well as the window.
      if (originalPrintStream != null) {
        originalPrintStream.println(msg);
      }
    }
  }

  
  /**
   * Monitor lookups go through this object. The static field holding it is not final and can be
   * replaced.
   */
  protected static class MonitorDetectionConfiguration {
    
    public Monitor getSmallestMonitor() {
      return ScreenProperties.getSmallestMonitor();
    }
    
    public Vector<Monitor> getAllMonitorsShowingApplication(Component component, int percentageOnMonitor) {
      return ScreenProperties.getAllMonitorsShowingApplication(component, percentageOnMonitor);
    }
    
    public Monitor[] getMonitors(){
      return ScreenProperties.getMonitors();
    }
  }
  
  protected static class SystemPropertiesUnitTestEnabler{
    public boolean getBoolean(String systemProperty){
      return Boolean.getBoolean(systemProperty);
    }
    
    /**
     * Does nothing, so callers cannot change properties through this class.
     */
    public void setProperty(String systemProperty, String enabled){
    }
  }
  
  protected static MonitorDetectionConfiguration detectionConfiguration = new MonitorDetectionConfiguration();
  protected static SystemPropertiesUnitTestEnabler systemPropertiesUnitTestEnabler = new SystemPropertiesUnitTestEnabler();
  
  private static LogFrame frame; 
  private static boolean initialized = false; // simple initialization check

  
  /**
   * Returns false only if initialization threw. It also returns true when neither property is set
   * and no console is shown.
   */
  public static boolean defaultInitSTDOUTConsole() {
    try {
      if (systemPropertiesUnitTestEnabler.getBoolean("jx.log.showConsole")||
          systemPropertiesUnitTestEnabler.getBoolean("jx.log.showGUILogger")) {
        initSTDOUTConsole();
      }
      return true;
    } catch (Throwable t) {
      t.printStackTrace();
      return false;
    }
  }

  public static void initSTDOUTConsole() throws Exception {
    if (initialized) {
      return; // do not attempt to initialize more than once
    }
    // Set before anything is built. If a later step throws, a second call still returns
    // immediately without retrying.
    initialized = true;

    /*
     * Set the window-appearance
     */
    frame = new LogFrame();

    /*
     * Map the log to the window
     */
    Worker worker = new Worker(frame);
    RedirectorListener listener = new RedirectorListener(worker);

    /*
     * Make window visible. 
     * If property is set, maximize the window
     */
     
    frame.setVisible(true);
    
    if (systemPropertiesUnitTestEnabler.getBoolean("jx.maximizeDebugConsole")){
      maximizeConsoleWindow(frame);
    }
    
    if (systemPropertiesUnitTestEnabler.getBoolean("jx.showDebugConsoleOnSmallestMonitor")){

        showConsoleWindowOnSmallestMonitor(frame);
    }
    
    
    /*
     * Start the write process
     */
    worker.execute();

    /*
     * Register the listener for STDOUT and STDERR.
     */
    SystemOutRedirector.getSystemOutRedirector().addSystemOutRedirectorListener(listener);
    // The same listener serves both streams, so STDOUT and STDERR lines interleave in arrival
    // order.
    SystemOutRedirector.getSystemErrRedirector().addSystemOutRedirectorListener(listener);

    initLog4JAppender(listener);
  }

  /*
   * If Log4J has an appender configured, initLog4JAppender() will install its own appender.
   */
  private static void initLog4JAppender(SystemOutRedirectorListener listener) {
    try {
      if (Log4JLoggerConfiguration.hasAppender()) {
        Log4JLoggerConfiguration.registerAppender(new ConsoleAppender(listener::handleRedirected));
      }
    } catch (Throwable t) {
      // ThreadDeath is passed on. Any other failure is only printed, so the console keeps working
      // without the Log4J appender.
      if (t instanceof ThreadDeath) {
        throw (ThreadDeath) t;
      }
      t.printStackTrace();
    }
  }

  
  private static void showConsoleWindowOnSmallestMonitor(JFrame consoleFrame){
    Monitor smallestMonitor = detectionConfiguration.getSmallestMonitor();
    consoleFrame.setLocation(smallestMonitor.getX(), smallestMonitor.getY());
    // Maximizing after setLocation maximizes on the smallest monitor. If both properties are set,
    // the frame was already maximized once earlier.
    if (systemPropertiesUnitTestEnabler.getBoolean("jx.maximizeDebugConsole")){
      maximizeConsoleWindow(consoleFrame);
    }
      
  }
  
  private static void maximizeConsoleWindow(JFrame consoleFrame) {
    consoleFrame.setExtendedState(JFrame.MAXIMIZED_BOTH);
  }
 
  
  /**
   * Tries to get a logFrame on different screen as the JiveX-application.
   * @param jivexFrame frame of the JiveX-application
   */
  public static void showOnDifferentMonitorThanApplication(JFrame jivexFrame){
    Boolean onSameMonitor = false;
    // A monitor counts only if it shows at least 75 percent of the window.
    ArrayList<Monitor> jivexMonitors = Collections.list(detectionConfiguration.getAllMonitorsShowingApplication(jivexFrame, 75).elements());
    Vector<Monitor> monitorsShowingConsole = detectionConfiguration.getAllMonitorsShowingApplication(frame, 75);
    // Does nothing when the console does not reach 75 percent on any monitor. Only the first
    // matching monitor is compared.
    if (monitorsShowingConsole.isEmpty()){
      return;
    }
    
    Monitor consoleMonitor = monitorsShowingConsole.get(0);
    
    for (Monitor jivexMonitor : jivexMonitors){
      if (jivexMonitor.hasSameScreenRectAs(consoleMonitor)){
        onSameMonitor = true;
      }
    }
    
    if (onSameMonitor==true){
      moveConsoleToDifferentMonitor(jivexMonitors);
    }
    
  }
  
  private static void moveConsoleToDifferentMonitor(List<Monitor> jivexMonitors){
    List<Monitor> freeMonitors = getFreeMonitors(jivexMonitors);
    
    if (!freeMonitors.isEmpty()){
      Monitor newConsoleMonitor = freeMonitors.get(0);
      for (Monitor freeMonitor : freeMonitors){
        // A candidate replaces the current choice only if it is smaller in both width and height.
        // On ties the earlier monitor stays.
        if (freeMonitor.getWidth() < newConsoleMonitor.getWidth() && 
            freeMonitor.getHeight()< newConsoleMonitor.getHeight()){
          newConsoleMonitor = freeMonitor;
        }
      }
      frame.setLocation(newConsoleMonitor.getX(), newConsoleMonitor.getY());
        if (systemPropertiesUnitTestEnabler.getBoolean("jx.maximizeDebugConsole")){
          maximizeConsoleWindow(frame);
        }
    }
  }

  /**
   * Compares all available monitors with those showing the jivex-Application. 
   * Throws the monitors showing the application away. 
   * The remaining list will contain the free monitors.
   * @param jivexMonitors monitors showing the jivex-Application
   * @return List of free monitors
   */

  private static List<Monitor> getFreeMonitors(List<Monitor> jivexMonitors){
    List<Monitor> freeMonitors = new ArrayList<Monitor>(); 
    Monitor[] allMonitors = detectionConfiguration.getMonitors();
    //if screenCount > application screens
    if (allMonitors.length > jivexMonitors.size()){
      List<String> jivexMonitorSerialNumbers = new ArrayList<String>();
      for (Monitor jivexMonitor : jivexMonitors){
        jivexMonitorSerialNumbers.add(jivexMonitor.getSerialNumber());
      }
      //throw those monitors away, which have the same serial number as theose of the jivex-application
      for (Monitor monitor:allMonitors){
        // Free monitors are matched by serial number, whereas the same-monitor test above compares
        // screen rectangles.
        if (! jivexMonitorSerialNumbers.contains(monitor.getSerialNumber())){
          freeMonitors.add(monitor);
        }
      }
    }
    return freeMonitors;
  }
  
  /**
   * Returns the log-frame.
   * 
   * @return log-frame
   */
  static JFrame getConsoleFrame() {
    // Null until initSTDOUTConsole has run.
    return frame;
  }

}
