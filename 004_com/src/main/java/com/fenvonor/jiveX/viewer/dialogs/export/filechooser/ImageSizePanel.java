/*
 * Edits an export image size as width, height and percent of an original size, keeping the three
 * text fields in proportion. A field is checked only when it loses focus. Bad input sends all
 * fields back to the original size and 100 percent, while good input recomputes the other two
 * fields through updateFromField. Fractions cut off when values are truncated to whole numbers are
 * kept in the remainder fields and added back on the next recomputation.
 */
package com.fenvonor.jiveX.viewer.dialogs.export.filechooser;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.control.log.thread.LoggedRunnable;
import com.fenvonor.tools.util.resource.ResourceRegistry;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.IconResourceManager;

import de.centigrade.cezanne.lib.border.CezanneBorderFactory;
import de.centigrade.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

public class ImageSizePanel extends JPanel implements FocusListener, MouseListener {

  private static Logger logger = LoggerFactory.getInstance("jx.client.zoom");
  
  /**
   * Size that 100 percent stands for; it must be set through setOriginalSize before any field is
   * committed, since both the reset and updateFromField read it.
   */
  private Dimension originalSize = null;
  JTextField widthField;
  JTextField heightField;
  JTextField percentField;
  /**
   * Raised while this class is handling or writing fields, so that a focusLost arriving meanwhile
   * returns at once instead of recomputing.
   */
  boolean updating = false;
  
  private final TitledBorder border;
  private JLabel widthLabel;
  private JLabel heightLabel;
  private JLabel percentLabel;
  /**
   * Fractions cut off when a recomputed value was truncated into its field, for example 0.5 when
   * width 150.5 shows as 150; each is added back when its own field is next committed.
   */
  private double widthRemainder;
  private double heightRemainder;
  private double percentRemainder;
  /**
   * The percent value last typed or shown after a width or height update, used to detect newly
   * typed percent input.
   */
  double lastPercent;
  /**
   * Field that last gained focus or was last pressed; updateFromField uses it to tell a typed
   * percent from one written by a width or height update.
   */
  private Object focusedField;
  IconResourceManager strings;
  
  public ImageSizePanel() {
    super();
    strings = ResourceRegistry.getBundle(ResourceKey.IMAGE_IO);
    this.setLayout(new CezanneMigLayout());
    border = CezanneBorderFactory.createTitledBorder(null,strings.lookup("size"),
        TitledBorder.LEADING, 
        TitledBorder.TOP);
    this.setBorder(
        border);
    add(widthLabel = new JLabel(strings.lookup("width") + " : "));
    add(widthField = new JTextField("100", 4));
    widthField.addFocusListener(this);
    widthField.addMouseListener(this);
    add(heightLabel = new JLabel(strings.lookup("height") + " : "));
    add(heightField = new JTextField("100", 4));
    heightField.addFocusListener(this);
    heightField.addMouseListener(this);
    add(percentLabel = new JLabel(strings.lookup("percent") + " : "));
    add(percentField = new JTextField("100", 3));
    percentField.addFocusListener(this);
    percentField.addMouseListener(this);
    widthRemainder = 0;
    heightRemainder = 0;
    percentRemainder = 0;
    focusedField = null;
  }

  public void setOriginalSize(Dimension size) {
    this.originalSize = size;
    
    // The field texts change later on the event thread, so right after this call getTypedSize may
    // still return the previous values.
    SwingUtilities.invokeLater(new OriginalSizeReset(this, logger, size));
  }

  public Dimension getOriginalSize() {
    return new Dimension(originalSize);
  }

  public Dimension getTypedSize() {
    // Parses the field texts as they stand, so it throws NumberFormatException if a field does not
    // hold an integer.
    return new Dimension(Integer.parseInt(widthField.getText()), Integer.parseInt(heightField.getText()));
  }

  @Override
  public void focusGained(FocusEvent e) {
    focusedField = e.getSource();
  }

