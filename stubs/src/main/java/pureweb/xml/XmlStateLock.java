// Stand-in for the remote-rendering framework (pureweb.*), which no registry serves: an in-process host that
// holds its state tree for one thread from acquireLock until release (a second release does nothing).
package pureweb.xml;

import org.jdom.Element;

public class XmlStateLock
{
	private final XmlStateManager manager;
	private boolean held;

	XmlStateLock(XmlStateManager manager)
	{
		this.manager = manager;
		manager.lock.lock();
		held = true;
	}

	public void release()
	{
		if (held)
		{
			held = false;
			manager.lock.unlock();
		}
	}

	public <T> T getValueAs(Class<T> type, String path)
	{
		return manager.getValueAs(type, path);
	}

	public void setValue(String path, Object value)
	{
		manager.setValue(path, value);
	}

	public Element getTree(String path)
	{
		return manager.getTree(path);
	}
}
