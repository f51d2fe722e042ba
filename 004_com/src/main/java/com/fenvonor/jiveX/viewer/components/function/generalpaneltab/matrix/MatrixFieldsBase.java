/*
 * Keeps a pair of width and height text fields for a matrix size and decides when an edit is
 * applied. Subclasses build the fields with initWidth and initHeight and then call
 * registerListeners. Pressing Enter in either field calls applyChange. Losing focus calls
 * applyChange only when hasValue accepts the text; otherwise the field is refilled from the
 * subclass's current state. readAndClampSize turns the text into the width and height properties,
 * capped at 15, and dispose detaches the listeners and drops the fields.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab.matrix;

import com.fenvonor.jiveX.tools.resources.factories.ViewFactory2;
import com.fenvonor.jiveX.tools.swing.views.labeled.LabeledComponent;
import com.fenvonor.tools.text.FilteredDocument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

public abstract class MatrixFieldsBase {
    /**
     * Upper bounds used by readAndClampSize; a larger typed value is replaced by 15 in both the
     * property and the field text.
     */
    private static final int MAX_HEIGHT = 15;
    private static final int MAX_WIDTH = 15;

    protected OptionsTab model;
    private LabeledComponent xModel;
    private LabeledComponent yModel;
    private JTextField widthField;
    private JTextField heightField;

    /**
     * Parsed sizes, written by readAndClampSize; they start at 0 and keep their last values when a
     * field is empty.
     */
    private int width = 0;
    private int height = 0;


    /**
     * One listener serves both fields; comparing the source tells which field lost focus, so only
     * that field is restored.
     */
    private FocusListener focusListener = new FocusListener() {
        @Override
        public void focusGained(FocusEvent e) {
            //do nothing
        }

        @Override
        public void focusLost(FocusEvent e) {
            if (e.getSource() instanceof JTextField) {
                JTextField source = (JTextField) e.getSource();
                if (source == getWidthField() || source == getHeightField()) {
                    if (hasValue(source)) {
                        applyChange();
                    }
                    else if (source == getWidthField()) {
                        // A rejected entry is not applied; the field is rewritten from the current
                        // state, so a blank or zero entry is discarded.
                        updateWidthField();
                    }
                    else {
                        updateHeightField();
                    }
                }
            }
        }
    };

    /**
     * Fires on Enter and calls applyChange without asking hasValue, so the empty-text check in
     * readAndClampSize is the only guard on this path.
     */
    private ActionListener actionListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            Object source = e.getSource();
            if (source == getWidthField() || source == getHeightField()) {
                applyChange();
            }
        }
    };


    public MatrixFieldsBase(OptionsTab model) {
        this.model = model;
    }

    abstract void updateWidthField();

    abstract void updateHeightField();

    abstract void applyChange();

    abstract boolean hasValue(JTextField field);


    /**
     * Must run after initWidth and initHeight, because both fields are dereferenced here.
     */
    protected void registerListeners() {
        widthField.addFocusListener(focusListener);
        heightField.addFocusListener(focusListener);
        widthField.addActionListener(actionListener);
        heightField.addActionListener(actionListener);
    }


    protected void initWidth(ViewFactory2.ViewMode mode) {
        setXModel(model.getActionRegistry().createView("MATRIX_X", mode));
        setWidthField(getXModel().getTextField2());
        getWidthField().setColumns(2);
        // The text model is replaced after the field is taken from the view; readAndClampSize
        // relies on this filter when it parses the text as an integer.
        getWidthField().setDocument(new FilteredDocument("0123456789", 2));
    }


    protected void initHeight(ViewFactory2.ViewMode mode) {
        setYModel(model.getActionRegistry().createView("MATRIX_Y", mode));
        setHeightField(getYModel().getTextField2());
        getHeightField().setColumns(2);
        getHeightField().setDocument(new FilteredDocument("0123456789", 2));
    }


    protected boolean isBlank(JTextField field) {
        // The null test comes first so getText is never called on a missing field; "0" counts as
        // blank, so a zero size is treated like no entry.
        return null == field || "0".equals(field.getText()) || field.getText().isEmpty();
    }


    /**
     * Works on the passed instance rather than this; subclasses pass themselves. Returns false
     * without touching width or height when either field is empty. Example: width "20" and height
     * "07" give width 15 with its field rewritten to "15", and height 7 with its field left as
     * "07".
     */
    protected boolean readAndClampSize(MatrixFieldsBase mfb) {
        if (mfb.getWidthField().getText().isEmpty() || mfb.getHeightField().getText().isEmpty()) {
            return false;
        }

        //parsing is safe cause of document filter
        mfb.setWidth(Integer.parseInt(mfb.getWidthField().getText()));
        mfb.setHeight(Integer.parseInt(mfb.getHeightField().getText()));

        if (mfb.getWidth() > MAX_WIDTH) {
            mfb.setWidth(MAX_WIDTH);
            mfb.getWidthField().setText(String.valueOf(MAX_WIDTH));
        }
        if (mfb.getHeight() > MAX_HEIGHT) {
            mfb.setHeight(MAX_HEIGHT);
            mfb.getHeightField().setText(String.valueOf(MAX_HEIGHT));
        }
        return true;
    }


    /**
     * The null checks make repeated calls harmless; afterwards the field getters return null,
     * which clearFields also tolerates.
     */
    public void dispose() {
        if (null != xModel) {
            xModel.dispose();
        }
        if (null != yModel) {
            yModel.dispose();
        }
        if (null != getWidthField()) {
            getWidthField().removeFocusListener(focusListener);
            getWidthField().removeActionListener(actionListener);
            setWidthField(null);
        }
        if (null != getHeightField()) {
            getHeightField().removeFocusListener(focusListener);
            getHeightField().removeActionListener(actionListener);
            setHeightField(null);
        }
    }


    /**
     * Only empties the text; the width and height properties keep their last parsed values.
     */
    void clearFields() {
        if (null != getWidthField()) {
            getWidthField().setText("");
        }
        if (null != getHeightField()) {
            getHeightField().setText("");
        }
    }


    public JTextField getWidthField() {
        return widthField;
    }


    public void setWidthField(JTextField widthField) {
        this.widthField = widthField;
    }


    public JTextField getHeightField() {
        return heightField;
    }


    public void setHeightField(JTextField heightField) {
        this.heightField = heightField;
    }


    public int getWidth() {
        return width;
    }


    public void setWidth(int width) {
        this.width = width;
    }


    public int getHeight() {
        return height;
    }


    public void setHeight(int height) {
        this.height = height;
    }


    public void setXModel(LabeledComponent xModel) {
        this.xModel = xModel;
    }


    public void setYModel(LabeledComponent yModel) {
        this.yModel = yModel;
    }


    public LabeledComponent getXModel() {
        return xModel;
    }


    public LabeledComponent getYModel() {
        return yModel;
    }
}
