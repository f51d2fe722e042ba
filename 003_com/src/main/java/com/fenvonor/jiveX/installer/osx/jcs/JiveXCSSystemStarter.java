/*
 * Wizard panel that installs a SystemStarter startup item for the server under
 * /System/Library/StartupItems, starts it and registers uninstall steps. setActive runs
 * setActiveThreadBody on a new thread. That method first stops and uninstalls any existing item
 * the configurator locates, then writes the start script and StartupParameters.plist from
 * templates and enables the item. It then runs "SystemStarter start", registers uninstall commands
 * and advances. Any failure is passed to displayError, and the Previous button is disabled while
 * the thread runs.
 */
package com.fenvonor.jiveX.installer.osx.jcs;

import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.UndefinedPropertyException;
import com.fenvonor.jiveX.installer.osx.util.SystemStarterConfigurator;
import com.fenvonor.jiveX.installer.server.db.JiveXCSDBSelectionForm;
import com.fenvonor.jiveX.installer.uninstall.VisusUninstaller;
import com.fenvonor.tools.util.resource.ResourceBundleResourceImpl;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**instaliert Aktiviere den MacOS-X JiveX-SystemStarter für JiveXCS und startet ihn dann.
 */
@SuppressWarnings("serial")
public class JiveXCSSystemStarter extends ExtractTemplates {
    /* system plist template */
    private final static String TEMPLATE_SYS_PLIST="templates/StartupParameters.plist.template";
    /* SystemStarter script  template */
    private final static String TEMPLATE_SYS_JIVEXCS="templates/JiveXServer.template";
    /** parent Dir for startup Item */
    private final static String STARTUPITEM_DIR = "/System/Library/StartupItems";
    /**
     * The uninstaller deletes this directory as a whole; the script and plist paths further down
     * spell out the same directory literally, so a change here must be repeated there.
     */
    private final static String SERVICE_STARTUPITEM_DIR = STARTUPITEM_DIR + "/JiveXServer";
    
    
    /**
     * Creates panel to extract and install templates
     */
    public JiveXCSSystemStarter(PropertyList properties, Log errorLog) throws Exception {
        super(properties, errorLog);
        initGUI();
    }
    private void initGUI() {
        ResourceBundleResourceImpl ri = new ResourceBundleResourceImpl(getClass(), "../resources/installer_osx");
        JLabel notice = new JLabel(ri.getResourceString("osx.sysstart.title"), SwingConstants.CENTER);
        notice.setFont( new Font("BigFont", Font.BOLD, 14));
        JPanel headline = new JPanel(new BorderLayout(11,11));  //contains headline and big spacing for alignmen
        headline.add( new JPanel(), BorderLayout.NORTH);
        headline.add(notice, BorderLayout.CENTER);
        add(headline, BorderLayout.NORTH);
    }
    public String getName() {
        return "JiveXCSSystemStarter";
    }
    /**
     * Moving backwards skips straight back. Otherwise the work runs on a background thread, so
     * setActive returns at once.
     */
    public void setActive() throws Exception {
        if (movedBackwards()) {
            showPreviousPanel();
        } else {
            getPreviousButton().setEnabled(false);
            
            new Thread() {
                //runs async
                public void run() {
                    // appDir is assigned only after setActiveThreadBody returns, so displayError
                    // receives null whenever that body throws.
                    File appDir = null;
                    try {
                        setActiveThreadBody();
                        appDir = new File(getApplicationDirectory());
                    } catch (Error e) {
                        // ThreadDeath is rethrown so a stopped thread still terminates; other
                        // Errors are reported like exceptions.
                        if (e instanceof ThreadDeath) throw e;
                        displayError("SystemStarter failed:" + e, e, appDir);
                        return;
                    } catch (Exception e) {
                        displayError("SystemStarter failed:" + e, e, appDir);
                        return;
                    } finally {
                        // Runs after success and after both error returns.
                        getPreviousButton().setEnabled(true);
                    }
                }
            }.start();
        }
    }
    /**
     * Next stays disabled; the panel advances itself through showNextPanel at the end of the
     * thread body.
     */
    public boolean isNextButtonEnabled() {
        return false;
    }
    public boolean isPreviousButtonEnabled() {
        return false;
    }
    
