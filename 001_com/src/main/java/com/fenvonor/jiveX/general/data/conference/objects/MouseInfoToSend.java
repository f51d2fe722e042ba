/*
 * Carries a mouse exchange packet as four values, type, action, period and content, and no SOP
 * instance UID. convertToXML writes them as attributes of a MouseInfoToSend element. createFromXML
 * reads them back under the same keys with the same defaults the fields start with, so a bare
 * element yields a packet equal to a new one.
 */
package com.fenvonor.jiveX.general.data.conference.objects;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.tools.config.main.ConfigurationException;

public class MouseInfoToSend extends ObjectToSend
{
	
	public static final String MOUSE_INFO_TO_SEND = "MouseInfoToSend";
	
	/**
	 * These are the two packet kinds that toString distinguishes; setType accepts any string.
	 */
	public static final String TYPE_CONTROL = "CONTROL";
	public static final String TYPE_DATA = "DATA";
	
	/**
	 * These are action values for control packets; nothing in this class restricts action to them.
	 */
	public static final String ACTION_START = "START";
	public static final String ACTION_STOP = "STOP";
	
	private static final String ATTR_TYPE = "type";
	private static final String ATTR_ACTION = "action";
	private static final String ATTR_PERIOD = "period";
	private static final String ATTR_CONTENT = "content";
	
	private String type = "";
	private String action = "";
	/**
	 * -1 marks an unset period and is also the fallback used in createFromXML.
	 */
	private int period = -1;
	private String content = "";
	
	
	public MouseInfoToSend()
	{
		// Passes a null SOP instance UID to ObjectToSend, because mouse packets carry no image
		// reference.
		super(null);
	}


	public String getType()
	{
		return this.type;
	}


	public void setType(String type)
	{
		this.type = type;
	}


	public String getAction()
	{
		return this.action;
	}


	public void setAction(String action)
	{
		this.action = action;
	}


	public int getPeriod()
	{
		return this.period;
	}


	public void setPeriod(int period)
	{
		this.period = period;
	}


	public String getContent()
	{
		return this.content;
	}


	public void setContent(String content)
	{
		this.content = content;
	}
	
	public String convertToXML()
	{
		ConfigurationElement mouseInfoToSend =
				new ConfigurationElement(MouseInfoToSend.MOUSE_INFO_TO_SEND);
		
		mouseInfoToSend.addAttribute(ATTR_TYPE, getType());
		mouseInfoToSend.addAttribute(ATTR_ACTION, getAction());
		// The period is written as an int attribute. createFromXML reads it back with getIntValue
		// and uses -1 if it is absent.
		mouseInfoToSend.addAttribute(ATTR_PERIOD, getPeriod());
		mouseInfoToSend.addAttribute(ATTR_CONTENT, getContent());
		
		return RootElement.getXMLString(mouseInfoToSend, true);
	}
	
	public static MouseInfoToSend createFromXML(String xmlString) throws ConfigurationException
	{
		RootElement rootElement = RootElement.parseXMLString(xmlString);
		
	
		MouseInfoToSend mousePosExchange = new MouseInfoToSend();
		mousePosExchange.setType(rootElement.getStringValue(ATTR_TYPE, ""));
		mousePosExchange.setAction(rootElement.getStringValue(ATTR_ACTION, ""));
		mousePosExchange.setPeriod(rootElement.getIntValue(ATTR_PERIOD, -1));
		mousePosExchange.setContent(rootElement.getStringValue(ATTR_CONTENT, ""));
		
		return mousePosExchange;
	}
	
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder("MousePositionExchange [");
		
		// The type decides which fields are printed. CONTROL shows action and period, DATA shows
		// only content, and any other type, including the empty default, prints all four.
		if(MouseInfoToSend.TYPE_CONTROL.equals(getType()))
		{
			sb.append("control packet");
			sb.append(", action=").append(getAction());
			sb.append(", period=").append(getPeriod());
		}
		else if(MouseInfoToSend.TYPE_DATA.equals(getType()))
		{
			sb.append("data packet");
			sb.append(", content={");
			sb.append(getContent());
			sb.append("}");
		}
		else
		{
			sb.append("unknown packet");
			sb.append(", type=").append(getType());
			sb.append(", action=").append(getAction());
			sb.append(", period=").append(getPeriod());
			sb.append(", content={");
			sb.append(getContent());
			sb.append("}");
		}
		sb.append("]");
		return sb.toString();
	}
}
