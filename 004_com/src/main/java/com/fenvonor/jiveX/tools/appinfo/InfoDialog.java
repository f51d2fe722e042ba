package com.fenvonor.jiveX.tools.appinfo;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.ScalingDialog;
import com.fenvonor.jiveX.tools.swing.issuedialog.IssueListPanel;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.security.clipboard.SecureClipboard;
import com.fenvonor.security.permission.ClientPermissions;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.awt.screen.ScreenUtilities;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.control.packageinfo.PackageInfoMapper;
import com.fenvonor.tools.issue.IssueManager;
import com.fenvonor.tools.io.CustomFileAccess;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.property.ConfigStore;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.IconResourceManager;

import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;
import de.centigrade.cezanne.lib.layout.CezanneFlowLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Hashtable;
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

/**
 * <code>InfoDialog</code> creates a JDialog instance in
 * order to show system informaton.
 */

public class InfoDialog extends ScalingDialog implements Printable {

	/**
	 * serial version UID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Package-visible so WindowCloseListener in this package can log through the same logger.
	 */
	static Logger logger = LoggerFactory.getInstance("jx.client.infodialog");

	/**
	 * <code>TAB_PRODUCT</code> constant
	 */
	public static final int TAB_PRODUCT = 0;
	/**
	 * <code>TAB_SYSTEM</code> constant
	 */
	public static final int TAB_SYSTEM = 2;
	/**
	 * <code>TAB_LOGO</code> constant
	 */
	public static final int TAB_LOGO = 3;
	/**
	 * <code>TAB_PROPERTIES</code> constant
	 */
	public static final int TAB_PROPERTIES = 4;
	/**
	 * <code>TAB_ISSUES</code> constant
	 */
	public static final int TAB_ISSUES = 5;

	/**
	 * Show 'Citrix' tab constant
	 */
	public static final int TAB_CITRIX = 6;

	private final ResourceActionRegistry resources;
	/**
	 * Field initializers run after the super constructor, so the content pane already exists here.
	 */
	private JPanel contentPane = (JPanel) this.getContentPane();
	private JTabbedPane tabbedPane;
	private JScrollPane systemScrollPane;
	private JScrollPane issuesScrollPane;
	private JScrollPane propertiesScrollPane;
	private JScrollPane citrixScrollPane;
	private JScrollPane productScrollPane;
	private JTextPane infoTextPane;
	private Hashtable<String, Vector<String>> packageInfo;

	/** Informs InfoDialog about license status. */
	public enum ReleaseState {
		/** Product is released/licensed. */
		RELEASED,
		/** Product is not released/licensed. */
		NOT_RELEASED,
		/** (Security /) licensing not known or relevant. */
		UNKNOWN
	}

	/**
	 * Default order is System, Properties, Issues, Product, Logo. Issues is skipped in
	 * populateTabs and added later by showDialog2, and Logo goes above the tabs, not into them.
	 */
	private int[] defaultTabs = { 2, 4, 5, 0, 3};
	private CloseAction closeAction;
	private boolean productFlag = true ;
	private Dimension size;

	private ReleaseState releaseState;

	/**
	 * Creates a new application specific <code>InfoDialog</code> instance with
	 * given packageInfo mappings.
	 *
	 * @param packageInfo the concrete packageInfo mappings
	 * @param owner the Frame from which the dialog is displayed
	 * @param modal specifies whether dialog blocks user input to other top-level windows when shown.
	 *     If true, the modality type property is set to DEFAULT_MODALITY_TYPE
	 *     otherwise the dialog is modeless
	 */
	public InfoDialog(Hashtable<String, Vector<String>> packageInfo, Frame owner, boolean modal) {
		// UNKNOWN counts like RELEASED when ProductInfoPane decides on the CE logo.
		this(packageInfo, owner, modal, ReleaseState.UNKNOWN);
	}

