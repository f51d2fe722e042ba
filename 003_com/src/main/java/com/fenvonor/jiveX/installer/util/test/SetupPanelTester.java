/*
 * Builds a JExpress installer around custom wizard panels so they can be run on their own in a
 * window. Panel class names collect in a shared PropertyList, which is written to a jex.control
 * file in the working directory each time the installer is requested. The first request also adds
 * InitPanel and constructs the installer, which is then cached and reused. start can disable seven
 * standard panels through the Wizard found in the installer's wizard panel, then places the
 * installer panel in a frame and starts it. Panels are added before the first call that builds the
 * installer, as main does before getPanel.
 */
package com.fenvonor.jiveX.installer.util.test;

import com.valbeza.JExpress.Installer.JExpressInstaller;
import com.valbeza.ui.Wizard;
import com.valbeza.ui.WizardPanel;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.InitPanel;
import com.fenvonor.jiveX.installer.server.OfflineFolderSelection;

import java.awt.BorderLayout;
import java.awt.Container;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Runs custom installer panels in a JExpress installer frame for testing.
 */
public class SetupPanelTester {

    private JFrame           frame           = new JFrame();
    /**
     * Built lazily by getInstaller and reused afterwards; start reads this field directly, relying
     * on getInstaller having run earlier in the same method.
     */
    private JExpressInstaller installer       = null;
    /**
     * When false, the default, start disables its listed standard panels before building the
     * frame.
     */
    boolean                  standardPanelsEnabled = false;
    /**
     * Contents of jex.control: the panel lists built by addPanelClass plus the package defaults
     * filled in by createJexControl.
     */
    private PropertyList     plist           = new PropertyList();

    public SetupPanelTester() {
        super();
    }

    public SetupPanelTester( Class panelClass ) {
        this();
        addPanelClass( panelClass );
    }

    public PropertyList getPropertyList() {
        return plist;
    }

    /**
     * Rewrites jex.control on every call. On the first call only, InitPanel is appended to the
     * default custom panel list and the file is rewritten, so it holds that entry when the
     * installer is constructed. The installer gets an empty control URL, non-applet and non-silent
     * mode, and the user's home directory, or an empty path, as install directory.
     */
    private JExpressInstaller getInstaller() throws IOException {
        createJexControl();
        if ( this.installer == null ) {
            addPanelClass( InitPanel.class );
            createJexControl();
            String controlUrl = "";
            boolean appletVersion = false;
            boolean silentInstall = false;
            String installDirectory = System.getProperty( "user.home", "" );

            String extraParameters = "";

            this.installer = new JExpressInstaller(controlUrl, appletVersion, silentInstall,
                                                    installDirectory, extraParameters);
        }
        return this.installer;
    }

    /**
     * Fills in packageName and packageVersion only when they are absent, so values set through
     * getPropertyList are kept, then overwrites jex.control in the working directory. The stream
     * is closed even if store fails.
     */
    private void createJexControl() throws IOException {
        File file = new File( "jex.control" );
        if(plist.getProperty("packageName") == null){
            plist.setProperty("packageName", "Test Application");
        }
        if(plist.getProperty("packageVersion") == null){
            plist.setProperty("packageVersion", "1.0");
        }
        FileOutputStream out = new FileOutputStream( file );
        try {
            plist.store( out, "Dummy File for " + SetupPanelTester.class.getName() );
        } finally {
            out.close();
        }
    }

    public void start() {
        try {
            // Disable Standard Wizard Panels "normally"
            if (!standardPanelsEnabled) {

                // Go through all standard panels and disable them all
                String[] panels = {
                        "InstallJvmPanel",
                        "DirectoryPanel",
                        "InstallFilesPanel",
                        "InstallNextTypePanel",
                        "MenusPanel",
                        "UninstallPanel",
                        "InstallNextComponent"
                };
                // Getting the wizard builds the installer, so the panels are disabled before the
                // frame is set up.
                Wizard wizard = getWizard();
                for (int n = 0; n < panels.length; n++) {
                    wizard.setEnabledNamedPanel(panels[n], standardPanelsEnabled);
                }
            }

            // Set up UI
            Container c = frame.getContentPane();
            c.setLayout( new BorderLayout() );
            c.add( getInstaller().getInstallerPanel(), BorderLayout.CENTER );
            frame.setTitle( "Installer" );
            // Read from the installer's own property list, defaulting to false. In silent mode the
            // frame is packed but never shown, while the installer is still started.
            boolean silentInstall = this.installer.getPropertyList().getBooleanProperty( "silentInstall", false );
            frame.pack();
            frame.setResizable( false );

            if( !silentInstall ) {
                frame.show();
            }

            this.installer.start();
        } catch( Exception e ) {
            // Any failure, such as an IOException from writing jex.control, is printed and start
            // returns without starting the installer.
            e.printStackTrace();
        }
    }

    /**
     * Wizard controls all the installation panels used
     */
    Wizard getWizard()
    throws IOException
    {
        // Only direct children of the wizard panel are searched; the first Wizard found is
        // returned, or null if there is none.
        JExpressInstaller installer = getInstaller();
        JPanel p = installer.getWizardPanel();
        for (int n = 0; n < p.getComponentCount(); n++) {
            if (p.getComponent(n) instanceof Wizard) {
                return (Wizard)p.getComponent(n);
            }
        }
        return null;
    }

    public void addPanelClass( Class panelClass ) {
        // Uses the key for panels placed after the directory panel.
        addPanelClass( panelClass, "customAfterDirectoryWizardPanelClass" );
    }

    public void addPanelClass( Class panelClass, String customAfterPanelClassName ) {
        // Appends the class name, preceded by a space, to the space-separated list under the given
        // key. Example: with no entry yet, adding OfflineFolderSelection gives "
        // com.fenvonor.jiveX.installer.server.OfflineFolderSelection", and the later InitPanel
        // call adds " com.fenvonor.jiveX.installer.InitPanel" after it. A class added twice is
        // listed twice.
        String list = plist.getProperty( customAfterPanelClassName, "" );
        list += " " + panelClass.getName();
        plist.setProperty( customAfterPanelClassName, list );
    }

    public void setStandardPanelsEnabled( boolean b ) {
        standardPanelsEnabled = b;
    }

    public WizardPanel getPanel( String name )
    throws IOException
    {
        // Builds the installer on first use, then looks the panel up by its name in the wizard.
        return getWizard().getPanel( name );
    }

    public static void main( String[] args )
    throws Exception
    {
        SetupPanelTester app = new SetupPanelTester();
        // The panel class is registered before getPanel builds the installer. The returned panel
        // is then cast and enabled before start shows the frame.
        app.addPanelClass( OfflineFolderSelection.class );
        ((OfflineFolderSelection)app.getPanel( "OfflineFolderSelection" )).setEnabled( true );
        app.start();


    }

}
