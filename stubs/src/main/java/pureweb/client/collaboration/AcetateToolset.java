// Stand-in for the remote-rendering framework (pureweb.*), which no registry serves: an in-process host that
// keeps the drawing tools of a view: the registered ones, the default and the active one.
package pureweb.client.collaboration;

import java.util.ArrayList;
import java.util.List;

public class AcetateToolset
{
	private final List<CursorPositionTool> tools = new ArrayList<CursorPositionTool>();
	private CursorPositionTool defaultTool;
	private CursorPositionTool activeTool;

	public void registerTool(CursorPositionTool tool)
	{
		tools.add(tool);
	}

	public void setDefaultTool(CursorPositionTool tool)
	{
		defaultTool = tool;
	}

	/** Activates a registered tool; an unregistered one leaves the default active. */
	public void activateTool(CursorPositionTool tool)
	{
		activeTool = tools.contains(tool) ? tool : defaultTool;
	}
}
