/*
 * Checks whether a JiveX server answers at a host and port and lets the user correct them. On
 * first activation it reads the default host, port and ping timeout from properties, builds an
 * IPConfigPanel with a check button and starts a LocateThread. Each check request replaces that
 * thread. A LocateThread disables input, runs a ShowProgressThread that appends dots to errorMsg,
 * and calls isActiveJiveXServer. That method pings through the shared PingCheck, writes the
 * outcome and records serverOK, host and port. On deactivation the last checked host, resolved to
 * an address, and the port are stored as properties.
 */
package com.fenvonor.jiveX.installer.client;

import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.client.IPConfigPanel;
import com.fenvonor.jiveX.installer.InfoTextView;
import com.fenvonor.jiveX.installer.UndefinedPropertyException;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.jiveX.installer.message.PingCheck;
import com.fenvonor.tools.net.Localhost;
import com.fenvonor.tools.swing.localeselect.LocaleSelector;

import java.awt.BorderLayout;
import java.awt.Container;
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
import javax.swing.SwingConstants;

public
class LocateServerPanel
extends VisusWizardPanel
{
  //---------------------------------- Types and constants ---------------------------------------------------------

  /**
   * Thread which locates the server by using ping requests.
   */
  class LocateThread extends Thread {
    /**
     * The timeout is in milliseconds, matching the progress thread's sleep interval derived from
     * the same panel value.
     */
    private String host;
    private int timeout;
    private int port;

    /**
       * Constructor.
       *
       * @param host Host of the server
       * @param port Port of the server
       * @param timeout Timeout interval
       */
    LocateThread(String host, int port, int timeout)
    {
      super("LocateServerPanel LocateThread"); // $NON-NLS-1
      this.host = host;
      this.port = port;
      this.timeout = timeout;
    }

    public void setPort(int p) {
      this.port = p;
    }

    public String getHost() {
      return this.host;
    }

    public void setTimeout(int t) {
      this.timeout = t;
    }

    /**
     * is called in order to stop the ping_check
     */
    public void stopThread() {
      // Closes the panel-wide PingCheck connection, not one owned by this thread, so any ping
      // under way on it is cut off; failures are only sent to the debug log.
      if (ping_check != null){
          try {
              ping_check.closeConnection();
          } catch (Exception e) {
              debug(e);
          }
      }
    }


    /**
     * run.
     */
    public void run()
    {
      // ThreadDeath is rethrown so Thread.stop still ends the thread; any other throwable is
      // logged instead of escaping.
      try {
        runBody();
      }
      catch (Throwable err) {
        if (err instanceof ThreadDeath) {
          throw (ThreadDeath) err;
        }
        else {
          logger.error("LocateThread failed:"+err, err);
        }
      }
    }

    /**
     * real body of run.
     */
    private void runBody()
    {
      // Disable user input
      if (ip_config_panel != null){
        // Input stays disabled for the whole check and is re-enabled in the finally block,
        // whatever the outcome.
        ip_config_panel.setEnabled(false);
      }
      if (buttonCheckConnection != null){
          buttonCheckConnection.setEnabled(false);}

      ShowProgressThread showProgressThread = new ShowProgressThread();
      showProgressThread.start();

      boolean found_server = false;

      try {
        // Waits until the progress thread has set running itself; if stopThread ran earlier, that
        // later assignment would undo it and the dot loop would never end.
        while (showProgressThread.isRunning() == false)
          Thread.sleep(10);

        LocateServerPanel.this.notice.setText(LocateServerPanel.this.panel_title_text + " " + this.getHost() + ":" + this.port + "");
        // Blocks for up to the timeout while pinging; the call also updates serverOK, host, port
        // and the Next button.
        if (isActiveJiveXServer(this.host,this.port,timeout)){
          found_server = true;
        }
      }
      catch (Throwable err) {
        if (err instanceof ThreadDeath) {
          throw (ThreadDeath) err;
        }
        else {
          error(err);
        }
      }
      finally {
        // Clearing running and interrupting the sleep lets the dot loop end without waiting out
        // its interval.
        showProgressThread.stopThread();
        showProgressThread.interrupt();
        showProgressThread = null;

        // The headline shows the plain title on failure, or the answering target on success, e.g.
        // "JiveX Server@localhost:1111".
        if (!found_server) {
          LocateServerPanel.this.notice.setText(LocateServerPanel.this.panel_title_text);
        }
        if (found_server == true){
          notice.setText("JiveX Server@" + this.host + ":" + this.port);
        }

        // Enable user input.
        if (ip_config_panel != null){
          ip_config_panel.setEnabled(true);
        }
        if (buttonCheckConnection != null){
            buttonCheckConnection.setEnabled(true);
          }
      }
    }

  } // end LocateThread

//  Show a progress panel
  class ShowProgressThread extends Thread
  {
    /**
     * Volatile because the locate thread clears it from another thread while this loop reads it.
     */
    private volatile boolean running = false;
    private int maxNumOfPoints = 40;
    private int interval = 2000;

    ShowProgressThread() {
        super("LocateServerPanel ShowProgressThread"); // $NON-NLS-1$
        // Spreads at most 40 dots over the panel's timeout, e.g. 30000 ms / 40 = 750 ms per dot. A
        // timeout below 40 gives 0 ms, and the panel timeout must be set before construction.
        interval = LocateServerPanel.this.timeout / maxNumOfPoints;
    }

    public void run() {
        try {
            runBody();
        }
        catch (Throwable err) {
            if (err instanceof ThreadDeath) {
                throw (ThreadDeath) err;
            }
            else {
                error(err);
            }
        }
    }

    private void runBody() {
        running = true;
        String text = "Connecting";
        errorMsg.setText(text);
        int i = 0;

        while (running == true) {
            try {
                // An interrupt only cuts the sleep short; the loop condition decides whether to
                // continue.
                sleep(interval);
            }
            catch (InterruptedException e) {
                // just ignore
            }

            // Dots stop after 40 even if the ping runs longer, and the running check prevents a
            // dot after stopThread.
            if ( running && i++ < maxNumOfPoints ) {
                errorMsg.setText( errorMsg.getText() + ".");
                errorMsg.invalidate();
            };

        }
    }

    public void stopThread() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

  } // end ShowProgressThread

  // Panel texts
  protected String panel_title_text  ;
  protected String connectSuccess    ;
  protected String checkConnection   ;

  // GUI elements
  protected          boolean                firstTime = true;
  /**
   * Result of the last check; it drives the Next button and isNextButtonEnabled.
   */
  protected          boolean                serverOK  = false;
  /**
   * Re-read from properties on every activation; host and port hold the target of the last check.
   */
  protected          int                    timeout;
  protected          String                 host;
  protected          int                    port;
  protected          JLabel                 notice;
  protected          InfoTextView           errorMsg;
  protected          JButton                buttonCheckConnection;
  protected          InfoTextView           info_textarea;
  protected          IPConfigPanel          ip_config_panel;
  protected          LocateThread           locateThread = null;
  protected          int                    currentPanelIndex;
  /**
   * Created lazily on the first check and reused by every later one.
   */
  protected          PingCheck              ping_check = null;

  // Error message Strings
  protected          String                 server_not_found_text;
  protected          String                 errorHostNotFound;
  protected          String                 errorNoServer;
  protected          String                 errorTimeout;
  protected          String                 errorUndefined;
  protected          String                 errorRMIJDBCUrl;

  /**
   * Create the panel.
   *
   * @param pl Property list
   * @param errorLog Error log
   */
  public LocateServerPanel(PropertyList pl, Log errorLog) {
    super(pl, errorLog);
    // initTexts must run first because initGUI reads panel_title_text; on failure the exception
    // text fills the centre instead.
    try {
      initTexts();
      initGUI();
    } catch (Exception e) {
      error(e);
      add("Center", new InfoTextView(e.toString()));
    }
  }

 /**
  * Initialize the GUI components.
  */
  void initGUI() {
    info_textarea = new InfoTextView();
    setLayout(new BorderLayout(11,11));
    this.errorMsg = new InfoTextView("");
    this.notice = new JLabel(panel_title_text, SwingConstants.CENTER);
    this.notice.setFont(new Font("BigFont", Font.BOLD, 14));

    JPanel headline = new JPanel();
    headline.setLayout(new BoxLayout(headline,BoxLayout.Y_AXIS));
    JPanel errorPanel = new JPanel();
    errorPanel.setLayout(new BorderLayout(11,11));
    errorPanel.add("Center" ,  this.errorMsg);
    errorPanel.add("West"   ,  new JLabel("     "));
    errorPanel.add("East"   ,  new JLabel("     "));

    this.notice.setAlignmentX(Container.CENTER_ALIGNMENT);
    this.errorMsg.setAlignmentX(Container.CENTER_ALIGNMENT);

    headline.add(new JPanel());
    headline.add(new JPanel());
    headline.add(this.notice);
    headline.add(new JPanel());
    headline.add(errorPanel);

    add("North", headline);
    add("West" , new JLabel("     "));
    add("East" , new JLabel("     "));
  }

  /**
   * Get the name of the panel.
   *
   * @return Name
   */
  public String getName() {
    return "LocateServerPanel";
  }

  /**
   * Set the panel active.
   *
   * @param yes Set active
   */
  public void setActive(boolean yes) {
    if (yes) {
      try {
        if (getPreviousButton() != null)
          getPreviousButton().setEnabled(true);

        revalidate();
        currentPanelIndex = getPanelIndex();

        // Defaults are read only on first activation, so later activations keep the last checked
        // host and port.
        if (firstTime) {
          // Set the port
          this.port = getPropertyInt("com.fenvonor.jivex.server.defaultport", 1111);
          // Set the host
          this.host = getProperty("com.fenvonor.jivex.server.defaulthost", Localhost.getLocalHostIP());
        }

        // Only threads created after this point use the newly read timeout.
        this.timeout = getPropertyInt("com.fenvonor.jivex.server.pingtimeout", 30000);

        // The IP panel and the first check are created once; later activations only re-enable
        // Previous and revalidate.
        if (firstTime) {
          createIPConfigPanel(host, port);
            //  Start the locate thread
            locateThread = new LocateThread(host, port, timeout);
            locateThread.start();
            firstTime = false;
          }
        } catch (Exception ex) {
            error(ex);
            add("Center", new InfoTextView(ex.toString()));
        } finally {
            endDebugLog();
            endErrorLog();
        }
    } else {
        locateThread = null;
        if (ip_config_panel != null) {
          String  hostToSave = this.host;
          try {
            InetAddress result;
            // "localhost" resolves through getLocalHost to the machine's own address rather than
            // loopback; if resolution fails, the name is stored unchanged.
            if (hostToSave.equalsIgnoreCase("localhost"))
              result = InetAddress.getLocalHost();
            else
              result = InetAddress.getByName(hostToSave );
            hostToSave = result.getHostAddress();
            }
          catch (Exception e1) {
              error(e1);
          }
          // Stores the host and port of the last check, which may differ from what is currently
          // typed in the IP panel.
          setProperty("com.fenvonor.jivex.server.host", hostToSave); //$NON-NLS-1
          setProperty("com.fenvonor.jivex.server.port", ""+this.port);
        }
      }
    }

  /**
   * Determine the server active.
   */
  public synchronized  boolean  isActiveJiveXServer(String host, int port, int timeout)
  {
    boolean  result  =  false;

    if (this.ping_check == null) this.ping_check = new PingCheck("isJiveXStarted"); //$NON-NLS-1$

    try {
      errorMsg.setText("");
      errorMsg.invalidate();

      long ok;
      // A silent install, or the system property LocateServerPanel.skipcheck=true, skips the
      // network and counts as success with ok = 0.
      if (   (this.isSilentInstall())
           || (Boolean.getBoolean("LocateServerPanel.skipcheck"))
         )
           ok = 0;
      else ok = this.ping_check.pingServer(host,port,timeout);

      // A negative ping result is reported as a timeout; zero or more counts as connected.
      if (ok < 0) {
          errorMsg.setText(errorTimeout);
      }
      else {
          errorMsg.setText(this.connectSuccess);
          result = true;
      }
    }
    catch (NoRouteToHostException nrthe) {
      errorMsg.setText(errorHostNotFound + "\n(" + nrthe.toString() + ")");
      errorMsg.invalidate();
    }
    catch (InterruptedIOException iioe) {
      errorMsg.setText(errorTimeout + "\n(" + iioe.toString() + ")");
      errorMsg.invalidate();
    }
    catch (ConnectException ce) {
      errorMsg.setText(errorNoServer + "\n(" + ce.toString() + ")");
      errorMsg.invalidate();
        // Only refused connections and unexpected errors reach the error log; unreachable hosts
        // and timeouts are shown in the message area alone.
        error("ping failed to " + host + ":" + port + " timeout=" + timeout + ":" + ce);
        error(ce);
    }
    catch (Exception e) {
      errorMsg.setText(errorUndefined + "\n(" + e.toString() + ")");
      errorMsg.invalidate();
        error("ping failed to " + host + ":" + port + " timeout=" + timeout + ":" + e);
        error(e);
    }
    finally {
        // Runs on every path, so serverOK, host and port always reflect this call and the Next
        // button matches serverOK.
        this.serverOK = result;
        this.port = port;
        this.host = host;
        if (getNextButtonExists()) {
          getNextButton().setEnabled(this.serverOK);
          getNextButton().requestFocus();
        }
        invalidate();
    }

    return(result);
  }

  /**
   * Create and start ping thread.
   */
  private synchronized void  CreateAndStartPingThread()
  {
    // Cuts off the previous check by closing the shared ping connection and interrupting the
    // thread before starting a new one.
    if (locateThread != null) {
        try {
            locateThread.stopThread();
            locateThread.interrupt();
        } finally {
            locateThread = null;
        }
      }

      //  Start the locate thread
      locateThread = new LocateThread(this.ip_config_panel.getHost(), this.ip_config_panel.getPort(), timeout);
      locateThread.start();
  }

  /**
   * Create the ipconfig panel.
   *
   * @param host Host the search should start there
   * @param port Port
   */
  private void createIPConfigPanel(String host, int port) {
    // Built only once; the same listener serves both the IP panel's action and the check button.
    if (ip_config_panel == null){
      ip_config_panel = new IPConfigPanel(host, port);
      ActionListener checkActionListener = new ActionListener() {
          public void actionPerformed(ActionEvent e) {
              CreateAndStartPingThread();
          }
      };

      FocusAdapter myFocusAdapter = new FocusAdapter() {
          public void focusLost(FocusEvent evt) {
          }
          // Focusing a text field disables Next, so an edited address must be checked again before
          // the user can continue.
          public void focusGained(FocusEvent evt) {
          if (getNextButtonExists()) {
              getNextButton().setEnabled(false);
              LocateServerPanel.this.invalidate();
          }
          }
      };

      ip_config_panel.addActionListener(checkActionListener);
      ip_config_panel.addTextFieldFocusListener(myFocusAdapter);
      buttonCheckConnection = new JButton(checkConnection);
      JPanel ipConfPanel = new JPanel();
      ipConfPanel.setLayout(new BoxLayout(ipConfPanel, BoxLayout.Y_AXIS));
      ipConfPanel.add(ip_config_panel);
      ipConfPanel.add(buttonCheckConnection);
      this.buttonCheckConnection.setAlignmentX(Container.CENTER_ALIGNMENT);
      this.buttonCheckConnection.setAlignmentY(Container.TOP_ALIGNMENT);
      this.buttonCheckConnection.addActionListener(checkActionListener);
      add("Center",ipConfPanel);
      ip_config_panel.revalidate();
    }
  }

  /**
   * Determine if the next button should be enabled.
   *
   * @return Return true if the button should be enabled else false
   */
  public boolean isNextButtonEnabled() {
    // Reflects the last check's result as recorded in isActiveJiveXServer.
    return serverOK;
  }

  /**
   * Initialize the GUI texts.
   */
  private void initTexts() throws UndefinedPropertyException {
    // Set default (english)
    this.panel_title_text   = "Locate Server";
    this.server_not_found_text = "Could not locate the server.  Please enter the server's IP-Address:";
    this.checkConnection = "check connection";
    this.connectSuccess = "Server connected successfully";
    errorHostNotFound = "Can't reach host.";
    errorNoServer     = "No JiveX Server found on host.";
    errorTimeout      = "Timeout connecting host.";
    errorUndefined    = "Error connecting host.";
    errorRMIJDBCUrl   = "Wrong "+getPackageName()+" version";
    // Set german language
    Locale myLocale = LocaleSelector.getLocaleSelector().getSelectedLocale();
    // Only German replaces the English defaults; the match is on language, so any German country
    // variant qualifies.
    if (myLocale.getLanguage().equals(new Locale("de","","").getLanguage())) {
        this.panel_title_text   = "Suche Server";
        this.server_not_found_text = "Der Server wurde nicht gefunden.  Bitte geben Sie die IP-Adresse des Servers an:";
        this.connectSuccess = "Server-Verbindung erfolgreich";
        this.checkConnection = "Verbindung prüfen";
        errorHostNotFound = "Host kann nicht erreicht werden.";
        errorNoServer     = "Kein JiveX Server auf Host gefunden.";
        errorTimeout      = "Zeitüberschreitung beim Verbindungsaufbau.";
        errorUndefined    = "Fehler beim Verbindungsaufbau.";
        errorRMIJDBCUrl   = "Falsche "+getPackageName()+" Version";
    }
  }

}
