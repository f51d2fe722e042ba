/*
 * Keeps a single non-modal, resizable dialog that lists the saved captures of the active viewer
 * bean. It offers a combo to switch between own and all captures, two check boxes for main-study
 * filtering and newest-first sorting, and a column of buttons bound to registered actions.
 * getInstance builds the dialog once, and closeInstance tears it down so the next getInstance
 * builds a fresh one. Each user choice is written to the owner's input handler, followed by
 * refresh. setVisible schedules a later pass that brings the combo back in line with the handler's
 * own-only flag.
 */
package com.fenvonor.jiveX.viewer.dialogs;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.resources.core.CheckAction;
import com.fenvonor.jiveX.tools.swing.ScalingDialog;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.ExtendedViewerBean;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.capture.CaptureActions;
import com.fenvonor.jiveX.viewer.components.capture.SavedViewDisplay;
import com.fenvonor.jiveX.viewer.model.capture.CaptureManager;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.awt.screen.ScreenUtilities;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.ui.naming.NameStack;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionListener;

public class CaptureDialog extends ScalingDialog
{

	// ////////////////////////////////////////////////
	// Attribute //
	// ////////////////////////////////////////////////
	private transient ModelAccessor ownerPanel;

	/**
	 * Registry for the captures resource path; registerActions adds the actions to it, and the
	 * buttons and check boxes are then created from it by key.
	 */
	private transient ResourceActionRegistry resources;

	/** Table that displays the saved Views. */
	private SavedViewDisplay captureTable;

	/**
	 * Index 0 shows own captures and index 1 all captures, following the order of the label array
	 * built in the constructor.
	 */
	private transient JComboBox<String> chooser;

	/**
	 * Mirrors the chooser and is true when index 0 is selected. It is seeded from the input
	 * handler in the constructor, then rewritten from the chooser index by the item listener and
	 * by syncChooserSelection.
	 */
	private boolean showOwnOnly = false;

	/** Singleton pattern. */
	private static CaptureDialog instance = null;

	/**
	 * Taken from the owner's workspace at construction; the table, the selection listener and the
	 * capture actions all work on this bean.
	 */
	private ExtendedViewerBean viewerBean;

	/**
	 * Kept so closeInstance can detach it from the table's selection model; it is also passed to
	 * the trash action.
	 */
	private transient ListSelectionListener selectionListener;

	// ////////////////////////////////////////////////
	// Constructors and initialization //
	// ////////////////////////////////////////////////

	/**
	 * Returns the instance of the dialog. Creates it if necessary.
	 * 
	 * @return Singleton instance of the dialog.
	 */
	public static CaptureDialog getInstance(JFrame parent, ModelAccessor owner)
	{
		// Once the dialog exists, the same one is returned and any parent and owner passed later
		// are not used.
		if (instance != null)
			return instance;
		instance = new CaptureDialog(parent, owner);
		return instance;
	}// -- End getInstance()

