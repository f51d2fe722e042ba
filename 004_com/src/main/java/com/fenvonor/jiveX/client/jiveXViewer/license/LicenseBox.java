/*
 * Builds and shows the license agreement dialog. It has an HTML pane with the license text, whose
 * placeholders are filled from localized resources, plus an accept checkbox that unlocks the agree
 * button, an about button, a language selector and agree/disagree buttons. The constructor wires
 * all components and the dialog. The scroll pane and license text are added only in showDialog,
 * which moves itself onto the event dispatch thread through LicenseBoxUpdater. Agree hides the
 * dialog and sets the public accepted flag; disagree hides it and ends the process. refreshTexts
 * re-reads the title, license and labels from the same registry.
 */
package com.fenvonor.jiveX.client.jiveXViewer.license;

import com.fenvonor.jiveX.tools.appinfo.InfoDialog;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.WheelScrollPane;
import com.fenvonor.jiveX.tools.swing.ViewerDialog;
import com.fenvonor.jiveX.tools.swing.combo.PopupSafeComboBox;
import com.fenvonor.jiveX.tools.swing.views.html.HtmlViewerEditorKit;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.control.manifest.ManifestAttributes;
import com.fenvonor.tools.system.launch.ExternalLauncher;
import com.fenvonor.tools.text.templates.TextTemplates;
import com.fenvonor.tools.util.jar.ManifestLocater;
import com.fenvonor.tools.util.resource.ResourceAccess;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;
import de.centigrade.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * The box shown in the license dialog. The box displays the license agreement to the user.
 * 
 * */
public class LicenseBox extends JPanel implements HyperlinkListener
{
	/**
	 * A single static logger shared by every instance; error and warning paths in showDialog,
	 * refreshTexts and the about action write to it.
	 */
	private static Logger logger = LoggerFactory.getInstance("jx.client.license.box") ;

	private JEditorPane          htmlPane ;
	private final JFrame         owner ;
	private JDialog              dialog ;
	private JScrollPane          scrollPane ;
	private JButton              agreeButton ;
	private JButton              disagreeButton ;
	private JButton              aboutButton ;
	private JCheckBox            acceptCheckBox ;
	private JPanel               bottomPanel ;
	private JComboBox            languageBox ;
	private JLabel               languageLabel ;
	private JPanel               buttonPanel = new JPanel() ;
	/**
	 * Set to true only by the agree button and to false only by the disagree button, so callers
	 * read it after the dialog closes to learn the outcome.
	 */
	public boolean               accepted = false ;

	
	/** LizenzBox, Schlüssel für die Beschreibungen des LizenzTextes */
	private static final String [] termsKeys = {
		"terms_of_usage_title",
		"terms_of_usage_1",
		"terms_of_usage_2",
		"terms_of_usage_3",
		"terms_of_usage_4",
		"terms_of_usage_5",
		"terms_of_usage_6",
		"distribution_title",
		"distribution_1",
		"distribution_2",
		"distribution_3",
		"distribution_4",
		"disclaimer_title",
		"disclaimer_1",
		"disclaimer_2",
		"status_of_license_agreement",
	} ;
	  

