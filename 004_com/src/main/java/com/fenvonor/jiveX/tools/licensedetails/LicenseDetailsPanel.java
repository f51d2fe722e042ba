/*
 * Builds a Swing panel that shows the installed license in two views, split vertically: an HTML
 * summary filled from a template resource, and a tree of license keys with their product keys. The
 * constructor builds the components and fills both views once. refresh rebuilds both from the
 * license manager, and the two sub-panel getters call it before returning, so each access shows
 * current data. The summary template is read line by line, its placeholders are filled first with
 * resource strings and then with license values, and black is recoloured to the pane's foreground.
 * The tree sorts keys into active and inactive groups depending on whether they are the base key
 * or one of its children.
 */
package com.fenvonor.jiveX.tools.licensedetails;

import com.fenvonor.jiveX.tools.swing.WheelScrollPane;
import com.fenvonor.jiveX.tools.swing.text.advanced.FixedStyledEditorKit;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.tools.control.license.manager.LicenseManager;
import com.fenvonor.tools.control.license.keys.LicenseKeyUID;
import com.fenvonor.tools.control.license.keys.ProductKey;
import com.fenvonor.tools.control.license.keys.VisusLicenseKey;
import com.fenvonor.tools.control.license.util.VisusLicenseConstants;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.DateUtils;
import com.fenvonor.tools.text.SyncSimpleDateFormat;
import com.fenvonor.tools.text.SyncSimpleDateFormatCache;
import com.fenvonor.tools.text.templates.TextTemplates;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.ResourceRegistry;
import com.fenvonor.tools.util.resource.IconResourceManager;

import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;

public class LicenseDetailsPanel extends JPanel {
	
	private static final Logger LOG = LoggerFactory.getInstance("SimpleLicenseDetails");
	/**
	 * Used only for the tree's dates; the summary formats its dates with DateUtils.isoDateSDF
	 * instead.
	 */
	private static final SyncSimpleDateFormat DATE_FORMAT = SyncSimpleDateFormatCache.getInstance( "yyyy-MM-dd");
	
	/**
	 * Source of every label, the yes/no texts and the summary template URLs.
	 */
	private IconResourceManager resources = ResourceRegistry.getBundle(ResourceKey.LICENSE);
	
	/**
	 * Placeholder names the HTML template must contain; updateSummary fills them in its second
	 * fill pass.
	 */
	private static final String PRODUCT_LIST_ITEMS_KEY = "LICENSE.PRODUCT_LIST_ITEMS";
	private static final String HWID_KEY = "LICENSE.HWID";
	private static final String EXP_DATE_KEY = "LICENSE.EXP_DATE";
	private static final String MODEL_KEY = "LICENSE.MODEL";
	private static final String NAME_KEY = "LICENSE.NAME";
	private static final String SALESNAME_KEY = "LICENSE.SALESNAME";
	
	private JSplitPane			splitPane;
	private JTree				tree;
	private WheelScrollPane	treeScrollPane;
	private WheelScrollPane	summaryScrollPane;
	private JPanel				summaryPanel;
	private JPanel				treePanel;
	private JTextPane				summaryPane;
	/**
	 * Resource keys that are each looked up and stored under their own name, so the template's
	 * first fill pass can use them as placeholders.
	 */
	private static final String[] TEMPLATE_KEYS =
		new String[]{"trial_version", 
		             "expires", 
			"license.name", 
			"license.model", 
			"license.hwid",
			"products"};
	
	/**
	 * Nothing from it is cached; each update reads keys and products again.
	 */
	private final LicenseManager license;
	
	/**
	 * Creates new LicenseDetailsPanel
	 * 
	 * @param license The license data to display
	 */
	public LicenseDetailsPanel(LicenseManager license){
		super();
		this.license = license;
		initComponents();
	}
	
	/**
	 * Rebuilds both the summary and the tree, not just the returned panel.
	 */
	public JPanel getSummaryPanel()
	{
		refresh();
		return summaryPanel;
	}
	
	public JPanel getTreePanel()
	{
		refresh();
		return treePanel;
	}
	
	public void refresh()
	{
		updateSummary();
		updateTree();
	}
	
