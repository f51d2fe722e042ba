// Stand-in for the Java Web Start API (javax.jnlp), which no registry serves and Java 17 no longer ships:
// no Web Start runs here, so ServiceManager finds no service, as the real one does outside Web Start.
package javax.jnlp;

public final class ServiceManager
{
	private ServiceManager()
	{
	}

	/**
	 * @throws UnavailableServiceException always: the program does not run under Java Web Start
	 */
	public static Object lookup(String name) throws UnavailableServiceException
	{
		throw new UnavailableServiceException("not running under Java Web Start: " + name);
	}
}
