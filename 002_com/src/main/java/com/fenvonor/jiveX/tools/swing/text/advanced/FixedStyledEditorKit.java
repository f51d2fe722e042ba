package com.fenvonor.jiveX.tools.swing.text.advanced;

import javax.swing.text.StyledEditorKit;
import javax.swing.text.ViewFactory;

/**
 * This StyledEditorKit is needed to use a custom ViewFactory
 */
public class FixedStyledEditorKit extends StyledEditorKit {

    public FixedStyledEditorKit() {
        super();
    }

    /**
     * ImprovedParagraphViews with background color support are created by the ViewFactory
     */
    @Override
    public ViewFactory getViewFactory(){
        // A new factory is created on every call. It supplies the views for this kit instead of
        // the default StyledEditorKit factory.
        return new FixedStyledViewFactory();
    }

}
