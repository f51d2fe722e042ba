// Stand-in for the remote-rendering framework (pureweb.*), which no registry serves: an in-process host that
// sends these arguments with events that carry no data.
package pureweb.event;

public class EmptyArgs implements EventArgs
{
	public static final EmptyArgs Empty = new EmptyArgs();
}
