/*
 * Side-bar panel that lists the presentation nodes of the viewer's ImageList, lets a left click
 * flip a node's selected flag, and shows the chosen node's creator, label, description, date and
 * time. The constructor builds an administration panel (list and action buttons) and an info
 * panel, then calls refresh. refresh runs reloadList, which fills the list model, picks a
 * selection, fills the detail fields and enables or disables bundle actions. Each list selection
 * change re-runs updateDetails. When a creator, label or description widget loses focus, its text
 * is written back into the selected node and every presentation panel is reloaded through
 * refreshViews.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.dicomTk.PersonName;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imagestate.PresentationNode;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.actions.actionbag.ActionNotFoundException;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.sidebar.FadeTarget;
import com.fenvonor.jiveX.viewer.components.util.DicomStringDocument;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageList;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.text.DateUtils;
import com.fenvonor.tools.text.LengthLimitDocument;
import com.fenvonor.tools.util.i18n.CharsetBypass;
import com.fenvonor.tools.util.resource.ResourceKey;

import de.centigrade.cezanne.lib.border.CezanneBorderFactory;
import de.centigrade.cezanne.lib.layout.CezanneMigLayout;
import de.centigrade.visuslaf.support.VisusLafControl;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The PresantationStateSelectionPanel shows the list of all available 
 * Presentation States for the loaded Studies.
 *   
 */
public class PresentationStateSelectionPanel extends FunctionSideBar implements ViewerCommands, FadeTarget {

	private static final long serialVersionUID = 1L;
	
	/**
	 * 
	 * Listen to lost focus events to update temporary states in DicomInformationModel
	 */
    private class PsInfoFocusListener implements FocusListener {
		
		/**
		 * Selecting the whole text on focus means typing replaces the old value instead of
		 * inserting into it.
		 */
		public void focusGained(FocusEvent e) {
			if (e.getSource() instanceof JTextField) {
				((JTextField)e.getSource()).selectAll();
			}
		}
		
		/**
		 * Scrolls the widget back to its start. It then copies the creator, label and description
		 * from all three widgets into the selected node and into that node's PS info; the PS info
		 * receives the creator wrapped in a PersonName.
		 */
		public void focusLost(FocusEvent e) {
			if (e.getSource() instanceof JTextField) {
				((JTextField)e.getSource()).setCaretPosition(0) ;
			}
			else if (e.getSource() instanceof JTextArea) {
				((JTextArea)e.getSource()).setCaretPosition(0) ;
			}
			// -1 means the list is empty, so there is nothing to update. When the list has entries
			// but no selection, getSelectedPsIndex returns 0, so the first node is the one
			// written.
			int index = getSelectedPsIndex();
			if ( index == -1 ) return;
			
			try {
				// The list index is used directly as a state-manager index, so the list order has
				// to match the state manager's order for the right node to change.
				PresentationNode pn = imageListModel.getStateManager().getState(index);
				pn.setCreator(getCreator());
				pn.getPsInfo().setCreator(new PersonName(getCreator()));
				pn.setLabel(getLabel());
				pn.getPsInfo().setLabel(getLabel());
				pn.setDescription(getDescription());
				pn.getPsInfo().setDescription(getDescription());
				
				
				// false makes each panel keep its existing selection; a panel looks for the node
				// that references the current image only when it has no selection.
				refreshViews(false);
			} catch (Exception ex) {
				// Any failure is logged and swallowed, so focus handling carries on and the
				// widgets keep the typed text.
				logger.error( "focusLost: ps info update failed: " + ex, ex);
			}
		}
    }
    
    private static final Logger 		logger = LoggerFactory.getInstance("jx.vb.function");
    
    private JLabel 						creatorLabel;
    private JLabel 						labelLabel;
    private JLabel 						descriptionLabel;
    private JLabel 						dateLabel;
    private JLabel 						timeLabel;
    
