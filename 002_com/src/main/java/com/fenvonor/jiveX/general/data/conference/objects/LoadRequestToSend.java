/*
 * Describes a request to load data: a data type name, the sender's ID, and parallel arrays of UIDs
 * and server names. It is filled through setters, written as attributes of a single
 * LoadRequestToSend root and rebuilt by getLoadRequestFromXML. No SOP instance UID is used, so
 * null is passed to the parent.
 */
package com.fenvonor.jiveX.general.data.conference.objects;

import com.fenvonor.dicomTk.model.util.XMLPresentationStateConstants;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.tools.config.main.ConfigurationException;

import java.util.Arrays;

public class LoadRequestToSend extends ObjectToSend implements XMLPresentationStateConstants
{
    public static final String LOAD_REQUEST_TO_SEND = "LoadRequestToSend";

    private static final String ATTR_DATA_TYPE_NAME      = "dataTypeName";
    private static final String ATTR_SENDER_ID    = "senderID";
    private static final String ATTR_UIDS                 = "uids";
    private static final String ATTR_SERVERS                 = "servers";

    private String              dataTypeName;
    private int                 senderID;
    private String[]            uids;
    private String[]            servers;

    public LoadRequestToSend()
    {
        super(null);
    }

    public String getDataTypeName()
    {
        return dataTypeName;
    }

    public void setDataTypeName(String dataTypeName)
    {
        this.dataTypeName = dataTypeName;
    }

    public int getSenderID()
    {
        return senderID;
    }

    public void setSenderID(int senderID)
    {
        this.senderID = senderID;
    }

    public String[] getUIDs()
    {
        // Null is turned into an empty array so serialization and toString can take the length and
        // wrap the array without a null check; getServers does the same.
        return uids != null ? uids : new String[0];
    }

    public void setUIDs(String[] uids)
    {
        this.uids = uids;
    }

    public String[] getServers()
    {
        return servers != null ? servers : new String[0];
    }

    public void setServers(String[] servers)
    {
        this.servers = servers;
    }

    public String convertLoadRequestToXMLString()
    {

        ConfigurationElement root = new ConfigurationElement(LOAD_REQUEST_TO_SEND);
        root.addAttribute(ATTR_DATA_TYPE_NAME, getDataTypeName());
        root.addAttribute(ATTR_SENDER_ID, getSenderID());
        // Both arrays are written as list attributes, and an unset one as an empty list.
        root.addAttribute(ATTR_UIDS, Arrays.asList(getUIDs()));
        root.addAttribute(ATTR_SERVERS, Arrays.asList(getServers()));

        return RootElement.getXMLString(root, true);
    }

    public static LoadRequestToSend getLoadRequestFromXML(String xml) throws ConfigurationException
    {
        ConfigurationElement root = RootElement.parseXMLString(xml);
        LoadRequestToSend loadRequestToSend = new LoadRequestToSend();
        // Missing attributes fall back to an empty type name and sender ID 0. If the array reader
        // returns null, the getters hide it.
        loadRequestToSend.setDataTypeName(root.getStringValue(ATTR_DATA_TYPE_NAME, ""));
        loadRequestToSend.setSenderID(root.getIntValue(ATTR_SENDER_ID, 0));
        loadRequestToSend.setUIDs(root.getAttributeAsStringArray(ATTR_UIDS));
        loadRequestToSend.setServers(root.getAttributeAsStringArray(ATTR_SERVERS));
        return loadRequestToSend;
    }

    @Override
    public String toString()
    {
        final StringBuilder buf = new StringBuilder("LoadRequestToSend [");
        buf.append("senderID=").append(getSenderID());
        // The data type name is printed under the label requestLevel.
        buf.append(", requestLevel=").append(getDataTypeName());
        buf.append(", requested=");
        // Iteration follows the UIDs only, so with uids {a, b} and servers {s1, s2, s3} the output
        // lists a@s1,b@s2 and s3 is never shown.
        for (int i = 0; i < getUIDs().length; i++)
        {
            if (i > 0)
                buf.append(",");
            // Each UID is paired with the server at the same index; a UID without a server at that
            // index is printed with null.
            buf.append(getUIDs()[i]).append("@").append(i < getServers().length ? getServers()[i] : null);
        }
        buf.append("]");
        return buf.toString();
    }

}
