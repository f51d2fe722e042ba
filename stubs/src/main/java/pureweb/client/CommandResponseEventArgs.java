// Stand-in for the remote-rendering framework (pureweb.*), which no registry serves: an in-process host that
// answers a queued command with the service's response node and, if it failed, its error.
package pureweb.client;

import org.jdom.Element;

import pureweb.event.EventArgs;

public class CommandResponseEventArgs implements EventArgs
{
	private final Element response;
	private final ExceptionDetail exception;

	public CommandResponseEventArgs(Element response, ExceptionDetail exception)
	{
		this.response = response;
		this.exception = exception;
	}

	public Element getResponse()
	{
		return response;
	}

	public ExceptionDetail getException()
	{
		return exception;
	}
}
