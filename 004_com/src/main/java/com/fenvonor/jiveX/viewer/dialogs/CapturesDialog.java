package com.fenvonor.jiveX.viewer.dialogs;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.ScalingDialog;
import com.fenvonor.jiveX.viewer.ExtendedViewerBean;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.capture.CaptureTableActions;
import com.fenvonor.jiveX.viewer.components.capture.SavedViewPanel;
import com.fenvonor.jiveX.viewer.model.capture.CaptureManager;
import com.fenvonor.tools.awt.screen.ScreenUtilities;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.util.resource.ResourceKey;

import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;
import de.centigrade.cezanne.lib.layout.CezanneMigLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog shown when the captures button in the captures accordion is pressed.
 * Contains a combo box to edit the viewer filter mode and a the captures list on the
 * left side and the buttons on the right side.
 *
 */
public class CapturesDialog extends ScalingDialog {
	/**
	 * Supplies the viewer bean and the viewport whose own-only filter this dialog mirrors.
	 */
	private ModelAccessor viewerPanel;

	/**
	 * Registry containing the actions for the capture dialog buttons.
	 */
	private ResourceActionRegistry resources;

	/**
	 * Table to hold the captures.
	 */
	SavedViewPanel capturesTable;

	/**
	 * Combo box holding the filter mode selection.
	 */
    private JComboBox filterCombo;
    
	/**
	 * Flag indication if the filter is set to show only captures created by the current user.
	 */
    private boolean ownOnly = false;

    /**
     * Singleton instance, the dialog can be opened only once.
     */
    private static CapturesDialog instance = null;

    /**
     * Taken from the workspace model in the constructor; the package-level actions read it
     * directly.
     */
    ExtendedViewerBean viewerBean;

    /**
     * Listener to enable/disable the capture table actions, as they depend on the currently
     * selected captures.
     */
	ListSelectionListener selectionListener;
	
    /**
     * Flag preventing event processing while setting the filter combo value from non-
     * user actions.
     */
    private boolean suppressEvents = false;

    /**
     * Flag indicating that the filter in this panel was modified by the user action,
     * which takes priority over synchronization to the viewer.
     */
    private boolean userChanged = false;
	/**
	 * Listener reacting to changes of the filter combo selection.
	 */
	private class FilterSelectionListener implements ItemListener {
		/**
		 * called when the state of the item has changed
		 */
		@Override
		public void itemStateChanged(ItemEvent event) {
			// Counts as a user change unless suppressEvents is set, which only
			// syncFilterWithViewer does.
			boolean userAction = true;

			if (suppressEvents) {
				// programmatic, and thus no user action
				userAction = false;
			} else {
				// user action takes priority over viewer synchronization
				userChanged = true;
			}

			// Index 0 is the own-captures entry and index 1 is all captures, as in the items
			// array. JComboBox reports both the deselected and the selected item, so this runs
			// twice per change with the same result.
			ownOnly = filterCombo.getSelectedIndex() == 0;
			capturesTable.setShowOnlyOwnCaptures(ownOnly);

			// this change is programmatic if user action == false, thus
			// should not update user preferences
			// send the new state to the viewer
			viewerPanel.getViewportAccessor().setOwnOnlyFilter(ownOnly, userAction);
			viewerPanel.getViewportAccessor().refresh();
		}
	}

	private FilterSelectionListener filterListener = new FilterSelectionListener();


	/**
	 * Static method for the singleton pattern. Opens the capture dialog if not open and returns
	 * the dialog instance if the dialog is alreday open.
	 *
	 * @param parent the owner frame
	 * @param viewerPanel needed by the captures table from which this dialog was opened
	 * @return the dialog instance
	 */
    public static CapturesDialog getInstance(JFrame parent,	ModelAccessor viewerPanel) {
    	// An existing dialog is returned as it is; a different viewerPanel passed here is ignored.
    	if (instance != null) {
    		return instance;
    	}
    	instance = new CapturesDialog(parent, viewerPanel);
    	return instance;
    }

