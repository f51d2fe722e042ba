// Stand-in for the remote-rendering framework (pureweb.*), which no registry serves: an in-process host that
// passes one event on to every handler added, in the order they were added.
package pureweb.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MultiCastEventHandler<H extends EventHandler<A>, A> implements EventHandler<A>
{
	private final List<H> handlers = new CopyOnWriteArrayList<H>();

	public void add(H handler)
	{
		handlers.add(handler);
	}

	public void remove(H handler)
	{
		handlers.remove(handler);
	}

	@Override
	public void invoke(Object sender, A args)
	{
		for (H handler : handlers)
		{
			handler.invoke(sender, args);
		}
	}
}
