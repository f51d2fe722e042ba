/*
 * Wizard panel that collects the MariaDB host, port, user name and password and turns them into a
 * JDBC URL. Each edit of a field schedules a rebuild of the URL on the Swing event thread, which
 * stores the parsed values in the package-visible fields and shows a masked URL in the status
 * line. In update mode, the first activation fills the fields from the DB element of the server
 * configuration and keeps its other URL parameters so they are appended again to every rebuilt
 * URL. DBTestConnectPanel reads this panel's fields and URLs and writes the resolved host address
 * back into jdbcHost.
 */
package com.fenvonor.jiveX.installer.server.db.mariaconnect;

import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.jiveX.installer.runmode.InstallRunMode;
import com.fenvonor.jiveX.installer.server.util.CfgIOServerXML;
import com.fenvonor.jiveX.tools.database.utils.DatabaseUtils;
import com.fenvonor.jiveX.tools.swing.VisusJPasswordField;
import com.fenvonor.tools.swing.models.all.ModelViewAccessInterface;
import com.fenvonor.tools.swing.models.label.labelbag.LabelBagGUIFactory;
import com.fenvonor.jiveX.tools.swing.views.VisusTextField;
import com.fenvonor.tools.swing.views.label.VisusLabel;
import com.fenvonor.tools.net.Localhost;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This class asks for JDBC parameters (host, port, user, password) and builds a proper JDBC URL.
 */
public class DBTestConfigPanel extends VisusWizardPanel
{
    /**
     * Current connection values, starting as the defaults; updateURLFromGUI, initFromServerXML and
     * DBTestConnectPanel.resolveHostName overwrite them, and getJDBC_URL builds the URL from them.
     */
    String jdbcHost = "127.0.0.1";
    int    jdbcPort = 3306;
    String jdbcUsername = "root";
    String jdbcPassword = "";
    String jdbcDatabaseName = "JiveX";

    /**
     * Resource keys for the field labels, passed to the label factory in initGUI.
     */
    private static String KEY_LBL_JDBC_HOST = "jdbc.host";
    private static String KEY_LBL_JDBC_PORT = "jdbc.port";
    private static String KEY_LBL_JDBC_USERNAME = "jdbc.username";
    private static String KEY_LBL_JDBC_PASSWORD = "jdbc.password";
    
    /**
     * The fields start with the default values above, so an untouched form yields a URL built from
     * those defaults.
     */
    JTextField hostTF = new VisusTextField( jdbcHost , 16 );
    JTextField portTF = new VisusTextField( Integer.toString( jdbcPort) , 4  );
    JTextField usernameTF = new VisusTextField( jdbcUsername , 16 );
    JTextField passwordTF = new VisusJPasswordField( jdbcPassword , 15 );

    /**
     * Remote install only: if the DB server is running on a remote system and we should create the JiveX DB schema on the DB server
     */
    JCheckBox createDBSchemaCB = new JCheckBox();

    /**
     * Parameters parsed from the URL in the server configuration; stays empty unless
     * initFromServerXML ran, and then addParametersFromExistingURL appends nothing.
     */
    Properties originalURLParameters = new Properties();

    /**
     * In a silent install the panel is disabled and initGUI is skipped, so the text fields keep
     * their defaults, are never laid out and have no listeners attached.
     */
    public DBTestConfigPanel(PropertyList properties, Log errorLog)
    {
        super(properties, errorLog);
        if ( isSilentInstall() )
        {
            setEnabled( false );
        }
        else
        {
            initGUI();
        }
    }
    
