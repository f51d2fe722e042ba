/*
 * Wizard page that checks whether a JiveX server answers at a host and port before the user may go
 * on. On first activation it reads the default host, port and ping timeout from the properties,
 * builds an IPConfigPanel with a check button and starts a LocateThread. Pressing Enter in a field
 * or clicking the button restarts the check with the panel's current values. Each LocateThread
 * disables the inputs, runs a ShowProgressThread that appends dots to the message area, and calls
 * isActiveJiveXServer, which records host, port and result and enables Next only on success. On
 * leaving, the last checked host is resolved to an IP address and stored with the port as server
 * properties.
 */
package com.fenvonor.jiveX.installer.client;

import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.InfoTextView;
import com.fenvonor.jiveX.installer.UndefinedPropertyException;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.jiveX.tools.net.PingCheck;
import com.fenvonor.tools.net.Localhost;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.cezanne.lib.layout.CezanneBoxLayout;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.NoRouteToHostException;
import java.util.Locale;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
* Dialog Panel for setting destination host
* by entering the port and host (or URL).
* If a valid ip address for this host could be found then this info,
* i.e. ip address and port is stored under
* property names
* com.fenvonor.jivex.server.port and
* com.fenvonor.jivex.server.host
* 
* @see JiveXRVConfig
*/

public class LocateServerPanel extends VisusWizardPanel {
  /**
   * initTexts fills these texts, in English by default and in German when the selected locale's
   * language is de.
   */
  protected String panel_title_text;
  protected String connectSuccess;
  protected String checkConnection;

  /** Holds value of property ip_config_panel. */
  protected IPConfigPanel ip_config_panel;
    
  /** flag whether the panel is activated for the first time */
  protected boolean firstTime = true;

  /** flag identifying if connection to server is OK */
  protected boolean serverOK = false;
    
  /** time out value to determine connection address */
  protected int timeout;
    
  /** host and port where server is running */
  protected String host;
  /**
   * Host and port of the last check. isActiveJiveXServer overwrites them, and leaving the panel
   * stores them, so they can differ from the fields if the user edits without checking again.
   */
  protected int port;
    
  protected JLabel notice;
  protected InfoTextView errorMsg;
  protected JButton buttonCheckConnection; 
   
  /** Holds value of property locateThread. */
  protected LocateThread locateThread = null;
    
  /**
   * A single PingCheck is created lazily and shared by every LocateThread; stopThread closes its
   * connection.
   */
  protected PingCheck ping_check = null;
    

  /** error messages */
  protected String errorHostNotFound;
  protected String errorNoServer;
  protected String errorTimeout;
  protected String errorUndefined;
  protected String errorRMIJDBCUrl;

  /** initializes the panel */
  public LocateServerPanel(PropertyList properties, Log errorLog) {
    super(properties, errorLog);

    try {
      // initText() initializes the strings which are
      // used for initialising the GUI-elements so teh GUI
      // could be initialized only after this method
      initTexts();
      initGUI();
    }
    catch (Exception err) {
      error(err);
      // If setup fails, the exception text is shown in the center of the page.
      add("Center", new InfoTextView( err.toString()));
    }
  }

  /** initializes the GUI */
  void initGUI() {
    setLayout(new CezanneBorderLayout(11, 11));

    errorMsg = new InfoTextView("");
    notice = new JLabel(panel_title_text, JLabel.CENTER);
    notice.setFont(new Font("BigFont", Font.BOLD, 14));

    JPanel headline = new JPanel();
    headline.setLayout(new CezanneBoxLayout(headline, BoxLayout.Y_AXIS));
    JPanel err = new JPanel();
    err.setLayout(new CezanneBorderLayout(11, 11));
    // the error message is placed in its own panel with side margins
    err.add("Center", errorMsg);
    err.add("West", new JLabel("     "));
    err.add("East", new JLabel("     "));
    notice.setAlignmentX(JLabel.CENTER_ALIGNMENT);
    errorMsg.setAlignmentX(JLabel.CENTER_ALIGNMENT);
    headline.add(new JPanel()); // filler
    headline.add(new JPanel()); // filler
    headline.add(notice);
    headline.add(new JPanel()); // filler
    headline.add(err);
    this.add("North", headline);
    this.add("West", new JLabel("     "));
    this.add("East", new JLabel("     "));
  }