  @Override
  public void focusLost(FocusEvent e) {
    if (updating) return;
    updating = true;
    boolean resetFields=false;
    String text = ((JTextField)e.getSource()).getText();
    // fixing problems when text is empty
    int parsedText = -1;
    
    // Text that is not an integer, empty text included, leaves parsedText at -1; together with the
    // range checks below, only integers from 1 to 9999, or 1 to 999 for percent, are accepted.
    if (!isInteger(text)) {
      resetFields = true;
    } else {
      if(text.length()==0)
        resetFields = true;
      else
      parsedText = Integer.parseInt(text);
    }
    if (parsedText <= 0) resetFields = true;
    if (parsedText > 9999) resetFields = true;
    if ((parsedText > 999) && (e.getSource()==percentField)) resetFields = true;
    if (resetFields) { 
      
      // The reset is deferred to the event thread and restores all three fields, not only the
      // edited one; updating is cleared before it runs.
      SwingUtilities.invokeLater(new LoggedRunnable(logger) {
        @Override
        public void execute() {
          widthField.setText(""+originalSize.width);
          heightField.setText(""+originalSize.height);
          percentField.setText("100");          
        }
      });
      
      updating = false;
      return;
    }
    
    if (e.getSource() == widthField) {
      // Text of length 5 can still pass the value checks, for example "00123" or "+1234". It is
      // rewritten as the plain number, giving "123" or "1234".
      if (text.length()>4){
        
        SwingUtilities.invokeLater(new LoggedRunnable(logger) {
          
          @Override
          public void execute() {
            widthField.setText(""+Integer.parseInt(widthField.getText()));
            updateFromField(true, false, false);  
          }
        });
        
        updating=false;
        return;
      }
      updateFromField(true, false, false);      
    } 
    if (e.getSource() == heightField) {
      if (text.length()>4){
        SwingUtilities.invokeLater(new LoggedRunnable(logger) {
          
          @Override
          public void execute() {
            heightField.setText(""+Integer.parseInt(heightField.getText()));
            updateFromField(false, true, false);    
                      }
        });
        updating=false;
        return;
      }
      updateFromField(false, true, false);      
    } 
    if (e.getSource() == percentField) {
      // Percent allows three digits, so four-character texts that pass the checks, such as 0050 or
      // +999, are rewritten as plain numbers first.
      if (text.length()>3){
        SwingUtilities.invokeLater(new LoggedRunnable(logger) {
          
          @Override
          public void execute() {
            percentField.setText(""+Integer.parseInt(percentField.getText()));
            updateFromField(false, false, true);  
          }
        });
        updating=false;
        return;
      }
      updateFromField(false, false, true);      
    } 
    updating = false;
  }
  
  /**
   * Recomputes the two fields that were not edited from the one that was; focusLost passes exactly
   * one flag. All three field texts are parsed first.
   */
  private void updateFromField(boolean widthChanged, boolean heightChanged, boolean percentChanged) {
    int w = Integer.parseInt(widthField.getText());
    int h = Integer.parseInt(heightField.getText());
    int p = Integer.parseInt(percentField.getText());
    if (widthChanged) {
      // Adding the width remainder back keeps an unchanged value stable. With original 301 by 200
      // at 50 percent, the width shows 150 with remainder 0.5, and committing 150 again gives (150
      // + 0.5) / 301 = 0.5, so percent stays 50 and height 100, where 150 / 301 alone would give
      // 49 and 99.
      double percent = (w+widthRemainder)/(originalSize.width);
      percentField.setText(""+(int)(percent*100));
      lastPercent = (int)(percent*100);
      heightField.setText(""+(int)(originalSize.height*percent));
      heightRemainder = (originalSize.height*percent)-((int)(originalSize.height*percent));
      percentRemainder = ((percent*100))-((int)(percent*100));
      widthRemainder = 0;
    }
    if (heightChanged) {
      double percent = (h+heightRemainder)/(originalSize.height);
      percentField.setText(""+(int)(percent*100));
      lastPercent = (int)(percent*100);
      widthField.setText(""+(int)(originalSize.width*percent));
      widthRemainder = (originalSize.width*percent)-((int)(originalSize.width*percent));
      percentRemainder = ((percent*100))-((int)(percent*100));
      heightRemainder = 0;
    }
    if (percentChanged) {
      // The stored percent fraction is dropped only when the percent field was last focused and
      // its value differs from lastPercent.
      if ((focusedField == percentField) && (p != lastPercent)) {
        percentRemainder = 0;
        lastPercent = p;
      }
      // Keeping the remainder while the percent still equals lastPercent means committing an
      // untouched percent reproduces the width and height it came from.
      double percent = (p+percentRemainder)/(100.0);
      heightField.setText(""+(int)(originalSize.height*percent));
      widthField.setText(""+(int)(originalSize.width*percent));
      heightRemainder = (originalSize.height*percent)-((int)(originalSize.height*percent));
      widthRemainder = (originalSize.width*percent)-((int)(originalSize.width*percent));
    }
  }

  /**
   * Integer.valueOf also accepts a leading sign, which is why texts such as +1234 reach the length
   * checks in focusLost.
   */
  private boolean isInteger(String text) {
    try {
      Integer.valueOf(text);
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  public void refreshTexts() {
    border.setTitle(strings.lookup("size"));
    widthLabel.setText(strings.lookup("width") + " : ");
    heightLabel.setText(strings.lookup("height") + " : ");
    percentLabel.setText(strings.lookup("percent") + " : ");    
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    
  }

  @Override
  public void mouseEntered(MouseEvent e) {
    
  }

  @Override
  public void mouseExited(MouseEvent e) {
    
  }

  /**
   * Mouse presses and focus gains update focusedField.
   */
  @Override
  public void mousePressed(MouseEvent e) {
    if (e.getSource()==widthField) focusedField = widthField;
    else if (e.getSource()==heightField) focusedField = heightField;
    else if (e.getSource()==percentField) focusedField = percentField;  
    
  }

  @Override
  public void mouseReleased(MouseEvent e) {
    
  }

}
