/*
 * Wizard panel that tests whether a MariaDB server can be reached with the settings from
 * DBTestConfigPanel, and checks that its version is at least a fixed minimum. On activation it
 * resolves the host name and writes the address back into the config panel. It then connects
 * without selecting a database and reads SHOW VARIABLES to check the version. On success it
 * advances the wizard. On failure it shows the masked URL and the error, and a silent install
 * exits with status 11. The panel finds the config panel through getPanel, so both must be in the
 * same wizard.
 */
package com.fenvonor.jiveX.installer.server.db.mariaconnect;

import com.valbeza.io.Log;
import com.valbeza.ui.WizardPanel;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.jiveX.installer.demo.WizardPanelTestFrame;
import com.fenvonor.tools.swing.models.all.ModelViewAccessInterface;
import com.fenvonor.tools.swing.models.label.LabelModel;
import com.fenvonor.tools.swing.models.label.labelbag.LabelBagGUIFactory;
import com.fenvonor.tools.swing.views.label.MultiLineLabel;
import com.fenvonor.tools.control.license.util.VisusVersionString;

import java.awt.BorderLayout;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * This class needs the DBTestConfigPanel in the same wizard. See main().
 */
public class DBTestConnectPanel extends VisusWizardPanel
{

    /**
     * Shows either the checking or the failed message; both label models are created only in
     * initGUI, so they stay null in a silent install and every use is null-guarded.
     */
    private MultiLineLabel mmLabel = new MultiLineLabel();
    private LabelModel labelModelChecking;
    private LabelModel labelModelFailed;

    public DBTestConnectPanel(PropertyList properties, Log errorLog)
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
        // init check panel GUI
        ModelViewAccessInterface mva = getModelViewAccess();
        LabelBagGUIFactory lFactory = mva.getLabelBagGUIFactory();
        setPanelTitle( lFactory.createLabel( "jdbc.Title" ) );

        labelModelChecking = mva.getLabelBag().getOrCreateLabelModel( "jdbc.message_checking" );
        labelModelFailed = mva.getLabelBag().getOrCreateLabelModel( "jdbc.message_failed" );
        
