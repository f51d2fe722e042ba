package com.fenvonor.jiveX.tools.swing.dialogs;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.VisusJFrame;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourcePath;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.cezanne.lib.layout.CezanneFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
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
 * Frame that has buttons. The layout pattern is such that the button panel is
 * placed in the "SOUTH" region. This panel contains a separator at the top, and
 * the button row at the bottom.
 * <p>
 * Use the {@link #createButtons()} to add buttons to the button pane.
 */
public abstract class ButtonFrame extends VisusJFrame {

	private static final long	serialVersionUID	= 1L;
	private static final String		resourcePackage	= "jx.client.gui.dialogs";

	/**
	 * Button constant for the 'OK' button in the frame.
	 */
	public static final int OK_BUTTON_ID = 1;
	
	/**
	 * Button constant for the 'CLOSE' button in the frame.
	 */
	public static final int CLOSE_BUTTON_ID = 0;
	

	private JPanel				buttonPanel;
	private JPanel				borderPanel;
	private JPanel				buttonRow;

	private final Map<String, JButton>		buttons = new HashMap<String, JButton>();
	
	protected final ResourceActionRegistry			buttonResources = ResourceManager.getRegistry(ResourcePath.BUTTON_DIALOG, false);
	
	/**
	 * Runs before subclass fields are assigned. An override of getResourcePackage() must not read
	 * subclass instance fields.
	 */
	protected Logger					logger = LoggerFactory.getInstance(this.getResourcePackage());
	
	private LocalizedTitle		localeTitle = null;

	/**
	 * Holds the id of the last pressed button, or 0 after window closing.
	 */
	protected int				dialogResult = 0;
	
	protected boolean			withSeparator = false;
	
	
	/**
	 * Button action.
	 */
	private class FrameButtonAction extends BaseAction {

		private static final long	serialVersionUID = 1L;
		
		private int		buttonId = -1;
		
		/**
		 * Create an action.
		 * @param resourceId			Key in the resource map.
		 * @param buttonId				Button number given to the event handler to identify the button that is pressed.
		 */
		public FrameButtonAction(String resourceId, int buttonId) {
			super(resourceId);
			this.buttonId = buttonId;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			try {
				// Set before onButton, so the handler sees it, and it stays set even if the
				// handler throws.
				ButtonFrame.this.dialogResult = this.buttonId;
				ButtonFrame.this.onButton(this.buttonId);
			}
			catch (Exception ex) {
				// Exceptions from onButton are logged and swallowed, so they do not reach the
				// Swing event dispatch.
				ButtonFrame.this.logger.error("Error while calling a event handler! Button Nr. " + buttonId, ex);
			}
		}
	}
	
	
	/**
	 * Creates a new instance.
	 */
	public ButtonFrame() {

		// Add window handler
		this.addWindowListener(
			new WindowAdapter() {
				@Override
				public final void windowClosing(final WindowEvent e) {
					// Window closing gives 0, the same as CLOSE_BUTTON_ID.
					ButtonFrame.this.dialogResult = 0;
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
		this.getContentPane().add(BorderLayout.CENTER,	this.getButtonPanel());
		// Here the center panel is built first, so createButtonPanel() runs before
		// createButtons().
		this.getContentPane().add(BorderLayout.SOUTH,	this.getBorderPanel());
		
		// Did we get a size?
		if (size != null) {
			// With a fixed size, pack() is skipped. Without one, the frame is packed to its
			// content.
			this.setSize(size);
			this.setPreferredSize(size);
		} else {
			this.pack();
		}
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
		// Bound only on the content pane. An id not added with addButton throws
		// NullPointerException.
		KeyStroke key =  KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0x0);
		((JComponent) this.getContentPane()).registerKeyboardAction(action, key, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}
	
	
	/**
	 * Delegate to create the button panel.
	 * @see #createButtonPanel()
	 * 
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
	private JPanel getBorderPanel() {
		// Built only once, and createButtons() runs only here, after buttonRow exists. That is why
		// addButton and bindEscape work only from createButtons() or later.
		if (this.borderPanel == null) {
			
			JSeparator			separator = null;
			CezanneFlowLayout	layout = null;

			// Create separator.
			separator = new JSeparator(JSeparator.HORIZONTAL);
			
			// Create flow.
			this.borderPanel = new JPanel(new CezanneBorderLayout());
			// Buttons are right-aligned (trailing) with 5 px gaps.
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
		return ButtonFrame.resourcePackage;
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
	 * Adds a button with event handler.
	 * @param	buttonResource	Resource map to use for the button.
	 * @param	buttonText		Resource key of the button.
	 * @param	buttonId		Number of the button to be passed to the 
	 * 							event handler to identify the button.
	 * @return						JButton instance.
	 */
	protected JButton addButton(ResourceActionRegistry buttonResource, String buttonText, int buttonId) {
		
		// Register action.
		buttonResource.addAction(new FrameButtonAction(buttonText, buttonId));
		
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
	
		// No FrameButtonAction is registered, so this button neither sets dialogResult nor calls
		// onButton.
		JButton button = buttonResource.createPlainButton(buttonText);

		// Add it to the button pane.
		this.buttonRow.add(button, 0);
		
		// Shares the map with numeric ids. A text such as "0" would overwrite button id 0.
		this.buttons.put(buttonText, button);
		
		// Return the button.
		return button;
	}
	
	
	/**
	 * Does the logic when a button is pressed.
	 * @param buttonPressed Button that was pressed in the dialog.
	 */
	protected abstract void onButton(int buttonPressed);

	
	/**
	 * Returns the button with the given id.
	 * 
	 * @param buttonId		Number of the button to return.
	 * @return JButton or null.
	 */
	protected final JButton getButton(int buttonId) {
		// Keys are the decimal id, e.g. id 1 -> "1".
		return this.buttons.get(Integer.toString(buttonId));
	}
	
	
	/**
	 * Removes the button from the button panel and inner storage.
	 * 
	 * @param buttonId			Number of the button to be removed.
	 */
	protected final void removeButton(int buttonId) {
		// An unknown id throws IllegalArgumentException. The action stays registered in its
		// ResourceActionRegistry.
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
	 * Sets the localized name of the dialog title bar.
	 * @param	resource	The resource map to use.
	 * @param	resourceKey	Identification string in the resource file.
	 */
	protected final void setLocalizedTitle(ResourceActionRegistry resource, String resourceKey) { 
		// The previous listener is dropped, so at most one title listener per frame is registered.
		if (this.localeTitle != null)
			LocaleSelector.getLocaleSelector().removeLocaleSelectorListener(this.localeTitle);
		
		// The title is applied only on the next locale change event.
		this.localeTitle = LocalizedTitle.forFrame(this, resource.getResourceManager(), resourceKey);
		LocaleSelector.getLocaleSelector().addLocaleSelectorListener(this.localeTitle);
	}
	

	/**
	 * Get the dialog result, the number of the last pressed button or 0.
	 * 
	 * @return Dialog result.
	 */
	public int getDialogResult() {
		return this.dialogResult;
	}

	
	@Override
	public void dispose() {
		this.buttons.clear();
		// The frame unregisters its title listener so later locale changes no longer reach it
		// after dispose.
		if (this.localeTitle != null)
			LocaleSelector.getLocaleSelector().removeLocaleSelectorListener(this.localeTitle);
		super.dispose();
	}
	
}
