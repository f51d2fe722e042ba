// Stand-in for the remote-rendering framework (pureweb.*), which no registry serves: an in-process host that
// calls its registered handlers with the sender and the event's arguments.
package pureweb.event;

public interface EventHandler<A>
{
	void invoke(Object sender, A args);
}