	public LicenseBox (JFrame owner)
	{
		this.owner = owner ;
		setName ("LicenseBox") ;
		// The same registry, looked up again in loadLicenseHtml and refreshTexts, supplies every
		// button, the checkbox and all localized strings of the dialog.
		final ResourceActionRegistry registry = ResourceManager.getRegistry(ResourceKey.JIVEX_DV);

		setLayout (new CezanneBorderLayout (10,10)) ;

		htmlPane = new JEditorPane () ;
		htmlPane.setBackground (Color.white) ;
		htmlPane.setContentType ("text/html") ;
		htmlPane.setEditorKit (new HtmlViewerEditorKit()) ;
		htmlPane.setEditable (false) ;
		// The box listens to its own pane, so links in the license text reach hyperlinkUpdate and
		// open outside the dialog.
		htmlPane.addHyperlinkListener (this) ;

		agreeButton = registry.createButton ("iagree");
		// Button erst nach Bestätigung durch acceptCheckBox ansprechbar
		agreeButton.setEnabled (false) ;

		disagreeButton = registry.createButton ("idisagree") ;

		aboutButton = registry.createButton ("about") ;

		acceptCheckBox = registry.createCheckBox ("userAcceptedLicense") ;
		acceptCheckBox.setHorizontalAlignment (SwingConstants.CENTER) ;
		acceptCheckBox.addActionListener (new ActionListener ()
		{
			@Override
			public void actionPerformed (ActionEvent e)
			{
				// The button's state is toggled rather than copied from the checkbox. It matches
				// the checkbox only because the agree button starts disabled and each user click
				// both flips the checkbox and fires this event.
				agreeButton.setEnabled (! agreeButton.isEnabled ()) ;
			}
		});

		agreeButton.addActionListener (new ActionListener ()
		{
			@Override
			public void actionPerformed (ActionEvent actionEvent)
			{
				// The flag is set before hiding the dialog, so code waiting on the dialog sees the
				// final value.
				accepted = true ;
				dialog.setVisible (false) ;
			}
		}) ;

		disagreeButton.addActionListener (new ActionListener ()
		{
			@Override
			public void actionPerformed (ActionEvent actionEvent)
			{
				accepted = false ;
				dialog.setVisible (false) ;
				// Declining ends the whole application with exit status 0; nothing after this call
				// runs.
				System.exit (0) ;
			}
		});

		aboutButton.addActionListener(new ActionListener ()
		{
			@Override
			public void actionPerformed (ActionEvent actionEvent)
			{
				try
				{
					int tabs[] = { 2, 0, 3 };

					// The attributes of the manifest found through this class's loader are copied
					// into a table that the info dialog displays.
					Hashtable agValues = ManifestAttributes.toHashtable(ManifestLocater.locateManifestThatContainsMainValue (getClass ().getClassLoader (), "iewer")) ;

					InfoDialog dlg = new InfoDialog(agValues, owner,true) ;
					dlg.populateTabs (tabs);
					dlg.showDialog2();
					dlg.dispose();
				}
				catch(Exception aboutBoxException)
				{
					// A failing about dialog is only logged; the license dialog stays open and
					// usable.
					logger.error("about failed:" + aboutBoxException, aboutBoxException) ;
				}
			}
		});

		languageBox = new PopupSafeComboBox() ;
		languageBox.setRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList list,
					Object value,
					int index,
					boolean isSelected,
					boolean cellHasFocus)
					{
				// A locale is shown by its name in its own language; for example, German appears
				// as "Deutsch". Any other value passes through unchanged.
				if(value instanceof Locale) {
					Locale locale= (Locale) value;
					value = locale.getDisplayName(locale)  ;
				}

				Component comp=super.getListCellRendererComponent(list,value,index,
						isSelected,cellHasFocus);

				return comp;
					}
		});
		// Each supported locale is compared with the current one, so the box opens on the active
		// language; if none equals it, no explicit selection is made.
		Locale selected = LocaleSelector.getLocaleSelector().getSelectedLocale();
		// fill languageBox with available locales:
		Iterator it= LocaleSelector.getLocaleSelector().getSupportedLocales();

		while (it.hasNext())
		{
			Locale locale = (Locale) it.next();
			languageBox.addItem(locale);
			if (selected.equals(locale)){
				languageBox.setSelectedItem(locale);
			}
		}

		// The shared sizegroup "button" given to about, agree and disagree keeps the three buttons
		// the same size.
		buttonPanel.setLayout (new CezanneMigLayout ("fillx, insets 2 0 10 0"));

		// 'about', left side:
		buttonPanel.add (aboutButton, "align left, gapleft 30, sizegroup button") ;

		// language, right side:
		languageLabel = new JLabel (registry.getString("language"));
		buttonPanel.add(languageLabel,"align right");
		buttonPanel.add(languageBox,"align left");

		// agreeButton
		buttonPanel.add (agreeButton, "align right, sizegroup button") ;

		// disagreeButton
		buttonPanel.add (disagreeButton, "align left, sizegroup button") ;

		bottomPanel = new JPanel (new CezanneBorderLayout ()) ;
		bottomPanel.add (acceptCheckBox, "North") ;
		bottomPanel.add (buttonPanel, "South") ;

		// At this point the panel holds no content yet; showDialog later adds the margins and the
		// scroll pane before packing.
		dialog = new ViewerDialog(owner, registry.getString ("licensetitle"), true) ;
		ComponentNamer.setWindowName (dialog, "LicenseBox") ;
		dialog.getContentPane ().setLayout (new CezanneBorderLayout ()) ;
		dialog.getContentPane ().add (this, "Center") ;
		dialog.getContentPane ().add (bottomPanel, "South") ;

		// pack in showDialog sizes the window from this preferred size of 760 by 470.
		dialog.setPreferredSize (new Dimension (760, 470)) ;
		dialog.setMaximumSize (new Dimension (760, 470)) ;

		// The window is placed at a fixed screen position of 20, 100 rather than centered on the
		// owner.
		dialog.setLocation (20, 100) ;
		
		// zum Steuern des Scroll-Verhaltens in der LizenzBox
		htmlPane.addMouseWheelListener(wheelListener) ;
	}

	/**
	 * Returns the live combo box, so callers read and change the same selection the user sees.
	 */
	public JComboBox getLanguageBox ()
	{
		return languageBox ;
	}

	/**
	 * Off the event dispatch thread, the method reruns itself synchronously through invokeAndWait
	 * and returns once that run has finished. On the thread, it loads the license, builds the
	 * scroll area, packs and shows the dialog.
	 */
	public void showDialog ()
	{
		try
		{
			if	(!SwingUtilities.isEventDispatchThread ())
			{
				SwingUtilities.invokeAndWait (new LicenseBoxUpdater (this)) ;
				return ;
			}

			loadLicenseHtml(htmlPane) ;

			// Minimalen Scrollbereich um htmlPane herum belassen
			if (htmlPane.getScrollableTracksViewportWidth ())
			{
				// When the pane tracks the viewport width, the panel's minimum size becomes the
				// pane's preferred viewport size.
				setMinimumSize (htmlPane.getPreferredScrollableViewportSize ()) ;
			}

			// Ränder definieren
			add ("North", new JLabel ("    ")) ;
			// Blank labels in north, east and west act as margins around the text.
			add ("East", new JLabel ("    ")) ;
			add ("West", new JLabel ("    ")) ;

			// Horizontal scrolling is switched off, so the license text must wrap to the viewport
			// width.
			scrollPane = new WheelScrollPane (htmlPane, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER) ;

			add ("Center", scrollPane) ;
		}
		catch (Exception aboutBoxException)
		{
			// If loading fails, an error label takes the place of the license; the dialog is still
			// shown and its buttons still work.
			logger.error("about failed " + aboutBoxException, aboutBoxException) ;
			add ("Center", new JLabel ("error in Aboutbox!")) ;
		}
		
		// pack must run after all components are added so the window is sized to hold them.
		dialog.pack () ;

		dialog.setVisible (true) ;
		// Requests a repaint within 1000 milliseconds after the dialog is made visible.
		dialog.repaint (1000) ;
	}
	
	/**
	 * Laden des Lizenztextes aus einer HTML-Resource.
	 * Der Lizenztext wird ersetzungsfähig gehalten für die Schlüssel aus {@link LicenseBox#termsKeys}.
	 * 
	 * @param editorPane	HTML-fähiger Text-Viewer
	 * 
	 * @throws UnsupportedEncodingException
	 * @throws IOException
	 */
	private void loadLicenseHtml(JEditorPane editorPane) throws UnsupportedEncodingException, IOException
	{
		// Reads the raw license template, maps each entry of termsKeys to its localized string and
		// fills those placeholders into the text.
		final ResourceActionRegistry registry = ResourceManager.getRegistry(ResourceKey.JIVEX_DV);

		URL licenseURL = registry.getResourceManager().getResourceURL ("licenseHTML") ;
		String licenseHtml      = ResourceAccess.readText(licenseURL);
		Hashtable values= new Hashtable() ;
		for (int i = 0; i < termsKeys.length; i++)
		{
			
			values.put (termsKeys[i], registry.getString(termsKeys[i])) ;
		}

		licenseHtml = TextTemplates.fillIn (licenseHtml, values, false) ;

		// setPage points the pane at the license resource, then setText replaces its content, so
		// the pane holds the filled-in text.
		editorPane.setPage (licenseURL);
		editorPane.setText (licenseHtml) ;

	}

	/**
	 * Re-reads the title, license and every label from the registry, then lays out and repacks, so
	 * the window fits texts of a new length.
	 */
	public void refreshTexts()
	{
		final ResourceActionRegistry registry = ResourceManager.getRegistry(ResourceKey.JIVEX_DV);

		try
		{
			dialog.setTitle(registry.getString("licensetitle"));
		}
		catch (Exception uiUpdateDueTo1_4_1_11_BugException)
		{
			// nicht schwerwiegend...
			logger.warn ("Insignificant UI-Error at setTitle(): " + uiUpdateDueTo1_4_1_11_BugException) ;
			// A failing setTitle is treated as minor: only a warning is logged and the dialog's
			// component tree is refreshed.
			SwingUtilities.updateComponentTreeUI (dialog) ;
		}
		try
		{
			// If reloading fails, the error is logged and the previous license text stays in the
			// pane.
			loadLicenseHtml(htmlPane);
		}
		catch	(Exception e)
		{
			logger.error ("Error updating LicenseBox GUI", e) ;
		}

		agreeButton.setText (registry.getString ("iagree")) ;
		disagreeButton.setText (registry.getString ("idisagree")) ;
		aboutButton.setText (registry.getString ("about")) ;
		languageLabel.setText (registry.getString("language"));

		acceptCheckBox.setText (registry.getString("userAcceptedLicense")) ;

		SwingUtilities.updateComponentTreeUI (buttonPanel) ;
		buttonPanel.doLayout () ;
		dialog.pack () ;
		SwingUtilities.updateComponentTreeUI (buttonPanel) ;

	}

	
	/**
	 * Reagieren auf einen HyperLink innerhalb der Lizenzbox, das Aktivieren des Links übergibt die URL
	 * an die entsprechende externe Anwendung
	 */
	@Override
	public void hyperlinkUpdate (HyperlinkEvent hle)
	{
		// Only activation, that is a click, opens the link; hover enter and exit events are
		// ignored.
		if (hle.getEventType () == HyperlinkEvent.EventType.ACTIVATED)
			ExternalLauncher.open (hle.getURL ().toExternalForm (), null) ;
	}

	/**
	 * Freigabe der exemplarbezogenen Ressourcen.
	 */
	public void dispose ()
	{
		// Drops the references to the pane, dialog, agree button and button panel. Methods that
		// use them cannot run afterwards, so this must be the last call.
		htmlPane = null ;
		dialog.removeAll () ;
		dialog = null ;
		agreeButton = null ;
		buttonPanel.removeAll () ;
		buttonPanel = null ;
	}
	
	/**
	 * Depends on scrollPane, which showDialog creates, so it is meant to run only once the dialog
	 * is shown.
	 */
	private MouseWheelListener wheelListener = new MouseWheelListener ()
	{
		@Override
		public void mouseWheelMoved(MouseWheelEvent mwe)
		{
			JScrollBar vsb = scrollPane.getVerticalScrollBar() ;
			
			// je Raststufe um 11 % des Scrollbereichs verschieben
			int scrollAmount = (int)((vsb.getMaximum() - vsb.getMinimum()) * 0.11) ;
			vsb.setValue (vsb.getValue() + (scrollAmount * mwe.getWheelRotation())) ;
		}
	};
}
