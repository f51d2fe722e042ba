/*
 * Message for exchanging mouse information, in two kinds: CONTROL packets carry an action such as
 * START or STOP and an integer period, and DATA packets carry free content text. Every field is
 * written as an attribute of one MouseInfoToSend root, whatever the type. createFromXML reads them
 * back with defaults equal to the fields' initial values, so a missing attribute leaves the field
 * as a new instance has it. The packet has no SOP instance UID; null goes to the parent.
 */
package com.fenvonor.jiveX.general.data.conference.objects;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.tools.config.main.ConfigurationException;

public class MouseInfoToSend extends ObjectToSend
{
    public static final String MOUSE_INFO_TO_SEND   = "MouseInfoToSend";

    public static final String TYPE_CONTROL         = "CONTROL";
    public static final String TYPE_DATA            = "DATA";

    public static final String ACTION_START         = "START";
    public static final String ACTION_STOP          = "STOP";

    private static final String ATTR_TYPE      = "type";
    private static final String ATTR_ACTION    = "action";
    private static final String ATTR_PERIOD    =  "period";
    private static final String ATTR_CONTENT    = "content";

    private String              type                = "";
    private String              action                = "";
    private int                 period                = -1;
    private String              content          =  "";

    public MouseInfoToSend()
    {
        super(null);
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getAction()
    {
        return action;
    }

    public void setAction(String action)
    {
        this.action = action;
    }

    public int getPeriod()
    {
        return period;
    }

    public void setPeriod(int period)
    {
        this.period = period;
    }
    
    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public String convertToXML()
    {

        ConfigurationElement root = new ConfigurationElement(MOUSE_INFO_TO_SEND);
        root.addAttribute(ATTR_TYPE, getType());
        root.addAttribute(ATTR_ACTION, getAction());
        // All four attributes are written for every packet: a DATA packet still carries its
        // period, -1 when unset, and a CONTROL packet its content, empty when unset.
        root.addAttribute(ATTR_PERIOD, getPeriod());
        root.addAttribute(ATTR_CONTENT, getContent());

        return RootElement.getXMLString(root, true);
    }

    public static MouseInfoToSend createFromXML(String xml) throws ConfigurationException
    {
        ConfigurationElement root = RootElement.parseXMLString(xml);
        MouseInfoToSend infoToSend = new MouseInfoToSend();
        infoToSend.setType(root.getStringValue(ATTR_TYPE, ""));
        infoToSend.setAction(root.getStringValue(ATTR_ACTION, ""));
        infoToSend.setPeriod(root.getIntValue(ATTR_PERIOD, -1));
        infoToSend.setContent(root.getStringValue(ATTR_CONTENT, ""));
        
        return infoToSend;
    }

    @Override
    public String toString()
    {
        final StringBuilder buf = new StringBuilder("MousePositionExchange [");
        
        // Only the fields that matter for the type are shown. A DATA packet with content x prints
        // MousePositionExchange [data packet, content={x}], and a CONTROL packet shows its action
        // and period.
        if (TYPE_CONTROL.equals(getType()))
        {
            buf.append("control packet");
            buf.append(", action=").append(getAction());
            buf.append(", period=").append(getPeriod());
            
        }
        else if (TYPE_DATA.equals(getType()))
        {
            buf.append("data packet");
            buf.append(", content={");
            buf.append(getContent());
            buf.append("}");
        }
        else
        {
            // Any other type, an empty one included, prints all four fields, so the unrecognised
            // packet can still be inspected.
            buf.append("unknown packet"); 
            buf.append(", type=").append(getType());
            buf.append(", action=").append(getAction());
            buf.append(", period=").append(getPeriod());
            buf.append(", content={");
            buf.append(getContent());
            buf.append("}");
        }

        buf.append("]");
        return buf.toString();
    }

}
