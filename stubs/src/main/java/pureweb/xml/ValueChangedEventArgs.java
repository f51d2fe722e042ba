// Stand-in for the remote-rendering framework (pureweb.*), which no registry serves: an in-process host that
// reports a change at one path of its state tree with the text before and after it.
package pureweb.xml;

import pureweb.event.EventArgs;

public class ValueChangedEventArgs implements EventArgs
{
	private final String path;
	private final String oldValue;
	private final String newValue;
	private final XmlChangeType changeType;

	public ValueChangedEventArgs(String path, String oldValue, String newValue, XmlChangeType changeType)
	{
		this.path = path;
		this.oldValue = oldValue;
		this.newValue = newValue;
		this.changeType = changeType;
	}

	public String getPath()
	{
		return path;
	}

	public String getNewValue()
	{
		return newValue;
	}

	public XmlChangeType getXmlChangeType()
	{
		return changeType;
	}
}
