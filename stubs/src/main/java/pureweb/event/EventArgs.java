// Stand-in for the remote-rendering framework (pureweb.*), which no registry serves: an in-process host that
// carries the arguments of its events.
package pureweb.event;

public interface EventArgs
{
}
