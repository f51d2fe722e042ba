package com.fenvonor.jiveX.tools.appinfo;

import com.fenvonor.jiveX.tools.swing.ScalingDialog;
import com.fenvonor.jiveX.tools.swing.issues.IssuesPanel;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.security.access.AccessManager;
import com.fenvonor.security.permission.PermissionManager;
import com.fenvonor.tools.issue.IssueManager;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.awt.screen.ScreenUtilities;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.CustomFileAccess;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.system.browser.BrowserLauncher;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.cezanne.lib.layout.CezanneFlowLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;

/**
 * Tabbed info dialog built from section constants. When printed, it paints the view of the
 * selected tab's scroll pane onto a single page.
 */
public class InfoDialog extends ScalingDialog
		implements Printable
{
	/**
	 * A status enum that needs to be set in the info dialog, so it can show a CE sign or not depending on official
	 * releases. 
	 */
	public static enum ReleaseStatus
	{
		/*
		 * Product is an official release
		 */
		RELEASED,
		/*
		 * There is no official release
		 */
		NOT_RELEASED,
		/*
		 * State is uncertain
		 */
		UNKNOWN
	};
	
	private static final long serialVersionUID = 1L;
	private static Logger logger = LoggerFactory.getInstance("jx.client.infodialog");

	/**
	 * TAB index constant to define Product specific info
	 */
	public final static int productTab = 0;

	/**
	 * TAB index constant to define System info
	 */
	public final static int systemTab = 2;

	/**
	 * Section index constant to define Logo info.
	 */
	public final static int logoSection = 3;
	
	/**
	 * TAB index constant to define system properties
	 */
	public final static int propertiesTab = 4;

	/**
	 * Section index constant without a tab of its own in this class
	 */
	public final static int reservedSection = 5;
  
	/**
	 * TAB index constant for Citrix info
	 */
	public final static int citrixTab = 6;

	private final ResourceActionRegistry resources;
	/**
	 * The cast requires the content pane to be a JPanel, otherwise it throws ClassCastException.
	 * The field is set after the superclass constructor has run.
	 */
	private JPanel contentPanel = (JPanel) getContentPane();

	private JTabbedPane tabbedPane;
	private JScrollPane systemScrollPane;
	private JScrollPane issuesScrollPane;
	private JScrollPane propertiesScrollPane;
	private JScrollPane citrixScrollPane;
	private JScrollPane productScrollPane;
		
	private JTextPane textPane;
	
	/**
	 * Tabs are added in array order, so the system tab comes first. The reserved section has no
	 * case in buildTabs and adds nothing. The logo section goes above the tabs, not into them.
	 */
	private int[] defaultSections = new int[] { systemTab,propertiesTab,reservedSection, productTab, logoSection };
	private CloseAction closeAction;
	private boolean showDetails = true;

	/**
	 * Set through {@link #setReleasedOnly(boolean)}; only <code>true</code> when the release status is RELEASED.
	 */
	protected boolean releasedOnly;
	private Dimension preferredSize;

	private ReleaseStatus releaseStatus;

	/**
	 * @param meParamMap
	 * @param parent
	 * @param modal
	 * @param releaseStatus 
	 */
	public InfoDialog(Map<String, Vector<String>> meParamMap, Frame parent, boolean modal, ReleaseStatus releaseStatus)
	{
		super(parent, modal, true);
		this.releaseStatus = releaseStatus;
		resources = ResourceManager.getRegistry(ResourcePath.APPLICATION_INFO, false);
		initialize();
	}

	/**
	 * @param inputStream
	 * @param parent
	 * @param modal
	 */
	public InfoDialog(InputStream inputStream, Frame parent, boolean modal)
	{
	    super(parent, modal);

		resources = ResourceManager.getRegistry(ResourcePath.APPLICATION_INFO, false);
		initialize();
	}

	/**
	 * @param title
	 * @param parent
	 * @param modal
	 */
	public InfoDialog(String title, Frame parent, boolean modal)
	{
	    super(parent, modal);

		resources = ResourceManager.getRegistry(ResourcePath.APPLICATION_INFO, false);
		initialize();
	}

	/**
	 * Sets whether the product tab is built with details or not. <br>
	 * The Default is <code>true</code>.
	 *
	 * @param show	indicates whether the details should be shown or not
	 */
	public void setShowDetails(boolean show)
	{
	    this.showDetails = show;
	}
	
	/**
	 * Sets the dialog to release mode.<br/>
	 * Only takes effect if the release status is RELEASED.
	 *
	 * @param show
	 */
	public void setReleasedOnly(boolean show)
	{
		// This is true only when requested and the status is RELEASED. buildTabs reads it when the
		// product tab is built, so set it before populate or buildTabs.
		releasedOnly = show && ReleaseStatus.RELEASED.equals(this.releaseStatus);
	}
	
	/**
	 * Initializes internal variables.
	 */
	private void initialize()
	{
		ComponentNames.nameComponent(this, "InfoDialog");
		this.setTitle(resources.getText("info"));
		
		closeAction = new CloseAction();
		// Escape from any component in the focused window runs CloseAction, which saves issue
		// settings and hides the dialog.
		getRootPane().registerKeyboardAction(closeAction, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

		this.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				try
				{
					// A failed save is only logged; the window still closes.
					IssueManager.getInstance().saveSettings(); // (also done from CloseAction)
				}
				catch (IOException e1)
				{
					logger.error(e1, e1);
				}
				super.windowClosing(e);
			}
		});
	}

	/**
	 * Builds the tabs with the default sections.
	 * Does the same as @see #buildTabs(int[]) with null parameter.
	 *
	 * @throws IOException
	 */
	public void populate() throws IOException
	{
		buildTabs(null);
	}

	/**
	 * Create Tabs.
	 *
	 * @param tabTypes The tabs to be built, actually sections.
	 * Sections with wrong type will not be built.
	 * Typical usage is to define an int array with some constants.
	 * @throws IOException
	 */
	public void buildTabs(final int[] tabTypes) throws IOException
	{
		// Clearing first lets buildTabs run again without duplicating content. A new tab pane then
		// replaces the old one, so tabs added earlier through addTab or addTabAt are dropped.
		contentPanel.removeAll();

		int[] sections;

		if (tabTypes == null)
		{
			sections = defaultSections;
		}
		else
		{
			sections = tabTypes;
		}
		
		JPanel buttonPanel = new JPanel();

		/*
		 * Create Buttons
		 */
		JButton closeButton   = resources.createButton("close");
		JButton copyButton    = resources.createButton("copy");
		JButton printButton   = resources.createButton("print");
		
		final IconResourceManager iconResources = ResourceCache.getBundle(ResourcePath.JIVEX_CLIENT);
		// Lets a custom resource bundle replace the entry the logo click opens.
		iconResources.loadOverrides(CustomFileAccess.getResourceBundle(), "login.web");

		MouseAdapter mouseListener = new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				String uri = iconResources.lookup("login.web");
				// The lookup value "???" is treated as no entry, and the click then does nothing.
				if (!"???".equals(uri))
				{
					int pos = uri.indexOf("http");
					String url;
					if (pos > -1)
					{
						// The appended space means indexOf always finds an end. For "ab http:x",
						// pos is 3, the space is at 9, and the url is "http:x".
						String help = uri + " "; // ensure, that there is a " " to be found.
						url = help.substring(pos, help.indexOf(' ', pos));
					}
					else
					{
						// Used when the entry contains no "http".
						url = "http://www.product-vendor.example";
					}
					BrowserLauncher.openUrl(url, null);
				}
			}
		
			public void mouseEntered(MouseEvent e)
			{
				e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}
		};
		
		tabbedPane  = new JTabbedPane();
		issuesScrollPane = null;
		ComponentNames.nameTabbedPane(tabbedPane, "InfoDialogTabPane");
		
		// Set before the loop because the logo section adds to the NORTH of this panel.
		contentPanel.setLayout(new CezanneBorderLayout());

		/**
		 * Create Tabs
		 */
		for (int i = 0; i < sections.length; i++)
		{
			// Values without a case, such as reservedSection, are skipped silently.
			switch (sections[i])
			{
			case productTab:
				//Create PRODUCT Tab
				productScrollPane = AboutPane.createScrollPane(this.showDetails, this.releaseStatus, this.releasedOnly);
				resources.addTab("ABOUT_DIALOG.TAB.PRODUCT", tabbedPane, productScrollPane);
				break;
				
			case systemTab:
				//Create SYSTEM Tab
				systemScrollPane = SystemInfoPane.createPane();
				resources.addTab("ABOUT_DIALOG.TAB.SYSTEM", tabbedPane, systemScrollPane);
				break;
				
			case propertiesTab:
			    //-- Create PROPERTIES Tab
			    
			    propertiesScrollPane = SystemPropertiesPanel.getPanel();
			    resources.addTab("ABOUT_DIALOG.TAB.PROPERTIES", tabbedPane, propertiesScrollPane);
			    break;
			case citrixTab:
			    citrixScrollPane = CitrixInfoPanel.getPanel();
                resources.addTab("ABOUT_DIALOG.TAB.CITRIX", tabbedPane, citrixScrollPane);
                break;
			case logoSection:
				//Create Logo
				IconResourceManager iconResourceManager = resources.getResourceManager();
				
				iconResourceManager.loadOverrides(CustomFileAccess.getResourceBundle(), "ABOUT_DIALOG.LABEL.LOGO");
				ImageIcon icon = iconResourceManager.getPrimaryIcon("ABOUT_DIALOG.LABEL.LOGO");
				JLabel    logo = new JLabel(icon);
				logo.setAlignmentX(4.0F);
				logo.addMouseListener(mouseListener);
				logo.setToolTipText(iconResourceManager.getTooltip("ABOUT_DIALOG.LABEL.LOGO"));
				ComponentNames.nameComponent((Component) logo, "logoPanel");
				
				final JPanel logoPanel = new JPanel(new CezanneBorderLayout());
				logoPanel.setLayout(new CezanneBorderLayout());
				logoPanel.add(logo, BorderLayout.NORTH);
				logoPanel.add(new JSeparator(JSeparator.HORIZONTAL), BorderLayout.SOUTH);

				contentPanel.add(logoPanel, BorderLayout.NORTH);
				break;
			}
		}

		buttonPanel.setLayout(new CezanneFlowLayout());
		closeButton.addActionListener(closeAction);
		// Copy uses the same section array the tabs were built from.
		copyButton.addActionListener(new CopyAction(sections));

		//-- add Buttons ---------
		buttonPanel.add(copyButton);
		buttonPanel.add(closeButton);

		contentPanel.add(tabbedPane, BorderLayout.CENTER);
		contentPanel.add(buttonPanel, BorderLayout.SOUTH);
		
		// show/hide button
		copyButton.setEnabled(PermissionManager.getChecker().hasAllPermission());
		printButton.setEnabled(PermissionManager.getChecker().hasPrintPermission());
	}

    static boolean isNonBlankString(Object value)
    {
        // This is false for null, for non-String values and for strings of only whitespace.
        return value instanceof String && ((String) value).trim().length() != 0;
    }

	/**
	 * Adds the issues tab if needed, gives the dialog a fixed size and shows it.
	 */
	public void showDialog()
	{
		// Needs the tab pane created by buildTabs or populate, so one of them must run first.
		addIssuesTab();

		// Size is capped by the smallest monitor. A 1280x600 screen gives 500x600.
		Rectangle r = ScreenProperties.getSmallestMonitor().getScreenRect();

		int width  = Math.min(r.width, 500);
		int height = Math.min(r.height, 660);

		if (preferredSize != null)
		{
			width = preferredSize.width;
		}
		// Equal preferred, minimum and maximum sizes plus setResizable(false) fix the dialog size.
		setPreferredSize(new Dimension(width, height));
		setMinimumSize(new Dimension(width, height));
		setMaximumSize(new Dimension(width, height));
		setResizable(false);

		pack();

		// This comes after pack so the final size is known when centering.
		ScreenUtilities.moveToMouseMonitorCenter(this);

		this.setTaskbarEnabled(false);
		this.setVisible(true);
	}

	/**
	 * Adds the issues tab at most once. With no issues nothing is stored, so the next show checks
	 * again.
	 */
	void addIssuesTab()
	{
		if (issuesScrollPane != null)
		{
			return;
		}
		IssuesPanel issuePanel = IssuesPanel.createIssuesPanel();
		if (!IssuesPanel.hasIssues())
		{
			return;
		}
		issuesScrollPane = new JScrollPane(issuePanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		resources.addTab("ABOUT_DIALOG.TAB.ISSUES", tabbedPane, issuesScrollPane);
	}

	/**
	 * Returns container for content.
	 *
	 * @return The content panel, i.e. place for content.
	 */
	public Container getContentPanel()
	{
		return contentPanel;
	}

	/**
	 * Add new tab with index i
	 *
	 * @param item
	 * @param name
	 * @param i
	 */
	public void addTabAt(Component item, String name, int i)
	{
		if (tabbedPane == null)
		{
			tabbedPane = new JTabbedPane();
		}
		// i must be within 0..tab count, otherwise JTabbedPane throws IndexOutOfBoundsException.
		tabbedPane.add(item, i);
		tabbedPane.setTitleAt(i, name);
	}

	/**
	 * Single tabs factory methode <BR>
	 *
	 * @param item
	 * @param name
	 */
	public void addTab(Component item, String name)
	{
		if (tabbedPane == null)
		{
			tabbedPane = new JTabbedPane();
		}
		tabbedPane.addTab(name, item);
	}

	/**
	 * Removes the tab with index i
	 * 
	 * @param i
	 */
	public void removeTab(int i)
	{
		if (tabbedPane != null)
		{
			// This does nothing when there is no tab pane. An invalid index throws
			// IndexOutOfBoundsException.
			tabbedPane.removeTabAt(i);
		}
	}








	/**
	 * Creates text message out of the tabbed pane selected Indexes
	 * 
	 * @param sections
	 */
	protected void collectText(int[] sections)
	{

		// Each call starts a new text pane. Text is appended in section order, and sections
		// without a case add nothing.
		textPane = new JTextPane();
		textPane.setContentType("text/plain");

		for (int i = 0, l = sections.length; i < l; i++)
		{
			switch (sections[i])
			{
			case productTab:
				textPane.setText(textPane.getText() + AboutPane.createProductPane().getText());
				break;
			case systemTab:
				textPane.setText(textPane.getText() + SystemInfoPane.getText()); 
				break;
			case propertiesTab:
			    textPane.setText(textPane.getText() + SystemPropertiesPanel.createPropertiesArea().getText());
			}
		}
		
		// Components are visited in tab order; only InfoProvider tabs add their info.
		Component[] comps = tabbedPane.getComponents();
		for (int i = 0; i < comps.length; i++)
		{
			if (comps[i] instanceof InfoProvider)
			{
			    InfoProvider infoProvider = (InfoProvider) (comps[i]);
				textPane.setText(textPane.getText() + infoProvider.getInfo());
			}
		}
	}

	/**
	 * The copy action manager
	 */
	class CopyAction extends AbstractAction
	{
		private static final long serialVersionUID = 1L;

		private int[] sections;

		CopyAction(int[] sections)
		{
			this.sections = sections;
		}

		public void actionPerformed(ActionEvent e)
		{
			// Text is collected on the first copy only and reused afterwards; setTextPane can also
			// preset it. The issues text is rebuilt on every copy.
			if (textPane == null)
			{
				collectText(sections);
			}

			textPane.selectAll();
			String text = textPane.getSelectedText();

			String issuesText = IssuesPanel.createIssuesPanel().toString();
			// The issues block is appended only when StringTool reports the text as defined.
			if (StringTool.isDefined(issuesText))
			{
				text += "\n\nIssues\n---------------------\n\n" + issuesText;
			}

			AccessManager.getClipboardAccess().copyToClipboard(text);
		}
	}

	/**
	 * The Dialog close action manager
	 */
	class CloseAction extends AbstractAction
	{
		private static final long serialVersionUID = 1L;

		CloseAction()
		{
			super("close");
		}

		public void actionPerformed(ActionEvent e)
		{
			try
			{
				IssueManager.getInstance().saveSettings(); // (also done when the window is closing)
			}
			catch (IOException e1)
			{
				logger.error(e1, e1);
			}
			// The dialog is hidden rather than disposed, so it can be shown again.
			InfoDialog.this.setVisible(false);
		}
	}

	/**
	 * Returns the tabbedPane.
	 * @return JTabbedPane
	 */
	public JTabbedPane getTabbedPane()
	{
		return tabbedPane;
	}

	/**
	 * Sets the tabbedPane.
	 * @param tabbedPane The tabbedPane to set
	 */
	public void setTabbedPane(JTabbedPane tabbedPane)
	{
		this.tabbedPane = tabbedPane;
	}

	/**
	 * Returns the textPane.
	 * @return JTextPane
	 */
	public JTextPane getTextPane()
	{
		return textPane;
	}

	/**
	 * Sets the textPane.
	 * @param textPane The textPane to set
	 */
	public void setTextPane(JTextPane textPane)
	{
		this.textPane = textPane;
	}

	/* (non-Javadoc)
	 * @see java.awt.print.Printable#print(java.awt.Graphics, java.awt.print.PageFormat, int)
	 */
    public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException
    {
        // Only page 0 exists.
        if (pageIndex >= 1)
        {
            return NO_SUCH_PAGE;
        }
        // The selected tab must be a JScrollPane whose first child is its JViewport, otherwise the
        // casts throw ClassCastException.
        JScrollPane currentScrollPane = (JScrollPane) tabbedPane.getSelectedComponent();
        JViewport currentViewport = (JViewport) currentScrollPane.getComponent(0);
        JComponent comp = (JComponent) currentViewport.getView();
        comp.paint(g);
        
        return PAGE_EXISTS;
    }
}
