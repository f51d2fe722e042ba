// Stand-in for the remote-rendering framework (pureweb.*), which no registry serves: an in-process host that
// holds the client of its service and the application state tree it shares with it.
package pureweb.client;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import pureweb.event.EmptyArgs;
import pureweb.event.EventHandler;

public class Framework
{
	private final ApplicationState state = new ApplicationState();
	private final WebClient webClient = new WebClient(this);
	private final List<EventHandler<EmptyArgs>> stateInitializedHandlers = new CopyOnWriteArrayList<EventHandler<EmptyArgs>>();
	private boolean stateInitialized;

	public WebClient getWebClient()
	{
		return webClient;
	}

	public ApplicationState getState()
	{
		return state;
	}

	public void addIsStateInitializedHandler(EventHandler<EmptyArgs> handler)
	{
		stateInitializedHandlers.add(handler);
	}

	public void removeIsStateInitializedHandler(EventHandler<EmptyArgs> handler)
	{
		stateInitializedHandlers.remove(handler);
	}

	/** The state is ready once the first session is open. */
	void stateInitialized()
	{
		if (!stateInitialized)
		{
			stateInitialized = true;
			for (EventHandler<EmptyArgs> handler : stateInitializedHandlers)
			{
				handler.invoke(this, EmptyArgs.Empty);
			}
		}
	}

	public void dispose()
	{
		webClient.disconnect();
		stateInitializedHandlers.clear();
	}
}
