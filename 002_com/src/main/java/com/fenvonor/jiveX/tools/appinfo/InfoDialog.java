/*
 * Builds an information dialog whose tabs show product, system and property details, with an
 * optional clickable logo above them and Copy and Close buttons below. The caller constructs the
 * dialog, optionally calls setShowCEIcon and setIsNonMedicalProduct, then calls makeBasicDialog
 * and finally showInfoDialog. This order matters because makeBasicDialog reads those flags and
 * creates the tabbed pane that later calls work on. The copy text is built from the same component
 * codes on the first copy and then cached in allInfosPanel. Escape, the Close button and the
 * window's close box all save the issue settings, and a failed save is logged without stopping the
 * close.
 */
package com.fenvonor.jiveX.tools.appinfo;

import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.VisusJDialog;
import com.fenvonor.jiveX.tools.swing.issue.IssuesComponent;
import com.fenvonor.security.access.AccessManager;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.awt.screen.ScreenUtilities;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.io.CustomFileAccess;
import com.fenvonor.tools.issues.Issues;
import com.fenvonor.tools.swing.guitest.GuiTestID;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;
import com.fenvonor.tools.util.resource.Resources;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.cezanne.lib.layout.CezanneFlowLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Icon;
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
 * Printable is implemented by print, which renders the view of the selected tab as one page.
 */
public class InfoDialog extends VisusJDialog implements Printable {

    private static final long serialVersionUID = 1L;

    /**
     * The window listener, the close action and the logo link handler share this logger.
     */
    static Logger logger = LoggerFactory.getInstance("jx.client.infodialog");

    // all infos
    public static final int SHOW_PRODUCT_INFOS = 0;
    /**
     * These codes are read by makeBasicDialog and makeBasicInfoText. SHOW_LOGO is placed above the
     * tabs instead of in a tab. SHOW_ISSUES_INFOS adds nothing at build time, because
     * updateIssuesTab adds that tab later.
     */
    public static final int SHOW_SYSTEM_INFOS = 2;
    public static final int SHOW_LOGO = 3;
    public static final int SHOW_PROPERTY_INFOS = 4;
    public static final int SHOW_ISSUES_INFOS = 5;
    public static final int SHOW_CITRIX_INFOS = 6;

    private final ModelViewAccess mva;
    private JPanel container;
    private JTabbedPane infoPane;
    
    /**
     * The release status is passed to AboutInfos, and only RELEASED lets setIsNonMedicalProduct
     * keep a true flag.
     */
    public enum ServerReleaseStatus
    {
    	RELEASED, NOT_RELEASED, UNKNOWN
    };

    /**
     * makeBasicDialog reassigns each panel whenever it creates that tab. issuesPanel stays null
     * until updateIssuesTab finds issues.
     */
    private JScrollPane systemInfosPanel;
    private JScrollPane issuesPanel;
    private JScrollPane propertyInfosPanel;
    private JScrollPane citrixInfoPanel;
    private JScrollPane productInfosPanel;

    // holds all infos
    private JTextPane allInfosPanel;

    /**
     * Used when makeBasicDialog gets null. Array order sets tab order, so the tabs read System,
     * Properties, Product.
     */
    private int[] defaultComponents =
	{ SHOW_SYSTEM_INFOS, SHOW_PROPERTY_INFOS, SHOW_ISSUES_INFOS, SHOW_PRODUCT_INFOS, SHOW_LOGO };

    private CloseAction closeAction;

    /**
     * Every constructor sets this to true, and it is read only when makeBasicDialog builds the
     * product tab.
     */
    private boolean show_CE_Icon;

    protected boolean isNonMedicalProduct;

	private Dimension imageSize;

	private ServerReleaseStatus serverReleaseStatus;

    /**
     * Only this constructor sets serverReleaseStatus; with the other constructors it stays null,
     * which setIsNonMedicalProduct treats as not RELEASED.
     */
    public InfoDialog(
    	Map<String, Vector<String>> packageInfoMapper, 
    	Frame parent, 
    	boolean modal, 
    	ServerReleaseStatus serverReleaseStatus)
    {
	super(parent, modal, true);
	// The content pane must be a JPanel. makeBasicDialog empties it and refills it.
	container = (JPanel)getContentPane();
	show_CE_Icon = true;
	this.serverReleaseStatus = serverReleaseStatus;
	mva = ResourceManager.getModelViewAccess(ModelViewAccessGroups.APPLICATION_INFO, false); 
	init();
    }

