// Stand-in for the remote-rendering framework (pureweb.*), which no registry serves: an in-process host that
// keeps the application state tree shared with its service (see XmlStateManager).
package pureweb.client;

import pureweb.xml.XmlStateLock;
import pureweb.xml.XmlStateManager;

public class ApplicationState
{
	private final XmlStateManager stateManager = new XmlStateManager();

	public XmlStateManager getStateManager()
	{
		return stateManager;
	}

	public XmlStateLock acquireLock()
	{
		return stateManager.acquireLock();
	}

	public String getValue(String path)
	{
		return stateManager.getValue(path);
	}

	public void setValue(String path, Object value)
	{
		stateManager.setValue(path, value);
	}
}
