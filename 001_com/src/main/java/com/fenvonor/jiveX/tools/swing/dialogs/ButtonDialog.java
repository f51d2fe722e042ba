package com.fenvonor.jiveX.tools.swing.dialogs;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.ScalingDialog;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourcePath;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.cezanne.lib.layout.CezanneFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

/**
 * Dialog that has buttons. The layout pattern is such that the button panel is
 * placed in the "SOUTH" region. This panel contains a separator at the top, and
 * the button row at the bottom.
 * <p>
 * Use the {@link #createButtons()} to add buttons to the button pane.
 */
public abstract class ButtonDialog extends ScalingDialog {

	private static final long	serialVersionUID	= 1L;
	private static final String	resourcePackage		= "jx.client.gui.dialogs";

	protected JPanel			buttonPanel;
	protected JPanel			borderPanel;
	protected JPanel			buttonRow;

	protected final Map<String, JButton>	buttons = new HashMap<String, JButton>();
	
	protected final ResourceActionRegistry			buttonResources = ResourceManager.getRegistry(ResourcePath.BUTTON_DIALOG, false);

	/**
	 * Runs during field initialization, before any subclass fields are assigned. An override of
	 * getResourcePackage() must therefore not read subclass instance fields.
	 */
	protected Logger					logger = LoggerFactory.getInstance(getResourcePackage());
	
	private LocalizedTitle		localeTitle = null;

	/**
	 * Window closing resets this to 0, so subclasses reuse 0 for their cancel or exit button.
	 */
	protected int				dialogResult = 0;
	
	/**
	 * Read only when the border panel is first built, so it must be set before buildLayout().
	 */
	protected boolean			withSeparator = false;
	
	/**
	 * Read only inside bindEscape(). It must be set before createButtons() calls bindEscape.
	 */
	protected boolean			escapeOnPanel = false;
	
	
	/**
	 * Button action.
	 */
	private class ButtonAction extends BaseAction {

		private static final long	serialVersionUID = 1L;
		
		private int		buttonId = -1;
		
