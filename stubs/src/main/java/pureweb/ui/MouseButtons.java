// Stand-in for the remote-rendering framework (pureweb.*), which no registry serves: an in-process host that
// names the mouse buttons of its input events; a set of them is sent as one bit mask.
package pureweb.ui;

import java.util.EnumSet;

public enum MouseButtons
{
	None(0),
	Left(1),
	Right(2),
	Middle(4);

	private final int value;

	MouseButtons(int value)
	{
		this.value = value;
	}

	public int toInt()
	{
		return value;
	}

	public static int intFromEnumSet(EnumSet<MouseButtons> buttons)
	{
		int mask = 0;
		for (MouseButtons button : buttons)
		{
			mask |= button.value;
		}
		return mask;
	}
}
