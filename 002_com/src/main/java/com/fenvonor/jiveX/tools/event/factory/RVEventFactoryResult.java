/*
 * Builds RVEventResult events, every one tagged with the StudyManager group; the event type
 * (result, text, reset or save) decides which payload is filled in. The public result builder
 * reuses the private one for group and type, then attaches the source and sending display models.
 * Reset and save events carry no payload at all.
 */
package com.fenvonor.jiveX.tools.event.factory;

import com.fenvonor.jiveX.general.data.JiveXResult;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.event.events.RVEventResult;
import com.fenvonor.jiveX.tools.event.events.RVEventResult.RVEventResultType;
import com.fenvonor.jiveX.tools.result.view.ResultDisplayModel;

public class RVEventFactoryResult
{
	/**
	 * Private base for the three-argument overload; it sets only the result, so the display models
	 * stay unset unless the caller goes through that overload.
	 */
	private static RVEventResult createResult( JiveXResult result)
	{
		RVEventResult event = new RVEventResult( RVEventGroup.StudyManager, RVEventResultType.RESULT);
		event.setResult(result);
		return event;
	}
	
	public static RVEventResult createText( String text)
	{
		RVEventResult event = new RVEventResult( RVEventGroup.StudyManager, RVEventResultType.TEXT);
		event.setText( text);
		return event;
	}
	
	public static RVEventResult createResult( JiveXResult result, ResultDisplayModel sourceModel, ResultDisplayModel sendingModel)
	{
		RVEventResult event = createResult( result);
		event.setSourceResultDisplayModel( sourceModel);
		event.setSendingResultDisplayModel( sendingModel);
		return event;
	}
	
	public static RVEventResult createReset()
	{
		RVEventResult event = new RVEventResult( RVEventGroup.StudyManager, RVEventResultType.RESET);
		return event;
	}
	
	public static RVEventResult createSaveResult()
	{
		RVEventResult event = new RVEventResult( RVEventGroup.StudyManager, RVEventResultType.SAVE);
		return event;
	}
}