	/**
	 * Creates a new application specific <code>InfoDialog</code> instance with
	 * given packageInfo mappings.
	 *
	 * @param packageInfo the concrete packageInfo mappings
	 * @param owner the Frame from which the dialog is displayed
	 * @param modal specifies whether dialog blocks user input to other top-level windows when shown.
	 *     If true, the modality type property is set to DEFAULT_MODALITY_TYPE
	 *     otherwise the dialog is modeless
	 * @param releaseState informs InfoDialog about license status
	 */
	public InfoDialog(Hashtable<String, Vector<String>> packageInfo, Frame owner, boolean modal, ReleaseState releaseState) {
		super(owner, modal, true);

		// The caller's table is stored as given, not copied.
		this.packageInfo = packageInfo;
		this.releaseState = releaseState;

		this.resources = ResourceManager.getActionRegistry( ResourceKey.APPLICATION_INFO, false);
		initialize();
	}

	/**
	 * Creates a new generic <code>InfoDialog</code> instance with
	 * packageInfo mappings from given input stream.
	 *
	 * @param inputStream for provide packageInfo mappings
	 * @param owner the Frame from which the dialog is displayed
	 * @param modal specifies whether dialog blocks user input to other top-level windows when shown.
	 *     If true, the modality type property is set to DEFAULT_MODALITY_TYPE
	 *     otherwise the dialog is modeless
	 */
	public InfoDialog(InputStream inputStream, Frame owner, boolean modal) {
		super(owner, modal);

		try {
			// If reading fails, the error is only logged and packageInfo stays null.
			this.packageInfo = new PackageInfoMapper(inputStream).getPackageInfo();
		} catch (IOException e){
			logger.error("getPackageInfoMapper failed:" + e,e);
		}

		this.resources = ResourceManager.getActionRegistry( ResourceKey.APPLICATION_INFO, false);
		initialize();
	}

	/**
	 * Creates a new generic <code>InfoDialog</code> instance with
	 * packageInfo mappings from given "*.properties" file path.
	 *
	 * @param fileName the concrete "*.properties" file path
	 * @param owner the Frame from which the dialog is displayed
	 * @param modal specifies whether dialog blocks user input to other top-level windows when shown.
	 *     If true, the modality type property is set to DEFAULT_MODALITY_TYPE
	 *     otherwise the dialog is modeless
	 */
	public InfoDialog(String fileName, Frame owner, boolean modal) {
		super(owner, modal);

		try {
			// The directory is joined by plain concatenation, so it must already end with a path
			// separator.
			String directory = ConfigStore.instance().getProperty("PROP_APP_DIRECTORY");
			if (directory != null) {
				fileName = directory + fileName;
			}
			this.packageInfo = new PackageInfoMapper(fileName).getPackageInfo();
		} catch (IOException e){
			logger.error("getPackageInfoMapper failed:" + e,e);
		}

		this.resources = ResourceManager.getActionRegistry( ResourceKey.APPLICATION_INFO, false);
		initialize();
	}

	public void setProductFlag(boolean productFlag) {
		this.productFlag = productFlag;
	}

	private void initialize(){

		ComponentNamer.setComponentName( this, "InfoDialog");

		setTitle(this.resources.getString("info"));
		this.closeAction = new CloseAction();
		// Escape runs the same action as the close button, so issue settings are saved either way.
		this.getRootPane().registerKeyboardAction(this.closeAction,
			KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
			JComponent.WHEN_IN_FOCUSED_WINDOW);

		// Closing from the title bar also saves issue settings, the same as the close button.
		addWindowListener( new WindowCloseListener(this));
	}

	/**
	 * Builds dialog with program internal default values.
	 * @throws IOException if the content of a tab cannot be created
	 */
	public void populateDefaultTabs() throws IOException {
		populateTabs(null);
	}

