// Stand-in for the remote-rendering framework (pureweb.*), which no registry serves: an in-process host that
// tells a state binding's handlers which property changed.
package pureweb.client;

import pureweb.event.EventArgs;

public class PropertyChangedEventArgs implements EventArgs
{
	private final String propertyName;

	public PropertyChangedEventArgs(String propertyName)
	{
		this.propertyName = propertyName;
	}
}
