// Stand-in for the remote-rendering framework (pureweb.*), which no registry serves: an in-process host that
// offers this tool to show the cursor position on a view.
package pureweb.client.collaboration;

public class CursorPositionTool
{
	private boolean showLocalCursor;

	public void setShowLocalCursor(boolean show)
	{
		showLocalCursor = show;
	}
}
