package com.fenvonor.log;

import org.apache.log4j.spi.LoggingEvent;

/**
 * TTCC layout that can replace the thread name with a fixed mask and write only one side of a
 * marked message.
 */
public class ClientAccessTTCCLayout extends VisusTTCCLayout implements aa
{
	private boolean levelPrinting = false;
	private boolean datePrinting = true;
	private String threadMask = null;
	private boolean enhancedCALEnabled=false;
    

	public ClientAccessTTCCLayout()
	{
		super();
	}

	/**
	 * Produces a formatted string as specified by the conversion pattern.
	 */
	public String format(LoggingEvent event)
	{
		// Reset working stringbuffer
		buf.setLength(0);
		// Render date
		if (datePrinting)
			dateFormat(buf, event);
		
		// Example: with mask "client" this writes "<I> [client] " whatever thread logged the
		// event.
		if (getThreadPrinting()){

			buf.append("<I>");
			buf.append(" [");
			if (threadMask!=null) buf.append(threadMask);
			else buf.append(event.getThreadName());
			buf.append("] ");
		}
		if(levelPrinting)
		{
			buf.append(event.getLevel().toString());
			buf.append(' ');
		}

		if(getCategoryPrefixing()) {
		    buf.append(event.getLoggerName());
		    buf.append(' ');
		}

	  if(getContextPrinting()) {
		// The context is appended only when the event has one.
		String ndc = event.getNDC();
		if(ndc != null) {
		  buf.append(ndc);
		  buf.append(' ');
		}
	  }

	
	String renderedMessage=event.getRenderedMessage();
	// Only the first marker counts. "a<ENHANCED_CLIENT_ACCESS_LOG>b" gives "b" when enabled and
	// "a" otherwise; messages without the marker are written unchanged.
	if(renderedMessage!=null && renderedMessage.indexOf("<ENHANCED_CLIENT_ACCESS_LOG>")!=-1){
		if (enhancedCALEnabled)
			renderedMessage=renderedMessage.substring(renderedMessage.indexOf("<ENHANCED_CLIENT_ACCESS_LOG>")+"<ENHANCED_CLIENT_ACCESS_LOG>".length());
		else renderedMessage=renderedMessage.substring(0,renderedMessage.indexOf("<ENHANCED_CLIENT_ACCESS_LOG>"));
	}
	
		buf.append(renderedMessage);
	
		// Every record ends with the line separator, including cut messages.
		buf.append(LINE_SEP);
		return buf.toString();
	}
	
	public void setThreadMask(String mask){
		this.threadMask=mask;
	}
	
	public String getThreadMask(){
		return threadMask;
	}


	/**
	 * If the enhanced client access log flag is set to true, the part of the message
	 * after the enhanced marker is written, otherwise the part before it.
	 */
	public void setEnhancedCALEnabled(boolean isCAL) {
		this.enhancedCALEnabled=isCAL;
	}
	
	/**
	 * Returns the value of the enhanced client access log flag.
	 * @see #setEnhancedCALEnabled
	 */
	public boolean getEnhancedCALEnabled() {
		return enhancedCALEnabled;
	}	
	
	
	/**
	 * If the level printing flag is set to true, then the level is 
	 * included in the output, otherwise it is ommitted.
	 */
	public void setLevelPrinting(boolean printLevel)
	{
		levelPrinting = printLevel;
	}
	
	/**
	 * Returns the value of the level printing flag.
	 * @see #setLevelPrinting
	 */
	public boolean getLevelPrinting()
	{
		return levelPrinting;
	}

	/**
	 * If the date printing flag is set to false, then the date is not 
	 * included in the output, otherwise it is included.
	 */
	public void setDatePrinting(boolean printDate)
	{
		datePrinting = printDate;
	}
	
	/**
	 * Returns the value of the date printing flag.
	 * @see #setDatePrinting
	 */
	public boolean getDatePrinting()
	{
		return datePrinting;
	}
	
}