    /**
     * The steps are ordered so the item is installed before it is started. The exit code of the
     * start is discarded, so only an exception from exec stops the sequence before the uninstall
     * commands are registered.
     */
    public void setActiveThreadBody() throws Exception { //runs async
        installSystemStarterCS(); //Install SystemStarter für JiveXServer
        startJiveXCS();
        addUninstallerCommands(); //Uninstaller Commands
        showNextPanel();
    }
    /** registers uninstaller commands that stop and remove the JiveXServer startup item
     * @throws UndefinedPropertyException
     */
    private void addUninstallerCommands() throws UndefinedPropertyException {
        VisusUninstaller uninstaller = getCustomUninstaller();
        String[] args;
        // At uninstall, the service is stopped before its startup item directory is deleted.
        args = new String[] {"SystemStarter", "stop", "JiveXServer"};
        uninstaller.tryExec(args);
        uninstaller.prepend(getApplicationDirectory());
        uninstaller.deleteDirTree(SERVICE_STARTUPITEM_DIR); // NON-NLS
        uninstaller.append(getApplicationDirectory());
    }
    
    /**Installiert den SystemStarter für JiveXServer
     * @throws Exception SystemStarter konnte nicht installiert werden
     */
    private void installSystemStarterCS() throws Exception {
        // remove an old installation
        SystemStarterConfigurator cfg = new SystemStarterConfigurator("JiveXServer", STARTUPITEM_DIR); // NON-NLS
        String s = cfg.locateStartupItemsDir();
        // A non-null result means an existing startup item was found and must be removed before
        // the new one is written.
        if (s != null) {
            //*old SystemStarter installiert, deshalb alten stoppen und deinstallieren
            debug("stop old service JiveXServerat "+ s); // NON-NLS
            try {
                // A failed stop is logged and ignored, so the old item is still uninstalled.
                stopJiveXCS();
            } catch (Exception e) {
                error("JiveXServer stop - Ignored Exception:" + e, e); // NON-NLS
            }
            debug("uninstall old service JiveXServerat "+ s); // NON-NLS
            cfg.uninstall();
        }
        // Startskript nach  SERVICE_STARTUPITEM/...
        String script = getTemplateString(TEMPLATE_SYS_JIVEXCS);
        File targetfile = new File("/System/Library/StartupItems/JiveXServer/JiveXServer"); // NON-NLS
        writeStringToFile(script, targetfile);
        // SystemStarter executes this script, so it needs execute permission.
        chmodExecutable(targetfile);
        //StartupParameters.plist nach  SERVICE_STARTUPITEM/...
        //DB-Service-Namen in plist ersetzen
        PropertyList plist = new PropertyList();
        // A separate PropertyList holds the wizard properties plus the service-name key, which
        // only the plist template receives.
        plist.addPropertyList(getPropertyList());
        plist.setProperty("reqiredDBServiceName",   getDBServiceName());
        script = getTemplateString(TEMPLATE_SYS_PLIST, plist);
        targetfile = new File("/System/Library/StartupItems/JiveXServer/StartupParameters.plist"); // NON-NLS
        writeStringToFile(script, targetfile);
        //Aktivieren
        cfg.setEnabled(true);
    }
    
    /** erzeugt String zum einfügen für StartupParameters.plist
     * @return ,"MySQL" oder ""
     */
    private String getDBServiceName() {
        // Stays empty when there is no selection form or its service name is undefined.
        String dbServiceName = "";  // NON-NLS
        JiveXCSDBSelectionForm dbForm = (JiveXCSDBSelectionForm)getPanel("JiveXCSDBSelectionForm");  // NON-NLS
        if (dbForm != null) {
            String s = dbForm.getDBServiceName();  // NON-NLS
            if (isDefined(s)) {
                // For example, service name MySQL yields ,"MySQL" with a leading comma, so it can
                // follow another quoted entry in the plist.
                dbServiceName = ",\"" + s + "\"";
            }
        }
        return dbServiceName;
    }
    
    /**Start JiveXCS*/
    private int startJiveXCS() throws Exception {
        String cmd = "SystemStarter start JiveXServer";  // NON-NLS
        File dir = new File(getApplicationDirectory());
        // Waits at most 15000 ms (15 seconds) and returns the exit code of the command.
        return exec(cmd, dir, 15000L, false);
    }
    /**Stop JiveXCS*/
    private int stopJiveXCS() throws Exception {
        String cmd = "SystemStarter stop JiveXServer"; // NON-NLS
        File dir = new File(getApplicationDirectory());
        return exec(cmd, dir, 15000L, false);
    }
    
}