    private void initGUI()
    {
        // init config panel GUI
        ModelViewAccessInterface mva = getModelViewAccess();
        LabelBagGUIFactory lFactory = mva.getLabelBagGUIFactory();
        // Layout is a grid of label and field pairs: host and port share the first row, and user
        // name, password and the checkbox each get their own row.
        setPanelTitle( lFactory.createLabel( "jdbc.Title" ) );

        createDBSchemaCB.setText( mva.getResourceString( "jdbc.remoteSystemCB" ) );

        JPanel panel = new JPanel( new CezanneMigLayout() );

        VisusLabel label = lFactory.createLabel( KEY_LBL_JDBC_HOST );
        label.setLabelFor(hostTF);
        panel.add( label );
        panel.add( hostTF );

        label = lFactory.createLabel( KEY_LBL_JDBC_PORT );
        label.setLabelFor(portTF);
        panel.add( label );
        panel.add( portTF , "wrap para");

        label = lFactory.createLabel( KEY_LBL_JDBC_USERNAME );
        label.setLabelFor(usernameTF);
        panel.add( label );
        panel.add( usernameTF , "wrap");

        label = lFactory.createLabel( KEY_LBL_JDBC_PASSWORD );
        label.setLabelFor(passwordTF);
        panel.add( label );
        panel.add( passwordTF , "wrap");

        createDBSchemaCB.setMargin(new Insets(2, 0, 2, 2));
        createDBSchemaCB.setHorizontalAlignment(SwingConstants.LEFT);
        createDBSchemaCB.setBorder( new EmptyBorder ( 0, 0, 0, 0 ));
        panel.add( createDBSchemaCB , "wrap, spanx" );
        // The checkbox starts disabled and unselected; only enableCheckBoxIfNeeded enables it,
        // once the host field loses focus with a non-local host.
        createDBSchemaCB.setEnabled( false);
        createDBSchemaCB.setSelected( false );
        
        JPanel centeredPanel = new JPanel( new FlowLayout( FlowLayout.CENTER ) );
        centeredPanel.addMouseListener( new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                // clicking beside the fields moves the focus away from hostTF, which triggers its focusLost handling
                if ( hostTF.hasFocus() )
                {
                    centeredPanel.requestFocusInWindow();
                }
            }
        } );
        centeredPanel.add( panel );
        add( centeredPanel, BorderLayout.CENTER );
        
        // add listener to JDBC URL parameter UI, and compute JDBC URL on every change
        DocumentListener documentListener =  new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e)
            {
                updateURLFromGUI();
            }
            
            @Override
            public void removeUpdate(DocumentEvent e)
            {
                updateURLFromGUI();
            }
            
            @Override
            public void changedUpdate(DocumentEvent e)
            {
                updateURLFromGUI();
            }

        };


        hostTF.getDocument().addDocumentListener( documentListener );
        // The local-or-remote check runs on focus loss rather than on each keystroke, so host name
        // lookups are not repeated while the user types.
        hostTF.addFocusListener( new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e)
            {
                enableCheckBoxIfNeeded();
            }
        } );
        // Pressing Enter in the host field moves focus to the surrounding panel, which fires
        // focusLost and so the checkbox check.
        hostTF.addActionListener( e -> centeredPanel.requestFocusInWindow() ) ;
        portTF.getDocument().addDocumentListener( documentListener );
        usernameTF.getDocument().addDocumentListener( documentListener );
        passwordTF.getDocument().addDocumentListener( documentListener );
    }

    /**
     * True when the install type is "Archiving" (case-insensitive); then getJDBC_URL returns the
     * configured property instead of a built URL.
     */
    boolean useRemoteServer = false;
    @Override
    protected void setActive() throws Exception
    {
        // The panel is shown only for a non-Archiving, interactive install; otherwise it skips in
        // the direction the user is moving, so Back does not bounce forward again.
        useRemoteServer = "Archiving".equalsIgnoreCase( getInstallType() );
        if ( !useRemoteServer && !isSilentInstall() )
        {
            super.setActive();
        }
        else if ( movedBackwards() )
        {
            // we are skipping this panel. We moved backwards.
            showPreviousPanel();
        }
        else
        {
            // we are skipping this panel. We moved forward.
            showNextPanel();
        }
    }
    
    /**
     * Makes initFromServerXML run only on the first activation in update mode, so values the user
     * edited after that are not overwritten when they come back to this panel.
     */
    private boolean panelAlreadyVisitedInUpdateMode = false;
    @Override
    public void setActiveThreadBody()
    {
        if ( InstallRunMode.isUpdateMode() )
        {
            // In update mode the schema checkbox is hidden, so it cannot be selected on this path.
            createDBSchemaCB.setVisible( false );
            if ( ! panelAlreadyVisitedInUpdateMode )
            {
                initFromServerXML();
                panelAlreadyVisitedInUpdateMode = true;
            }
        }
        else
        {
            createDBSchemaCB.setVisible( true );
        }
    }

    private void initFromServerXML()
    {
        try
        {
            CfgIOServerXML cfgIOServerXML = new CfgIOServerXML( this );
            RootElement config = cfgIOServerXML.getConfig();
            ConfigurationElement ce = config.getChild( "DB" );
            
            String dbURL = ce.getStringValue( "URL" );
            // The parsed properties are kept so that parameters other than user and password
            // survive when the URL is rebuilt from the fields.
            originalURLParameters = DatabaseUtils.getURLProperties( dbURL, null );
            jdbcUsername = ce.getStringValue( "User", "root" );
            // Each setText fires the document listener and queues a URL rebuild; if any read
            // fails, the error is only logged and the fields already set keep their new values.
            usernameTF.setText( jdbcUsername );
            jdbcPassword =  ce.getStringValue( "Password", "" );
            passwordTF.setText( jdbcPassword );
            jdbcHost = DatabaseUtils.getHost( dbURL );
            hostTF.setText( jdbcHost );
            jdbcPort = DatabaseUtils.getPort( dbURL );
            portTF.setText( Integer.toString( jdbcPort ) );
        }
        catch ( Exception e )
        {
            logger.error( "failed to get DB URL from server.xml :" + e, e );
        }
    }

    private void updateURLFromGUI()
    {
        // The work runs later on the event thread because a document may not be changed from
        // inside its own listener, and the port branch calls setText on portTF.
        Runnable doRun = new Runnable()
        {
            @Override
            public void run()
            {
                String statusInfo = "";
                jdbcHost = hostTF.getText().trim();
                try
                {
                    // An empty or non-numeric port resets the field to the last valid port; for
                    // example, clearing "3306" makes parseInt("") fail and puts "3306" back.
                    jdbcPort = Integer.parseInt( portTF.getText().trim() );
                }
                catch ( NumberFormatException e )
                {
                    portTF.setText( Integer.toString( jdbcPort ) );
                    statusInfo = "illegal numerical value for port:" + portTF.getText();
                }

                jdbcUsername = usernameTF.getText().trim();
                // User name and password are trimmed, so leading or trailing spaces typed in the
                // password field never reach the URL.
                jdbcPassword = passwordTF.getText().trim();

                // show the URL with masked password in the status line
                if (  !isDefined( statusInfo ) )
                {
                    statusInfo = "DB URL: " + getJDBC_URLForDisplay( getJDBC_URL() );
                }
                setStatusText( statusInfo );
            }
            
        };
        SwingUtilities.invokeLater( doRun );
    }

    /**
     * get jdbc URL for connecting to the database
     * 
     * @return the jdbc URL
     */
    public  String getJDBC_URL()
    {
        // For Archiving installs the URL comes from the install property, and a fixed placeholder
        // string is returned if that property is not set.
        if ( useRemoteServer )
        {
            return getProperty( "com.fenvonor.install.database.string",  "PROP_DATABASE_STRING-undefined" );
        }
        return getJDBC_URL( true );
    }

    /**
     * <password=ABCDEFx> in <jdbcURL> is masked.
     * 
     * @param jdbcURL the URL to mask
     * @return the URL with the password and everything after it replaced
     */
    static String getJDBC_URLForDisplay( String jdbcURL )
    {
        String s = jdbcURL;
        int n = s.indexOf( "&password=" );
        if ( n > -1 )
        {
            s = s.substring( 0, n ) + "&password=XYZ";
        }
        else
        {
            n = s.indexOf( "?password=" );
            if ( n > -1 )
            {
                s = s.substring( 0, n ) + "?password=XYZ";
            }
        }
        return s;
    }
    
    /**
     * Builds the URL without the database name, for a server connection that does not select a
     * database.
     */
    String getJDBC_URL_withoutPath(  )
    {
        return getJDBC_URL( false );
    }

    /**
     * create jdbc URL string from parts
     * 
     * @param inclDatabaseName include database name if true or include nothing if false
     * @return the JDBCURL
     */
    private String getJDBC_URL( boolean inclDatabaseName )
    {
        // jdbc:mariadb://10.211.55.24:3306/JiveX?user=jivexUser&password=\${DATABASE_PASSWORD}
        String jdbcURL = "jdbc:mariadb://" + jdbcHost;

        if ( jdbcPort != 3306 )
        {
            jdbcURL = jdbcURL + ":" + jdbcPort;
        }

        jdbcURL = jdbcURL + "/";
        if (inclDatabaseName)
        {
            jdbcURL = jdbcURL + jdbcDatabaseName;
        }

        // A query string is started only when a user name or password counts as defined; the "&"
        // is added only when both are present.
        if ( isDefined( jdbcUsername ) || isDefined( jdbcPassword ) )
        {
            jdbcURL = jdbcURL + "?";
            if ( isDefined( jdbcUsername ) )
            {
                jdbcURL = jdbcURL + "user=" + jdbcUsername;
            }
            if ( isDefined( jdbcPassword ) )
            {
                if ( isDefined( jdbcUsername ) )
                {
                    jdbcURL = jdbcURL + "&";
                }
                jdbcURL = jdbcURL + "password=" + jdbcPassword;
            }
        }
        // The kept parameters are appended after user and password, so the password is not always
        // the last parameter.
        jdbcURL = addParametersFromExistingURL( jdbcURL );
        return jdbcURL;
    }

    protected String addParametersFromExistingURL(String jdbcURL)
    {
        for ( Map.Entry<Object, Object> param : originalURLParameters.entrySet() )
        {
            String key = (String)param.getKey();
            // User and password from the original URL are skipped because the values from the
            // fields are already in the URL.
            if ( "user".equals( key ) ||
                 "password".equals( key ) )
            {
                continue;
            }
            jdbcURL = DatabaseUtils.appendURLProperty( key, (String)param.getValue(), jdbcURL );
        }
        return jdbcURL;
    }

    public String getHost()
    {
        return jdbcHost;
    }

    public boolean isCreateDBSchemaOnRemoteServer()
    {
        return createDBSchemaCB.isSelected();
    }

    public boolean isCBCreateDBSchemaOnRemoteServerEnabled()
    {
        return createDBSchemaCB.isEnabled();
    }

    // Enables the checkbox for creating the DB schema only if the host in hostTF is not the local system.
    protected void enableCheckBoxIfNeeded()
    {
        try
        {
            if ( isLocal() )
            {
                createDBSchemaCB.setEnabled( false );
                createDBSchemaCB.setSelected( false );
            }
            else
            {
                // cbToggled is true only when the checkbox goes from disabled to enabled; a later
                // focus loss with the box already enabled does not toggle the Next button again.
                boolean cbToggled = ! createDBSchemaCB.isEnabled();
                createDBSchemaCB.setEnabled( true );
                disableAndReenableNextButtonForNextClick( cbToggled );
            }
        }
        catch ( UnknownHostException e1 )
        {
            // unresolvable host: treat it as remote, but leave the checkbox unselected
            boolean cbToggled = ! createDBSchemaCB.isEnabled();
            createDBSchemaCB.setEnabled( true );
            disableAndReenableNextButtonForNextClick( cbToggled );
            createDBSchemaCB.setSelected( false );
        }
    }

    protected void disableAndReenableNextButtonForNextClick(boolean cbToggled)
    {
        // Setting the Next button to disabled and then enabled again is done only when the
        // checkbox state actually changed and a Next button exists.
        if ( cbToggled &&
             getNextButtonExists() )
        {
            // toggle the next button so that it refreshes its display
            getNextButton().setEnabled( false );
            getNextButton().setEnabled( true );
        }
    }

    protected boolean isLocal() throws UnknownHostException
    {
        // Reads the raw, untrimmed text of the host field rather than jdbcHost, and throws
        // UnknownHostException if the name cannot be looked up.
        return Localhost.isLocalHost( hostTF.getText(), true );
    }

    /**
     * Main method for testing the panel without actually running the install.
     */
    public static void main(String[] args)
    {
        // Delegates to the connect panel's test main, which builds a test wizard holding both
        // panels.
        DBTestConnectPanel.main( args );
    }
}
