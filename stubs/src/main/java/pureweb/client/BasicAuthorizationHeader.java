// Stand-in for the remote-rendering framework (pureweb.*), which no registry serves: an in-process host that
// takes the user and password the client connects with.
package pureweb.client;

public class BasicAuthorizationHeader
{
	private final String userName;
	private final String password;

	public BasicAuthorizationHeader(String userName, String password)
	{
		this.userName = userName;
		this.password = password;
	}
}
