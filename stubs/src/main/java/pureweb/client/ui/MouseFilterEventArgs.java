// Stand-in for the remote-rendering framework (pureweb.*), which no registry serves: an in-process host that
// passes each mouse event of a view through its filters before sending it; a filter that cancels it keeps it
// from the service.
package pureweb.client.ui;

import pureweb.event.EventArgs;
import pureweb.ui.PureWebMouseEventArgs;

public class MouseFilterEventArgs implements EventArgs
{
	private final PureWebMouseEventArgs event;
	private boolean cancelled;

	public MouseFilterEventArgs(PureWebMouseEventArgs event)
	{
		this.event = event;
	}

	public PureWebMouseEventArgs getEvent()
	{
		return event;
	}

	public boolean isCancelled()
	{
		return cancelled;
	}

	public void setCancelled(boolean cancelled)
	{
		this.cancelled = cancelled;
	}
}
