// Stand-in for the remote-rendering framework (pureweb.*), which no registry serves: an in-process host that
// names the key codes of its key events (None: the event carries a character code only).
package pureweb.ui;

public enum KeyCode
{
	None
}
