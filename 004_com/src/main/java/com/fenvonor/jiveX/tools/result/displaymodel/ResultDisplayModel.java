/*
 * Wraps one JiveXResult for display and announces changes through EventRegistry. Replacing the
 * result dispatches a result event, changeModel dispatches one that names another model, and
 * setText writes text into the result and dispatches a text event.
 */
package com.fenvonor.jiveX.tools.result.displaymodel;

import com.fenvonor.jiveX.general.data.JiveXResult;
import com.fenvonor.jiveX.tools.ce.factory.StudyManagerEventFactory;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

public class ResultDisplayModel
{

  private static Logger LOG = LoggerFactory.getInstance("jx.result.gui.displaymodel");

  private JiveXResult resultModel;

  public void setResultModel(final JiveXResult resultModel)
  {
    // Compared by identity, so setting the same instance again dispatches nothing; setting null
    // does dispatch.
    if (this.resultModel != resultModel)
    {
    	this.resultModel = resultModel;
    	
    	EventRegistry.dispatch(StudyManagerEventFactory.createResultEventWithHandlers(resultModel, this, null));
    }
  }
 
  public void changeModel(final ResultDisplayModel pModel)
  {
	  EventRegistry.dispatch(StudyManagerEventFactory.createResultEventWithHandlers(resultModel, this, pModel));
  }

  public JiveXResult getResultModel()
  {
    return resultModel;
  }

  
  
  void setText(final String text)
  {
	  if (resultModel != null)
	  {
		  // Only a real change, judged by equalsNullSafe, updates the result and fires the text
		  // event. Repeated identical text therefore produces no events.
		  if ( !equalsNullSafe(text, resultModel.getText()))
		  {
			  resultModel.setText(text);
			  EventRegistry.dispatch(StudyManagerEventFactory.createTextEvent(text));
		  }
	  }
	  else
	  {
		  // Without a result the text is dropped. A warning is logged only when the text has
		  // non-blank content.
		  if (text != null && text.trim().length() != 0) {
			  LOG.warn("setText called-missing resultModel to store text.");
		  }
	  }
  }


  private static boolean equalsNullSafe(final Object pText1, final Object pText2)
  {
     if (pText1==pText2) return true;
     if (pText1==null || pText2==null) return false;
     return pText1.equals(pText2);
  }

  
  String getText()
  {
	  if (resultModel == null) return null;
	  
	  return resultModel.getText();
}



}
