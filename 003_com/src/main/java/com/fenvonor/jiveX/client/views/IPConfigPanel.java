package com.fenvonor.jiveX.client.views;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.text.IntegerDocument;
import com.fenvonor.tools.util.locale.DefaultLocaleFix;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 *  Panel with text fields for entering a host and a port.
 */
public class IPConfigPanel extends JPanel {
	/** The <code>Logger</code> instance for this class. */
	private static Logger logger = LoggerFactory.getInstance("jx.client.ipconfigpanel");

	static {
		try {
			// Runs once at class load. A failure is only logged, and the class still loads.
			DefaultLocaleFix.correctDefaultLocale();
		} catch (Exception e) {
			logger.error("correctDefaultLocale failed:" + e);
		}
	}

	private JLabel address_label;
	private JLabel port_label;
	private JTextField address_tf;
	private JTextField port_tf;

	/**
	 *  Constructor for the IPConfigPanel object, using port 80
	 */
	public IPConfigPanel() {
		super();
		this.initComponents();
		// Replaces the "0" that the port field starts with.
		this.setPort(80);
		// This is called from the constructor, so an override runs before the subclass's own field
		// initialisers.
		this.initLabels();
	}

	/**
	 *  Constructor for the IPConfigPanel object
	 *
	 *@param  host  The initial host value
	 *@param  port  The initial port value
	 */
	public IPConfigPanel(String host, int port) {
		super();
		// initComponents must run first, because setHost and setPort write into the fields it
		// creates.
		this.initComponents();
		this.setHost(host);
		this.setPort(port);
		this.initLabels();
	}

	private void initComponents() {
		address_label = new JLabel();
		port_label = new JLabel();
		address_tf = new JTextField(12);
		port_tf = new JTextField(new IntegerDocument(false), "0", 5);

		setLayout(new java.awt.GridBagLayout());

		address_label.setText("Host:");
		java.awt.GridBagConstraints gridBagConstraints1;
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.SOUTHWEST;
		add(address_label, gridBagConstraints1);

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
		add(port_label, gridBagConstraints1);
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.SOUTH;
		gridBagConstraints1.weightx = 1.0d;
		add(address_tf, gridBagConstraints1);

		port_tf.setText("0");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.weightx = 1.0d;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
		add(port_tf, gridBagConstraints1);
	}

	/**
	 *  Gets called when the component gets painted. Gives both text fields
	 *  the width of the wider one before painting.
	 *
	 *@param  g  The graphics context
	 */
	public void paint(Graphics g) {
		// Skips resizing for any paint that arrives before initComponents has created the fields.
		if (address_tf != null && port_tf != null) {
			Dimension address_dim = address_tf.getSize();
			Dimension port_dim = port_tf.getSize();

			// Done on every paint, because the next layout pass restores the widths GridBagLayout
			// computed. getSize returns copies, so nothing changes until setSize.
			if (address_dim.width > port_dim.width) {
				port_dim.width = address_dim.width;
				port_tf.setSize(port_dim);
			} else if (address_dim.width < port_dim.width) {
				address_dim.width = port_dim.width;
				address_tf.setSize(address_dim);
			}
		}
		super.paint(g);
	}

	/**  Sets the texts of the host and port labels */
	protected void initLabels() {
		address_label.setText("Host:");
		port_label.setText("Port:");
	}

	/**
	 *  Gets the port attribute of the IPConfigPanel object
	 *
	 *@return                      The port value
	 *@exception  NumberFormatException  if the port field holds no valid number
	 */
	public int getPort() throws NumberFormatException {
		// Empty text throws NumberFormatException. There is no range check, so 70000 is returned
		// as is.
		return Integer.parseInt(port_tf.getText());
	}

	/**
	 *  Sets the port attribute of the IPConfigPanel object
	 *
	 *@param  port  The new port value
	 */
	public void setPort(int port) {
		// The text is written unchecked, so a port of -1 is shown as "-1".
		port_tf.setText("" + port);
	}

	/**
	 *  Gets the host attribute of the IPConfigPanel object
	 *
	 *@return    The host value
	 */
	public String getHost() {
		return address_tf.getText();
	}

	/**
	 *  Sets the host attribute of the IPConfigPanel object
	 *
	 *@param  address  The new host value
	 */
	public void setHost(String address) {
		address_tf.setText(address);
	}

	/**
	 *  Adds an ActionListener to both text fields
	 *
	 *@param  l  The listener to be added
	 */
	public void addActionListener(ActionListener l) {
		// One listener serves both fields, and the event source tells which field fired.
		// removeActionListener detaches it from both.
		address_tf.addActionListener(l);
		port_tf.addActionListener(l);
	}

	/**
	 *  Removes an ActionListener from both text fields
	 *
	 *@param  l  The listener to be removed
	 */
	public void removeActionListener(ActionListener l) {
		address_tf.removeActionListener(l);
		port_tf.removeActionListener(l);
	}

	/**
	 *  Adds a FocusListener to both text fields
	 *
	 *@param  l  The listener to be added
	 */
	public void addTextFieldFocusListener(FocusListener l) {
		// One listener is registered on both fields, so focus moving between them reaches it
		// twice.
		address_tf.addFocusListener(l);
		port_tf.addFocusListener(l);
	}

	/**
	 *  Removes a FocusListener from both text fields
	 *
	 *@param  l  The listener to be removed
	 */
	public void removeTextFieldFocusListener(FocusListener l) {
		address_tf.removeFocusListener(l);
		port_tf.removeFocusListener(l);
	}

	/**
	 *  Sets the enabled attribute of the IPConfigPanel object
	 *
	 *@param  b  The new enabled value
	 */
	public void setEnabled(boolean b) {
		// A container's enabled state does not pass to its children, so each field is set as well.
		super.setEnabled(b);
		address_tf.setEnabled(b);
		port_tf.setEnabled(b);
	}

}
