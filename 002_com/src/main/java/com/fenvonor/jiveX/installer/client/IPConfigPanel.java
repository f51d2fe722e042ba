/*
 * Swing panel that collects a host name and a numeric port in two text fields on a two-row grid,
 * with the labels in the first column. Both constructors build the widgets before writing any
 * values, because setHost and setPort write straight into the fields. Callers read the values back
 * through getHost and getPort, and they attach one action or focus listener to both fields at
 * once. paint evens out the widths of the two fields before each repaint.
 */
package com.fenvonor.jiveX.installer.client;

import com.fenvonor.tools.text.IntegerDocument;

import de.pixopia.cezanne.lib.layout.CezanneGridBagLayout;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
* Panel for getting IP address and port
*/
public class IPConfigPanel extends JPanel
{
  private JLabel        address_label;
  private JLabel        port_label;

  private JTextField  address_tf;
  private JTextField  port_tf;
  
  public IPConfigPanel()
  {
    initComponents();
    // The no-argument form leaves the host field empty and replaces the initial "0" with port 80.
    setPort(80);
    initLabels();
  }
  
  public IPConfigPanel(String host, int port)
  {
    initComponents();
    setHost(host);
    setPort(port);
    initLabels();
  }
  

  private void initComponents()
  {
    address_label        = new JLabel();
    port_label           = new JLabel();
    address_tf           = new JTextField(12);
    // The port field uses an IntegerDocument as its model, is 5 columns wide and starts with "0";
    // getPort depends on this text parsing as an int.
    port_tf              = new JTextField(new IntegerDocument(false), "0", 5);
    
    // Add controls into panel, using GridBagLayout
    setLayout(new CezanneGridBagLayout());

    // address_label ...
    address_label.setText("Host:");
    // Default constraints use relative placement, so the host label takes the first cell of row 0
    // and the host field added later lands beside it.
    GridBagConstraints cons = new GridBagConstraints();
    cons.anchor = GridBagConstraints.SOUTHWEST;
    add(address_label, cons);

    // port_label ...
    cons = new GridBagConstraints();
    cons.gridx = 0;
    cons.gridy = 1;
    cons.anchor = GridBagConstraints.NORTHWEST;
    add(port_label, cons);

    // address_tf ...
    cons = new GridBagConstraints();
    cons.fill = GridBagConstraints.HORIZONTAL;
    cons.anchor = GridBagConstraints.SOUTH;
    // Only the host field has HORIZONTAL fill, so it stretches. The port field gets weight but no
    // fill, which is why paint has to even out the widths.
    cons.weightx = 1.0;
    add(address_tf, cons);

    // port ...
    port_tf.setText("0");
    cons = new GridBagConstraints();
    cons.gridx = 1;
    cons.gridy = 1;
    cons.weightx = 1.0;
    cons.anchor = GridBagConstraints.NORTHWEST;
    add(port_tf, cons);
  }


  public void paint(Graphics g) {
    if (address_tf != null && port_tf != null) {
      // Ensure that address_tf and port_tf have same width
      Dimension address_dim = address_tf.getSize();
      Dimension port_dim = port_tf.getSize();
      // Widens whichever field is narrower to match the other; for example, widths 150 and 60 make
      // the port field 150. A later layout pass may restore the old size, so the check runs again
      // on every paint.
      if (address_dim.width > port_dim.width) {
        port_dim.width = address_dim.width;
        port_tf.setSize(port_dim);
      }
      else if (address_dim.width < port_dim.width) {
        address_dim.width = port_dim.width;
        address_tf.setSize(address_dim);
      }
    }
    super.paint(g);
  }




  /**
   * Both constructors call this last, after the fields hold their values; it is protected, so a
   * subclass may override it.
   */
  protected void initLabels()
  {
    address_label.setText("Host:");
    port_label.setText("Port:");
  }



  /**
   * Get port
   */
  public int getPort() throws java.lang.NumberFormatException
  {
    // Parses the current text; an empty or non-numeric field throws NumberFormatException to the
    // caller.
    return Integer.parseInt(port_tf.getText());
  }

  public void setPort(int port)
  {
    port_tf.setText(""+port);
  }

  /**
   * Get hostname
   */
  public String getHost()
  {
    return address_tf.getText();
  }
  public void setHost(String address)
  {
    address_tf.setText(address);
  }

  /**
   * handle events
   */
  public void addActionListener(ActionListener l) {
    // The same listener goes on both fields, so pressing Enter in either one fires it.
    address_tf.addActionListener(l);
    port_tf.addActionListener(l);
  }
  public void removeActionListener(ActionListener l) {
    address_tf.removeActionListener(l);
    port_tf.removeActionListener(l);
  }

  public void addTextFieldFocusListener(FocusListener l) {
    address_tf.addFocusListener(l);
    port_tf.addFocusListener(l);
  }
  public void removeTextFieldFocusListener(FocusListener l) {
    address_tf.removeFocusListener(l);
    port_tf.removeFocusListener(l);
  }


  /**
   * Enables or disables the panel and both fields together; the labels keep their state.
   */
  public void setEnabled(boolean b) {
    super.setEnabled(b);
    address_tf.setEnabled(b);
    port_tf.setEnabled(b);
  }

}
