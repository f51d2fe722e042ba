/*
 * Linux variant of the MySQL install panel, enabled only on Linux, with the three service steps
 * left empty so only extraction, configuration and grants run.
 */
package com.fenvonor.jiveX.installer.server.db;

import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;

public class JiveXCSDBInstallMySQLLinux extends JiveXCSDBInstallMySQL
{

	public static final String PANEL_NAME = "JiveXCSDBInstallMySQLLinux";

	
    /**
     * Combining the flag with isLinux keeps the panel disabled on other systems whatever callers
     * pass.
     */
    public void setEnabled(final boolean isEnabled)
    {
        super.setEnabled(isEnabled & isLinux());
    }

    
    public JiveXCSDBInstallMySQLLinux(final PropertyList properties, final Log errorLog) throws Exception
    {
    	super(properties,errorLog);

		setEnabled(isLinux());
    }

	public String getName()
    {
        return PANEL_NAME;
    }

	protected void mysql_uninstallOldService() throws Exception {
	}

	protected void mysql_installService() throws Exception {
	}

	protected void mysql_startService() throws Exception {
	}

    
}