        add(mmLabel, BorderLayout.CENTER);
    }

    private boolean useRemoteServer = false;

    @Override
    public void setActive() throws Exception
    {
        // Moving backwards always skips this panel, and Archiving installs skip the check going
        // forward as well.
        useRemoteServer = "Archiving".equalsIgnoreCase( getInstallType() );
        if ( movedBackwards() )
        {
            // we are skipping this panel. We moved backwards.
            showPreviousPanel();
        }
        else if ( useRemoteServer )
        {
            // skip checking when using Remote Server for Archiving
            showNextPanel();
        }
        else
        {
            // check the database.
            super.setActive();
        }
    }

    @Override
    public void setActiveThreadBody()
    {
        String errorMsg;
        boolean isJDBCConnectable;

        // This first URL still uses the host as the user typed it and includes the database name;
        // it is only shown in the checking message before resolution.
        String jdbcURL = getDBTestConfigPanel().getJDBC_URL(  );
        if ( labelModelChecking != null )
        {
            labelModelChecking.setMessageObjects(new Object[] { DBTestConfigPanel.getJDBC_URLForDisplay( jdbcURL ) } );
        }
        
        // Resolution failure stops here, showing the failed message with the unresolved host text,
        // and does not try to connect.
        if ( ! resolveHostName() )
        {
            if ( labelModelFailed != null )
            {
                labelModelFailed.setMessageObjects( new Object[] { DBTestConfigPanel.getJDBC_URLForDisplay( jdbcURL ), "can not resolve hostname " + getDBTestConfigPanel().hostTF.getText() } );
                mmLabel.setLabelModel( labelModelFailed );
            }
        }
        else
        {
            errorMsg = "";

            // Rebuilt after resolveHostName, so this URL carries the resolved IP address and no
            // database name.
            jdbcURL = getDBTestConfigPanel().getJDBC_URL_withoutPath( );
            if ( labelModelChecking != null )
            {
                labelModelChecking.setMessageObjects(new Object[] { DBTestConfigPanel.getJDBC_URLForDisplay( jdbcURL ) } );
                mmLabel.setLabelModel( labelModelChecking );
            }

            isJDBCConnectable = false;
            try
            {
                isJDBCConnectable = isJDBCConnectable( jdbcURL );
            }
            catch ( Exception e )
            {
                if ( isSilentInstall() )
                {
                    logger.error( e, e );
                }
                // The exception text becomes the error shown in the failed message; in a silent
                // install the full stack trace is logged as well.
                errorMsg =  e.getLocalizedMessage();
            }
            if ( isJDBCConnectable )
            {
                showNextPanel();
            }
            else
            {
                if ( labelModelFailed != null )
                {
                    labelModelFailed.setMessageObjects( new Object[] { DBTestConfigPanel.getJDBC_URLForDisplay( jdbcURL ), errorMsg } );
                    mmLabel.setLabelModel( labelModelFailed );
                }

                // Without a user to correct the input, a silent install logs the error and ends
                // the process with status 11.
                if ( isSilentInstall() )
                {
                    logger.error( errorMsg );
                    System.exit( 11 );
                }
                else
                {
                    if ( getPreviousButtonExists() )
                    {
                        // move the focus to the previous button
                        getPreviousButton().requestFocus();
                     }
                }
            }
        }
        
    }
    
    @Override
    public boolean isOk()
    {
        // The wizard is never blocked here; after a failure, focus goes to the Previous button so
        // the user can go back and correct the values.
        return true; // use Back button to return user to previous state
    }
    
    /**
     * An empty host field is tested as 127.0.0.1. On success, jdbcHost in the config panel is
     * overwritten with the numeric address, for example a host name becomes its dotted IP.
     */
    private boolean resolveHostName()
    {
        DBTestConfigPanel dbTestConfigPanel = getDBTestConfigPanel();
        String host = dbTestConfigPanel.hostTF.getText();
        if ( ! isDefined( host ) )
        {
            host = "127.0.0.1";
        }
        try
        {
            String hostAddress = InetAddress.getByName( host ).getHostAddress();
            getDBTestConfigPanel().jdbcHost = hostAddress;
            return true;
        }
        catch ( UnknownHostException e )
        {
            logger.warn( e.toString() );
            return false;
        }
    }
    
    // assuming the driver only needs to be registered once.
    private boolean driverRegistered = false;
    /**
     * Loads the MariaDB driver class once per panel instance, then connects and checks the server
     * version. A server without a connection, without "MariaDB" in its version string, or with a
     * version below the minimum raises an exception instead of returning false.
     */
    private boolean isJDBCConnectable( String jdbcURL ) throws InstantiationException, IllegalAccessException, ClassNotFoundException, SQLException
    {
        logger.info( "checking " + DBTestConfigPanel.getJDBC_URLForDisplay( jdbcURL ) );
        if ( ! driverRegistered )
        {
            Class.forName( "org.mariadb.jdbc.Driver" ).newInstance();
            driverRegistered = true;
        }

      Connection connection = null;
      try
      {
          connection = DriverManager.getConnection(jdbcURL);
          
          Properties dbVariables = getDBVariables( connection );
          
          String dbVariableVersion = dbVariables.getProperty( "version", "" );
          String minVersion = "10.11.5";
          
          // check correct DBMS
          String failedMsg = "Unsupported database: '" + dbVariableVersion + "' at least MariaDB " + minVersion + " required";
          if ( dbVariableVersion.indexOf( "MariaDB" ) == -1 )
          {
              throw new SQLException( "Missing ID 'MariaDB' in database variable version='" + dbVariableVersion + "' " + failedMsg );
          }
         
          VisusVersionString vvsMin =  new VisusVersionString( minVersion, "." );
          // Everything from the first '-' on is dropped before comparing; for example
          // "10.11.6-MariaDB-log" is compared as "10.11.6" against the minimum "10.11.5".
          int n = dbVariableVersion.indexOf( '-' );
          if ( n > -1 )
          {
              dbVariableVersion = dbVariableVersion.substring( 0, n ); 
          }
          VisusVersionString vvsConnected =  new VisusVersionString( dbVariableVersion, "." ); 
          if ( vvsConnected.compareTo( vvsMin ) < 0 )
          {
              throw new SQLException( failedMsg );
          }
            
          return true;
      }
    
      finally
      {
          // The connection is closed whether the checks pass or throw.
          if (connection != null)
          {
              connection.close();
          }
      }

    }
    
    private Properties getDBVariables(Connection conn) throws SQLException
    {
        Properties dbVariables = new Properties();
        // Each row of SHOW VARIABLES is stored as name to value, and the full list is written to
        // the debug log.
        try ( Statement stmt = conn.createStatement();
              ResultSet vars = stmt.executeQuery("SHOW VARIABLES"); )
        {
            StringBuffer sb = new StringBuffer();
            while (vars.next())
            {
                String name = vars.getString(1);
                String value = vars.getString(2);
                dbVariables.put(name, value);
                sb.append( "  " + name + " -> " + value );

            }
            logger.debug( "database SHOW VARIABLES\n" + sb );
        }
        return dbVariables;
    }

    private DBTestConfigPanel getDBTestConfigPanel()
    {
        // Cast to DBTestConfigPanel; getPanel must return that panel, which requires it to be in
        // the same wizard.
        return (DBTestConfigPanel) getPanel( DBTestConfigPanel.class );
    }

    /**
     * Main method for testing the panel without actually running the install.
     */
    public static void main(String[] args)
    {
        try
        {
            // Builds a standalone test frame that holds the config panel followed by this panel,
            // and exits with status 1 if setup throws.
            PropertyList propertylist = WizardPanelTestFrame.createPropertyList( "JiveX [cs]", "JVMSelectPanel" );
            Log log = WizardPanelTestFrame.createLog();
            
            WizardPanel wpConfig =  new DBTestConfigPanel( propertylist, log );
            WizardPanel wpTest = new DBTestConnectPanel( propertylist, log );
            new WizardPanelTestFrame( new WizardPanel[] { wpConfig, wpTest } );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
            System.exit( 1 );
        }

    }

}