  /** panel name */
  public String getName() {
    return "LocateServerPanel";
  }


  public void setActive(boolean active)
  {
    if (active==true) {
      // entering this panel
      try {
        // Back is enabled again on each entry; the null check covers a wizard without a Back
        // button.
        if (getPreviousButton() != null) {
          getPreviousButton().setEnabled(true);
        }

        revalidate();
        
        // Defaults are read only on first entry, so later entries keep the host and port of the
        // last check. The timeout, 30000 by default, is read again on every entry and is also used
        // by later rechecks.
        if (firstTime) {
          // get defaultport and defaulthost
          port = getPropertyInt("com.fenvonor.jivex.server.defaultport", 1111);
          host = getProperty("com.fenvonor.jivex.server.defaulthost", Localhost.getLocalHostIP());
        }
        timeout = getPropertyInt("com.fenvonor.jivex.server.pingtimeout", 30000);
                    
        if (firstTime) {
          // create and start locate thread 
          createIPConfigPanel(host, port);
          // The first check starts on its own with the default values, before the user edits
          // anything.
          locateThread = new LocateThread(host, port, timeout);
          locateThread.start();
          firstTime = false;
        }
      }
      catch (Exception err) {
        error(err);
        add("Center", new InfoTextView( err.toString()));
      }
      finally
      {
        endDebugLog();
        endErrorLog();
      }
    }
    else { // leaving panel
      // This only drops the reference; it does not stop a thread that is still running.
      locateThread = null;
                
      if (ip_config_panel != null) {
        String h = host;
        try {
          InetAddress inetaddress; 
          // The literal name localhost is resolved through getLocalHost and any other name through
          // getByName. If resolution fails, the error is logged and the name is stored as it
          // stands.
          if (h.equalsIgnoreCase("localhost")) {
            inetaddress = InetAddress.getLocalHost();
          } else {
            inetaddress = InetAddress.getByName(h);
          }
          h = inetaddress.getHostAddress();
        } catch (Exception e) {
          error(e);
        } 
        setProperty("com.fenvonor.jivex.server.host", h);
        setProperty("com.fenvonor.jivex.server.port", ""+port);
      }
    }
  }

                        
  /**
   * Synchronized on the panel, so two checks never ping at once. Returns true when pingServer
   * gives a time of zero or more, and false on a negative time or any exception; each exception
   * type gets its own message. In a silent install, or when the system property
   * LocateServerPanel.skipcheck is true, no ping runs, time stays 0 and the check counts as a
   * success.
   */
  public synchronized boolean isActiveJiveXServer(String host, int port, int timeout) {
    boolean result = false;
    if (ping_check == null) {
      ping_check = new PingCheck("isJiveXStarted");
    }

    try {      
      errorMsg.setText("");
      errorMsg.invalidate();
      long time = 0;
      if (!isSilentInstall() && !Boolean.getBoolean("LocateServerPanel.skipcheck")) {
        time = ping_check.pingServer(host, port, timeout);
      }
      if (time < 0) {
        errorMsg.setText(errorTimeout);
      }
      else {
        errorMsg.setText(connectSuccess);
        result = true;
      }
    }
    catch (NoRouteToHostException nrthe) {
      errorMsg.setText(errorHostNotFound+"\n("+nrthe.toString()+")");
      errorMsg.invalidate();
    }
    catch (InterruptedIOException iioe) {
      errorMsg.setText(errorTimeout+"\n("+iioe.toString()+")");
      errorMsg.invalidate();
    }
    catch (ConnectException ce) {
      errorMsg.setText(errorNoServer+"\n("+ce.toString()+")");
      errorMsg.invalidate();
      error("ping failed to "+host+":"+port+" timeout="+timeout+":"+ce);
      error(ce);
    }    
    catch (Exception e) {
      errorMsg.setText(errorUndefined+"\n("+e.toString()+")");
      errorMsg.invalidate();
      error("ping failed to "+host+":"+port+" timeout="+timeout+":"+e);
      error(e);
    }
    finally {
      // The finally block records the checked host, port and result even after a failure, so
      // leaving the page stores the last values tried. Next is enabled only on success, and it
      // takes the focus.
      serverOK = result;
      this.port = port;
      this.host = host;
      if (getNextButtonExists()==true) {
        getNextButton().setEnabled(serverOK);
        getNextButton().requestFocus();
      }
      invalidate();
    }
    return result;
  }


