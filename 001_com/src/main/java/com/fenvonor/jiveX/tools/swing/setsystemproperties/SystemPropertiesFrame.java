package com.fenvonor.jiveX.tools.swing.setsystemproperties;

import com.fenvonor.jiveX.tools.swing.VisusJFrame;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.views.ModifiersActionEvent;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.IgnoreCaseComparator;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.util.property.PropertySource;
import com.fenvonor.tools.util.property.WritableProperties;
import com.fenvonor.tools.util.resource.ResourceInterface;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.cezanne.lib.layout.CezanneFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Lists a PropertySource, or the Java system properties when none is given. Edits are written back
 * through propertyChange unless attachListener routes them elsewhere.
 */
public class SystemPropertiesFrame extends VisusJFrame implements PropertyChangeListener
{
	private ResourceInterface resources; // Localization support.
	private SystemPropertiesPanel propertiesPanel; // The main panel.
	private PropertySource properties;

	/**
	 * Set up the frame.
	 * @param resources
	 *                  The resource module.
	 */
	public SystemPropertiesFrame(ResourceInterface resources)
	{
		this(null, null, resources);
	}

	/**
	 * Set up the frame.
	 * @param properties
	 *                   The properties to show.
	 * @param resources
	 *                  The resource module.
	 */
	public SystemPropertiesFrame(PropertySource properties, ResourceInterface resources)
	{
		this(null, properties, resources);
	}

	/**
	 * Set up the frame.
	 * @param parent
	 *               The parent window.
	 * @param resources
	 *                  The resource module.
	 */
	public SystemPropertiesFrame(JComponent parent, ResourceInterface resources)
	{
		this(parent, null, resources);
	}

	/**
	 * Set up the frame.
	 * @param parent
	 *               The parent window.
	 * @param properties
	 *                   The properties to show.
	 * @param resources
	 *                  The resource module.
	 */
	public SystemPropertiesFrame(JComponent parent, PropertySource properties, ResourceInterface resources)
	{
		ComponentNames.nameComponent(this, "SystemProperties");
		this.resources = resources;
		this.properties = properties;
		buildUi();
		// A null parent centres the frame on the screen.
		setLocationRelativeTo(parent);
		setHasUIScalingAdapter(true);
	}

