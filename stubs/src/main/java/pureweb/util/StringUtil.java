// Stand-in for the remote-rendering framework (pureweb.*), which no registry serves: an in-process host that
// compares and tests the strings of its state and commands.
package pureweb.util;

public final class StringUtil
{
	private StringUtil()
	{
	}

	public static boolean isNullOrEmpty(String value)
	{
		return value == null || value.isEmpty();
	}

	public static boolean equal(String a, String b)
	{
		return a == null ? b == null : a.equals(b);
	}
}