  /**
   * Ends any earlier check by closing the shared ping connection and interrupting its thread, then
   * starts a new check with the fields' current values.
   */
  private synchronized void CreateAndStartPingThread() {
    if (locateThread != null) {
      try {
        locateThread.stopThread();
        locateThread.interrupt();
      } finally {
        locateThread = null;
      }
    }
    // If the port text does not parse, getPort throws here after the old check has already been
    // stopped, and no new check starts.
    locateThread = new LocateThread(ip_config_panel.getHost(), ip_config_panel.getPort(), timeout);
    locateThread.start();
  }

  /** Creates Instance of IPConfigPanel */
  private void createIPConfigPanel(String host, int port) {
    // The panel is built only once; later calls leave the existing panel and its listeners as they
    // are.
    if (ip_config_panel == null) {
      ip_config_panel = new IPConfigPanel(host, port);
      ActionListener actionListener = new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          CreateAndStartPingThread();
        }
      };
      FocusAdapter focusListener = new FocusAdapter() {
        public void focusLost( FocusEvent event ) {
        }

        // Entering either field disables Next, so an edited value cannot be accepted without a new
        // check; serverOK itself is not reset here.
        public void focusGained( FocusEvent event ) {
          // gained focus? Disable Next-Button.
          if (getNextButtonExists()==true) {
            getNextButton().setEnabled(false);
            invalidate();
          }
        }
      };
      ip_config_panel.addActionListener(actionListener);
      ip_config_panel.addTextFieldFocusListener(focusListener);
      buttonCheckConnection = new JButton(checkConnection);
      JPanel ipConfPanel = new JPanel();
      ipConfPanel.setLayout(new CezanneBoxLayout(ipConfPanel, BoxLayout.Y_AXIS));

