/*
 * Shows a table of properties inside a frame and lets the user add, edit, copy and write them
 * back. The embedded SystemPropertiesPanel reads the key/value pairs from propertyReadAccess, or
 * from the JVM system properties when that is null. The frame registers itself as the panel's
 * listener, so every change the panel fires ends in propertyChange, which writes the value to the
 * source. The buttons below the table add a new property through two modal dialogs, copy all pairs
 * to the clipboard as text, or hide the frame.
 */
package com.fenvonor.jiveX.tools.swing.setsystemproperties;

import com.fenvonor.jiveX.tools.swing.VisusJFrame;
import com.fenvonor.tools.swing.models.VisusAction;
import com.fenvonor.jiveX.tools.swing.views.DummyActionEvent;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.core.text.CaselessStringComparator;
import com.fenvonor.tools.core.util.props.PropertyReadAccess;
import com.fenvonor.tools.core.util.props.PropertyWriteAccess;
import com.fenvonor.tools.swing.guitest.GuiTestID;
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
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * <p>Ein Frame zum Darstellen der Systemproperties.<br></p>
 */
public class SystemPropertiesFrame extends VisusJFrame
	implements PropertyChangeListener
{
	/**
	 * May be null; translate and the title lookup then fall back to their English defaults.
	 */
	private ResourceInterface resources;
	private SystemPropertiesPanel systemPropertiesPanel;
	/**
	 * When null, the live JVM system properties are listed, copied and written. When set, values
	 * are read from it, but are written to it only if it also implements PropertyWriteAccess.
	 */
	private PropertyReadAccess propertyReadAccess;
	
	/**
	 * <p>Constructor for SystemPropertiesFrame.</p>
	 *
	 * @param resourceAccess
	 */
	public SystemPropertiesFrame(ResourceInterface resourceAccess)
	{
		this(null, null, resourceAccess);
	}

	/**
	 * <p>Constructor for SystemPropertiesFrame.</p>
	 *
	 * @param parent
	 * @param propertyReadAccess
	 * @param resourceAccess
	 */
	public SystemPropertiesFrame(JComponent parent, PropertyReadAccess propertyReadAccess, ResourceInterface resourceAccess)
	{
		GuiTestID.setWindowID(this, "SystemProperties");
		// Both fields must be assigned before initComponents, because it builds the panel from
		// propertyReadAccess and translates every label through resources.
		resources = resourceAccess;
		this.propertyReadAccess = propertyReadAccess;
		initComponents();

		// Runs after the pack() at the end of initComponents, so the final frame size is known
		// when positioning. A null parent centers the frame on the screen.
		setLocationRelativeTo(parent);
		setHasUIScalingAdapter(true);
	}


	/**
	 * <p>Constructor for SystemPropertiesFrame.</p>
	 *
	 * @param propertyReadAccess
	 * @param resourceAccess
	 */
	public SystemPropertiesFrame(PropertyReadAccess propertyReadAccess, ResourceInterface resourceAccess)
	{
		this(null, propertyReadAccess, resourceAccess);
	}

	/**
	 * <p>Constructor for SystemPropertiesFrame.</p>
	 *
	 * @param parent
	 * @param resourceAccess
	 */
	public SystemPropertiesFrame(JComponent parent, ResourceInterface resourceAccess)
	{
		this(parent, null, resourceAccess);
	}

	/**
	 * <p>Komponenten initialisieren.</p>
	 */
	private void initComponents()
	{

		String title = resources != null ? resources.getResourceString("props") : null;
		if (title == null)
		{
			title = "System Properties";
		}
		setTitle(title);

		JPanel mainPanel = new JPanel(new CezanneBorderLayout());
		JPanel buttonPanel = new JPanel(new CezanneFlowLayout());
		
		CloseAction closeAction     = new CloseAction();
		JButton buttonClose         = createButtonClose(closeAction);
		JButton buttonCopyToClipboard = createButtonCopyToClipboard();
		JButton buttonNewProperty   = createButtonNew();
		buttonPanel.add(buttonNewProperty);
		buttonPanel.add(buttonCopyToClipboard);
		buttonPanel.add(buttonClose);

		systemPropertiesPanel = new SystemPropertiesPanel(propertyReadAccess, resources);
		// With this registration, edits fired by the panel (a double-click or Add new) reach
		// propertyChange and are written back.
		systemPropertiesPanel.addPropertyListener(this);

		mainPanel.add(systemPropertiesPanel, BorderLayout.CENTER);
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);

		// Escape pressed anywhere inside the frame runs the same closeAction as the Close button.
		mainPanel.registerKeyboardAction(closeAction,
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		// The close button in the title bar is routed through closeAction as well. That action
		// only hides the window, so the frame and its table stay intact and can be shown again.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent we)
			{
				closeAction.actionPerformed(new DummyActionEvent());
			}
		});

		getContentPane().add(mainPanel);
		pack();
	}



	/**
	 * <p>Creates the button for closing the frame.</p>
	 *
	 * @param closeAction
	 * @return
	 */
	public JButton createButtonClose(CloseAction closeAction)
	{
		JButton button = new JButton(closeAction);
		button.setText(translate("CMD_CLOSE", "Close"));
		GuiTestID.setButtonID(button, "CLOSE");
		return button;
	}

	/**
	 * <p>Creates the button for copying the properties to the clipboard.</p>
	 *
	 * @return
	 */
	public JButton createButtonCopyToClipboard()
	{
		JButton button = new JButton(new CopyToClipboardAction());
		button.setText(translate("CMD_COPY", "Copy to clipboard"));
		GuiTestID.setButtonID(button, "CLIPBOARD");
		return button;
	}
	
	/**
	 * <p>Methode erzeugt einen Button zum Hinzufügen einer neuen Property.<br></p>
	 *
	 * @return
	 */

	private JButton createButtonNew()
	{
		JButton button = new JButton(new NewPropertyAction(this));
		button.setText(translate("CMD_NEW_PROPERTY", "Add new"));
		GuiTestID.setButtonID(button, "NEW");
		return button;
	}	

	/**
	 * Returns the resource text, or defaultValue when resources is null or has no entry for the
	 * key. For example, translate("CMD_CLOSE", "Close") without resources gives "Close".
	 */
	private String translate(String resourceKey, String defaultValue)
	{
		String text = null;
		if (resources != null)
		{
			text = resources.getResourceString(resourceKey);
		}
		if (text == null)
		{
			text = defaultValue;
		}
		return text;
	}


	/**
	 * <p>Methode triggert das updaten der Property Table.<br></p>
	 */
	public void updateProperties()
	{
		systemPropertiesPanel.updateProperties();
	}

	/**
	 * <p>Methode added einen PropertyChangeListener.<br></p>
	 *
	 * @param pcl ist der PropertyChangeListener
	 */
	public void addPropertyListener(PropertyChangeListener pcl)
	{
		// Hands listening over to pcl: after adding it, the frame's own listener is removed.
		// propertyChange therefore no longer writes values unless pcl does so itself.
		systemPropertiesPanel.addPropertyListener(pcl);
		systemPropertiesPanel.removePropertyListener(this);
	}
	
	/**
	 * <p>Removes a PropertyChangeListener.</p>
	 *
	 * @param pcl
	 * @return
	 */
	public boolean removePropertyListener(PropertyChangeListener pcl)
	{
		return systemPropertiesPanel.removePropertyListener(pcl);
	}


	/**
	 * <p>Action copying the properties to the clipboard.</p>
	 *
	 */
	class CopyToClipboardAction extends VisusAction
	{
		CopyToClipboardAction()
		{
			super("CMD_COPY");
		}

		public void actionPerformed(ActionEvent ae)
		{
			// Builds one "key=value" line per property, taken from the same source the table uses.
			StringBuffer sb = new StringBuffer();
			ArrayList pList = null;
			if(SystemPropertiesFrame.this.propertyReadAccess != null)
			{
				pList = new ArrayList(SystemPropertiesFrame.this.propertyReadAccess.getPropertyKeys());
			}
			else
			{
				pList = new ArrayList(System.getProperties().keySet());
			}
			// The sort ignores case, so keys "b", "A", "c" give lines for A, b, c. Every line ends
			// with "\n", including the last. A null value is appended as the text "null".
			Collections.sort(pList, new CaselessStringComparator());
			Iterator iterator = pList.iterator();
			while(iterator.hasNext())
			{
				String prop = (String)iterator.next();
				sb.append(prop).append("=");
				if(SystemPropertiesFrame.this.propertyReadAccess != null)
				{
					sb.append(SystemPropertiesFrame.this.propertyReadAccess.getProperty(prop));
				}
				else
				{
					sb.append(System.getProperty(prop));
				}
				sb.append("\n");
			}
			// A null clipboard owner means no callback arrives when other content replaces this
			// text.
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(sb.toString()), null);
		}

	}

	/**
	 * <p>Action for typing in new property.</p>
	 *
	 */
	class NewPropertyAction extends VisusAction
	{
		/**
		 * Used as the parent of both input dialogs.
		 */
		private SystemPropertiesFrame owner;

		/**
		 * <p>NewPropertyAction konkstruktor.</p>
		 *
		 */
		NewPropertyAction(SystemPropertiesFrame owner)
		{
			super("CMD_NEW_PROPERTY");
			this.owner = owner;
		}

		/**
		 * <p>Action Command fuer Property Input</p>
		 *
		 * @param ae Ist das ActionEvent
		 */
		public void actionPerformed(ActionEvent ae)
		{
			// The first dialog asks for the key. The steps below run only when its return code is
			// 1 and StringTool.isDefined accepts the entered key.
			NewSystemPropertyDialog dialogKey = new NewSystemPropertyDialog(owner, Dialog.ModalityType.DOCUMENT_MODAL);
			dialogKey.setTitle(translate("CMD_NEW_PROPERTY", "Add new"));
			dialogKey.setLabelText(translate("props_enterNewPropertyName", "Enter new property name"));
			dialogKey.setVisible(true);
			if(dialogKey.getReturnCode() == 1)
			{
				String newKey = dialogKey.getValue();
				
				if(StringTool.isDefined(newKey))
				{
					String oldValue = "";
					
					// The current value prefills the value dialog. For a key that does not exist
					// yet it can be null, so any entered text, even empty text, counts as a
					// change.
					if(propertyReadAccess != null)
					{
						oldValue = propertyReadAccess.getProperty(newKey);
					}
					else
					{
						oldValue = System.getProperty(newKey);
					}
					
					NewSystemPropertyDialog dialogValue = new NewSystemPropertyDialog(owner, Dialog.ModalityType.DOCUMENT_MODAL);
					dialogValue.setTitle(translate("CMD_NEW_PROPERTY", "Add new"));
					dialogValue.setLabelText(translate("props_enterNewValue", "Enter new value"));
					dialogValue.setValue(oldValue);
					dialogValue.setVisible(true);
					
					if(dialogValue.getReturnCode() == 1)
					{
						String newValue = dialogValue.getValue();
						if(newValue != null && !(newValue.equals(oldValue)))
						{
							// Listeners, normally this frame's propertyChange, are notified first
							// so the value is stored. Only then does updateProperties re-read the
							// source, so the new row appears. The event's source is this action,
							// not the panel.
							systemPropertiesPanel.fireChange(new PropertyChangeEvent(this, newKey, oldValue, newValue));
							systemPropertiesPanel.updateProperties();
						}
					}
					dialogValue.dispose();
				}
			}
			// The key dialog is disposed on every path, including cancel and an undefined key.
			dialogKey.dispose();
		}
	}
	/**
	 * <p>Action for closing the Frame.</p>
	 */
	class CloseAction extends VisusAction
	{
		/**
		 * <p>Constructor for CloseAction.</p>
		 */
		CloseAction()
		{
			super("CMD_CLOSE");
		}

		/**
		 * {@inheritDoc}
		 */
		public void actionPerformed(ActionEvent ae)
		{
			// Only hides the frame; it is not disposed.
			SystemPropertiesFrame.this.setVisible(false);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{
		// A writable source receives the new value. In every other case, including a null source,
		// the value goes to the JVM system properties.
		if(propertyReadAccess instanceof PropertyWriteAccess)
		{
			((PropertyWriteAccess)propertyReadAccess).setProperty(evt.getPropertyName(), (String)evt.getNewValue());
		}
		else
		{
			System.setProperty(evt.getPropertyName(), (String)evt.getNewValue());
		}
	}
}