	/**
	 * Constructor.
	 */
	private CaptureDialog(JFrame parent, ModelAccessor owner)
	{
		super(parent);

		// Paired with popName at the end of the constructor; the component names set in between
		// are given while this entry is pushed.
		NameStack.push("CaptureDlg");
		ComponentNames.nameComponent(this, "Dialog");

		// Captures are created PER VIEWER BEAN
		// The dialog should open for the current (active) viewer bean
		this.ownerPanel = owner;
		// The owner's workspace viewer bean must be an ExtendedViewerBean, otherwise this cast
		// throws ClassCastException.
		this.viewerBean = (ExtendedViewerBean) (owner.getMainAccessor().getImageWorkspace()
				.getViewerBean());

		// The three flags are read once here; only the two check boxes are set from them directly,
		// while the combo is aligned later by syncChooserSelection.
		showOwnOnly = ownerPanel.getInputHandler().isLoadOwnOnly();
		boolean filterMainStudy = ownerPanel.getInputHandler().isFilterMainStudy();
		boolean sortNewToOld = ownerPanel.getInputHandler().isSortNewToOld();

		// initialize resources
		resources = ResourceManager.getRegistry(ResourcePath.VB_CAPTURES);

		// Runs before any createButton, createCheckBox or getAction call below uses these action
		// keys.
		registerActions();

		// initialize dialog
		setTitle(resources.getText("savedviewdlgtitle"));
		setModal(false);
		// Placed after setTitle because the window is identified by its title here.
		ScreenProperties.winos_makeWindowAlwaysOnTop(getTitle());
		setResizable(true);
		// 580 by 600 serves as both preferred and minimum size, so the dialog can grow but not
		// shrink below it.
		Dimension windowSize = new Dimension(580, 600);
		setPreferredSize(windowSize);
		setMinimumSize(windowSize);
		setDpiScaled(true);
		ScreenUtilities.moveToMouseMonitorCenter(this);

		JPanel content = new JPanel(new CezanneBorderLayout());

		JPanel chooserContainer = new JPanel(
				new CezanneMigLayout("leading, ins 0, hidemode 3, gap 0"));

		String[] s = {resources.getText("owncaptures"), resources.getText("allcaptures")};
		// prototype value is the longer entry plus some padding
		String cellWidth;
		// Picks the longer label, or s[1] on a tie, and pads it with three spaces. For labels of
		// 12 and 15 characters the prototype is the 15-character one plus three, 18 characters,
		// which fixes the combo width.
		if (s[0].length() > s[1].length())
			cellWidth = s[0];
		else
			cellWidth = s[1];
		cellWidth += "   ";

		chooser = new JComboBox<String>(s);
		ComponentNames.nameComponent(chooser, "Chooser");
		// One row per entry, so both choices show without a scroll bar.
		chooser.setMaximumRowCount(s.length);
		chooser.setPrototypeDisplayValue(cellWidth);
		// Set before the item listener is attached, so this default selection does not reach the
		// input handler.
		chooser.setSelectedIndex(1); // all captures are default

		chooserContainer.add(chooser, "gap left 10, gap right 2, gap top 8, gap bottom 2");

		// chooserListener is declared further down, but as a field initializer it runs before this
		// constructor body, so it is not null here.
		chooser.addItemListener(chooserListener);

		// checkbox filter main study
		JCheckBox cb = resources.createCheckBox("CAPTURE_FILTERMAINSTUDY");
		cb.setSelected(filterMainStudy);
		chooserContainer.add(cb, "gap left 10, gap right 2, gap top 8, gap bottom 2");

		// checkbox sort new to old
		cb = resources.createCheckBox("CAPTURE_SORT_NEW_TO_OLD");
		cb.setSelected(sortNewToOld);
		chooserContainer.add(cb, "gap left 10, gap right 2, gap top 8, gap bottom 2");

		content.add(chooserContainer, BorderLayout.NORTH);

		captureTable = new SavedViewDisplay(viewerBean, false, true);
		selectionListener = new CaptureActions.CaptureSelectionListener(viewerBean,
				captureTable, resources);
		// The same listener is registered on the table's selection model and also handed to the
		// table itself.
		captureTable.getTable().getSelectionModel().addListSelectionListener(selectionListener);
		captureTable.setSelectionListener(selectionListener);

		content.add(captureTable, BorderLayout.CENTER);
		captureTable.setSourceCombo(chooser);

		// Button panel
		final JPanel p = new JPanel(new CezanneMigLayout("top, ins 0, hidemode 3, gap 0, wrap 1"));

		// buttons
		p.add(resources.createButton("CAPTURE_EDIT"),
				"gap left 3, gap right 3, gap top 1, gap bottom 2");
		p.add(resources.createButton("CAPTURE_TRASH"),
				"gap left 3, gap right 3, gap top 1, gap bottom 2");
		p.add(new JSeparator(JSeparator.VERTICAL), "gapx 1, gapy 8");
		p.add(resources.createButton("CAPTURE_ORDER_UP"),
				"gap left 3, gap right 3, gap top 1, gap bottom 2");
		p.add(resources.createButton("CAPTURE_ORDER_DOWN"),
				"gap left 3, gap right 3, gap top 1, gap bottom 2");
		p.add(new JSeparator(JSeparator.VERTICAL), "gapx 1, gapy 8");
		p.add(resources.createButton("CAPTURE_RESETSORTING"),
				"gap left 3, gap right 3, gap top 1, gap bottom 2");
		// Fills the remaining height between the order buttons and the close button, which is
		// docked to the south edge.
		p.add(new JPanel(), "span 2, grow, pushy, wrap push");
		p.add(resources.createButton("CAPTURE_CLOSE_DLG"), "dock south, gapx 8 8, gapy 0");

		content.add(p, BorderLayout.EAST);
		content.add(new JLabel(" "), BorderLayout.WEST);

		boolean isviewerMode = CaptureManager.getInstance().isViewerMode();
		// Outside viewer mode, the edit, trash, order and reset buttons are disabled through their
		// actions; the close button and both check boxes stay usable.
		if (!isviewerMode)
		{
			resources.getAction("CAPTURE_ORDER_UP").setEnabled(false);
			resources.getAction("CAPTURE_ORDER_DOWN").setEnabled(false);
			resources.getAction("CAPTURE_TRASH").setEnabled(false);
			resources.getAction("CAPTURE_EDIT").setEnabled(false);
			resources.getAction("CAPTURE_RESETSORTING").setEnabled(false);
		}

		content.add(new JPanel(), BorderLayout.SOUTH);

		// add content panel
		getContentPane().add(content, BorderLayout.CENTER);
		// Calls the selection listener once with a null event, before any selection event has
		// occurred, so its handling runs for the initial table state.
		selectionListener.valueChanged(null);

		NameStack.popName();
	}

	// ////////////////////////////////////////////////
	// Public methods //
	// ////////////////////////////////////////////////

