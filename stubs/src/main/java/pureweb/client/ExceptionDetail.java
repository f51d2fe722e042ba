// Stand-in for the remote-rendering framework (pureweb.*), which no registry serves: an in-process host that
// reports the error its service met while carrying out a command.
package pureweb.client;

public class ExceptionDetail
{
	private final String message;

	public ExceptionDetail(String message)
	{
		this.message = message;
	}

	public String getMessage()
	{
		return message;
	}
}