		/**
		 * Create an action.
		 * @param resourceId			Key in the resource map.
		 * @param buttonId				Button number given to the event handler to identify the button that is pressed.
		 */
		public ButtonAction(String resourceId, int buttonId) {
			super(resourceId);
			this.buttonId = buttonId;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			try {
				// Exceptions from onButton are logged and swallowed, so they do not reach the
				// Swing event dispatch.
				ButtonDialog.this.onButton(this.buttonId);
			}
			catch (Exception ex) {
				ButtonDialog.this.logger.error("Error while calling a event handler! Button Nr. " + buttonId, ex);
			}
		}
	}
	
	
	/**
	 * Creates a new instance.
	 * @param parentDialog		Parenting dialog. 
	 * @param modal				If <code>true</code>, the dialog is modal.
	 */
	public ButtonDialog(Dialog parentDialog, boolean modal) {
		// true maps to DEFAULT_MODALITY_TYPE, false to MODELESS.
		this(parentDialog, (modal ? DEFAULT_MODALITY_TYPE : ModalityType.MODELESS));
	}

	
	/**
	 * Creates a new instance.
	 * @param parentFrame		Parenting frame.
	 * @param modal				If <code>true</code>, the dialog is modal.
	 */
	public ButtonDialog(Frame parentFrame, boolean modal) {
		this(parentFrame, (modal ? DEFAULT_MODALITY_TYPE : ModalityType.MODELESS));
	}
	
	
	/**
	 * Creates a new instance.
	 * @param parentDialog		Parenting dialog. 
	 * @param modalityType		Modality type.
	 */
	public ButtonDialog(Window parentDialog, Dialog.ModalityType modalityType) {
		super(parentDialog, modalityType);
		
		this.setScalingEnabled(true);
		this.setScaled(true);

		// Add window handler
		this.addWindowListener(
			new WindowAdapter() {
				@Override
				public final void windowClosing(final WindowEvent e) {
					// Closing through the window decoration reports result 0, whatever button was
					// preset.
					ButtonDialog.this.dialogResult = 0;
				}
			}
		);
	}

	
	/**
	 * Build layout.
	 */
	protected void buildLayout() {

		// Get dialog size.
		Dimension size = this.getDialogSize();

		// Content pane
		this.getContentPane().add(BorderLayout.SOUTH,	this.getBorderPanel());
		// The border panel was built first, so createButtons() runs before createButtonPanel().
		// Buttons cannot rely on the center panel existing yet.
		this.getContentPane().add(BorderLayout.CENTER,	this.getButtonPanel());
		
		// Did we get a size?
		if (size != null) {
			// A fixed size is used as both preferred and maximum. The following pack() then sizes
			// the dialog to it.
			this.setPreferredSize(size);
			this.setMaximumSize(size);
		}
		this.pack();
	}

	
	/**
	 * Binds the escape key to the given button. This method must be called from
	 * within {@link #createButtons()}  otherwise the implicit button reference
	 * is not available yet.
	 * 
	 * @param buttonId		Number of the button to bind.
	 */
	protected final void bindEscape(int buttonId) {
		
		// Get action.
		Action action = this.buttons.get(Integer.toString(buttonId)).getAction();
		// Escape with no modifiers. This throws NullPointerException if the id was not added with
		// addButton; named buttons are keyed by text and are not found here.
		KeyStroke key =  KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0x0);
		((JComponent) this.getContentPane()).registerKeyboardAction(action, key, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		// Optionally also bound on the center panel, so Escape fires there too.
		if(this.escapeOnPanel) {
			this.getButtonPanel().registerKeyboardAction(action, key, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		}
	}
	
	
	/**
	 * Delegate to create button panel.
	 * @see #createButtonPanel()
	 * @return Button panel.
	 */
	private JPanel getButtonPanel() {
		// Created once; later calls return the same panel.
		if (this.buttonPanel == null) {
			this.buttonPanel = this.createButtonPanel();
		}
		return this.buttonPanel;
	}
	
	
	/**
	 * Get the border panel.
	 * @return Border panel with flow and line.
	 */
	protected JPanel getBorderPanel() {
		// Built only once, and createButtons() runs only here, after buttonRow exists. That is why
		// addButton and bindEscape work only from createButtons() or later.
		if (this.borderPanel == null) {
			
			JSeparator			separator = null;
			CezanneFlowLayout	layout = null;

			// Create separator.
			separator = new JSeparator(JSeparator.HORIZONTAL);
			
			// Create flow.
			this.borderPanel = new JPanel(new CezanneBorderLayout());
			// Buttons are right-aligned (trailing) with 5 px horizontal and vertical gaps.
			layout = new CezanneFlowLayout(FlowLayout.TRAILING, 5, 5);
			this.buttonRow = new JPanel(layout);
			if(this.withSeparator) {
				this.borderPanel.add(separator, BorderLayout.NORTH);
			}
			// Create buttons.
			this.createButtons();

			this.borderPanel.add(this.buttonRow, BorderLayout.CENTER);
		}
		
		return this.borderPanel;
	}
	
	
	/**
	 * Get the dialog size. To be implemented by subclasses. Return
	 * <code>null</code> in order to calculate the dialog size automatically.
	 * @return Dialog size.
	 */
	protected Dimension getDialogSize() {
		return null;
	}
	
	
	
	/**
	 * Get the resource package. The returned name will be used to load the
	 * dialog's logger.
	 * 
	 * @return Resource package name.
	 */
	protected String getResourcePackage() {
		return ButtonDialog.resourcePackage;
	}

	
	/**
	 * To be implemented by subclasses. Must return a panel that shall be
	 * displayed in the center area of the dialog.
	 * 
	 * @return Panel to be displayed in the center area of the dialog.
	 */
	protected abstract JPanel createButtonPanel();
	
	
	
	/**
	 * To be implemented by subclasses. Must add the needed buttons.
	 * <p>To implement do the following steps:
	 * <ol>
	 * 		<li>Calculate the size of each button.</li>
	 * 		<li>Create the needed buttons (Add them to the button array).</li>
	 * 		<li>Bind the 'closing' button to the escape key.</li>
	 * 		<li>Calculate the size of the button panel.</li>
	 * 		<li>Set the default button.</li>
	 * </ol>
	 */
	protected abstract void createButtons();

	
	/**
	 * Returns the button with the given id.
	 * 
	 * @param butonId		Number of the button to return.
	 * @return JButton or null.
	 */
	protected JButton getButton(int butonId) {
		// Keys are the decimal id, e.g. id 20 -> "20". Buttons added with addNamedButton are keyed
		// by their text, so they are returned here only if that text equals the decimal id.
		return this.buttons.get(Integer.toString(butonId));
	}
	
	
	/**
	 * Adds a button with event handler.
	 * @param	buttonResource	Resource map to use for the button.
	 * @param	buttonText		Resource key of the button.
	 * @param	buttonId		Number of the button to be passed to the 
	 * 							event handler to identify the button.
	 * @return						JButton instance.
	 */
	protected JButton addButton(ResourceActionRegistry buttonResource, String buttonText, int buttonId) {
		
		// Register action.
		buttonResource.addAction(new ButtonAction(buttonText, buttonId));
		
		// Create button.
		JButton button = buttonResource.createPlainButton(buttonText);
		
		// A repeated id replaces the map entry, but the earlier button stays in the row. Each
		// button is inserted at index 0, so the last one added is shown first.
		this.buttons.put(Integer.toString(buttonId), button);

		// Add it to the button pane.
		this.buttonRow.add(button, 0);
		
		// Return the button.
		return button;
	}
	
	
	/**
	 * Adds a button without own event handler, stored under its resource key.
	 * @param	buttonResource	Resource map to use for the button.
	 * @param	buttonText		Resource key of the button.
	 * @return						JButton instance.
	 */
	protected JButton addNamedButton(ResourceActionRegistry buttonResource, String buttonText) {
	
		// No ButtonAction is registered here, so pressing this button never reaches onButton.
		JButton button = buttonResource.createPlainButton(buttonText);

		// Add it to the button pane.
		this.buttonRow.add(button, 0);
		
		// Shares the map with numeric ids. A text such as "1" would overwrite button id 1.
		this.buttons.put(buttonText, button);
		
		// Return the button.
		return button;
	}
	
	
	/**
	 * Removes the button from the button panel and inner storage.
	 * 
	 * @param buttonId			Number of the button to be removed.
	 */
	protected final void removeButton(int buttonId) {
		// An unknown id throws IllegalArgumentException. The button's action stays registered in
		// its ResourceActionRegistry.
		JButton button = this.getButton(buttonId);

		// Check if we got a button.
		if (button == null)
			throw new IllegalArgumentException("Unknown button number=" + buttonId);
		
		// Remove the button from panel storage.
		this.buttons.remove(Integer.toString(buttonId));
		
		// Remove it from panel.
		this.buttonRow.remove(button);
		this.buttonRow.revalidate();
		this.buttonRow.repaint();
	}
	
	
	/**
	 * Removes the button from the button panel and inner storage.
	 * 
	 * @param resources			Resource map from which the button's action is removed.
	 * @param buttonText		Name of the button to be removed.
	 */
	protected void removeNamedButton(ResourceActionRegistry resources, String buttonText) {
		// A missing name is tolerated; the action is removed from the resources in any case.
		JButton button = this.buttons.remove(buttonText);
		
		if (button != null)
			this.buttonRow.remove(button);
		
		resources.removeAction(buttonText);
	}
	
	
	/**
	 * Sets the localized name of the dialog.
	 * @param	resource	The resource map to use.
	 * @param	resourceKey	Identification string in the resource file.
	 */
	protected final void setLocalizedTitle(ResourceActionRegistry resource, String resourceKey) { 
		// The previous listener is dropped, so at most one title listener per dialog is
		// registered.
		if (this.localeTitle != null)
			LocaleSelector.getLocaleSelector().removeLocaleSelectorListener(this.localeTitle);
		
		// The title is applied only on the next locale change event.
		this.localeTitle = LocalizedTitle.forDialog(this, resource.getResourceManager(), resourceKey);
		LocaleSelector.getLocaleSelector().addLocaleSelectorListener(this.localeTitle);
	}
	

	/**
	 * Get the dialog result.
	 * 
	 * @return Dialog result.
	 */
	public int getDialogResult() {
		return this.dialogResult;
	}

	
	@Override
	public int getResult() {
		return this.dialogResult;
	}

	
	@Override
	public void dispose() {
		this.buttons.clear();
		// The dialog unregisters its title listener so later locale changes no longer reach it
		// after dispose.
		if (this.localeTitle != null)
			LocaleSelector.getLocaleSelector().removeLocaleSelectorListener(this.localeTitle);
		super.dispose();
	}
	
	
	/**
	 * Event handler to be implemented by subclasses. Will be called, when a
	 * button was pressed in the dialog.
	 * 
	 * @param buttonPressed Button that was pressed in the dialog.
	 */
	protected abstract void onButton(int buttonPressed);

}