	/**
	 * Builds dialog with custom tab setup specified by the given array.
	 * @param tabNames the tab constants to be included, or null for the default tabs
	 * @throws IOException if the content of a tab cannot be created
	 */
	public void populateTabs(final int[] tabNames) throws IOException {

		int i, j;
		JButton copyBtn;
		JButton printBtn;
		JButton closeBtn;
		JPanel btnPanel;
		JPanel logoPanel;
		JLabel logoLabel;
		ImageIcon logoIcon;
		IconResourceManager rs;
		LogoMouseListener logoMouseListener;
		int tabNamesToUse[];
		IconResourceManager resourceStrings;
		boolean copyButtonEnabled;
		boolean printEnabled;

		// Clearing first lets populateTabs be called again without stacking old panels.
		this.contentPane.removeAll();

		if (tabNames == null) {
			tabNamesToUse = this.defaultTabs;
		} else {
			tabNamesToUse = tabNames;
		}

		if (this.packageInfo == null || this.packageInfo.size() == 0) {
			i = 0;
			int trimmedTabNames[] = new int[tabNamesToUse.length];
			for (j = 0; j < tabNamesToUse.length; j++) {
				if (tabNamesToUse[j] != InfoDialog.TAB_PRODUCT) {
					trimmedTabNames[i] = tabNamesToUse[j];
					i++;
				}
			}
			tabNamesToUse = Arrays.copyOf(trimmedTabNames, i);
		}

		btnPanel = new JPanel();
		closeBtn = this.resources.createButton("close");
		copyBtn = this.resources.createButton("copy");
		printBtn = this.resources.createButton("print");

		resourceStrings = ResourceManager.getResourceStrings(ResourceKey.JIVEX_CLIENT);
		resourceStrings.load(CustomFileAccess.getResourceBundle(), "login.web");
		logoMouseListener = new LogoMouseListener(this, resourceStrings);
		// A new tabbed pane replaces any earlier one, so tabs added earlier through addTab or
		// addTabAt are dropped.
		this.tabbedPane = new JTabbedPane();
		this.issuesScrollPane = null;
		ComponentNamer.setComponentName(this.tabbedPane, "InfoDialogTabPane");

		this.contentPane.setLayout(new CezanneBorderLayout());
		for (i = 0; i < tabNamesToUse.length; i++) {
			switch (tabNamesToUse[i]) {
			case InfoDialog.TAB_SYSTEM:
				// System-Information:
				this.systemScrollPane = SystemInfo.getScrollPane();
				this.resources.addTab("ABOUT_DIALOG.TAB.SYSTEM", tabbedPane, this.systemScrollPane);
				break;

			case InfoDialog.TAB_LOGO:
				// Logo:
				rs = this.resources.getResourceManager();
				rs.load( CustomFileAccess.getResourceBundle(), "ABOUT_DIALOG.LABEL.LOGO");
				logoIcon = rs.getIcon( "ABOUT_DIALOG.LABEL.LOGO");
				logoLabel = new JLabel(logoIcon);
				logoLabel.setAlignmentX(4.0F);
				logoLabel.addMouseListener(logoMouseListener);
				logoLabel.setToolTipText(rs.getToolTip("ABOUT_DIALOG.LABEL.LOGO"));

				logoPanel = new JPanel( new CezanneBorderLayout());
				logoPanel.setLayout( new CezanneBorderLayout());
				logoPanel.add(logoLabel, BorderLayout.NORTH);
				logoPanel.add(new JSeparator(), BorderLayout.SOUTH);
				// The logo becomes a header above the tabs, not a tab of its own.
				this.contentPane.add(logoPanel, BorderLayout.NORTH);
				break;

			case InfoDialog.TAB_PROPERTIES:
				// Properties:
				this.propertiesScrollPane = SystemInfoPanel.getScrollPane();
				this.resources.addTab("ABOUT_DIALOG.TAB.PROPERTIES", tabbedPane, this.propertiesScrollPane);
				break;

			case InfoDialog.TAB_PRODUCT:
				// Product-Information:
				this.productScrollPane = AppInfoPanes.createScrollPane(this.productFlag, this.releaseState);
				this.resources.addTab("ABOUT_DIALOG.TAB.PRODUCT", tabbedPane, this.productScrollPane);
				break;
			case InfoDialog.TAB_CITRIX:
				this.citrixScrollPane = CitrixInfoPanel.getScrollPane();
				this.resources.addTab("ABOUT_DIALOG.TAB.CITRIX", tabbedPane, this.citrixScrollPane);
				break;
			// TAB_ISSUES and unknown values add nothing here; the issues tab is added only by
			// addIssuesTab.
			default:
				break;
			}
		}

		btnPanel.setLayout(new CezanneFlowLayout());
		closeBtn.addActionListener(this.closeAction);
		// The copy action keeps this tab list, so copied text covers only the requested content.
		copyBtn.addActionListener(new CopyAction(tabNamesToUse));

		btnPanel.add(copyBtn);
		btnPanel.add(closeBtn);
		this.contentPane.add(this.tabbedPane, BorderLayout.CENTER);
		this.contentPane.add(btnPanel, BorderLayout.SOUTH);

		// The copy button is always added but enabled only when the client permissions allow
		// copying.
		copyButtonEnabled = ClientPermissions.getInstance().isCopyAllowed();
		copyBtn.setEnabled(copyButtonEnabled);

		printEnabled = ClientPermissions.getInstance().isPrintAllowed();
		printBtn.setEnabled(printEnabled);
	}