    /**
     * All detail widgets are created read-only in buildInfoPanel; only creator, label and
     * description get the focus listener that writes back to the node.
     */
    private JTextField 					creatorField;
    private JTextField 					labelField;
    private JTextField 					dateField;
    private JTextField 					timeField;
    private JTextArea 					descriptionArea;
    
    /**
     * Model behind selectionList; reloadList clears it and refills it with one PresentationNode
     * per image-list entry.
     */
    private DefaultListModel<Object>	listModel;
    private JList 						selectionList;
    
    /**
     * Both panels are built once and cached, so calling a build method again reuses the same
     * content.
     */
    private DirtyAwarePanel 			infoPanel;	             
    private DirtyAwarePanel 			adminPanel;
    
    /**
     * Panel model from the manager; it supplies the undo manager used when a node's selected flag
     * is toggled.
     */
    private FunctionHost2 			stateController;
    /**
     * Image list taken from the viewer context at construction; it also supplies the state manager
     * and the PS count used for action enabling.
     */
    private ImageList				imageListModel;
    /**
     * Starts true so that the first paint refreshes the label texts once.
     */
    private boolean 					textPending = true;
    private ResourceActionRegistry			bundle;
    
    /**
     * Source of the panel model and the viewer context, and of the function hosts whose panels
     * refreshViews reloads.
     */
    private FunctionPanelManager		viewer;
    
    
    /**
     * A single listener instance is shared by the creator, label and description widgets.
     */
    private PsInfoFocusListener 		focusListener = new PsInfoFocusListener();
        
    /**
     * Constructor of the PresentationStateSelectionPanel Creates the Panel for
     * the selection, creation, modification and administration of Presentation
     * States.
     */
    public PresentationStateSelectionPanel(FunctionPanelManager viewer) {
        
        this.viewer = viewer;
        stateController = viewer.getPanelModel();
        bundle = ResourceManager.getRegistry(ResourceKey.VB_PRESENTATION_STATE);
        imageListModel = viewer.getViewer().getViewerContext().getImageList();
        setTitle(bundle.getString("TTpsseltab"));
        setPanelId("psseltab");
        // Components named during layout fall inside a PS naming scope; the finally block ends the
        // scope even if layout throws, so later names are not caught in it.
        ComponentNamer.NameScope.beginScope("PS");
        try {
            layoutPanels();
            
            // Initialisation
            refreshLabels();
            
        } finally {
            ComponentNamer.NameScope.endScope();
        }
        // refresh has to run after layout, because reloadList and updateDetails use the list model
        // and the text fields created there.
        refresh();
        updateSpacer();
    } // PresentationStateSelectionPanel()
    
    /**
     * Layout Panels
     */
    private final void layoutPanels() {
        
    	// The order of addition sets the on-screen order: the administration list sits above the
    	// info fields.
    	addComponent(buildAdminPanel(), "grow");
        addComponent(buildInfoPanel(),  "grow");
        
    } // layoutPanels()
    
