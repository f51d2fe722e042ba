/*
 * Wizard panel that shows a localized title and, when entered going forward, runs the gateway
 * configuration class in a separate Java process and then moves on to the next panel. The
 * constructor sets the title text and builds the layout. setActive decides between passing on
 * backwards and normal activation, and setActiveThreadBody issues the command. A main method shows
 * the panel alone in a test frame.
 */
package com.fenvonor.jiveX.installer.client.importgateway;

import com.valbeza.io.Log;
import com.valbeza.ui.WizardPanel;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.InfoTextView;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.jiveX.installer.demo.WizardPanelTestFrame;
import com.fenvonor.tools.swing.localeselect.LocaleSelector;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.File;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class InitConfig extends VisusWizardPanel {

	public static final String PANEL_NAME = "InitConfig";
	private String panel_title_text;
	
	InfoTextView info_textarea;
	
	
	public InitConfig(PropertyList properties, Log errorLog) {
		super(properties, errorLog);
		initTexts();
		initGUI();
	}


	public String getName() {
		return PANEL_NAME;
	}
	
	void initGUI() {
		initTexts();
	    JLabel notice = new JLabel(panel_title_text, SwingConstants.CENTER);
	    notice.setFont(new Font("BigFont", Font.BOLD, 14));
	    notice.setBorder(BorderFactory.createEmptyBorder(11, 11, 11, 11));
	    
	    setLayout(new BorderLayout(11, 11));
	    add(notice, BorderLayout.NORTH);
	    
	    info_textarea = new InfoTextView();
	    add(info_textarea, BorderLayout.CENTER);
	}
	
	
	/**
	 * A backward arrival is passed straight on to the previous panel instead of going through the
	 * superclass activation.
	 */
	protected void setActive() throws Exception {
		// `Back' was clicked from the next panel and the user wants to return to this panel. 
		if(movedBackwards()) {
			showPreviousPanel();
		}
		else {
			super.setActive();
		}
	}
	
	protected void setActiveThreadBody() throws Exception {
		File applicationDir = new File(getApplicationDirectory());
		// The JVM running the installer is reused: with java.home set to /opt/jre this resolves to
		// /opt/jre/bin/java.
		File javaVM = new File( System.getProperty("java.home"), "bin/java");
		// The class path lib/jiveXGateway.jar is relative, so it goes together with the
		// application directory path passed as the last argument. The next panel is shown only
		// after this call returns.
		executeCommandAndWait(javaVM.getAbsolutePath(), "-cp lib/jiveXGateway.jar com.fenvonor.analog.AnalogConfiguration", applicationDir.getPath());
		showNextPanel();
	}
	
	private void initTexts() 
	{
	  panel_title_text = "init configuration files...";
		
	  // Test Locale
	  Locale locale   = LocaleSelector.getLocaleSelector().getSelectedLocale();
	  Locale locale_d = new Locale("de", "", ""); // deutsch
	  // Only the language is compared, so de_DE and de_AT both get the German title, and every
	  // other locale keeps the English default.
	  if (locale.getLanguage().equals(locale_d.getLanguage()) ){
		  panel_title_text = "Konfiguration initialisieren...";
		}
	}
	
	public static void main(String[] args) {
		try {
			System.setProperty("debug", "true");
			PropertyList propertylist = WizardPanelTestFrame.createPropertyList("JiveX [ig]", PANEL_NAME);
			propertylist.setProperty("com.fenvonor.system.administratorprivilegs", "true");
			Log log = WizardPanelTestFrame.createLog();
			
			WizardPanel demoApp = new InitConfig(propertylist, log);
			
			new WizardPanelTestFrame(new WizardPanel[] {demoApp});
		}
		catch (Exception e){
			e.printStackTrace();
			System.exit(1);
		}
	}

}