    /**
     * Constructor.
     *
     * @param parent the owner frame
	 * @param viewerPanel needed by the captures table
     */
    private CapturesDialog(JFrame parent, ModelAccessor viewerPanel) {
    	super(parent);
    	this.viewerPanel = viewerPanel;
    	// The cast requires the workspace's viewer bean to be an ExtendedViewerBean, otherwise
    	// construction throws ClassCastException.
    	viewerBean = (ExtendedViewerBean)this.viewerPanel.getMainAccessor()
    	                         .getWorkspaceModel().getViewerBean();
    	resources = ResourceManager.getRegistry(ResourceKey.VB_CAPTURES);
    	// Must run before createButton and getAction below, which look up these actions by name.
    	createActions();

    	setTitle(resources.getString("savedviewdlgtitle"));
    	setModal(false);
    	// Reads the title, so setTitle has to come first.
    	ScreenProperties.winos_makeWindowAlwaysOnTop(getTitle());
    	setResizable(true);
    	// Preferred and minimum size are both 500x600, so the dialog cannot shrink below its
    	// initial size.
    	Dimension defaultSize = new Dimension(500,600);
    	setPreferredSize(defaultSize);
    	setMinimumSize(defaultSize);

    	setDpiScaled(true);
    	ScreenUtilities.moveToMouseMonitorCenter(this);

    	// the layout for the whole dialog
    	JPanel dialogPanel = new JPanel(new CezanneBorderLayout());

    	// this panel contains the combo only
    	JPanel comboPanel = new JPanel(new CezanneMigLayout("leading, ins 0, hidemode 3, gap 0"));

    	String owncaptures =
    		resources.getString("owncaptures");    //$NON-NLS-1$
    	String allcaptures =
    		resources.getString("allcaptures");    //$NON-NLS-1$
    	//compute the max string length for the combo prototype
    	String[] items = new String[] { owncaptures, allcaptures };
    	// On equal length the second item wins; three spaces are appended so the widest entry is
    	// not clipped, e.g. a 12-character label gives a 15-character prototype.
    	String maxItem = items[0].length() > items[1].length() ? items[0] : items[1];
    	maxItem += "   "; //$NON-NLS-1$


    	// create the filter combo with all possible values
    	filterCombo = new JComboBox(items);
    	// Both entries fit in the popup without a scroll bar.
    	filterCombo.setMaximumRowCount(items.length);
    	filterCombo.setPrototypeDisplayValue(maxItem);
    	// Starts on all captures; syncFilterWithViewer may switch it to the viewer's setting
    	// later.
    	filterCombo.setSelectedIndex(1);
    	comboPanel.add(filterCombo, "gap left 10, gap right 2, gap top 8, gap bottom 2");
    	// Added after the initial selection, so that selection neither reaches the viewer nor sets
    	// userChanged.
    	filterCombo.addItemListener(filterListener);

    	// add the combo panel at the top
    	dialogPanel.add(comboPanel, BorderLayout.NORTH);

    	// create the table and selection listener
    	capturesTable = new SavedViewPanel(viewerBean, false, true);
    	// The same listener goes to the selection model and to the table; closeInstance removes it
    	// from the selection model again.
    	selectionListener =
    		new CaptureTableActions.CaptureSelectionListener(viewerBean, capturesTable, resources);
    	capturesTable.getTable().getSelectionModel().addListSelectionListener(selectionListener);
    	capturesTable.setSelectionListener(selectionListener);

    	// add the table to the dialog panel
    	dialogPanel.add(capturesTable, BorderLayout.CENTER);

    	// INSERT MOVE BUTTONS +++++++++++++++++++++++++++++++++++++++++++++++++

    	JPanel buttonPanel = new JPanel(new CezanneMigLayout("top, ins 0, hidemode 3, gap 0, wrap 1"));

    	buttonPanel.add(resources.createButton("CAPTURE_EDIT"), "gap left 3, gap right 3, gap top 1, gap bottom 2");
    	buttonPanel.add(resources.createButton("CAPTURE_TRASH"), "gap left 3, gap right 3, gap top 1, gap bottom 2");
       	buttonPanel.add(new JSeparator(JSeparator.VERTICAL), "gapx 1, gapy 8");
    	buttonPanel.add(resources.createButton("CAPTURE_ORDER_UP"),"gap left 3, gap right 3, gap top 1, gap bottom 2");
    	buttonPanel.add(resources.createButton("CAPTURE_ORDER_DOWN"),"gap left 3, gap right 3, gap top 1, gap bottom 2");
      	buttonPanel.add(new JSeparator(JSeparator.VERTICAL), "gapx 1, gapy 8");
       	buttonPanel.add(resources.createButton("CAPTURE_RESETSORTING"),"gap left 3, gap right 3, gap top 1, gap bottom 2");
     	// Filler that takes the remaining height between the grouped buttons and the close button.
     	buttonPanel.add(new JPanel(),"span 2, grow, pushy, wrap push");
    	buttonPanel.add(resources.createButton("CAPTURE_CLOSE_DLG"),"dock south, gapx 8 8, gapy 0");

    	 // INSERT MOVE BUTTONS (END) +++++++++++++++++++++++++++++++++++++++++++++++++

    	// add the button panel to east
    	dialogPanel.add(buttonPanel, BorderLayout.EAST);
    	dialogPanel.add(new JLabel(" "),BorderLayout.WEST);

    	// deactivate actions if no viewer is ready
    	if (!(CaptureManager.getInstance().isViewerReady())) {
    		// Without a ready viewer every button except close starts disabled.
    		resources.getAction("CAPTURE_ORDER_UP").setEnabled(false);
    		resources.getAction("CAPTURE_ORDER_DOWN").setEnabled(false);
    		resources.getAction("CAPTURE_TRASH").setEnabled(false);
    		resources.getAction("CAPTURE_EDIT").setEnabled(false);
    		resources.getAction("CAPTURE_RESETSORTING").setEnabled(false);
    	}
    	//add an empty panel at the bottom
       	dialogPanel.add(new JPanel(), BorderLayout.SOUTH);


    	// add the dialog panel to the content pane
    	getContentPane().add(dialogPanel, BorderLayout.CENTER);

    	// initial enable/disable of the actions
    	selectionListener.valueChanged(null);

    }// end of constructor +++++++++++++++++++++++++++++++++++++++++++++++++++