	private void initComponents()
	{
		// Summary goes on top and the tree below, with the divider 240 pixels from the top.
		splitPane = new JSplitPane( JSplitPane.VERTICAL_SPLIT);
		treePanel = new JPanel();
		summaryPanel = new JPanel();
		summaryPane = new JTextPane( );
		summaryPane.setPreferredSize( new Dimension(500,300) );
		ComponentNamer.setTextComponentName(summaryPane, "LicenseSummaryPane");
		tree = new JTree();
		
		summaryScrollPane = new WheelScrollPane( summaryPane );
		treeScrollPane = new WheelScrollPane( tree );
		setLayout(new CezanneBorderLayout());
		summaryPanel.setLayout(new CezanneBorderLayout());
		summaryScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		summaryScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		summaryPanel.add( summaryScrollPane, "Center" );
		
		treePanel.setLayout( new CezanneBorderLayout() );
		treeScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		treePanel.add( treeScrollPane, "Center" );
		splitPane.add( summaryPanel );
		splitPane.add( treePanel );
		splitPane.setDividerLocation(240);
		add( splitPane );
		updateSummary();
		updateTree();
	}
	
	private void updateSummary()
	{
		String licenseVersion = resources.lookup("license.expires_with_version");
		
		String hwid_text = resources.lookup("license.hwid");
		
		Hashtable<String,String> replacements = new Hashtable<String, String>(6);
		
		// Hashtable rejects null values, so a missing sales name becomes empty text.
		replacements.put(SALESNAME_KEY, (license.getSalesName() == null) ? 
				"" : license.getSalesName());
		replacements.put(NAME_KEY, license.getLicenseName());
		replacements.put(MODEL_KEY, VisusLicenseConstants.getLicenseModelName(license.getLicenseModel()));
		replacements.put(EXP_DATE_KEY, ((license.getExpirationDate() == null) ? 
				"" : DateUtils.isoDateSDF.format3(license.getExpirationDate())));
		// A license without hardware ID shows the resource text for "license.nohwid" instead.
		replacements.put(HWID_KEY, ((license.getHardwareID() == null) ? resources.lookup("license.nohwid") :
			                                                     license.getHardwareID()));
		
		StringBuilder sbProductListItems = new StringBuilder(1024);
		
		Iterator<ProductKey> it = this.license.getProducts().iterator();
		ProductKey p;
		while(it.hasNext() ) 
		{
			p = it.next();
			// Products with a license count of zero are left out of the list. A product with count
			// 2 gives an item starting with "2 x " and the product name, then the version text,
			// then optional date and hardware parts.
			if(p.getLicenseCount()>0) 
			{
				sbProductListItems.append("<li><nobr>").append(Integer.toString(p.getLicenseCount())).append(" x ");
				sbProductListItems.append(VisusLicenseConstants.getProductName(p.getProductID())).append("</nobr> <nobr>");
				sbProductListItems.append(licenseVersion).append(" ").append(p.getExpirationVersion().toString()).append("</nobr>");
				if(p.getExpirationDate() != null) 
				{
					sbProductListItems.append(" <nobr> (").append(DateUtils.isoDateSDF.format3(p.getExpirationDate())).append(")</nobr>");
				}
				if(p.getHardwareID()!=null) 
				{
					sbProductListItems.append(" <nobr>").append(hwid_text).append(" ");
					sbProductListItems.append(p.getHardwareID()).append("</nobr>");
				}
				sbProductListItems.append(" </li>");
			}
		}
		replacements.put(PRODUCT_LIST_ITEMS_KEY,	sbProductListItems.toString());
		
		URL summaryURL;
		// Trial licenses use a separate template resource.
		if(license.isTrial())
			summaryURL = resources.getResourceURL("license.TrialSummaryHTML");
		else
			summaryURL = resources.getResourceURL("license.SummaryHTML");
		
		try 
		{
			InputStream fi = summaryURL.openStream();
			
			BufferedReader in = new BufferedReader(new InputStreamReader(fi));
			
			String line   = "";
			String text   = "";
			String filled = "";
			StringBuilder summaryText = new StringBuilder(1024);
	
			Map<Object, String> values = new HashMap<Object, String>();
			for (int i = 0; i < TEMPLATE_KEYS.length; i++)	{
				values.put(TEMPLATE_KEYS[i], resources.getResourceString(TEMPLATE_KEYS[i]));
			}
			
			// Lines are joined with no separator, which the HTML rendering tolerates; each line is
			// filled first from the resource strings, then from the license values.
			while((text = in.readLine()) != null)	{
				filled = TextTemplates.fill(
						TextTemplates.fill(text, values, false, false), 
							   replacements);
				
				summaryText.append(filled);
			}
			
			// remove empty H1 tags from the summary
			String cleanText = StringTool.eraseString(summaryText.toString(), "<H1></H1>" );			
			in.close();
			// replace black in the rendered html summary with the
			// foreground color of the summary pane
			String R = Integer.toHexString( summaryPane.getForeground().getRed() );
			// Each channel is padded to two hex digits: red 10, green 20, blue 255 gives "a",
			// "14", "ff" and finally #0A14FF.
			R = R.length() < 2 ? "0" + R : R;
			String G = Integer.toHexString( summaryPane.getForeground().getGreen() );
			G = G.length() < 2 ? "0" + G : G;
			String B = Integer.toHexString( summaryPane.getForeground().getBlue() );
			B = B.length() < 2 ? "0" + B : B;
			cleanText = StringTool.replaceString( cleanText, "#000000", "#"+R.toUpperCase()+G.toUpperCase()+B.toUpperCase() );
			summaryPane.setContentType( "text/html" );
			summaryPane.setEditorKit( new FixedStyledEditorKit() );
			summaryPane.setEditable( false );
			summaryPane.setAutoscrolls(false);
			summaryPane.setText( "<html>" + cleanText );
			// Moving the caret to the start keeps the view scrolled to the top after the text is
			// replaced.
			summaryPane.setCaretPosition(0);
			
		}
		catch (IOException ex) 
		{
			// On a read failure the pane keeps whatever text it showed before.
			LOG.error("Error by reading data from file: " + summaryURL, ex);
		}
		
	}
	