	/**
	 * False for null, non-String values and whitespace-only strings.
	 */
	static boolean isNonBlankString(final Object object) {
		return object instanceof String && ((String) object).trim().length() != 0;
	}

	/**
	 * Display the <code>InfoDialog</code> instance.
	 */
	public void showDialog2() {
		Rectangle dim;
		int minimal_width;
		int preferred_width;
		int minimal_height;
		int preferred_height;

		// The issues tab must be added before pack so the layout includes it.
		addIssuesTab();

		dim = ScreenProperties.getSmallestMonitor().getScreenRect();

		minimal_width = 500;
		// Width is the smaller of 500 and the smallest monitor's width. On a 1024x600 screen the
		// dialog is 500x600.
		preferred_width = Math.min(dim.width, minimal_width);

		minimal_height = 660;
		preferred_height = Math.min(dim.height, minimal_height);

		// A stored size overrides only the width; the height always comes from the screen limit.
		if (this.size != null) {
			preferred_width = this.size.width;
		}

		// Preferred, minimum and maximum are all the same size and resizing is off, so the dialog
		// size is fixed.
		setPreferredSize( new Dimension( preferred_width, preferred_height));
		setMinimumSize( new Dimension( preferred_width, preferred_height));
		setMaximumSize( new Dimension( preferred_width, preferred_height));
		setResizable( false);

		pack();
		ScreenUtilities.moveToMouseMonitorCenter(this);

		setTaskbarEnabled(false);
		setVisible( true);
	}