      ipConfPanel.add(ip_config_panel);
      ipConfPanel.add(buttonCheckConnection);
      buttonCheckConnection.setAlignmentX(JButton.CENTER_ALIGNMENT);
      buttonCheckConnection.setAlignmentY(JButton.TOP_ALIGNMENT);
      // The button shares the fields' listener, so a click and Enter in a field both restart the
      // check.
      buttonCheckConnection.addActionListener(actionListener);
      add("Center", ipConfPanel);
      ip_config_panel.revalidate();
    }
  }


  /**
   * Reports the result of the last check, not the button's current state.
   */
  public boolean isNextButtonEnabled() {
    return serverOK;
  }


  /** Lokalisierung der Texte */
  private void initTexts() throws UndefinedPropertyException {
    // DEFAULTS
    panel_title_text = "Locate Server";
    checkConnection = "check connection";
    connectSuccess = "Server connected successfully";
    errorHostNotFound = "Can't reach host.";
    errorNoServer = "No JiveX Server found on host.";
    errorTimeout = "Timeout connecting host.";
    errorUndefined = "Error connecting host.";
    errorRMIJDBCUrl = "Wrong "+getPackageName()+" version";

    Locale locale = LocaleSelector.getLocaleSelector().getSelectedLocale();
    // Only the language is compared, so any German locale such as de_AT selects the German texts;
    // every other language keeps the English defaults.
    if(locale.getLanguage().equals(new Locale("de", "", "").getLanguage())) {
      panel_title_text = "Suche Server";
      connectSuccess = "Server-Verbindung erfolgreich";
      checkConnection = "Verbindung pr\u00fcfen";
      errorHostNotFound = "Host kann nicht erreicht werden.";
      errorNoServer = "Kein JiveX Server auf Host gefunden.";
      errorTimeout = "Zeit\u00fcberschreitung beim Verbindungsaufbau.";
      errorUndefined = "Fehler beim Verbindungsaufbau.";
      errorRMIJDBCUrl = "Falsche "+getPackageName()+" Version";
    }
  }


  /**
   * While a check runs, appends a dot to the message area once per interval, up to maxNumOfPoints
   * dots.
   */
  class ShowProgressThread extends Thread
  {
    private volatile boolean running = false;
    private int     maxNumOfPoints = 40;
    private int     interval = 2000;

    ShowProgressThread()
    {
      super("LocateServerPanel ShowProgressThread");
      // Uses the panel's timeout to spread the dots over the wait; for example, 30000 / 40 gives
      // 750 ms per dot, and a timeout below 40 gives an interval of 0.
      interval = timeout/maxNumOfPoints;
    }

    public void run()
    {
      try {
        runBody();
      }
      catch (ThreadDeath t) { throw(t); }
      catch (Throwable thr) { error(thr); }
    }

    private void runBody()
    {
      // LocateThread polls isRunning and waits until this flag is set before it starts the ping.
      running = true;
      errorMsg.setText("Connecting");
      int i = 0;
      while(running == true) {
        try {
          // stopThread followed by interrupt wakes this sleep early. The running check below then
          // stops a dot from being added after the result text has been set.
          sleep(interval); 
        } catch(InterruptedException ie) {
          // do nothing
        }
        // the increment check makes sure that the text will
        // not be too long
        if(running && i++ < maxNumOfPoints) {
          errorMsg.setText(errorMsg.getText()+".");
          errorMsg.invalidate();
        }
      }
    }
    
    public void stopThread()
    {
      running = false;
    }
    
    public boolean isRunning()
    {
      return running;
    }
  };




  /**
   * A single check with its own copy of host, port and timeout, unaffected by later edits to the
   * fields.
   */
  class LocateThread extends Thread {
    private String host;
    private int port;
    private int timeout;
        
    LocateThread(String host, int port, int timeout) {
      super("LocateServerPanel LocateThread");
      this.host = host;
      this.port = port;
      this.timeout = timeout;
    }

    /** Setter for property port.
     * @param p New value of property port.
     *
     */
    public void setPort(int p)  {
      port = p;
    }
    
    /** Getter for property host.
     * @return Value of property host.
     *
     */
    public String getHost() {
      return host;
    }
    
    /** Setter for property timeout.
     * @param t New value of property timeout.
     *
     */
    public void setTimeout(int t) {
      timeout = t;
    }

    public void stopThread() {
      // A running check can only be cut short through the shared PingCheck; errors from
      // closeConnection go to the debug log only.
      if (ping_check != null) {
        try 
        {
          ping_check.closeConnection();
        }
        catch (Exception e)
        {
          debug(e);
        }
      }
    }
    
    public void run() {
      try {
        runBody();
      }
      catch (ThreadDeath t) {
        throw(t);
      }
      catch (Throwable err) {
        logger.error("LocateThread failed:"+err, err);
      }
    }
        
    private void runBody() {
      // disable panel
      if (ip_config_panel != null) {
        ip_config_panel.setEnabled(false);
      }
      if (buttonCheckConnection != null) {
        buttonCheckConnection.setEnabled(false);
      }

      ShowProgressThread progressThread = new ShowProgressThread();
      progressThread.start();
      boolean found_server = false;
      try {
        // Waits in 10 ms steps until the progress thread has set its running flag.
        while(!progressThread.isRunning())
        {
          Thread.sleep(10);
        }
        // Shows the target in the title, for example "Locate Server myhost:1111".
        notice.setText(panel_title_text+" "+getHost()+":"+port);
        if (isActiveJiveXServer(host, port, timeout))
        {
          found_server = true;
        }
      }
      catch (ThreadDeath t) {
        throw(t);
      }
      catch (Throwable err) {
        error(err);
      }
      finally {
        // Cleanup runs whatever the outcome: the dots stop, the title shows "JiveX
        // Server@host:port" on success or the plain title otherwise, and the inputs are enabled
        // again.
        progressThread.stopThread();
        progressThread.interrupt();
        progressThread = null;
        notice.setText(found_server ? "JiveX Server@"+host+":"+port : panel_title_text );
        // enable panel again
        if (ip_config_panel != null) {
          ip_config_panel.setEnabled(true);
        }
        if (buttonCheckConnection != null) {
          buttonCheckConnection.setEnabled(true);
        }
      }
    }
  } // class LocateThread
  
        
}
