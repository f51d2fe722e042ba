/*
 * Wraps one report and announces its changes through the event registry. setResult and
 * fireChangeEvent each dispatch a result event that names this model, and ResultManager relays
 * such events to the other models on the same study. The package-private setText writes into the
 * report and dispatches a text event only when the text actually changed.
 */
package com.fenvonor.jiveX.tools.result.displaymodel;

import com.fenvonor.jiveX.general.data.JiveXResult;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.factory.StudyManagerEvents;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

public class ResultDisplayModel {
      private static Logger LOG = LoggerFactory.getInstance("jx.result.gui.displaymodel");

      // Model Data:
      private JiveXResult result;

      public ResultDisplayModel() {

      }

      public void setResult(final JiveXResult result) {
            // Compares references, so setting the same report object again dispatches nothing.
            // Setting null is stored and announced.
            if (this.result != result) {
                  this.result = result;
                  EventRegistry.dispatch(StudyManagerEvents.createResultEventWithActions(result,this,null));
            }
      }

      public void fireChangeEvent(final ResultDisplayModel modelNotUpdate) {
            EventRegistry.dispatch(StudyManagerEvents.createResultEventWithActions(result,this,modelNotUpdate));
      }

      public JiveXResult getResult() {
            return result;
      }

      void setText(final String text) {
            if (result != null)  {
                  // Two nulls count as equal, so clearing text that is already null fires no
                  // event.
                  if (!equalsNullSafe(text, result.getText())) {
                        result.setText(text);
                        EventRegistry.dispatch(StudyManagerEvents.createTextEvent(text));
                  }
            } else {
                  // With no report the text is dropped. Only non-blank text logs a warning, so
                  // empty or whitespace text passes silently.
                  if(text != null && text.trim().length() != 0) {
                        LOG.warn("setText called-missing resultModel to store text.");
                  }
            }
      }

      private static boolean equalsNullSafe(final Object a, final Object b) {
            if (a == b) return true;
            if (a == null || b == null) return false;

            return a.equals(b);
      }

      String getText() {
            return (result == null) ? null : result.getText();
      }
}
