/*
 * Pauses the Windows installer while system services shut down, showing a German or English notice
 * and locking the wizard buttons for a configurable time. setActive reads a one-shot boolean
 * property: when it is true, the property is cleared and showInstallationMessage runs on the event
 * thread. That path disables the buttons after saving their enabled and focus state, makes the
 * hidden text visible, and starts a WaiterThread. When the wait ends, the thread queues a task
 * that restores the buttons, hides the text again and moves to the next panel. When the property
 * is false, the panel is skipped in the direction the user was moving.
 */
package com.fenvonor.jiveX.installer.server;

import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.tools.swing.localeselect.LocaleSelector;

import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class WaitForServices extends VisusWizardPanel {


	public static final String PANEL_NAME = "WaitForServices";
	private String warningMsg;
	private String jExpressLabelText;
	/**
	 * Time the WaiterThread waits. On Windows the constructor replaces it with the system property
	 * value, so the field default matters only elsewhere.
	 */
	private long timeout = 5000; // milliseconds
	
	JTextArea textArea = null;
	
	/**
	 * Enabled and focus states saved by disableButtons and put back by resetButtons. These
	 * defaults are used if a button was null when the states were saved.
	 */
	boolean cancelButtonStatus   = true;
	boolean previousButtonStatus = true;
	boolean nextButtonStatus     = true;
	boolean cancelButtonFocus    = false;
	boolean previousButtonFocus  = false;
	boolean nextButtonFocus      = false;
	
	
	public WaitForServices(PropertyList propertylist, Log errorlog)
	throws Exception
	{
		super(propertylist, errorlog);
	
		//Only for windows
		if (!isWindows())
		{
			setEnabled(false);
			return;
		}
		
		initGlobalVariables();
		initializeTexts();
		setPanelTitle(jExpressLabelText);
	
		textArea = new JTextArea(warningMsg);
		textArea.setEditable(false);
		textArea.setBackground(getBackground());
		textArea.setFont( getFont() );
		textArea.setLineWrap( true );
		textArea.setWrapStyleWord( true );
		// The text starts out painted in the background color, so it is invisible until
		// showInstallationMessage gives it the foreground color.
		hideInstallationMessage();

		add("Center", textArea);
		add("West", new JPanel());
		add("East", new JPanel());
    }

    @Override
	public String getName()
	{
		return PANEL_NAME;
	}

	private void initializeTexts()
    throws Exception
   {
		String packageName = getPackageName();
        //TODO localize me
		 
        this.jExpressLabelText = "Shutting down windows system services";
        this.warningMsg =
            "It is necessary to shut down running "+packageName
            +" windows system services in order to proceed with the "
            +"installation.\n"
            +"This may take some seconds...";
		
		Locale locale = LocaleSelector.getLocaleSelector().getSelectedLocale();
        
        // Only German has its own text. Spanish, French, Italian, Dutch, Portuguese and every
        // other language keep the English text.
        if (locale.getLanguage().equals(new Locale("de", "", "").getLanguage()))
        {
            this.jExpressLabelText = "Windows Systemdienste werden beendet";  
            this.warningMsg =
                "Um mit der Installation fortzufahren, müssen die für "+packageName
                +" benötigten Windows Systemdienste gestoppt werden."
                +"\nDies kann einige Sekunden dauern...";
        }
        else if (locale.getLanguage().equals( new Locale("es", "", "").getLanguage()) ||
        locale.getLanguage().equals( new Locale("fr", "", "").getLanguage()) ||
        locale.getLanguage().equals( new Locale("it", "", "").getLanguage()) ||
        locale.getLanguage().equals( new Locale("nl", "", "").getLanguage()) ||
        locale.getLanguage().equals( new Locale("pt", "", "").getLanguage()) ){
            //TODO translate me
        }
	}
	
	void initGlobalVariables()
	{
		// timeout                - required time in milliseconds to shut down windows system services.
		// Reads the system property, if it does not exist default value is set.
		// The system property sets the time to wait in milliseconds:
		// -Dcom.fenvonor.system.service.shutdown.timeout = somevalue
		timeout = Long.parseLong(System.getProperty("com.fenvonor.system.service.shutdown.timeout", "5000").trim());
	}
	
	void disableButtons()
	{
		
		JButton cancelButton   =  getCancelButton();
		JButton nextButton     = getNextButton();
		JButton previousButton = getPreviousButton();
		// Disable buttons
		// An enabled button must be disabled
		// A disabled button may stay disabled
		
		if( cancelButton != null )
		{	
			// States are saved before disabling so that resetButtons can restore them. A second
			// call without a reset in between would save the disabled state instead.
			cancelButtonStatus = cancelButton.isEnabled();
			cancelButtonFocus  = cancelButton.hasFocus();

			cancelButton.setEnabled( false );
			cancelButton.revalidate();
			cancelButton.repaint();
				
		}
	
		if( nextButton != null )
		{	
			nextButtonStatus   = nextButton.isEnabled();
			nextButtonFocus    = nextButton.hasFocus();
			nextButton.setEnabled( false );
			nextButton.revalidate();
			nextButton.repaint();
				
		}
		
		if( previousButton != null )
		{	
			previousButtonStatus = previousButton.isEnabled();
			previousButtonFocus  = previousButton.hasFocus();
			previousButton.setEnabled( false );				
			previousButton.revalidate();
			previousButton.repaint();

		}
				
	} // disableButtons()
	
	
	void resetButtons()
	{
		JButton cancelButton   = getCancelButton();
		JButton nextButton     = getNextButton();
		JButton previousButton = getPreviousButton();
		
		//if cancelButton was enabled then reenable it
		if( cancelButton != null ) 
		{
			cancelButton.setEnabled( cancelButtonStatus );
			if( cancelButtonFocus )
				cancelButton.requestFocus( );
		}

		//if nextButton was enabled then reenable it
		if( nextButton != null ) 
		{
			nextButton.setEnabled( nextButtonStatus );
			if( nextButtonFocus )
				nextButton.requestFocus( );
		}

		// if previousButton was enabled then reenable it
		if( previousButton != null ) 
		{
			previousButton.setEnabled(previousButtonStatus);
			if( previousButtonFocus )
				previousButton.requestFocus( );
		}
	} // resetButtons()
	
	
	
	/**
	 * Displays installation of Windows System Service to be shut down.
	 */
	public void showInstallationMessage()
	throws Exception
	{
		
        // The button and text changes run on the event dispatch thread. The wait itself runs in
        // WaiterThread, so the UI can still repaint during it.
        SwingUtilities.invokeLater(
            new Runnable()
            {
                public void run()
			    {
					disableButtons();
					
					if( textArea != null )
					{
						textArea.setForeground( getForeground() );
						textArea.revalidate();
					}
					
					// Start a special worker thread for the shut down
					// operation.
					WaiterThread wt = new WaiterThread();
					wt.start();
				}
			}
		);
	} // showInstallationMessage()
	
	
	/**
	 * Hides shutting down message for Windows System Service
	 */
	public void hideInstallationMessage()
	{
		if( textArea != null )
		{
			textArea.setForeground( getBackground() );
			textArea.revalidate();
		}
	}  // hideInstallationMessage()
	
	
	class WaiterThread extends Thread
	{
		
		public WaiterThread()
		{
			super(WaitForServices.PANEL_NAME);
		}
		
		public void run()
		{
			try
			{
				// Wait for the configured timeout while the services shut down
				long startTime = System.currentTimeMillis();
				// Starting at Long.MIN_VALUE makes the loop body run at least once. Elapsed time
				// is measured before each 120 ms sleep, so with timeout 5000 the wait ends a
				// little over 5000 ms, at most about two sleeps later.
				long elapsedTime = Long.MIN_VALUE;
				while( elapsedTime <= timeout )
				{
					elapsedTime = System.currentTimeMillis() - startTime;
					Thread.sleep( 120 );
				}
			}
			catch( Throwable e )
			{
				// ThreadDeath is rethrown so the thread can still be stopped. Other errors are
				// reported, and the finally block runs in either case.
				if (e instanceof ThreadDeath)
	                throw (ThreadDeath)e;
				error( e );
			}
			finally
			{
                // Runs whether the wait finished or failed, so the buttons are restored and the
                // wizard moves on either way.
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
						resetButtons();
						hideInstallationMessage();
						showNextPanel();
                    }
                });
			}
	    }
	}
	

	public void setActive()
	throws Exception
	{
		PropertyList propertyList = getPropertyList();
		boolean showPanel = propertyList.getBooleanProperty(
			"com.fenvonor.system.service.shutdown.wait", false);
		
		if( showPanel )
		{	
			showInstallationMessage();
			// The property is cleared at once, so a later visit to this panel skips the wait
			// instead of repeating it.
			propertyList.setBooleanProperty("com.fenvonor.system.service.shutdown.wait", false);
		}
		else
		{
			// With no wait requested, the panel passes through in the direction of travel. This
			// way, going back from a later panel does not jump forward again.
			if (movedBackwards())
				showPreviousPanel();
			else
				showNextPanel();
		}
    }
}
