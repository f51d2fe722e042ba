/*
 * Shows a wizard panel with a centered bold title and a wrapped message, both looked up in the
 * label bag by key, and enables it only on Windows versions other than 2000, XP and 2003. The
 * labels are built the first time setActiveThreadBody runs rather than in the constructor, and a
 * flag stops later activations from building and adding them again. A main method opens the panel
 * alone in a test frame.
 */
package com.fenvonor.jiveX.installer.server;

import com.valbeza.io.Log;
import com.valbeza.ui.WizardPanel;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.jiveX.installer.demo.WizardPanelTestFrame;
import com.fenvonor.jiveX.installer.util.prefs.PrefsChangeException;
import com.fenvonor.tools.swing.models.all.ModelViewAccessInterface;
import com.fenvonor.tools.swing.models.label.labelbag.LabelBagGUIFactory;
import com.fenvonor.tools.swing.views.label.MultiLineLabel;
import com.fenvonor.tools.system.OSVersion;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class UACUpdateWarning extends VisusWizardPanel
{
	public UACUpdateWarning( PropertyList propertylist, Log errorlog )
	{
		super( propertylist, errorlog );
        // Non-Windows systems and Windows 2000, XP and 2003 count as disabled; a true
        // isTestPanel() keeps the panel enabled anyway, so it can still be shown from a test
        // setup.
        boolean disabled =
            (!OSVersion.isWindows() ||
            OSVersion.isWindows2000() ||
            OSVersion.isWindowsXP() ||
            OSVersion.isWindows2003());
		setEnabled( ( !disabled || isTestPanel() ) );
	}

    @Override
	public String getName()
	{
		return "UACUpdateWarning";
	}

	private boolean initialized = false;
	private void initGUI()
	{
		// Without this guard every activation would create new title and message labels and add
		// them to the panel again.
		if (initialized)
            return;

		ModelViewAccessInterface mva = getModelViewAccess();
		LabelBagGUIFactory labelBagGF = mva.getLabelBagGUIFactory();

		JLabel titleLabel =
			labelBagGF.createLabel( "UACUpdateWarning.Title" );
		titleLabel.setHorizontalAlignment( SwingConstants.CENTER );
		titleLabel.setFont(new Font("BigFont",Font.BOLD, 14));
		titleLabel.setBorder(BorderFactory.createEmptyBorder(11, 11, 0, 11));
		add(titleLabel, BorderLayout.NORTH);

		MultiLineLabel msgLabel =
			labelBagGF.createMultiLineLabel( "UACUpdateWarning.Msg" );
		msgLabel.setBorder(BorderFactory.createEmptyBorder(11, 11, 11, 11));
		add(msgLabel, BorderLayout.CENTER);


		initialized = true;
	}

    @Override
	public void setActiveThreadBody() throws PrefsChangeException
	{
		initGUI();		
	}


	public static void main(String[] args)
	{
		try
		{
            System.setProperty("debug", "true" );
            
            PropertyList propertylist =
                WizardPanelTestFrame.createPropertyList(
                    "JiveX [cs]","UACUpdateWarning");
            
            // Gives the test run a previous installation at version 1.0 in the property list.
            propertylist.setProperty(
                "PREVIOUS_INSTALLATION_VERSION", "1.0");
            
            Log log = WizardPanelTestFrame.createLog();
            
            WizardPanel wp = new UACUpdateWarning(propertylist,log); 
			new WizardPanelTestFrame( new WizardPanel[]{wp} );
		}
        catch (Exception e)
		{
			e.printStackTrace();
			System.exit(1);
		}
	}
}