    /**
     * Builds the collapsible panel with the presentation state list and its buttons.
     */  
    @SuppressWarnings({ "serial" })
	private final JPanel buildAdminPanel() {
        // Content is created only on the first call. Each call still wraps the cached adminPanel
        // in a panel made by bundle.createPanel.
        if (adminPanel == null) {
            listModel = new DefaultListModel<Object>();
            selectionList = new PsSelectionList(listModel);
            ComponentNamer.Naming.setComponentName(selectionList, "List");
            // The vertical scrollbar is always shown and the horizontal one never is, so long
            // entries are cut off rather than scrolled sideways.
            JScrollPane listScroll = new JScrollPane(selectionList,
            		JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
            		JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            VisusLafControl.get().setStyle(listScroll, ":visuslaf:List" );
            
            // The toggle-all action starts unselected; updateToggleAllState and reset change it
            // later.
            bundle.getAction("CMD_TOGGLEALLPSTATES").setSelected(false);
            
	        // With three columns and wrap 3, the five buttons form a row of three above a row of
	        // two.
	        JPanel		  buttonPanel = new JPanel(new CezanneMigLayout(

	                "center, insets 0, hidemode 1," + "gapx 8, gapy 3, wrap 3"));
	        buttonPanel.setBorder(CezanneBorderFactory.createEmptyBorder(0,0,0,0));
	        buttonPanel.add(bundle.createButton("CMD_MOVEPSUP"));
	        buttonPanel.add(bundle.createButton("CMD_MOVEPSDOWN"));
	        buttonPanel.add(bundle.createToggleButton("CMD_TOGGLEALLPSTATES"));
	        buttonPanel.add(bundle.createButton("CMD_DUMPPSTATE"));
	        buttonPanel.add(bundle.createToggleButton("CMD_MERGEANNOTS"));
            
            adminPanel = new DirtyAwarePanel(new CezanneMigLayout("fillx, wrap"));
            
            // hmin 150 stops the list from shrinking below 150 units of height when space is
            // tight.
            adminPanel.add(listScroll, "grow, hmin 150");
            adminPanel.add(new JSeparator(), "span, grow, wrap");
            adminPanel.add(buttonPanel, "growx");
        
            
        }
        return bundle.createPanel("CMD_COLLAPSE_ADMINISTRATION_PANEL", adminPanel); 
    } // buildAdminPanel()

    /**
     * Builds the collapsible panel showing creator, label, description, date and time.
     */
    private JPanel buildInfoPanel() {
        // Built once, like adminPanel; later calls only wrap the cached infoPanel.
        if (infoPanel == null) {
        	
	        JPanel twofield = new JPanel(new CezanneMigLayout("fillx, gap 0, insets 0 0 n 0,  wrap"));
			twofield.setBorder(CezanneBorderFactory.createEmptyBorder());
	        creatorField = new JTextField();
	        creatorField.addFocusListener(focusListener);
	        creatorField.setEditable(false);
	        ComponentNamer.Naming.setComponentName(creatorField, "Creator");
	        
	        creatorLabel = new JLabel(bundle.getString("pscreator"));
	        creatorLabel.setLabelFor(creatorField);  
	        creatorLabel.setBorder(CezanneBorderFactory.createEmptyBorder());
	        
	        twofield.add(creatorLabel, "growx");
	        twofield.add(creatorField, "growx");

	        // Without charset bypass the creator is limited to 256 characters; with bypass it gets
	        // a DicomStringDocument of type PN instead.
	        if (!CharsetBypass.isBypass()) {
	        	creatorField.setDocument(new LengthLimitDocument(256));
	        }
	        else {
	        	creatorField.setDocument(new DicomStringDocument("PN"));
	        }
	        
	        
	        
	        // ----------------------------------------------------------	        
	        // label	        
			
	        JPanel label = new JPanel(new CezanneMigLayout("fillx, gap 0, insets 0 0 n 0,  wrap"));

			labelField = new JTextField();
			labelField.addFocusListener(focusListener);
	        // The label always uses a CS document, whether or not charset bypass is on.
	        labelField.setDocument(new DicomStringDocument("CS"));
	        labelField.setEditable(false);
	        ComponentNamer.Naming.setComponentName(labelField, "Label");
	        
	        labelLabel = new JLabel(bundle.getString("pslabel"));
	        labelLabel.setLabelFor(labelField);
	        labelLabel.setBorder(CezanneBorderFactory.createEmptyBorder());

	        label.add(labelLabel, "growx");
	        label.add(labelField, "growx");


	        
	        // ----------------------------------------------------------  
	        // description
	        
	        JPanel description  = new JPanel(new CezanneMigLayout("fillx, gap 0, insets 0 0 n 0,  wrap"));
	        // Six rows by ten columns, wrapping at word boundaries; longer text scrolls
	        // vertically, because the horizontal scrollbar is never shown.
	        descriptionArea = new JTextArea(6, 10);
	        descriptionArea.setEditable(false);
	        descriptionArea.addFocusListener(focusListener);
	        descriptionArea.setLineWrap(true);
	        descriptionArea.setWrapStyleWord(true);
	        ComponentNamer.Naming.setComponentName(descriptionArea, "Description");

	        descriptionLabel = new JLabel(bundle.getString("psdescription"));
	        descriptionLabel.setLabelFor(descriptionArea);
	        descriptionLabel.setBorder(CezanneBorderFactory.createEmptyBorder());
	        

	        JScrollPane         descriptionScroll =   new JScrollPane( descriptionArea,
	                                              JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
	                                              JScrollPane.HORIZONTAL_SCROLLBAR_NEVER) ;

	        VisusLafControl.get().setStyle(descriptionScroll, ":visuslaf:List");

	        // The description is limited to 64 characters without bypass, and gets an LO document
	        // with it.
	        if (!CharsetBypass.isBypass()) {
	        	descriptionArea.setDocument(new LengthLimitDocument(64));
	        }
	        else {
	        	descriptionArea.setDocument(new DicomStringDocument("LO"));
	        }
	        
	        description.add(descriptionLabel, "growx, gapbottom 1");
	        description.add(descriptionScroll);

	        JPanel datefield = new JPanel(new CezanneMigLayout("fillx, gap 0, insets 0 0 n 0,  wrap"));
	        // Date and time have no focus listener, so nothing typed here is written back to the
	        // node.
	        dateField = new JTextField();
	        dateField.setEditable(false);
	        ComponentNamer.Naming.setComponentName(dateField, "Date");
	        dateLabel = new JLabel(bundle.getString("date"));
	        dateLabel.setLabelFor(dateField);	
	        dateLabel.setBorder(CezanneBorderFactory.createEmptyBorder());

	        datefield.add(dateLabel, "growx");
	        datefield.add(dateField, "growx");
	        
	        
	        JPanel timefield = new JPanel(new CezanneMigLayout("fillx, gap 0, insets 0 0 n 0,  wrap"));
	        timeField = new JTextField();
	        timeField.setEditable(false);
	        ComponentNamer.Naming.setComponentName(timeField, "Time");
	        timeLabel = new JLabel(bundle.getString("time"));
	        timeLabel.setLabelFor(timeField);
	        timeLabel.setBorder(CezanneBorderFactory.createEmptyBorder());
	        
	        timefield.add(timeLabel,"growx");
	        timefield.add(timeField, "growx");
	        
	        
	        
	        // ----------------------------------------------------------
	        
	        infoPanel = new DirtyAwarePanel(new CezanneMigLayout("fillx, wrap"));
	        infoPanel.setBorder(CezanneBorderFactory.createEmptyBorder());
	        
	        // Stacking order from top to bottom: creator, label, description (at least 100 high),
	        // date, time.
	        infoPanel.add(twofield, "growx");
	        infoPanel.add(label, "growx");
	        infoPanel.add(description, "grow, hmin 100");
	        infoPanel.add(datefield, "growx");
	        infoPanel.add(timefield, "growx");
	        
	        	       	        
	    }
		return bundle.createPanel("CMD_COLLAPSE_PS_INFO_PANEL", infoPanel);
	} // buildInfoPanel()

    public void onShow() {
    } // onShow()
    
    /**
     * Sets the texts of the detail labels from the resource bundle.
     */
    void refreshLabels() {
    	// Needs buildInfoPanel to have run, because otherwise the labels are null; it rereads the
    	// same keys that were used when the labels were created.
    	creatorLabel.setText(bundle.getString("pscreator"));
    	labelLabel.setText(bundle.getString("pslabel"));
    	descriptionLabel.setText(bundle.getString("psdescription"));
    	dateLabel.setText(bundle.getString("date"));
    	timeLabel.setText(bundle.getString("time"));
    } // refreshLabels()

    /**
     * Refreshes the label texts once on the first paint.
     */
    public void paint(Graphics g) {
        super.paint(g);
        // The flag is cleared before relabelling, so the relabel happens on the first paint only.
        if (textPending) {
            textPending = false;
            refreshLabels();
        } // if
    } // paint()
    
    /**
     * Returns the selected list index, 0 if nothing is selected,
     * or -1 if the list is empty.
     */ 
    public int getSelectedPsIndex() {
        // Example: with 3 entries and nothing selected the result is 0; with 0 entries it is -1,
        // whatever the list's selection says.
        if ( listModel.getSize() == 0 ) {
            return -1;
        } // if
        int pIndex = selectionList.getSelectedIndex();
        if (pIndex == -1 && listModel.getSize() > 0) {
            pIndex = 0;
        } // if
        return pIndex;
    } // getSelectedPsIndex() 

    public void selectPs(int index) {
        // Indices outside 0 to size-1, including -1, are ignored, and the current selection stays
        // as it was.
        if ( index >= 0 && index < listModel.getSize() ) {
            selectionList.setSelectedIndex(index); 
        } // if
    } // selectPs()
    
    /**
     * Clears the list and the detail fields.
     */
    void reset() {
        
        // Leaves an empty list with blank detail fields, actions set as for zero entries, and the
        // toggle-all action unselected.
        listModel.clear();
        creatorField.setText("");
        labelField.setText("");
        dateField.setText("");
        timeField.setText("");
        descriptionArea.setText("");
        updateActionStates(0);
        bundle.getAction("CMD_TOGGLEALLPSTATES").setSelected(false);
        
    } // reset()
    
    public void refresh() {
        // true makes reloadList ignore the old selection and search for the node that references
        // the current image.
        reloadList(true);
    } // refresh()
    
    /**
     * Reloads the lists of all presentation panels and repaints the image view.
     */    
    public void refreshViews(boolean reloadPsSelection) {
        // Reloads the presentation panel of every function host that has one, so an edit made in
        // one panel shows in all of them.
        for (FunctionHost f : viewer.getFunctions()) {
            PresentationStateSelectionPanel panel = f.getPresentationPanel();
            if ( panel != null ) {
                panel.reloadList(reloadPsSelection);
                // A delay of 0 asks for the repaint as soon as possible.
                panel.repaint(0L);
            } // if
        } // for
        // Repaints the image view once more after all panels are reloaded; each reloadList call
        // also repaints it.
        repaintImageView();
        
    } // refreshViews()
    
    /**
     * Does nothing when there is no image workspace or no current image slice.
     */
    private void repaintImageView() {
    	MainAccessor vctx = viewer.getViewer().getViewerContext();
        if (vctx.getImageWorkspace() != null) {
            ImageViewport iv = vctx.getCurrentImageSlice();
            if ( iv != null ) {
                iv.repaint();
            } // if
        } // if
    } // repaintImageView()
    
    /**
     * Fills the ListSelectionModel whith all available Presentation:
     * State objects. The currently selected Image defines the 
     * current Presentation State, which is represented by the 
     * presentation state object  
     */
    public void reloadList(boolean manualReload) {
    	// The reload is skipped when the viewport model is missing or is suppressing events, so
    	// the list keeps its old contents and selection.
    	ImageViewportModel imageViewportModel = viewer.getViewer().dispose().hasMammoAttributes();
        if (imageViewportModel == null || imageViewportModel.isSuppressingEvents() ) {
            return;
        } // if
        
        // The old selection is read before clear, because clearing the model drops it.
        int selectedIndex = selectionList.getSelectedIndex();
        int size = viewer.getViewer().getViewerContext().getImageList().getCount();        
        // With manualReload the old selection is ignored and a search runs; otherwise the old
        // selection is kept, and the search runs only if nothing was selected.
        int pstateIndex = manualReload ? -1 : selectedIndex;
        listModel.clear();
        for (int index = 0; index < size; index++) {
            PresentationNode node = viewer.getViewer().getViewerContext().getImageList().getNode(index);
            listModel.addElement(node);

            // Only the first match counts, because pstateIndex stops being -1. Example: with nodes
            // 1 and 2 both referencing the current image, index 1 is chosen.
            if (pstateIndex == -1) {
                DicomImage currimg = imageViewportModel.getDicomInformation();
                if ( currimg != null &&
                     node.referencesImage(currimg) ) {
                    pstateIndex = index;
                } // if
            } // if
        } // for
        
        // Fallbacks in order: the matched or kept index, then the first entry if nothing was
        // selected, then the old index if it is still in range. Otherwise the list is left without
        // a selection.
        if (pstateIndex != -1) {
            selectionList.setSelectedIndex(pstateIndex);
        }
        else if (size > 0 && selectedIndex == -1) {
            selectionList.setSelectedIndex(0); 
        }
        else if (size > 0 && selectedIndex < size) {
            selectionList.setSelectedIndex(selectedIndex); 
        }
        
        // The details and action states are updated after the selection is set, so they reflect
        // the new entry and the new count.
        updateDetails();
        updateActionStates(size);        
        repaintImageView();
        
    } // reloadList()
    
    /**
     * updateDetails() shows the details of the selected 
     * Presentation State. The details are :
     *  - the creator of the Presentation State
     *  - the label of the Presentation State
     *  - the description of the Presentation State 
     *  - the creation date of the Presentation State
     *  - and the creation time of the Presentation State 
     */
    private void updateDetails() {
        // With entries but no selection, getSelectedPsIndex returns 0, so the first node's details
        // are shown.
        if (getSelectedPsIndex() != -1) {
            PresentationNode node;
           	// Reads the node from the ImageList, while the focus listener writes to the state
           	// manager's state at the same index.
           	node = viewer.getViewer().getViewerContext().getImageList().getNode(getSelectedPsIndex());
           	
           	creatorField.setText(node.getCreator());
            labelField.setText(node.getLabel());
            descriptionArea.setText(node.getDescription());
            
            Date date = node.getPsInfo().getDate();
            Date time = node.getPsInfo().getTime();
            // Date and time are merged into one Date before formatting; when either is missing,
            // the date and time fields are cleared.
            if (date != null && time != null) {
                DateUtils.setTime(date, time);
                // The date part is shown as year-month-day and the time part as 24-hour
                // hours:minutes:seconds.
                dateField.setText(DateUtils.format(date, "yyyy-MM-dd"));
                timeField.setText(DateUtils.format(date, "HH:mm:ss"));
            }
            else {
                dateField.setText("");
                timeField.setText("");
            }
                
        }
        else {
        	// With an empty list, every detail field is blanked.
        	creatorField.setText("");
            labelField.setText("");
            descriptionArea.setText("");
            
            dateField.setText("");
            timeField.setText("");
        }
    } // updateDetails()
    
    /**
     * These getters return the raw widget text; focusLost copies it into the selected node.
     */
    public String getCreator() {
        return creatorField.getText();
    } // getCreator()
    
    public String getLabel() {
        return labelField.getText();
    } // getLabel()    
    
    public String getDescription() {
    	return descriptionArea.getText();
    } // getDescription()
    
    /**
     * Enables or disables the actions depending on the number of list entries
     * and the number of presentation states.
     */
    void updateActionStates(int contentSize) {
        // Example: contentSize 1 and 2 PS give enabled add-on commands, disabled move and
        // all-on/off commands, and an enabled CMD_NEWPS.
        String[] addOnCommands = {
    							  "CMD_MERGEANNOTS",
        						  "CMD_DUMPPSTATE",
                                   "CMD_TOGGLEPSTATE"
                                 , "CMD_REMOVEPS"
                                };
        String[] upDownCommands = {"CMD_MOVEPSUP",
                                   "CMD_MOVEPSDOWN",
                                   "CMD_ALLPSTATESON",
                                   "CMD_ALLPSTATESOFF"
                                  };
        String[] invCmd          = {"CMD_NEWPS"};
        // CMD_NEWPS depends on the image list's PS count, not on the number of list entries.
        int      psn             = imageListModel.getPsCount();
        try {
	        // This lookup has no null check, unlike the loops below.
	        bundle.getAction("CMD_TOGGLEALLPSTATES").setEnabled(contentSize > 0);
	        for (int index = 0; index < addOnCommands.length; index++) {
	            BaseAction action = bundle.getAction(addOnCommands[index]);
	            // Actions that the bundle does not have are skipped.
	            if (action == null) {
	                continue;
	            }
	            // Merging, dumping, toggling and removing need at least one entry.
	            if (contentSize == 0) {
	                action.setEnabled(false);
	            }
	            else {
	                action.setEnabled(true);
	            }
	        } // for

	        for (int index = 0; index < upDownCommands.length; index++) {
	            BaseAction action = bundle.getAction(upDownCommands[index]);
	            if (action == null) {
	                continue;
	            }
	            // Moving and switching all on or off need at least two entries.
	            if (contentSize < 2) {
	                action.setEnabled(false);
	            }
	            else {
	                action.setEnabled(true);
	            }
	        } // for
	        
	        for (int index = 0; index < invCmd.length; index++) {
	            BaseAction action = bundle.getAction(invCmd[index]);
	            if (action == null) {
	                continue;
	            }
	            // New is disabled when the image list reports zero PS.
	            if (psn == 0) {
	                action.setEnabled(false);
	            }
	            else {
	                action.setEnabled(true);
	            }
	        } // for
        } catch (ActionNotFoundException e) {
            // An ActionNotFoundException stops the remaining updates; actions that were already
            // set keep their new state.
            logger.error("enableActions() failed:" + e, e);
        } // try
   
    } // updateActionStates()
    
    /**
     * List showing a checkbox and a label for each presentation state;
     * a left click toggles the selected state.
     */
    @SuppressWarnings("serial")
	class PsSelectionList extends JList implements MouseListener {
        
        /**
         * Shows four rows and allows a single selection. The list itself receives mouse clicks,
         * and each selection change refreshes the detail fields of the outer panel.
         */
        PsSelectionList(ListModel model) {
            super(model);
            setVisibleRowCount(4);
            setCellRenderer(new PsListCellRenderer());
            setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            addMouseListener(this);
            addListSelectionListener(new ListSelectionListener() {
            	public void valueChanged(ListSelectionEvent evt) {
                        PresentationStateSelectionPanel.this.updateDetails();
                    } // valueChanged()
                } );
        } // PsSelectionList()
        
        /**
         * Starts an undo change on the panel model, then inverts the selected flag of the state at
         * the list's selected index.
         */
        private void toggleSelectedState() {
            int selectedIndex = getSelectedIndex();
            if ( selectedIndex >= 0 ) {
                stateController.getUndoManager().beginChange();
                boolean isSelected =
                    ! imageListModel.getStateManager().getState(selectedIndex).isSelected();
                imageListModel.getStateManager().getState(selectedIndex).setSelected(isSelected);
            } // if
            // The change notice, the view refresh and the toggle-all update run even when nothing
            // is selected.
            imageListModel.fireChange();
            refreshViews(false);
            repaintImageView();
            updateToggleAllState();
                                 
        } // toggleSelectedState() 
        
        /**
         * Sets toggle-all as selected only when the count of selected states equals the state
         * count: 3 of 3 gives selected, 2 of 3 gives unselected. With zero states both counts are
         * 0, so it is selected.
         */
        private void updateToggleAllState() {
            int selectedCount = 0;
            for (int i = 0; i < imageListModel.getStateManager().getStateCount(); i++) {
                if (imageListModel.getStateManager().getState(i).isSelected()) {
                    ++selectedCount;
                } // if
            } // for
            if (selectedCount == imageListModel.getStateManager().getStateCount()) {
                bundle.getAction("CMD_TOGGLEALLPSTATES").setSelected(true);
            }
            else {
                bundle.getAction("CMD_TOGGLEALLPSTATES").setSelected(false);
            }
        }

        public void mouseClicked(MouseEvent event) {
            // Only a left click on a non-empty list toggles anything, and the entry toggled is the
            // list's selected index.
            if (!SwingUtilities.isLeftMouseButton(event)) {
                return;
            } // if
            if (listModel.size() == 0) {
                return; // empty list
            } // if
            toggleSelectedState();
        } // mouseClicked()
        
        public void mousePressed  (MouseEvent event)     {
        } // mousePressed()

        public void mouseReleased (MouseEvent event)     {
        } // mouseReleased()

        public void mouseEntered  (MouseEvent event)     {
        } // mouseEntered()

        public void mouseExited   (MouseEvent event)     {
        } // mouseExited()
                
        /**
         * Renders a checkbox for the selected state and a label whose color
         * shows whether the entry references the current image.
         */
        class PsListCellRenderer extends JPanel implements ListCellRenderer {
            
            JCheckBox checkBox;
            JLabel label;
            DefaultListCellRenderer defaultRenderer;
            
            /**
             * One renderer panel is reused for every row; each call overwrites the same checkbox
             * and label.
             */
            public PsListCellRenderer() {
                this.setLayout(new CezanneMigLayout("alignx leading, fillx, insets 0 0 0 0"));
                // The default renderer is asked to render each row only so its background, which
                // depends on selection, can be copied.
                defaultRenderer = new DefaultListCellRenderer();
                
                // checkbox and label
           		checkBox = new JCheckBox();
         		checkBox.setBorder(CezanneBorderFactory.createEmptyBorder(0, 0, 0, 0));
                add(checkBox);

         		label = new JLabel();
        		label.setBorder(CezanneBorderFactory.createEmptyBorder(0, 0, 0, 0));
        		add(label, "push, growx"); // label fill full, not checkbox

            } //  PsListCellRenderer()

            public Component getListCellRendererComponent(JList list,
                                                          Object object,
                                                          int     index,
                                                          boolean isSelected,
                                                          boolean isFocused) {
                // Objects that are not PresentationNode get the panel back unchanged, so it still
                // shows the row drawn before.
                if (object instanceof PresentationNode) {
                    defaultRenderer.getListCellRendererComponent(list, object, index, isSelected, isFocused);
                    
                    // The checkbox shows the image list's selected flag for that row index, not
                    // the JList selection.
                    boolean selected = viewer.getViewer().getViewerContext().getImageList().isSelected(index);
                    checkBox.setSelected(selected);
                    
                    label.setText(object.toString());
                    setToolTipText(object.toString());
                    setEnabled(list.isEnabled());
                    setBackground(defaultRenderer.getBackground());
                    
                    Color color = Palette.DEFAULT_TEXT;
                    // Rows whose node does not reference the current image are drawn in slate
                    // grey; all others use the default text colour.
                    if (!isMatchingCurrent(object)) {
                    	color = Palette.SLATE_GREY ;
                    } 
                    
	            	label.setForeground(color);
                 }
                 return this;
            } //  getListCellRendererComponent()
            
            
            /**
             * Returns false when there is no viewport model or no current image, or when the
             * object is not a PresentationNode.
             */
            private boolean isMatchingCurrent(Object object) {
               ImageViewportModel imageViewportModel = viewer.getViewer().dispose().hasMammoAttributes();
            	if (imageViewportModel != null ) {
                    DicomImage currimg = imageViewportModel.getDicomInformation();
                    return currimg != null && 
                       object instanceof PresentationNode &&
                           ((PresentationNode)object).referencesImage(currimg);
                } // if
                return false;
            } //  isMatchingCurrent
            
        } // PsListCellRenderer()
        
        public void clearModel() {
            // listModel still refers to the previous model after this call, and reloadList keeps
            // filling that one.
            setModel(new DefaultListModel<Object>());
        }
       
    } // PsSelectionList()
    
} // PresentationStateSelectionPanel()