    /**
     * Closes the dialog.
     */
    public static void closeInstance() {
    	// Listener removal and table release happen before instance is cleared, so the next
    	// getInstance builds a new dialog.
    	if (instance != null) {
    		instance.capturesTable.getTable().getSelectionModel()
    			.removeListSelectionListener(instance.selectionListener);
    		instance.capturesTable.release();
    		instance.setVisible(false);
    		instance.dispose();
    	}
    	// Cleared even when no dialog was open, so a second call has no further effect.
    	instance = null;
    }

    /**
     * Forces the combo selection to be set to the current mode of the viewer panel,
     * unless the user has changed the filter in this dialog.
     */
    public void syncFilterWithViewer() {
    	// Runs later on the event thread, so userChanged is checked then, not at call time.
    	SwingUtilities.invokeLater( () -> {
    		// this takes priority over synchronization
    		if (userChanged) { return;}

    		boolean viewerOwnOnly = viewerPanel.getViewportAccessor().isOwnOnly();
    		// Recomputed from the combo so a stale flag cannot skip the update.
    		ownOnly = (filterCombo.getSelectedIndex() == 0);
    		if (ownOnly != viewerOwnOnly) {
    			// Set before the selection changes so the listener treats it as programmatic and
    			// leaves userChanged false.
    			suppressEvents = true;
    			filterCombo.setSelectedIndex(viewerOwnOnly ? 0 : 1);
    		}
    		// Reset in every case, also when no change was needed.
    		suppressEvents = false;
    	});    		

    }

	/**
	 * The names registered here are the keys later passed to createButton and getAction.
	 */
	private void createActions() {
    	// register actions on resource key store
		resources.register(new OrderUpAction(this, "CAPTURE_ORDER_UP"));
		resources.register(new OrderDownAction(this, "CAPTURE_ORDER_DOWN"));
		resources.register(new TrashAction(this, "CAPTURE_TRASH"));
		resources.register(new EditAction(this, "CAPTURE_EDIT"));
		resources.register(new ResetSortingAction(this, "CAPTURE_RESETSORTING"));
		resources.register(new CloseAction(this, "CAPTURE_CLOSE_DLG"));
	}

	/**
	 * @return Returns the table.
	 */
	public SavedViewPanel getCapturesTable() {
		return capturesTable;
	}

	@Override
	public void setVisible(boolean visible) {

		// Only on the visible-to-hidden transition is the current scaled size kept as the
		// preferred size for the next showing.
		if (isVisible() && !visible) {
			setPreferredSize(computeScaledSize());
		}

		super.setVisible(visible);
	}



	/**
	 * Reflects where this instance was changed by the user,
	 * that is, as opposed to having changed the viewer setting that
	 * corresponds to the dialog.
	 *
	 * @return the userChanged
	 */
	public boolean isUserChanged() {
		return userChanged;
	}

}