	/**
	 * Closes the singleton instance of the dialog and does
	 * all necessary cleanups.
	 */
	public static void closeInstance()
	{
		// Detaches the selection listener, disposes the table, hides the dialog through the
		// overridden setVisible and disposes the window. instance is cleared in every case, so the
		// next getInstance builds a new dialog.
		if (instance != null)
		{
			instance.captureTable.getTable().getSelectionModel()
					.removeListSelectionListener(instance.selectionListener);
			instance.captureTable.dispose();
			instance.setVisible(false);
			instance.dispose();
		}
		instance = null;
	}

	/**
	 * Returns a reference to the table containing the saved view entries.
	 * 
	 * @return The table containing the saved views.
	 */
	public SavedViewDisplay getCaptureTable()
	{
		return captureTable;
	}

	// ////////////////////////////////////////////////
	// Private methods //
	// ////////////////////////////////////////////////

	private transient CaptureDialog.ChooserItemListener chooserListener = new CaptureDialog.ChooserItemListener();

	/**
	 * JComboBox reports a selection change as a DESELECTED and a SELECTED event, and both reach
	 * this method; each reads the current index rather than the event.
	 */
	private class ChooserItemListener implements ItemListener
	{
		@Override
		public void itemStateChanged(final ItemEvent evt)
		{
			showOwnOnly = chooser.getSelectedIndex() == 0 ? true : false;

			captureTable.setShowOnlyOwnCaptures(showOwnOnly);

			// Stores the choice in the input handler and refreshes it, then brings the table's
			// combo in line through CaptureActions.
			ownerPanel.getInputHandler().setLoadOwnOnly(showOwnOnly);
			ownerPanel.getInputHandler().refresh();

			CaptureActions.syncComboBox(captureTable, showOwnOnly);
		}
	}

	protected void syncChooserSelection()
	{
		// Deferred to the event dispatch thread. The local flag shadows the field: it holds the
		// input handler's value, while the field is reset from the combo. When the two differ,
		// setting the index fires the item listener, which writes the same value back to the
		// handler and refreshes it; when they agree, nothing changes.
		SwingUtilities.invokeLater(() ->
		{
			boolean showOwnOnly = ownerPanel.getInputHandler().isLoadOwnOnly();
			this.showOwnOnly = chooser.getSelectedIndex() == 0 ? true : false;
			if (this.showOwnOnly != showOwnOnly)
			{
				chooser.setSelectedIndex(showOwnOnly ? 0 : 1);
			}
		});

	}

	private void registerActions()
	{
		// Each button key maps to a CaptureActions or table call on this table and viewer bean.
		// The trash key runs activateCapture with the selection listener, and the reset key runs
		// clearCaptures.
		resources.addAction(new BaseAction("CAPTURE_ORDER_UP")
		{
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				CaptureActions.moveCapture(true, captureTable, viewerBean);
			}
		});
		resources.addAction(new BaseAction("CAPTURE_ORDER_DOWN")
		{
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				CaptureActions.moveCapture(false, captureTable, viewerBean);
			}
		});
		resources.addAction(new BaseAction("CAPTURE_TRASH")
		{
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				CaptureActions.activateCapture(captureTable, viewerBean, selectionListener);
			}
		});
		resources.addAction(new BaseAction("CAPTURE_EDIT")
		{
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				captureTable.editSelectedCapture();
			}
		});
		resources.addAction(new BaseAction("CAPTURE_RESETSORTING")
		{
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				CaptureActions.clearCaptures(captureTable, viewerBean);
			}
		});
		resources.addAction(new BaseAction("CAPTURE_CLOSE_DLG")
		{
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				CaptureDialog.this.setVisible(false);
			}
		});
		// isSelected gives the check box state after the click. The flag goes to the input
		// handler, which is refreshed, and the sort option also calls refreshViews.
		resources.addAction(new CheckAction("CAPTURE_FILTERMAINSTUDY")
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				boolean selected = isSelected();
				ownerPanel.getInputHandler().setFilterMainStudy(selected);
				ownerPanel.getInputHandler().refresh();
			}
		});
		resources.addAction(new CheckAction("CAPTURE_SORT_NEW_TO_OLD")
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				boolean selected = isSelected();
				ownerPanel.getInputHandler().setSortNewToOld(selected);
				ownerPanel.getInputHandler().refresh();
				CaptureActions.refreshViews();
			}
		});
	}

	/**
	 * Resets the preferred size before hiding the dialog so that it opens as
	 * expected the next time the dialog is opened.
	 * 
	 * @see javax.swing.JDialog#setVisible(boolean)
	 */
	@Override
	public void setVisible(boolean b)
	{
		// Only a change from shown to hidden replaces the preferred size with computeScaledSize,
		// so the next showing starts from it. syncChooserSelection is scheduled for showing and
		// hiding alike and runs after super.setVisible.
		if (isVisible() && !b)
		{
			setPreferredSize(computeScaledSize());
		}

		syncChooserSelection();

		super.setVisible(b);
	}

}
