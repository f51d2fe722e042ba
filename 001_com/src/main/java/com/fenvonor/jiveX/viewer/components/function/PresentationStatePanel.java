/*
 * Builds a sidebar panel that lists the image list's presentation states, each with a check box,
 * and shows the chosen state's creator, label, description and creation date and time, with
 * buttons to reorder, show or hide, dump and merge the states. The constructor registers the
 * button actions before buildLayout creates the buttons from that same registry, then fills the
 * list through refresh. reloadPsList rebuilds the list model from the state manager and picks a
 * selection, and each selection change refills the info fields through updateInfoFields. When the
 * creator, label or description field loses focus, PsInfoFocusListener copies their texts into the
 * selected node and its source data, then refreshes every panel. refreshAllViews reloads the list
 * of each host's presentation panel and repaints the current image slice.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.dicomTk.PersonName;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imagestate.PresentationNode;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.actions.actionbag.ActionNotFoundException;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.sidebar.FadeTarget;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.util.DicomTextDocument;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageList;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.text.DateUtils;
import com.fenvonor.tools.text.LengthLimitDocument;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.util.i18n.CharsetBypass;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneMigLayout;
import de.pixopia.visuslaf.support.VisusLafControl;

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
import javax.swing.DefaultListSelectionModel;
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
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel to display the presentation state list and the related DICOM tags
 */
public class PresentationStatePanel extends FunctionPanel implements ViewerCommands, FadeTarget {
	private static final long serialVersionUID = 1L;

    /**
     * Used only by updateActionStates and the focus listener to log failures.
     */
    private final static Logger log = LoggerFactory.getInstance("jx.vb.function");

    private JLabel creatorLabel;
    private JLabel labelLabel;
    private JLabel descriptionLabel;

    private JLabel dateLabel;
    private JLabel timeLabel;
    
    /**
     * Creator, label and description are shown read-only; the focus listener copies their texts
     * back into the selected node.
     */
    private JTextField creatorField;
    private JTextField labelField;
        
    private JTextField dateField;
    private JTextField timeField;

    private JTextArea descriptionArea;

    /**
     * Holds the PresentationNode objects in state-manager order, so list row i is state i; the
     * cell renderer and getSelectedPsIndex depend on this.
     */
    private DefaultListModel listModel;

    private JList psList;

    /**
     * Built lazily on the first getAdminPanel or getInfoPanel call; the null checks there prevent
     * a rebuild.
     */
    private transient DirtyAwarePanel infoPanel;
    private transient DirtyAwarePanel adminPanel;

    /**
     * Source of the annotation panel, whose state is committed before any visibility flag is
     * changed.
     */
    private FunctionHost2 viewerComponents;
    private ImageList imageList;

    private ResourceActionRegistry actions;
    private FunctionPanelManager parent;

    /**
     * Order matters: registerActions must run before buildLayout, because getAdminPanel creates
     * its buttons from those actions, and buildLayout must run before refreshLabels and refresh,
     * which use the labels, list and fields it creates.
     */
    public PresentationStatePanel(FunctionPanelManager parent) {
        this.parent = parent;
        this.viewerComponents = parent.getPanelModel();

        this.actions = ResourceManager.getRegistry(ResourcePath.VB_PRESENTATION_STATE);
        this.imageList = parent.getViewerBean().getMainAccessor().getImageList();
        
        setTitle(actions.getText("TTpsseltab"));
        
        setStyleClass("psseltab");
        
        registerActions();
        buildLayout();
        refreshLabels();
        refresh();
        updateSpacer();
    }

    /**
     * Makes paint reload the label texts once, on the first paint after construction.
     */
    private boolean textsPending = true;

    public void onActivate() {
        // empty
	}

