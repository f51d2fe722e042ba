// Stand-in for the remote-rendering framework (pureweb.*), which no registry serves: an in-process host that
// keeps the application state as an XML tree of named nodes addressed by paths ("/A/B"; "#n" names the n-th child
// node, counted from 0, as in "/Vessels/#2/Name"). Values are written as
// text; each change is reported to the value handlers of its path and to the child handlers of the path and of
// every node above it. Changes made between startChanges and finishChanges are reported together when the
// outermost batch finishes.
package pureweb.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.jdom.Element;

import pureweb.event.EventHandler;

public class XmlStateManager
{
	private final Element root = new Element("State");
	private final Map<String, List<EventHandler<ValueChangedEventArgs>>> valueHandlers = new HashMap<String, List<EventHandler<ValueChangedEventArgs>>>();
	private final Map<String, List<EventHandler<ValueChangedEventArgs>>> childHandlers = new HashMap<String, List<EventHandler<ValueChangedEventArgs>>>();
	final ReentrantLock lock = new ReentrantLock();
	private final List<ValueChangedEventArgs> batched = new ArrayList<ValueChangedEventArgs>();
	private int batchDepth;

	/** "A/B", "/A/B/" and "/A/B" all give "/A/B"; the root is "/". */
	static String normalize(String path)
	{
		StringBuilder result = new StringBuilder();
		for (String name : path.split("/"))
		{
			if (!name.isEmpty())
			{
				result.append('/').append(name);
			}
		}
		return result.length() == 0 ? "/" : result.toString();
	}

	public XmlStateLock acquireLock()
	{
		return new XmlStateLock(this);
	}

	public Element getElement(String path, boolean create)
	{
		lock.lock();
		try
		{
			Element current = root;
			for (String name : normalize(path).split("/"))
			{
				if (name.isEmpty())
				{
					continue;
				}
				Element child = current.getChild(name);
				if (name.matches("#[0-9]+"))
				{
					int index = Integer.parseInt(name.substring(1));
					List<?> children = current.getChildren();
					if (index >= children.size())
					{
						return null;
					}
					child = (Element) children.get(index);
				}
				if (child == null)
				{
					if (!create)
					{
						return null;
					}
					child = new Element(name);
					current.addContent(child);
				}
				current = child;
			}
			return current;
		}
		finally
		{
			lock.unlock();
		}
	}

	/** A copy of the node at the path with everything below it, or null if there is none. */
	public Element getTree(String path)
	{
		lock.lock();
		try
		{
			Element element = getElement(path, false);
			return element == null ? null : (Element) element.clone();
		}
		finally
		{
			lock.unlock();
		}
	}

	/** Replaces what stands below the node at the path by a copy of the children of the given tree. */
	public void setTree(String path, Element tree)
	{
		String key = normalize(path);
		XmlChangeType type;
		lock.lock();
		try
		{
			Element element = getElement(key, false);
			type = element == null ? XmlChangeType.Insertion : XmlChangeType.ValueModification;
			if (element == null)
			{
				element = getElement(key, true);
			}
			element.removeContent();
			if (tree != null)
			{
				for (Object child : tree.getContent())
				{
					element.addContent((org.jdom.Content) ((org.jdom.Content) child).clone());
				}
			}
		}
		finally
		{
			lock.unlock();
		}
		fireChanged(new ValueChangedEventArgs(key, null, null, type));
	}

	public String getValue(String path)
	{
		Element element = getElement(path, false);
		return element == null ? null : element.getText();
	}

	public <T> T getValueAs(Class<T> type, String path)
	{
		return XmlUtility.convert(type, getValue(path));
	}

	public <T> T getValueAs(Class<T> type, String path, T defaultValue)
	{
		T value = getValueAs(type, path);
		return value == null ? defaultValue : value;
	}