    public InfoDialog(InputStream stream, Frame parent, boolean modal)
    {
	super(parent, modal);
	container = (JPanel)getContentPane();
	show_CE_Icon = true;
	mva = ResourceManager.getModelViewAccess(ModelViewAccessGroups.APPLICATION_INFO, false); 
	init();
    }

    public InfoDialog(String jarFile, Frame parent, boolean modal)
    {
	super(parent, modal);
	container = (JPanel)getContentPane();
	show_CE_Icon = true;
	mva = ResourceManager.getModelViewAccess(ModelViewAccessGroups.APPLICATION_INFO, false); 
	init();
    }

    public void setShowCEIcon(boolean showCEicon)
    {
	show_CE_Icon = showCEicon;
    }
    
    /**
     * The stored flag is true only when the argument is true and the status is RELEASED. For
     * example, true with NOT_RELEASED or null stores false. Call this before makeBasicDialog,
     * which passes the flag to AboutInfos.
     */
    public void setIsNonMedicalProduct(boolean isNonMedicalProduct)
    {
	this.isNonMedicalProduct = (isNonMedicalProduct && 
		ServerReleaseStatus.RELEASED.equals(serverReleaseStatus));
    }

    private void init()
    {
	GuiTestID.setWindowID(this, "InfoDialog");

	setTitle(mva.getResourceString("info"));

	closeAction = new CloseAction();

        // Escape runs the same CloseAction as the Close button, wherever focus sits inside the
        // window.
        getRootPane().registerKeyboardAction(closeAction,
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

	// save the issue settings when the window is closed
	addWindowListener( new WindowAdapter()
	{
	    // Closing from the window frame saves issue settings just as CloseAction does.
	    public void windowClosing( WindowEvent e )
	    {
		try {
		    Issues.getIssues().saveSettings();
		} catch (IOException e1) {
		    logger.error(e1, e1);
		}
		super.windowClosing(e);
	    }
	});
    }

    public void makeBasicDialog() throws IOException
    {
	makeBasicDialog(null);
    }

    /**
     * Rebuilds the whole content from the codes, with null meaning the defaults. Unknown codes are
     * ignored, and a repeated tab code adds a second tab while the field keeps the last one.
     */
    public void makeBasicDialog(int[] components) throws IOException
    {
	// Clearing first keeps repeated calls from stacking a second set of panels.
	container.removeAll();
	if (components == null)  components = defaultComponents;
	JPanel buttonPanel = new JPanel();
	JButton closeButton = mva.createButton("close");
	JButton copyButton = mva.createButton("copy");
	JButton printButton = mva.createButton("print");

	// web link opened by a click on the logo
	final Resources resources = ResourceManager.getResources(ModelViewAccessGroups.JIVEX_CLIENT);
	// The custom resource bundle is applied to login.web once per build, before any click reads
	// it.
	resources.overwriteResources(CustomFileAccess.getResourceBundle(), "login.web");
	
	MouseListener link = new MouseAdapter()
	{	
	   public void mouseClicked(MouseEvent me) {
		   // If the value is "???", a click does nothing. Otherwise the text from the first "http"
		   // up to the next space is taken, so for "Web: http… (info)" only the http… part is
		   // opened. Text without "http" falls back to a fixed address.
		   String s = resources.getString("login.web");
		   if (!("???".equals(s)))
		   {
			   int start = s.indexOf("http");
			   if (start > -1)
			   {
				   // The trailing space guarantees that indexOf finds an end even when the link is
				   // the last word.
				   s = s + " ";
				   int end = s.indexOf(' ', start);
				   s = s.substring(start, end);
			   }
			   else
			   {
				   s = "http://www.vendor.example";
			   }
			   try
			   {
				   Desktop.getDesktop().browse(URI.create(s));
			   }
			   catch (IOException ex)
			   {
				   logger.error("Failed to open default browser with url: {}", ex, new Object[] { s });
			   }
		   }
	   }

	   public void mouseEntered(MouseEvent me) {
	      me.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	   }
	};

	infoPane = new JTabbedPane();
	// The reset lets updateIssuesTab add the issues tab again to the new tabbed pane.
	issuesPanel = null;
	GuiTestID.setTabbedPaneID(infoPane, "InfoDialogTabPane");
	container.setLayout(new CezanneBorderLayout());

	for (int i = 0; i < components.length; i++) {
	    switch (components[i]) {
	    case SHOW_PRODUCT_INFOS:
		productInfosPanel = AboutInfos.getProductInfosPanel(show_CE_Icon, serverReleaseStatus, isNonMedicalProduct);
		mva.createTab("ABOUT_DIALOG.TAB.PRODUCT", infoPane, productInfosPanel);
		break;
		
	    case SHOW_SYSTEM_INFOS:
		systemInfosPanel = SystemInfos.getSystemInfosTextPane();
		mva.createTab("ABOUT_DIALOG.TAB.SYSTEM", infoPane, systemInfosPanel);
		break;
		
	    case SHOW_PROPERTY_INFOS:
		propertyInfosPanel = PropertyInfos.getPropertyInfosPanel();
		mva.createTab("ABOUT_DIALOG.TAB.PROPERTIES", infoPane, propertyInfosPanel);
		break;
		
	    case SHOW_CITRIX_INFOS:
		citrixInfoPanel = CitrixInfos.getCitrixInfosPanel();
		mva.createTab("ABOUT_DIALOG.TAB.CITRIX", infoPane, citrixInfoPanel);
		break;

	    case SHOW_LOGO:
	    	Resources res = mva.getResourceInterface();
	    	// The logo image and tooltip are read only after the custom bundle has been applied to
	    	// this key.
	    	res.overwriteResources(CustomFileAccess.getResourceBundle(), "ABOUT_DIALOG.LABEL.LOGO");
	    	Icon image = res.getImage("ABOUT_DIALOG.LABEL.LOGO");
			JLabel label = new JLabel(image);
	
			label.setAlignmentX(4.0F);
		    label.addMouseListener(link);
		    label.setToolTipText(res.getTooltip("ABOUT_DIALOG.LABEL.LOGO"));
		    
			GuiTestID.setComponentID(label, "logoPanel");
	
			JPanel logoPanel = new JPanel(new CezanneBorderLayout());
	
			logoPanel.setLayout(new CezanneBorderLayout());
			logoPanel.add(label, BorderLayout.NORTH);
			logoPanel.add(new JSeparator(), BorderLayout.SOUTH);
			container.add(logoPanel, BorderLayout.NORTH);
			break;
	
	    // The issues tab is added by updateIssuesTab when showInfoDialog runs, and only if issues
	    // exist.
	    case SHOW_ISSUES_INFOS:
		break;
	    }
	}
	buttonPanel.setLayout(new CezanneFlowLayout());

	closeButton.addActionListener(closeAction);

	// CopyAction gets the same, already defaulted array, so the copied text follows the shown
	// sections.
	copyButton.addActionListener(new CopyAction(components));

	// Only Copy and Close are placed in the button row.
	buttonPanel.add(copyButton);
	buttonPanel.add(closeButton);
	
	container.add(infoPane, BorderLayout.CENTER);
	container.add(buttonPanel, BorderLayout.SOUTH);

	copyButton.setEnabled(true);
	printButton.setEnabled(true);
    }
/**
 * tests if it is a String and its trimmed length is greater than 0
 * @param o either a String or null
 */
    static boolean isDefined(Object o)
    {
	return (o instanceof String && ((String)o).trim().length() != 0);
    }
    
    /**
     * Sizing is fixed: the preferred, minimum and maximum sizes are equal and resizing is off.
     * With a smallest monitor of 1024x600 the dialog is 500x600. A non-null imageSize overrides
     * the width.
     */
    public void showInfoDialog()
    {
	updateIssuesTab();
	Rectangle smallestMonitor = ScreenProperties.getSmallestMonitor().getScreenRect();
	int dialogWidth = Math.min(smallestMonitor.width, 500);
	int dialogHeight = Math.min(smallestMonitor.height, 660);
	
	if(imageSize != null)
		dialogWidth = imageSize.width;
	
	setPreferredSize(new Dimension(dialogWidth, dialogHeight));
	setMinimumSize(new Dimension(dialogWidth, dialogHeight));
	setMaximumSize(new Dimension(dialogWidth, dialogHeight));
	setResizable(false);
	pack();
	// The dialog is centered on the monitor under the mouse, not on the parent frame.
	ScreenUtilities.moveToMouseMonitorCenter(this);
	setVisibleInTaskbar(false);
	setVisible(true);
    }

    /**
     * Runs at most once per built tabbed pane. If there are no issues it returns, and the check is
     * made again on the next showInfoDialog.
     */
    void updateIssuesTab()
    {
	if (issuesPanel != null)
	    return;

	IssuesComponent jcAll = IssuesComponent.getAllIssuesComponent();
	 
	if (!IssuesComponent.hasIssues())
	    return;

	issuesPanel =
	    new JScrollPane(
		jcAll,
		ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
		ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

	mva.createTab("ABOUT_DIALOG.TAB.ISSUES", infoPane, issuesPanel);
    }

    public Container getInfoPanel()
    {
	return container;
    }

    /**
     * Call after makeBasicDialog, because it replaces infoPane and drops tabs added earlier. The
     * index must lie between 0 and the tab count, or JTabbedPane throws.
     */
    public void addCustomTab(Component tab, String title, int index)
    {
	if (infoPane == null)
	    infoPane = new JTabbedPane();
	infoPane.add(tab, index);
	infoPane.setTitleAt(index, title);
    }

    public void addCustomTab(Component tab, String title)
    {
	if (infoPane == null)
	    infoPane = new JTabbedPane();
	infoPane.addTab(title, tab);
    }

    /**
     * Does nothing before a tabbed pane exists. An index outside the tabs makes JTabbedPane throw.
     */
    public void removeTab(int index)
    {
	if (infoPane != null)
	    infoPane.removeTabAt(index);
    }

    /**
     * Appends plain text for the product, system and property codes in array order, then appends
     * the copy text of every tab component that implements ClipboardTextCopyInterface. Other codes
     * contribute nothing.
     */
    protected void makeBasicInfoText(int[] components)
    {
	allInfosPanel = new JTextPane();
	allInfosPanel.setContentType("text/plain");
	int componentCount = components.length;
	for (int i = 0; i < componentCount; i++) {
	    switch (components[i]) {
	    case SHOW_PRODUCT_INFOS:
		allInfosPanel.setText(allInfosPanel.getText() + AboutInfos.getProductInfosText().getText());
		break;

	    case SHOW_SYSTEM_INFOS:
		allInfosPanel.setText(allInfosPanel.getText() + (SystemInfos.getSystemInfosText()));
		break;

	    case SHOW_PROPERTY_INFOS:
		allInfosPanel.setText(allInfosPanel.getText() + PropertyInfos.getPropertyInfosText().getText());
		break;
	    }
	}
	Component[] allComponents = infoPane.getComponents();
	for (int i = 0; i < allComponents.length; i++) {
	    if (allComponents[i] instanceof ClipboardTextCopyInterface) {
		ClipboardTextCopyInterface copyText = (ClipboardTextCopyInterface) allComponents[i];
		allInfosPanel.setText(allInfosPanel.getText() + copyText.getClipboardCopyText());
	    }
	}
    }

    /**
     * Only page index 0 exists. The selected tab must be a JScrollPane whose first child is its
     * viewport, and that viewport's view is painted.
     */
    public int print(Graphics g, PageFormat pf, int p) throws PrinterException
    {
	if (p >= 1)
	    return NO_SUCH_PAGE;
	JScrollPane thisPage = (JScrollPane) infoPane.getSelectedComponent();
	((JComponent) ((JViewport) thisPage.getComponent(0)).getView()).paint(g);
	return PAGE_EXISTS;
    }

    /**
     * The base text is built on the first click only and reused afterwards. The issues text is
     * fetched again on every click, and its heading is added only when StringTool.isDefined
     * accepts it.
     */
    class CopyAction extends AbstractAction {

	private static final long serialVersionUID = 1L;
	private int[] components;

	CopyAction(int[] components)
	{
	    this.components = components;
	}
	public void actionPerformed(ActionEvent event)
	{
	    if (allInfosPanel == null)
		makeBasicInfoText(components);
		allInfosPanel.selectAll();
		String text = allInfosPanel.getSelectedText();
		String issuesText = IssuesComponent.getAllIssuesComponent().toString();
		if(StringTool.isDefined(issuesText))
			text += "\n\nIssues\n---------------------\n\n"+issuesText;
		AccessManager.getClipboardAccess().setText(text);
    }
    }

    /**
     * Saves the issue settings, then hides the dialog without disposing it, so it can be shown
     * again. A failed save is logged and the dialog still hides.
     */
    class CloseAction extends AbstractAction
    {
	private static final long serialVersionUID = 1L;

	CloseAction()
	{
	    super("close");
	}
	
	public void actionPerformed (ActionEvent e)
        {
            try {
        	Issues.getIssues().saveSettings();
            } catch (IOException e1) {
        	logger.error(e1, e1);
            }
            
            setVisible(false);
        }
    }
    
    public JTabbedPane getInfoPane() {
	return infoPane;
    }

    /**
     * Swaps only the reference and does not add the pane to the window. The next makeBasicDialog
     * replaces it.
     */
    public void setInfoPane(JTabbedPane infoPane) {
	this.infoPane = infoPane;
    }

    public JTextPane getAllInfosPanel() {
	return allInfosPanel;
    }

    /**
     * A non-null pane makes CopyAction copy its text instead of building one. Null forces a
     * rebuild on the next copy.
     */
    public void setAllInfosPanel(JTextPane allInfosPanel) {
	this.allInfosPanel = allInfosPanel;
    }

}
