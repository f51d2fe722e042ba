// Stand-in for the remote-rendering framework (pureweb.*), which no registry serves: an in-process host that
// names the kinds of mouse event its views pass on.
package pureweb.ui;

public enum MouseEventType
{
	MouseDown,
	MouseUp,
	MouseMove,
	MouseEnter,
	MouseLeave,
	MouseWheel,
	MouseDoubleClick
}