	private void buildUi()
	{
		// Null resources or a missing "props" entry fall back to the English title.
		String title = resourceOrDefault("props", "System Properties");

		if (title == null)
		{
			title = "System Properties";
		}

		setTitle(title);

		JPanel mainPanel = new JPanel(new CezanneBorderLayout());
		JPanel buttonPanel = new JPanel(new CezanneFlowLayout());

		CloseAction closeAction = new CloseAction();
		JButton closeButton = createCloseButton(closeAction);
		JButton copyButton = createCopyButton();

		buttonPanel.add(createNewPropertyButton());
		buttonPanel.add(copyButton);
		buttonPanel.add(closeButton);
		propertiesPanel = new SystemPropertiesPanel(properties, resources);
		// Registers the frame so that edits made in the table are written back.
		propertiesPanel.addListener(this);
		mainPanel.add(propertiesPanel, BorderLayout.CENTER);
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);
		mainPanel.registerKeyboardAction(closeAction,
		                                 KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
		                                 JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		// The window close button goes through CloseAction, so the frame is hidden, never
		// disposed.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				closeAction.actionPerformed(new ModifiersActionEvent());
			}
		});
		getContentPane().add(mainPanel);
		pack();
	}

	/**
	 * Create a button that will hide the frame.
	 * @param closeAction
	 *                    The close action.
	 * @return The close button.
	 */
	public JButton createCloseButton(CloseAction closeAction)
	{
		JButton closeButton;

		closeButton = new JButton(closeAction);
		closeButton.setText(resourceOrDefault("CMD_CLOSE", "Close"));
		ComponentNames.nameComponent(closeButton, "CLOSE");

		return closeButton;
	}

	/**
	 * Create a button that will copy the properties to the clipboard.
	 * @return The copy button.
	 */
	public JButton createCopyButton()
	{
		JButton copyButton;

		copyButton = new JButton(new CopyAction());
		copyButton.setText(resourceOrDefault("CMD_COPY", "Copy to clipboard"));
		ComponentNames.nameComponent(copyButton, "CLIPBOARD");

		return copyButton;
	}

	private JButton createNewPropertyButton()
	{
		JButton newPropertyButton;

		newPropertyButton = new JButton(new NewPropertyAction(this));
		newPropertyButton.setText(resourceOrDefault("CMD_NEW_PROPERTY", "Add new"));
		ComponentNames.nameComponent(newPropertyButton, "NEW");

		return newPropertyButton;
	}

	class NewPropertyAction extends BaseAction
	{
		private SystemPropertiesFrame owner;

		NewPropertyAction(SystemPropertiesFrame owner)
		{
			super("CMD_NEW_PROPERTY");
			this.owner = owner;
		}

		@Override
		public void actionPerformed(ActionEvent event)
		{
			// Document-modal, so setVisible blocks until the dialog closes and the result can be
			// read.
			NewPropertyDialog nameDialog = new NewPropertyDialog(owner, Dialog.ModalityType.DOCUMENT_MODAL);
			String propertyName;

			nameDialog.setTitle(resourceOrDefault("CMD_NEW_PROPERTY", "Add new"));
			nameDialog.setNameText(resourceOrDefault("props_enterNewPropertyName", "Enter new property name"));
			nameDialog.setVisible(true);

			// 1 means the dialog was confirmed
			if (nameDialog.getDialogResult() == 1)
			{
				propertyName = nameDialog.getValueText();

				if (StringTool.isDefined(propertyName))
				{
					String propertyValue = "";
					NewPropertyDialog valueDialog;

					// The value dialog is prefilled with the current value. For a new name this is
					// null.
					if (properties != null)
					{
						propertyValue = properties.getProperty(propertyName);
					}
					else
					{
						propertyValue = System.getProperty(propertyName);
					}

					valueDialog = new NewPropertyDialog(owner, Dialog.ModalityType.DOCUMENT_MODAL);
					valueDialog.setTitle(resourceOrDefault("CMD_NEW_PROPERTY", "Add new"));
					valueDialog.setNameText(resourceOrDefault("props_enterNewValue", "Enter new value"));
					valueDialog.setValueText(propertyValue);
					valueDialog.setVisible(true);

					if (valueDialog.getDialogResult() == 1)
					{
						String value = valueDialog.getValueText();

						// With a null old value, any entered text, even empty text, counts as a
						// change.
						if (value != null && !value.equals(propertyValue))
						{
							// The change is fired before the refresh, so the table rereads the
							// value the listener has just written.
							propertiesPanel.fireChange(new PropertyChangeEvent(this, propertyName, propertyValue, value));
							propertiesPanel.refreshTable();
						}
					}

					// Both dialogs are disposed on every path, including cancel.
					valueDialog.dispose();
				}
			}

			nameDialog.dispose();
		}
	}

	/**
	 * A null resources object or a missing key yields def.
	 */
	private String resourceOrDefault(String key, String def)
	{
		String result = null;

		if (resources != null)
		{
			result = resources.getResourceString(key);
		}

		if (result == null)
		{
			result = def;
		}

		return result;
	}

	class CloseAction extends BaseAction
	{
		/**
		 * Set up the action that hides the frame.
		 */
		CloseAction()
		{
			super("CMD_CLOSE");
		}

		@Override
		public void actionPerformed(ActionEvent event)
		{
			// The frame is only hidden and can be shown again with its current state.
			setVisible(false);
		}
	}

	class CopyAction extends BaseAction
	{
		/**
		 * Set up the action for copying the properties to the clipboard.
		 */
		CopyAction()
		{
			super("CMD_COPY");
		}

		@Override
		public void actionPerformed(ActionEvent event)
		{
			// Copies "key=value" lines, sorted case-insensitively like the table. Every key must
			// be a String.
			ArrayList keys = null;
			StringBuffer buffer = new StringBuffer();

			if (properties != null)
			{
				keys = new ArrayList(properties.getPropertyKeys());
			}
			else
			{
				keys = new ArrayList(System.getProperties().keySet());
			}

			Collections.sort(keys, new IgnoreCaseComparator());

			for (String key : (ArrayList<String>) keys)
			{
				buffer.append(key).append("=");

				if (properties != null)
				{
					buffer.append(properties.getProperty(key));
				}
				else
				{
					buffer.append(System.getProperty(key));
				}

				buffer.append("\n");
			}

			// Without an owner, no notice is given when other content replaces the clipboard.
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(buffer.toString()), null);
		}
	}

	/**
	 * Force the properties to be retrieved again.
	 */
	public void refreshProperties()
	{
		propertiesPanel.refreshTable();
	}

	/**
	 * Route the fired events to the listener. This is required if the
	 * parent wants to update the values.
	 * @param l
	 *          The listener that receives the changes instead of this frame.
	 */
	public void attachListener(PropertyChangeListener l)
	{
		// The frame stops writing values itself, so the given listener must apply them.
		propertiesPanel.addListener(l);
		propertiesPanel.removeListener(this);
	}

	/**
	 * Remove a detached listener. 
	 * @param l
	 *          The listener to remove.
	 */
	public boolean detachListener(PropertyChangeListener l)
	{
		// This frame is not registered again, so edits may reach no listener afterwards.
		return propertiesPanel.removeListener(l);
	}

	@Override
	public void propertyChange(PropertyChangeEvent event)
	{
		// Any other source, including a read-only one, writes to the Java system properties
		// instead.
		if (properties instanceof WritableProperties)
		{
			((WritableProperties) properties).setProperty(event.getPropertyName(), (String) event.getNewValue());
		}
		else
		{
			System.setProperty(event.getPropertyName(), (String) event.getNewValue());
		}
	}
}
