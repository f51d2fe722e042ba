// Stand-in for the remote-rendering framework (pureweb.*), which no registry serves: an in-process host that
// names the modifier keys of its input events; a set of them is sent as one bit mask.
package pureweb.ui;

import java.util.EnumSet;

public enum Modifiers
{
	None(0),
	Shift(1),
	Control(2),
	Alternate(4),
	Windows(8);

	private final int value;

	Modifiers(int value)
	{
		this.value = value;
	}

	public static int intFromEnumSet(EnumSet<Modifiers> modifiers)
	{
		int mask = 0;
		for (Modifiers modifier : modifiers)
		{
			mask |= modifier.value;
		}
		return mask;
	}
}
