/*
 * Keeps three text fields for width, height and percent consistent with a stored original size, so
 * the export size can be entered through any one of them. Edits are committed when a field loses
 * focus. focusLost validates the text, resets all fields to the original on bad input, and
 * otherwise lets syncFields recompute the other two fields from the edited one. Fractions dropped
 * by integer truncation are kept in remainder fields and added back on the next sync.
 * setOriginalSize must be called before any field loses focus, because validation and syncing read
 * originalSize.
 */
package com.fenvonor.jiveX.viewer.dialogs.export.filechooser;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.control.log.config.LoggedRunnable;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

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

/**
 * Size input panel
 */
public class SizeInputPanel extends JPanel implements FocusListener,
                                                      MouseListener {

    private static Logger logger = LoggerFactory
            .getInstance("jx.client.zoom");

    /**
     * Null until setOriginalSize runs; getOriginalSize and every sync dereference it.
     */
    private Dimension originalSize = null;
    private JTextField widthField;
    private JTextField heightField;
    private JTextField percentField;
    /**
     * Set while a focus change is being handled, so a nested focusLost returns at once instead of
     * reacting to this panel's own work.
     */
    private boolean updating = false;
    private final TitledBorder border;
    private JLabel widthLabel;
    private JLabel heightLabel;
    private JLabel percentLabel;
    /**
     * Fraction of a derived value lost to the int cast in syncFields, added back when that field
     * is next the edited one; cleared once the field itself is edited.
     */
    private double widthRemainder;
    private double heightRemainder;
    private double percentRemainder;
    /**
     * Percent shown after the last sync, compared in syncFields to tell a retyped percent from an
     * unchanged one.
     */
    private double lastPercent;
    private Object lastEdited;

    IconResourceManager strings = ResourceCache.getBundle(ResourcePath.IMAGE_IO);

    public SizeInputPanel() {
        this.setLayout(new CezanneMigLayout());

        border = CezanneBorderFactory.createTitledBorder(null, this.strings.lookup("size"),
                TitledBorder.LEADING,
                TitledBorder.TOP);
        this.setBorder(border);
        this.add(widthLabel = new JLabel(this.strings.lookup("width") + " : "));
        this.add(widthField = new JTextField("100", 4));
        this.widthField.addFocusListener(this);
        this.widthField.addMouseListener(this);
        this.add(heightLabel = new JLabel(this.strings.lookup("height") + " : "));
        this.add(heightField = new JTextField("100", 4));
        this.heightField.addFocusListener(this);
        this.heightField.addMouseListener(this);
        this.add(percentLabel = new JLabel(this.strings.lookup("percent") + " : "));
        this.add(percentField = new JTextField("100", 3));
        this.percentField.addFocusListener(this);
        this.percentField.addMouseListener(this);

        this.widthRemainder = 0.0;
        this.heightRemainder = 0.0;
        this.percentRemainder = 0.0;
        lastEdited = null;
    }

    /**
     * The size is stored at once, but the texts are rewritten later on the event dispatch thread
     * with updating set around the writes; percent returns to 100, and lastPercent follows.
     */
    public void setOriginalSize(Dimension original_size) {
        this.originalSize = original_size;
        SwingUtilities.invokeLater(new LoggedRunnable(logger) {
            @Override
            public void execute() {
                updating = true;
                widthField.setText(original_size.width + "");
                heightField.setText(original_size.height + "");
                percentField.setText("100");
                updating = false;
                lastPercent = 100.0;
            }
        });
    }

    /**
     * Returns a copy, so callers cannot change the stored size.
     */
    public Dimension getOriginalSize() {
        return new Dimension(this.originalSize);
    }

    /**
     * Reads the texts as they stand; a non-numeric entry makes Integer.parseInt throw
     * NumberFormatException.
     */
    public Dimension getRequestedSize() {
        return new Dimension(Integer.parseInt(this.widthField.getText()),
                Integer.parseInt(this.heightField.getText()));
    }

        
    @Override
    public void focusGained(FocusEvent event) {
        lastEdited = event.getSource();
    }

    @Override
    public void focusLost(final FocusEvent newFocus) {
        if(updating){
            return;
        }
        updating = true;

        final String textField = ((JTextField)newFocus.getSource()).getText();
        int value=-1;
        boolean error = false;
        // Accepted input is an integer from 1 to 9999, or at most 999 for percent; 0, -5, 12345,
        // abc and an empty field are rejected, as is 1000 in the percent field. Value stays -1
        // when parsing is skipped, so the range check rejects that case as well.
        if(!isInteger(textField))error = true;
            else{
                    if(textField.length()==0) error = true;
                else value = Integer.parseInt(textField);
            }
        if(value<=0)error = true;
        if(value>9999)error = true;
        if(value>999 && newFocus.getSource() == percentField)error = true;
        // Rejected input restores all three fields to the original size at 100 percent, discarding
        // the entry.
        if(error){
            SwingUtilities.invokeLater(new LoggedRunnable(logger) {
                @Override
                public void execute() {
                    widthField.setText(originalSize.width+"");
                    heightField.setText(originalSize.height+"");
                    percentField.setText("100");
                }
            });
            updating = false;
            return;
        }
        if (newFocus.getSource() == widthField) {
            // Text longer than four characters passes the range check only with leading zeros or a
            // sign, e.g. "01234". It is rewritten as the plain number on the event dispatch
            // thread before syncing.
            if(textField.length() > 4){
                SwingUtilities.invokeLater(new LoggedRunnable(logger) {
                    @Override
                    public void execute() {
                        widthField.setText(Integer.parseInt(widthField.getText())+"");
                        syncFields(true, false, false);
                    }
                });
                updating = false;
                return;
            } else {
                syncFields(true, false, false);
            }
        }
        if (newFocus.getSource() == heightField) {
            // Same handling as for width: an overlong but valid entry such as 00300 is rewritten
            // as 300 before height drives the sync.
            if(textField.length() > 4){
                SwingUtilities.invokeLater(new LoggedRunnable(logger) {
                    @Override
                    public void execute() {
                        heightField.setText(Integer.parseInt(heightField.getText())+"");
                        syncFields(false, true, false);
                    }
                });
                updating = false;
                return;
            } else {
                syncFields(false, true, false);
            }
        }
        if (newFocus.getSource() == percentField) {
            // The percent limit is three characters, matching the 999 maximum, so an entry like
            // 0050 is rewritten as 50 first.
            if(textField.length() > 3){
                SwingUtilities.invokeLater(new LoggedRunnable(logger) {
                    @Override
                    public void execute() {
                        percentField.setText(Integer.parseInt(percentField.getText())+"");
                        syncFields(false, false, true);
                    }
                });
                updating = false;
                return;
            } else {
                syncFields(false, false, true);
            }
        }
        updating = false;
    }
    
    /**
     * Recomputes the other fields from the one that was edited, carrying the
     * rounding remainders over to the next computation
     * @param widthChanged if true width was last edited -> need to sync heightField and percentField
     * @param heightChanged -> need to sync widthField and percentField
     * @param percentChanged -> need to sync widthField and heightField
     */
    private void syncFields(boolean widthChanged, boolean heightChanged, boolean percentChanged) {
        // All three fields are parsed even though each branch uses only one, so every field must
        // hold an integer here.
        int width = Integer.parseInt(this.widthField.getText());
        int height = Integer.parseInt(this.heightField.getText());
        int percent = Integer.parseInt(this.percentField.getText());

        if (widthChanged) {
            // Example with original 300 x 200, width 100 typed and no carried remainder: scale is
            // 1/3, percent shows 33 with remainder about 0.333, height shows 66 with remainder
            // about 0.667, and the width remainder is cleared.
            double scale = (width+widthRemainder) / this.originalSize.width;
            percentField.setText(((int) (100 * scale)) + "");
            lastPercent = (int) (100 * scale);
            heightField.setText(((int) (originalSize.height * scale)) + "");
            heightRemainder = (originalSize.height * scale) - ((int)(originalSize.height * scale));
            percentRemainder = (100 * scale) - ((int) (100 * scale));
            widthRemainder = 0;
        }

        if (heightChanged) {
            // Mirrors the width case with height as the source; a carried height remainder keeps
            // the scale close to the one that produced the displayed height.
            double scale = (height+heightRemainder) / this.originalSize.height;
            percentField.setText(((int) (100 * scale)) + "");
            lastPercent = (int) (100 * scale);
            widthField.setText(((int) (originalSize.width * scale)) + "");
            widthRemainder = (originalSize.width * scale) - ((int)(originalSize.width * scale));
            percentRemainder = (100 * scale) - ((int) (100 * scale));
            heightRemainder = 0;
        }
        
        if (percentChanged) {
            // A newly typed percent drops the carried remainder, so it is applied exactly.
            // lastEdited is set by a mouse press in a field and by keyboard focus.
            if (lastEdited == percentField) { // only if last action was editing percent field
                if(percent != lastPercent){
                    percentRemainder = 0;
                    lastPercent = percent;
                }
            }
            // An unchanged percent still carries its remainder: after the width example, leaving
            // percent at 33 scales by about 0.3333 rather than 0.33. Typing 50 instead gives width
            // 150 and height 100 with zero remainders.
            double scale = (percent+percentRemainder) / 100.0;
            heightField.setText(((int) (originalSize.height * scale)) + "");
            widthField.setText(((int) (originalSize.width * scale)) + "");
            heightRemainder = (originalSize.height * scale) - ((int)(originalSize.height * scale));
            widthRemainder = (originalSize.width * scale) - ((int)(originalSize.width * scale));
        }
    }

    /**
     * Determines whether String is parseable to integer
     * 
     * @param text String to be parsed
     * @return true if string can be parsed as an integer
     */
    private boolean isInteger(String text) {
        // Integer.valueOf rejects empty text, a lone sign, decimals and values outside the int
        // range, so each of these reports false.
        try {
            Integer.valueOf(text);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Re-reads the border title and label texts from the bundle, keeping the colon suffix.
     */
    public void refreshTexts(){
        border.setTitle(this.strings.lookup("size"));
        this.widthLabel.setText(this.strings.lookup("width") + " : ");
        this.heightLabel.setText(this.strings.lookup("height") + " : ");
        this.percentLabel.setText(this.strings.lookup("percent") + " : ");
    }


    /**
     * Only presses matter here; clicks, releases, enter and exit events are ignored.
     */
    @Override
    public void mouseClicked(MouseEvent me) {
    }

    @Override
    public void mousePressed(MouseEvent me) {
        // A press marks the field as last edited even before focus arrives, which lets syncFields
        // tell whether a typed percent should reset the percent remainder.
        if (me.getSource() == widthField) {
            lastEdited = widthField;
        }
        else if (me.getSource() == heightField) {
            lastEdited = heightField;
        }
        else if (me.getSource() == percentField) {
            lastEdited = percentField;
        }
    }

    @Override
    public void mouseReleased(MouseEvent me) {
    }

    @Override
    public void mouseEntered(MouseEvent me) {
    }

    @Override
    public void mouseExited(MouseEvent me) {
    }
}
