// Stand-in for the remote-rendering framework (pureweb.*), which no registry serves: an in-process host that
// binds handlers to one path of its state tree: each change of the value there reaches them.
package pureweb.client;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import pureweb.event.EventHandler;
import pureweb.xml.ValueChangedEventArgs;

public class StateBinding
{
	private final String propertyName;
	private final List<EventHandler<PropertyChangedEventArgs>> handlers = new CopyOnWriteArrayList<EventHandler<PropertyChangedEventArgs>>();

	public StateBinding(String propertyName, Framework framework)
	{
		this.propertyName = propertyName;
		framework.getState().getStateManager().addValueChangedHandler(propertyName, new EventHandler<ValueChangedEventArgs>()
		{
			@Override
			public void invoke(Object sender, ValueChangedEventArgs args)
			{
				PropertyChangedEventArgs changed = new PropertyChangedEventArgs(StateBinding.this.propertyName);
				for (EventHandler<PropertyChangedEventArgs> handler : handlers)
				{
					handler.invoke(StateBinding.this, changed);
				}
			}
		});
	}

	public void addPropertyChangedEventHandler(EventHandler<PropertyChangedEventArgs> handler)
	{
		handlers.add(handler);
	}
}
