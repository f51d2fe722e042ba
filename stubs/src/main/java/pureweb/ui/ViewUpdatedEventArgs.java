// Stand-in for the remote-rendering framework (pureweb.*), which no registry serves: an in-process host that
// tells the handlers of a view that the view was brought up to date.
package pureweb.ui;

import pureweb.event.EventArgs;

public class ViewUpdatedEventArgs implements EventArgs
{
	private final String viewName;

	public ViewUpdatedEventArgs(String viewName)
	{
		this.viewName = viewName;
	}
}