	/**
	 * Builds a fresh set of nodes each time and swaps only the model into the existing JTree, so
	 * the scroll pane and listeners stay in place.
	 */
	public void updateTree()
	{
    	String licenseKeyVersionString   = resources.lookup("license.key_version");
    	String licenseBaseKeyString   = resources.lookup("license.BASE_KEY");
    	String licenseNameString         = resources.lookup("license.name");
    	String licenseModelString        = resources.lookup("license.model");
    	String isTrialKeyString          = resources.lookup("license.is_trial_key");
    	String yesString                 = resources.lookup("yes");
    	String noString                  = resources.lookup("no");
    	String trialExpString            = resources.lookup("license.expdate");
    	String hardwareIdString          = resources.lookup("license.hwid");
		String licenseProdKeysString     = resources.lookup("license.product_keys");
		String prodKeyString             = resources.lookup("license.key") + " ";
		String expiredString             = " - " + resources.lookup("license.expired");
		String productString             = resources.lookup("license.product");
		String licenseCountString        = resources.lookup("license.license_count");
		String expiresWithVersionString  = resources.lookup("license.exp_version");
		String licensesString            = resources.lookup("license.licenses");
		
		//	Create the group nodes
		LicenseTreeNode installed   = new LicenseTreeNode( resources.lookup( "license.installed_keys" ));
		LicenseTreeNode active_keys = new LicenseTreeNode( resources.lookup( "license.ACTIVE_KEYS" ));
		LicenseTreeNode inactive_keys = new LicenseTreeNode( resources.lookup( "license.INACTIVE_KEYS" ));
		LicenseTreeNode node, node2, node3;
		VisusLicenseKey key, parent_key;
		LicenseKeyUID active_base_key = null;
		try
		{
			// The condition stops at the first null key as well as at the count; there is no
			// increment clause because i is advanced inside the body.
			for( int i = 0, size = license.getKeyCount(); (i<size) &&  (null != (key = license.getKey( i ))); ) 
			{
				key = license.getKey(i);
				// Only keys at or after the base key's index can be matched as active, because
				// active_base_key stays null until the loop reaches that index.
				if(license.isBaseKey(i)) 
				{
					active_base_key = key.getKeyUID();
				}
				StringBuilder keylabel = new StringBuilder(key.getKeyUID().toString());
				// The base key is labelled with the base-key text instead of its UID.
				if( key.isBaseKey() ) 
					keylabel = new StringBuilder(licenseBaseKeyString+" : ");
				node2 = new LicenseTreeNode( keylabel.toString() );
				node2.add( new LicenseTreeNode( 
						licenseKeyVersionString, 
							key.getLicenseKeyVersion().toString()) );
				node2.add( new LicenseTreeNode( 
						licenseNameString, key.getLicenseName()) );
				node2.add( new LicenseTreeNode( 
						licenseModelString, 
							VisusLicenseConstants.LICENSE_MODEL_NAMES[key.getLicenseModel()]) );
				node2.add( new LicenseTreeNode( 
						isTrialKeyString, key.isTrialKey()?yesString:noString) );
				// The expiration row appears only for trial keys.
				if( key.isTrialKey() )
					node2.add( new LicenseTreeNode( 
							trialExpString, DATE_FORMAT.format3( key.getExpirationDate() ) ) );
				if( null != key.getHardwareID() )
					node2.add( new LicenseTreeNode( hardwareIdString, key.getHardwareID() ) );
				node3 = new LicenseTreeNode( licenseProdKeysString );
				// Advanced here so that the rest of the body works on the current key without
				// touching the index.
				i++;
				ProductKey p;
				// Numbers only the non-null products, so labels run 1, 2, 3 with no gaps.
				int count = 0;
				Iterator<ProductKey> it = key.getProductList().iterator();
				while( it.hasNext() )
				{
					p = it.next();
					if( !(null==p) )
					{
						String expired = ((p.isExpired())? expiredString : "");
						node = new LicenseTreeNode( prodKeyString
								+ Integer.toString( ++count )+expired);
						node.add( new LicenseTreeNode( 
								productString, 
								VisusLicenseConstants.getProductName(p.getProductID())));
						node.add( new LicenseTreeNode( 
								licenseCountString, 
								Integer.toString(p.getLicenseCount())));
						node.add( new LicenseTreeNode( 
								expiresWithVersionString, 
									p.getExpirationVersion().toString()) );
						if(p.getExpirationDate()!=null) 
						{
							node.add( new LicenseTreeNode( trialExpString, 
									DATE_FORMAT.format3( p.getExpirationDate()) ));
						}
						if(p.getHardwareID()!=null) 
						{
							node.add( new LicenseTreeNode( hardwareIdString, 
									p.getHardwareID()) );
						}
						node3.add( node );
					}

				}
				node2.add( node3 );
				// A key is active when it is the base key or its parent is the base key; all other
				// keys go to the inactive group.
				if(null != active_base_key
					&& ((key.getKeyUID().equals(active_base_key))
					|| ((key).getParentKey() != null 
							&& key.getParentKey().equals(active_base_key)))) 
				{
					active_keys.add( node2 );
				}
				else
				{
					inactive_keys.add( node2 );
				}
				
			}
			// The active group is always shown, even when empty; the inactive group is shown only
			// when it has children.
			installed.add( active_keys );
			if( inactive_keys.size() > 0 )
				installed.add( inactive_keys );
		}
		catch (Exception e) {
			LOG.error("Error updating license tree.", e);
		}
		// JTree's Vector constructor turns nested vectors into parent nodes and labels each node
		// by toString; only its model is kept.
		JTree t = new JTree( new LicenseTreeNode(
				licensesString, installed ) );
		t.setRootVisible( false );
		tree.setModel( t.getModel() );
		tree.setRootVisible( false );
		tree.setShowsRootHandles( true );
		// Selects the first visible row, which is the installed-keys node because the root is
		// hidden.
		tree.setSelectionRow( 0 );
		tree.setScrollsOnExpand( true );

	}
	
	/**
	 * Node of the license tree, shown with its label.
	 */
	class LicenseTreeNode extends Vector<Object>
	{
		
		/**
		 * Text shown for the node in the tree.
		 */
		String label;
		
		LicenseTreeNode( String label ) 
		{
			this.label = label;
		}
		
		/**
		 * Builds a label row with a single child, so a value such as a product name appears one
		 * level below its caption.
		 */
		LicenseTreeNode( String label, Object node ) 
		{
			this.label = label;
			add( node );
		}
		
		LicenseTreeNode( String label, Object[] nodes ) 
		{
			this.label = label;
			for( int i = 0; i < nodes.length; i++ )
				add( nodes[i] );
		}
		
		/**
		 * JTree renders nodes by toString, so this shows the label instead of the vector's
		 * contents.
		 */
		@Override
		public String toString() 
		{
			return label;
		}
	}
	
	
}