	/** Writes the value as the text of the node at the path (made if missing); an unchanged text reports nothing. */
	public void setValue(String path, Object value)
	{
		String key = normalize(path);
		String text = XmlUtility.toText(value);
		String oldText;
		lock.lock();
		try
		{
			Element element = getElement(key, false);
			oldText = element == null ? null : element.getText();
			if (text.equals(oldText))
			{
				return;
			}
			if (element == null)
			{
				element = getElement(key, true);
			}
			element.setText(text);
		}
		finally
		{
			lock.unlock();
		}
		fireChanged(new ValueChangedEventArgs(key, oldText, text,
				oldText == null ? XmlChangeType.Insertion : XmlChangeType.ValueModification));
	}

	/** Holds back the reports of the changes that follow until finishChanges. */
	public void startChanges()
	{
		synchronized (batched)
		{
			batchDepth++;
		}
	}

	/**
	 * Ends a batch; when the outermost one ends, its changes are reported in order, or dropped unreported
	 * if discard is true.
	 */
	public void finishChanges(boolean discard)
	{
		List<ValueChangedEventArgs> changes;
		synchronized (batched)
		{
			if (batchDepth == 0 || --batchDepth > 0)
			{
				return;
			}
			changes = new ArrayList<ValueChangedEventArgs>(batched);
			batched.clear();
		}
		if (!discard)
		{
			for (ValueChangedEventArgs args : changes)
			{
				report(args);
			}
		}
	}

	public void addValueChangedHandler(String path, EventHandler<ValueChangedEventArgs> handler)
	{
		add(valueHandlers, path, handler);
	}

	public void removeValueChangedHandler(String path, EventHandler<ValueChangedEventArgs> handler)
	{
		remove(valueHandlers, path, handler);
	}

	public void removeAllValueChangedHandlers(String path)
	{
		synchronized (valueHandlers)
		{
			valueHandlers.remove(normalize(path));
		}
	}

	public void addChildChangedHandler(String path, EventHandler<ValueChangedEventArgs> handler)
	{
		add(childHandlers, path, handler);
	}

	public void removeChildChangedHandler(String path, EventHandler<ValueChangedEventArgs> handler)
	{
		remove(childHandlers, path, handler);
	}

	public void removeAllChildChangedHandlers(String path)
	{
		synchronized (childHandlers)
		{
			childHandlers.remove(normalize(path));
		}
	}

	private static void add(Map<String, List<EventHandler<ValueChangedEventArgs>>> map, String path,
			EventHandler<ValueChangedEventArgs> handler)
	{
		synchronized (map)
		{
			map.computeIfAbsent(normalize(path), k -> new ArrayList<EventHandler<ValueChangedEventArgs>>()).add(handler);
		}
	}

	private static void remove(Map<String, List<EventHandler<ValueChangedEventArgs>>> map, String path,
			EventHandler<ValueChangedEventArgs> handler)
	{
		synchronized (map)
		{
			List<EventHandler<ValueChangedEventArgs>> list = map.get(normalize(path));
			if (list != null)
			{
				list.remove(handler);
			}
		}
	}

	private static List<EventHandler<ValueChangedEventArgs>> copy(Map<String, List<EventHandler<ValueChangedEventArgs>>> map,
			String path)
	{
		synchronized (map)
		{
			List<EventHandler<ValueChangedEventArgs>> list = map.get(path);
			return list == null ? new ArrayList<EventHandler<ValueChangedEventArgs>>() : new ArrayList<EventHandler<ValueChangedEventArgs>>(list);
		}
	}

	private void fireChanged(ValueChangedEventArgs args)
	{
		synchronized (batched)
		{
			if (batchDepth > 0)
			{
				batched.add(args);
				return;
			}
		}
		report(args);
	}

	/** Value handlers of the changed path, then child handlers from the path up to the root. */
	private void report(ValueChangedEventArgs args)
	{
		String path = args.getPath();
		for (EventHandler<ValueChangedEventArgs> handler : copy(valueHandlers, path))
		{
			handler.invoke(this, args);
		}
		String current = path;
		while (true)
		{
			for (EventHandler<ValueChangedEventArgs> handler : copy(childHandlers, current))
			{
				handler.invoke(this, args);
			}
			if (current.equals("/"))
			{
				break;
			}
			int slash = current.lastIndexOf('/');
			current = slash <= 0 ? "/" : current.substring(0, slash);
		}
	}
}