	/**
	 * The commands of the overview's buttons, on the registry the buttons read (buildLayout looks them up): move
	 * the selected presentation state up or down the list, show or hide all of them, dump the selected one's data
	 * set, merge the annotations of the presentation states. Registered by each panel before its buttons are made,
	 * so the buttons of a panel act on its own list selection.
	 */
	private void registerActions() {
		// Offset -1 moves the state toward index 0; moveSelectedPs ignores a move past either end.
		actions.register(new BaseAction("CMD_MOVEPSUP") {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
				moveSelectedPs(-1);
			}
		});
		actions.register(new BaseAction("CMD_MOVEPSDOWN") {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
				moveSelectedPs(1);
			}
		});
		// Sets every state's visibility flag to the toggle button's own selected value, so all
		// states end up shown or all end up hidden.
		actions.register(new BaseAction("CMD_TOGGLEALLPSTATES") {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// Pending annotation-panel state is committed before any presentation state's flag
				// changes.
				viewerComponents.getAnnotationPanel().getState().commit();
				for (int i = 0; i < imageList.getStateManager().getStateCount(); i++) {
					imageList.getStateManager().getState(i).setSelected(isSelected());
				}
				// fireChange notifies image-list listeners, and refreshAllViews(false) reloads
				// every panel while keeping each one's current selection.
				imageList.fireChange();
				refreshAllViews(false);
			}
		});
		// Dumps the selected state's source data set to the console; if the list has entries but
		// no selection, getSelectedPsIndex yields 0, so the first state is dumped.
		actions.register(new BaseAction("CMD_DUMPPSTATE") {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// enabled while the list has entries (updateActionStates)
				imageList.getStateManager().getState(getSelectedPsIndex()).getSourceData().dumpToConsole();
			}
		});
		// The toggle button's selected value switches the state manager's merging mode on or off.
		actions.register(new BaseAction("CMD_MERGEANNOTS") {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
				imageList.getStateManager().setMerging(isSelected());
				imageList.fireChange();
				refreshAllViews(false);
			}
		});
	}

	/**
	 * Moves the selected presentation state one place up (-1) or down (1) the list; it stays selected.
	 */
	private void moveSelectedPs(int offset) {
		int index = getSelectedPsIndex();
		// Rejects moves that leave the list, e.g. with 3 states, index 2 and offset 1 gives 3, and
		// index 0 and offset -1 gives -1; both return without change.
		if (index + offset < 0 || index + offset >= imageList.getStateManager().getStateCount()) {
			return;
		}
		// moveState takes the offset, not the target index.
		imageList.getStateManager().moveState(index, offset);
		imageList.fireChange();
		// With resetSelected false the reload re-selects the old index, which now holds the
		// neighbouring state, so the moved state is re-selected at index + offset afterwards.
		refreshAllViews(false);
		setSelectedPs(index + offset);
	}

	/**
	 * The admin panel (list and buttons) is added above the info panel (fields).
	 */
	private final void buildLayout()
    {
        addComponent(getAdminPanel(), "grow");
        addComponent(getInfoPanel(), "grow");
    }

    /**
     * List, scroller and buttons are created only on the first call, but each call wraps the same
     * panel in a new collapsible panel through createWrappedPanel.
     */
    private final JPanel getAdminPanel() {
        if(this.adminPanel == null) {
            listModel = new DefaultListModel();
            psList = new PsSelectionList(listModel);
            ComponentNames.nameComponent(psList, "List");
            JScrollPane scroller = new JScrollPane(psList, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            VisusLafControl.get().setStyle(scroller, ":visuslaf:List");

            // Starts the show-all toggle unselected before its toggle button is created.
            actions.getAction("CMD_TOGGLEALLPSTATES").setSelected3(false);
            // With wrap 3, the buttons fill two rows: up, down and show-all, then dump and merge.
            JPanel templatePanel = new JPanel(new CezanneMigLayout("center, insets 0, hidemode 1,gapx 8, gapy 3, wrap 3"));
            templatePanel.setBorder(CezanneBorderFactory.createEmptyBorder(0, 0, 0, 0));

            templatePanel.add(actions.createButton("CMD_MOVEPSUP"));
            templatePanel.add(actions.createButton("CMD_MOVEPSDOWN"));
            templatePanel.add(actions.createToggleButton("CMD_TOGGLEALLPSTATES"));
            templatePanel.add(actions.createButton("CMD_DUMPPSTATE"));
            templatePanel.add(actions.createToggleButton("CMD_MERGEANNOTS"));
            adminPanel = new DirtyAwarePanel(new CezanneMigLayout("fillx, wrap"));
            // The list scroller grows with the panel but keeps at least 150 pixels of height.
            adminPanel.add(scroller, "grow, hmin 150");
            adminPanel.add(new JSeparator(), "span, grow, wrap");
            adminPanel.add(templatePanel, "growx");
        }

        return actions.createWrappedPanel("CMD_COLLAPSE_ADMINISTRATION_PANEL", adminPanel);
    }

	/**
	 * Builds five label-over-field blocks (creator, label, description, date, time) once; every
	 * call wraps the cached panel anew.
	 */
	private JPanel getInfoPanel()
	{
		if(infoPanel == null)
		{
            JPanel p1 = new JPanel(new CezanneMigLayout("fillx, gap 0, insets 0 0 n 0,  wrap"));
			{
				p1.setBorder(CezanneBorderFactory.createEmptyBorder());
				creatorField = new JTextField();
                // The shared focus listener selects the text on focus and writes it back to the
                // selected node when focus is lost.
                creatorField.addFocusListener(focusListener);
				creatorField.setEditable(false);
                ComponentNames.nameComponent(creatorField, "Creator");
				
				creatorLabel = new JLabel(actions.getText("pscreator"));
				creatorLabel.setLabelFor(creatorField);
				creatorLabel.setBorder(CezanneBorderFactory.createEmptyBorder());
                ComponentNames.nameComponent(creatorLabel, "PSCreator");

				p1.add(creatorLabel, "growx");
				p1.add(creatorField, "growx");				

			
                // Without the charset bypass, creator text is capped at 256 characters; with it, a
                // DicomTextDocument for the DICOM value representation PN governs input.
                if(!CharsetBypass.isBypass()) {
                    creatorField.setDocument(new LengthLimitDocument(256));
                } else {
                    creatorField.setDocument(new DicomTextDocument("PN"));
                }
			}

            JPanel p2 = new JPanel(new CezanneMigLayout("fillx, gap 0, insets 0 0 n 0,  wrap"));
			{
				labelField = new JTextField();
                labelField.addFocusListener(focusListener);
				// The label uses the CS DicomTextDocument whether or not the bypass is active.
				labelField.setDocument(new DicomTextDocument("CS"));
				labelField.setEditable(false);
                ComponentNames.nameComponent(labelField, "Label");
				
				labelLabel = new JLabel(actions.getText("pslabel"));
				labelLabel.setLabelFor(labelField);
				labelLabel.setBorder(CezanneBorderFactory.createEmptyBorder());
                ComponentNames.nameComponent(labelLabel, "PSLabel");

				p2.add(labelLabel, "growx");
				p2.add(labelField, "growx");				
			}

            JPanel p3 = new JPanel(new CezanneMigLayout("fillx, gap 0, insets 0 0 n 0,  wrap"));
			{
				// Six rows by ten columns, wrapped at word boundaries; horizontal scrolling is
				// disabled on its scroller.
				descriptionArea = new JTextArea(6, 10);
				descriptionArea.setEditable(false);
                descriptionArea.addFocusListener(focusListener);
                descriptionArea.setLineWrap(true);
                descriptionArea.setWrapStyleWord(true);
                ComponentNames.nameComponent(descriptionArea, "Description");

				descriptionLabel = new JLabel(actions.getText("psdescription"));
				descriptionLabel.setLabelFor(descriptionArea);
				descriptionLabel.setBorder(CezanneBorderFactory.createEmptyBorder());
                ComponentNames.nameComponent(descriptionLabel, "PSDescription");

                JScrollPane scroller = new JScrollPane(descriptionArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
                ComponentNames.nameComponent((Component) scroller, "TabDescription");
                VisusLafControl.get().setStyle(scroller, ":visuslaf:List");
			
                // Description text is capped at 64 characters, or governed by the LO
                // DicomTextDocument when the bypass is active.
                if(!CharsetBypass.isBypass()) {
                    descriptionArea.setDocument(new LengthLimitDocument(64));
                } else {
                    descriptionArea.setDocument(new DicomTextDocument("LO"));
                }

                p3.add(descriptionLabel, "growx, gapbottom 1");
                p3.add(scroller);
			}

            // Date and time fields get no focus listener; they only show the node's creation date
            // and time.
            JPanel p4 = new JPanel(new CezanneMigLayout("fillx, gap 0, insets 0 0 n 0,  wrap"));
			{
				dateField = new JTextField();
				dateField.setEditable(false);
                ComponentNames.nameComponent(dateField, "Date");
				
				dateLabel = new JLabel(actions.getText("date"));
				dateLabel.setLabelFor(dateField);
				dateLabel.setBorder(CezanneBorderFactory.createEmptyBorder());
                ComponentNames.nameComponent(dateLabel, "PSDate");

				p4.add(dateLabel, "growx");
				p4.add(dateField, "growx");				
			}

            JPanel p5 = new JPanel(new CezanneMigLayout("fillx, gap 0, insets 0 0 n 0,  wrap"));
			{
				timeField = new JTextField();
				timeField.setEditable(false);
                ComponentNames.nameComponent(timeField, "Time");
				
				timeLabel = new JLabel(actions.getText("time"));
				timeLabel.setLabelFor(timeField);
				timeLabel.setBorder(CezanneBorderFactory.createEmptyBorder());
                ComponentNames.nameComponent(timeLabel, "PSTime");

				p5.add(timeLabel, "growx");
				p5.add(timeField, "growx");				
			}
			
			// assemble panel...
            infoPanel = new DirtyAwarePanel(new CezanneMigLayout("fillx, wrap"));
            infoPanel.setBorder(CezanneBorderFactory.createEmptyBorder());
            infoPanel.add(p1, "growx");
            infoPanel.add(p2, "growx");
            // Only the description block grows vertically, with a minimum height of 100; the
            // others grow only horizontally.
            infoPanel.add(p3, "grow, hmin 100");
            infoPanel.add(p4, "growx");
            infoPanel.add(p5, "growx");            
		}
        
        return actions.createWrappedPanel("CMD_COLLAPSE_PS_INFO_PANEL", infoPanel);
	}
   
	/**
	 * Rereads the label texts from the registry; called from the constructor and on the first
	 * paint.
	 */
	void refreshLabels() {
		creatorLabel.setText(actions.getText("pscreator"));
		labelLabel.setText(actions.getText("pslabel"));
		descriptionLabel.setText(actions.getText("psdescription"));

		dateLabel.setText(actions.getText("date"));
		timeLabel.setText(actions.getText("time"));
	}

    /**
     * The label refresh runs after super.paint, once, guarded by textsPending.
     */
    @Override
    public void paint(final Graphics g) {
        super.paint(g);
		if(textsPending) {
			textsPending = false;
			refreshLabels();
		}
	}

    /**
     * Returns -1 only for an empty list; if the list has entries but nothing is selected it
     * returns 0, e.g. 3 entries and no selection give 0, so callers act on the first state.
     */
    public int getSelectedPsIndex() {
        if (listModel.getSize() == 0) {
            return -1;
        }        
        int selectedPsIndex = psList.getSelectedIndex();
        if (selectedPsIndex == -1 && listModel.getSize() > 0) {
            selectedPsIndex = 0;
        }
        return selectedPsIndex;
    }
    
    /**
     * Out-of-range indexes are ignored; a valid one fires the list's selection listener, which
     * refills the info fields.
     */
    public void setSelectedPs(int index) {
        if ((index < 0) || (index >= listModel.getSize())) {
            return;
        }
        psList.setSelectedIndex(index);
    }
        
    /**
     * Clears the Lists/Fields holding the individual entries
     */
    void clearFields() {
        // Also disables the actions through updateActionStates(0) and unchecks the show-all
        // toggle.
        listModel.clear();

        creatorField.setText("");
        labelField.setText("");
        dateField.setText("");
        timeField.setText("");
        descriptionArea.setText("");

        updateActionStates(0);
        actions.getAction("CMD_TOGGLEALLPSTATES").setSelected3(false);
    }

    /**
     * This method reloads the presentation state
     */
    public void refresh() {
        // With resetSelected true, the selection moves to the first state that has an entry for
        // the active viewport's image, when there is one.
        reloadPsList(true);
    }

    /**
     * Reloads the list of each host that has a presentation panel, then repaints the current image
     * slice.
     */
    public void refreshAllViews(final boolean resetSelected) {
        for (FunctionHost h : parent.getFunctions()) {
            PresentationStatePanel psPanel = h.getPresentationPanel();
            if (psPanel != null) {
                psPanel.reloadPsList(resetSelected);
                // repaint(0) requests a repaint with no delay.
                psPanel.repaint(0);
            }
        }
        repaintImageComponent();
    }   

    private void repaintImageComponent() {
        // The slice is repainted only when an image workspace exists and has a current slice.
        MainAccessor av = parent.getViewerBean().getMainAccessor();
        if (av.getImageWorkspace() != null) {
            ImageViewport cvp = av.getCurrentImageSlice();
            if (cvp != null) {
                cvp.repaint();
            }
        }
    }

    /**
     * This method displays the informations for the presentation state
     *
     * @param resetSelected if true, the current list selection is not kept
     */
    public void reloadPsList(final boolean resetSelected) {

        // Does nothing while there is no active viewport model or it is suppressing events; the
        // list keeps its old contents.
        ImageViewportModel aViewport = parent.getViewerBean().getModelAccessor().getWorkspaceModel().getActiveElement();
        
        if (aViewport == null || aViewport.isSuppressingEvents()) {
            return;
        }
        
        // Read before the model is cleared, since clearing drops the list selection.
        int selectedIndex = psList.getSelectedIndex();

        int ilistSize = parent.getViewerBean().getMainAccessor().getImageList().getStateManager().getStateCount();

        int index = selectedIndex;

        // A reset starts index at -1 so the loop below searches for a state matching the active
        // image.
        if (resetSelected) {
            index = -1;
        }

        listModel.clear();

        for (int i = 0; i < ilistSize; i++) {
            PresentationNode s = parent.getViewerBean().getMainAccessor().getImageList().getStateManager().getState(i);

            listModel.addElement(s);

            // Once index is set, the match check is skipped; the loop still adds every node, and
            // the first matching state wins.
            if (index != -1) {
                continue;
            }

            //select psdebug item belonging to stored or currently shown dicom info
            DicomImage savedDicomInfo = aViewport.getDicomInformation();

            if (savedDicomInfo == null) {
                continue;
            }

            if (s.hasEntryFor(savedDicomInfo)) {
                index = i;
            }
        }

        // Example: resetSelected true, previous selection 2, no state matching the image, 4
        // states: index stays -1, and the third branch re-selects 2; with no previous selection
        // the first state is selected; if the list shrank to 2 states, nothing is selected.
        if (index != -1) {
            // keep the selection or pick what matches the selected image
            psList.setSelectedIndex(index);
        } else if (ilistSize > 0 && selectedIndex == -1) {
            // if nothing can be determined (empty viewer) select the first one in the list
            psList.setSelectedIndex(0);
        } else if (ilistSize > 0 && selectedIndex < ilistSize) {
            // keep the previous selection
            psList.setSelectedIndex(selectedIndex);
        }

        // Called directly so the fields are also cleared when no branch selects anything, e.g. for
        // an empty list.
        updateInfoFields();
        updateActionStates(ilistSize);
        repaintImageComponent();
    }
    
    /**
     * Uses getSelectedPsIndex, so with entries but no selection it shows the first state.
     */
    private void updateInfoFields() {
        if (getSelectedPsIndex() != -1) {
            PresentationNode entry = parent.getViewerBean().getMainAccessor().getImageList().getStateManager().getState(getSelectedPsIndex());

            creatorField.setText(entry.getTitle());
            labelField.setText(entry.getLabel());
            descriptionArea.setText(entry.getNote());

            Date date = entry.getSourceData().getPresentationCreationDate();
            Date time = entry.getSourceData().getPresentationCreationTime();

            // The date and time fields are filled only when both values exist; if either is
            // missing, both are blank.
            if (date == null || time == null) {
                dateField.setText("");
                timeField.setText("");
                return;
            }

            // The time is applied to date, and both fields are then formatted from date alone.
            DateUtils.setTime(date, time);

            dateField.setText(DateUtils.format(date, "yyyy-MM-dd"));
            timeField.setText(DateUtils.format(date, "HH:mm:ss"));
        } else {
            creatorField.setText("");
            labelField.setText("");
            descriptionArea.setText("");
            dateField.setText("");
            timeField.setText("");
        }
    }
  
    /**
     * The getters return the displayed texts, which the focus listener writes into the node.
     */
    public String getCreator() {
    	return creatorField.getText();
    }
    
    public String getLabel() {
    	return labelField.getText();
    }
    
    public String getDescription() {
    	return descriptionArea.getText();
	}
    
    /**
     * Enable/disable the action buttons. (i.e. those that create a new
     * presentation state or operate on existing ones.)
     */
    void updateActionStates(int num) {
        String[] anyCount = new String[] { "CMD_MERGEANNOTS",
        "CMD_DUMPPSTATE",
        "CMD_TOGGLEPSTATE",
        "CMD_REMOVEPS"
        };

        String[] multiCount = new String[] {"CMD_MOVEPSUP",
        "CMD_MOVEPSDOWN",
        "CMD_ALLPSTATESON",
        "CMD_ALLPSTATESOFF"
        };

        String[] newPs = new String[] {
            "CMD_NEWPS"
        };

        // Free slots in the image list gate the new-state action.
        int freeEntries = imageList.getFreeSlots();
        boolean isDisabled = imageList.getStateManager().isDisabled();

        try {
            // An ActionNotFoundException here or in the loops is logged, and the remaining updates
            // are skipped; an action that getAction returns as null is passed over.
            actions.getAction("CMD_TOGGLEALLPSTATES").setEnabled(!isDisabled && num > 0);

            for (int i = 0; i < anyCount.length; i++) {
                BaseAction act = actions.getAction(anyCount[i]);
                if (act != null) {
                    act.setEnabled(num != 0);
                }
            }

            for (int i = 0; i < multiCount.length; i++) {
                BaseAction act = actions.getAction(multiCount[i]);
                if (act != null) {
                    act.setEnabled(num >= 2);
                }
            }

            for (int i = 0; i < newPs.length; i++) {
                BaseAction act = actions.getAction(newPs[i]);
                if (act != null) {
                    act.setEnabled(freeEntries != 0);
                }
            }
        } catch (ActionNotFoundException anfex) {
            log.error("enableActions() failed:" + anfex, anfex);
        }
    }
   
    /**
     * One listener is shared by the creator, label and description fields.
     */
    private PsInfoFocusListener focusListener = new PsInfoFocusListener();

    private class PsInfoFocusListener implements FocusListener {
        @Override
        public void focusGained(FocusEvent e) {
            // Selects all text on focus, for text fields only, not the description area.
            if (e.getSource() instanceof JTextField) {
                ((JTextField) e.getSource()).selectAll();
            }
        }

        @Override
        public void focusLost(FocusEvent e) {
            // Moves the caret to the start so the beginning of the text is visible.
            if (e.getSource() instanceof JTextField) {
                ((JTextField) e.getSource()).setCaretPosition(0);
            } else if (e.getSource() instanceof JTextArea) {
                ((JTextArea) e.getSource()).setCaretPosition(0);
            }
            
            // Writes all three texts into the selected node (the first node if none is selected)
            // and into its source data, with the creator wrapped in a PersonName.
            int index = getSelectedPsIndex();
            if (index != -1) {
                try {
                    // update selected node...
                    PresentationNode node = imageList.getStateManager().getState(index);

                    node.setTitle(getCreator());
                    node.getSourceData().setContentCreatorsName(new PersonName(getCreator()));
                    node.setLabel(getLabel());
                    node.getSourceData().setPresentationLabel(getLabel());
                    node.setNote(getDescription());
                    node.getSourceData().setContentDescription(getDescription());
        
					// Reloads every panel so the list entries show the new texts.
					refreshAllViews(false);
				} catch (Exception ex) {
					log.error("focusLost: ps info update failed: " + ex, ex);
				} 
            }
        }
    }
    
    /**
     * Select Presentation States in the PS Tab
     */
    class PsSelectionList extends JList implements MouseListener {
        PsSelectionList(ListModel model) {
            super(model);

            setVisibleRowCount(4);            
            setCellRenderer(new PsCellRenderer());
            setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
            addMouseListener(this);
            addListSelectionListener(new ListSelectionListener() {
                @Override
                public void valueChanged(ListSelectionEvent e) {
                    updateInfoFields();
                }
            });
        }

        /**
         * No-op while the state manager is disabled.
         */
        private void toggleSelectedPs() {
            if (imageList.getStateManager().isDisabled()) {
                return;
            }

            int index = getSelectedIndex();
            // With no selection the flag is left alone, but the change is still fired and the
            // views refreshed.
            if (index >= 0) {
                viewerComponents.getAnnotationPanel().getState().commit();
                boolean newState = !imageList.getStateManager().getState(index).isSelected();
                imageList.getStateManager().getState(index).setSelected(newState);
            }
            imageList.fireChange();
            refreshAllViews(false);

            // ...and refresh viewers
            repaintImageComponent();
            // Keeps the show-all toggle in step with the individual flags.
            updateToggleAllState();
        }

        /**
         * Example: 3 states with 2 visible unchecks the toggle, and with 3 visible it checks it;
         * an empty list gives 0 == 0, so the toggle is checked.
         */
        private void updateToggleAllState() {
            int etcCount = 0;
            for (int i = 0; i < imageList.getStateManager().getStateCount(); i++) {
                if (imageList.getStateManager().getState(i).isSelected()) {
                    etcCount++;
                }
            }
            if (etcCount == imageList.getStateManager().getStateCount()) {
                actions.getAction("CMD_TOGGLEALLPSTATES").setSelected3(true);
            } else {
                actions.getAction("CMD_TOGGLEALLPSTATES").setSelected3(false);
            }            
        }
        
        /**
         * Only clicks are acted on; press, release, enter and exit are ignored.
         */
        @Override
        public void mousePressed(MouseEvent e) {
                }

        @Override
        public void mouseReleased(MouseEvent e) {
                }

        @Override
        public void mouseEntered(MouseEvent e) {
                }

        @Override
        public void mouseExited(MouseEvent e) {
                }

        /**
         * Only left clicks on a non-empty list toggle a state.
         */
        @Override
        public void mouseClicked(MouseEvent e) {
            if (!SwingUtilities.isLeftMouseButton(e)) {
                return;
            }

            if (listModel.size() == 0) {
                return;
            }
            
            toggleSelectedPs();
        }

        /**
         * A single panel is reused for every row: the check box shows the state's visibility flag,
         * and the text is greyed when the state has no entry for the active image.
         */
        class PsCellRenderer extends JPanel implements ListCellRenderer {
            JCheckBox checkBox;
            JLabel textLabel;
            
            DefaultListCellRenderer defaultRenderer; 
            
            public PsCellRenderer() {
                super();
                setLayout(new CezanneMigLayout("alignx leading, fillx, insets 0 0 0 0"));
                defaultRenderer = new DefaultListCellRenderer();
                checkBox = new JCheckBox();
                checkBox.setBorder(CezanneBorderFactory.createEmptyBorder(0,0,0,0));
                add(checkBox);
                textLabel = new JLabel();
                textLabel.setBorder(CezanneBorderFactory.createEmptyBorder(0,0,0,0));                
                add(textLabel, "push, growx");
            }

            @Override
            public Component getListCellRendererComponent(JList list, Object obj, int row, boolean selected, boolean hasFocus) {
                if (obj instanceof PresentationNode) {
                    // The default renderer is called only to get the selection-dependent
                    // background colour read below.
                    defaultRenderer.getListCellRendererComponent(list, obj, row, selected, hasFocus);
                                      
                    // Looks up the state by row rather than by obj, relying on the list model
                    // matching the state manager's order.
                    boolean isSelectedForViewing =  parent.getViewerBean().getMainAccessor().getImageList().getStateManager().getState(row).isSelected();
                    checkBox.setSelected(isSelectedForViewing);
                    textLabel.setText(obj.toString());
                    setToolTipText(obj.toString());
                    setEnabled(list.isEnabled());
                    setBackground(defaultRenderer.getBackground());
                    Color txtColor = Palette.PANEL_FOREGROUND;
                    if (!isMatchingPs(obj)) {
                        txtColor = Palette.MENU_ITEM_DISABLED_TEXT;
                    }
                    textLabel.setForeground(txtColor);
                }
                return (this);
            }

            /**
             * Determines if a ps node matches the currently chosen dicom image index
             *
             * @return true if presentation state entry sources image index
             */
            private boolean isMatchingPs(Object obj) {
                // Returns false when there is no active viewport, no image information, or obj is
                // not a PresentationNode.
                ImageViewportModel currentViewer = parent.getViewerBean().getModelAccessor().getWorkspaceModel().getActiveElement();

                if (currentViewer != null) {
                    DicomImage di = currentViewer.getDicomInformation();

                    if (di != null && obj instanceof PresentationNode) {
                        return ((PresentationNode) obj).hasEntryFor(di);
                    }
                }
                return false;
            }
        }
        
        /**
         * Installs a fresh empty DefaultListModel, so the list shows no rows.
         */
        public void resetModel() {
            setModel(new DefaultListModel()); // Reset the model...
        }
    }



}