	void addIssuesTab(){
		IssueListPanel alerts;

		// Returns early if the tab was already added, so showing the dialog again never adds a
		// second issues tab.
		if( this.issuesScrollPane != null) {
			return;
		}

		alerts = IssueListPanel.getAllInstance();

		// The tab is added only when there are issues.
		if( ! IssueListPanel.hasIssues()) {
			return;
		}

		this.issuesScrollPane = new JScrollPane( alerts,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		this.resources.addTab("ABOUT_DIALOG.TAB.ISSUES", tabbedPane, this.issuesScrollPane);
	}

	/**
	 * Returns the contentPane for this <code>InfoDialog</code>
	 * @return content pane
	 */
	public Container getMainPanel() {
		return this.contentPane;
	}

	/**
	 * Inserts a component, at the specified index of tabbedPane
	 *
	 * @param component the component
	 * @param title title of the tab
	 * @param index position of the tab to be inserted
	 */
	public void addTabAt(Component component, String title, int index) {
		// A lazily created pane is not put into the content pane here; only populateTabs does
		// that.
		if (this.tabbedPane == null) {
			this.tabbedPane = new JTabbedPane();
		}
		// The index must lie between 0 and the current tab count.
		this.tabbedPane.add(component, index);
		// set the title for the added tab
		this.tabbedPane.setTitleAt(index, title);
	}

	/**
	 * Adds a component to the tabbed pane.
	 * @param component the component
	 * @param title the title used for the tab
	 */
	public void addTab(Component component, String title) {
		if (this.tabbedPane == null) {
			this.tabbedPane = new JTabbedPane();
		}
		this.tabbedPane.addTab(title, component);
	}

	/** Removes the tab at the given index.
	 * @param index position of the tab to be removed
	 */
	public void removeTab(int index) {
		if (this.tabbedPane != null) {
			this.tabbedPane.removeTabAt(index);
		}
	}

	/**
	 * Texts are joined in key order with no separator. Only Product, System and Properties add
	 * text; the other keys are ignored.
	 */
	protected void buildInfoText(final int[] keys) {
		int i, len;
		Component[] comp;

		this.infoTextPane = new JTextPane();
		this.infoTextPane.setContentType("text/plain");

		len = keys.length;
		for (i = 0; i < len; i++) {
			switch (keys[i]) {
			case InfoDialog.TAB_PRODUCT:
				this.infoTextPane.setText(this.infoTextPane.getText()
						+ AppInfoPanes.createProductInfoPane().getText());
				break;
			case InfoDialog.TAB_SYSTEM:
				this.infoTextPane.setText(this.infoTextPane.getText()
						+ SystemInfo.getSystemInfoText().getText());
				break;
			case InfoDialog.TAB_PROPERTIES:
				this.infoTextPane.setText(this.infoTextPane.getText()
						+ SystemInfoPanel.createPropertiesArea().getText());
				break;
			}
		}

		// Any tab component that implements AppInfoTextSource appends its text after the keyed
		// sections.
		comp = this.tabbedPane.getComponents();
		for (i = 0; i < comp.length; i++) {
			if (comp[i] instanceof AppInfoTextSource) {
				AppInfoTextSource textSource = (AppInfoTextSource) comp[i];
				this.infoTextPane.setText(this.infoTextPane.getText()
						+ textSource.getText());
			}
		}
	}

	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex)
	throws PrinterException {
		// The content is always printed as a single page, index 0.
		if (pageIndex >= 1) {
			return Printable.NO_SUCH_PAGE;
		}

		// Expects the selected tab to be a JScrollPane whose viewport view is a JComponent. The
		// view is painted as it is; pageFormat is not used.
		Component aPanel = this.tabbedPane.getSelectedComponent();
		Component apComp = ((JViewport) ((JScrollPane) aPanel).getComponent(0)).getView();
		((JComponent) apComp).paint(graphics);

		return Printable.PAGE_EXISTS;
	}

	class CopyAction extends AbstractAction {

		/**
		 * serial version UID
		 */
		private static final long serialVersionUID = 1L;

		private int[] copyKeys;

		CopyAction(int[] keys) {
			this.copyKeys = keys;
		}

		public void actionPerformed(ActionEvent e) {
			String contentText;
			String issues;

			// The text is built on the first copy and reused afterwards, unless setInfoTextPane
			// replaces it.
			if (InfoDialog.this.infoTextPane == null) {
				buildInfoText(this.copyKeys);
			}
			InfoDialog.this.infoTextPane.selectAll();
			contentText = InfoDialog.this.infoTextPane.getSelectedText();
			issues = IssueListPanel.getAllInstance().toString();
			// The issue list gets a header only when its text is defined.
			if( StringTool.isDefined(issues)) {
				contentText += "\n\nIssues\n" +
						"---------------------\n\n" + issues;
			}
			SecureClipboard.getInstance().copy(contentText);
		}
	}

	class CloseAction extends AbstractAction {

		/**
		 * serial version UID
		 */
		private static final long serialVersionUID = 1L;

		CloseAction() {
			super("close");
		}

		public void actionPerformed( final ActionEvent evt){
			try {
				// A failed save is only logged; the dialog is hidden anyway.
				IssueManager.getInstance().saveSettings();
			} catch (IOException ioe) {
				logger.error(ioe, ioe);
			}
			InfoDialog.this.setVisible(false);
		}
	}

	/**
	 * @return the tabbed pane of this dialog
	 */
	public JTabbedPane getTabbedPane() {
		return this.tabbedPane;
	}

	/**
	 * @param tabbedPane the tabbed pane to use
	 */
	public void setTabbedPane(JTabbedPane tabbedPane) {
		this.tabbedPane = tabbedPane;
	}

	/**
	 * @return the text pane holding the copied info text
	 */
	public JTextPane getInfoTextPane() {
		return this.infoTextPane;
	}

	/**
	 * @param infoTextPane the text pane holding the info text
	 */
	public void setInfoTextPane(JTextPane infoTextPane) {
		this.infoTextPane = infoTextPane;
	}

}
