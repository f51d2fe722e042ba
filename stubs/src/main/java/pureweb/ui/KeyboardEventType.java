// Stand-in for the remote-rendering framework (pureweb.*), which no registry serves: an in-process host that
// names the kinds of key event its views pass on.
package pureweb.ui;

public enum KeyboardEventType
{
	KeyDown,
	KeyUp
}
