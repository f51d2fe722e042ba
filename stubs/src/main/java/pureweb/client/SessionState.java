// Stand-in for the remote-rendering framework (pureweb.*), which no registry serves: an in-process host that
// tells the state of the client's session with its service.
package pureweb.client;

public enum SessionState
{
	Uninitialized,
	Connecting,
	Active,
	Disconnected
}
