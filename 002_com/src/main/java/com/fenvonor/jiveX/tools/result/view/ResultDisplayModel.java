/*
 * Holds the JiveXResult shown by a result display and announces changes through the RV event
 * manager. setResult and update send a result event carrying this model, and update also names a
 * source model. setText writes into the held result and sends a text event only when the text
 * really changes, so text edits need a result to be set first.
 */
package com.fenvonor.jiveX.tools.result.view;

import com.fenvonor.jiveX.general.data.JiveXResult;
import com.fenvonor.jiveX.tools.event.RVEventManagerAccess;
import com.fenvonor.jiveX.tools.event.factory.RVEventFactoryResult;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

/**
 * A <CODE>ResultDisplayModel</CODE> represents the state of a <CODE>ResultDisplay</CODE>, i.e. a JIVEX result.
 *
 */
public class ResultDisplayModel {
    private static Logger logger = LoggerFactory.getInstance("jx.result.gui.displaymodel");

    private JiveXResult result;

    public void setResult(JiveXResult inResult) {
        // Compared by reference, so setting the same object again sends no event, while an equal
        // but distinct result object does.
        if (result != inResult) {
            result = inResult;
            RVEventManagerAccess.sendEvent(RVEventFactoryResult.createResult(result, this, null));
        }
    }

    public void update(ResultDisplayModel source) {
        RVEventManagerAccess.sendEvent(RVEventFactoryResult.createResult(result, this, source));
    }

    public JiveXResult getResult() {
        return result;
    }

    void setText(String text) {
        if (result != null) {
            String oldValue = result.getText();
            // areEqual treats two nulls as equal, so setting null text on a result whose text is
            // already null sends no event.
            if (!areEqual(text, oldValue)) {
                result.setText(text);
                RVEventManagerAccess.sendEvent(RVEventFactoryResult.createText(text));
            }
        } else if ((text != null) && (text.trim().length() != 0)) {
            // With no result, null or blank text is dropped silently; only non-blank text gets
            // this warning.
            logger.warn("setText called-missing resultModel to store text.");
        }
    }

    private static boolean areEqual(Object o1, Object o2) {
        if (o1 == o2) {
            return true;
        } else if ((o1 == null) || (o2 == null)) {
            return false;
        } else {
            return o1.equals(o2);
        }
    }

    String getText() {
        if (result == null) {
            return null;
        } else {
            return result.getText();
        }
    }
}
