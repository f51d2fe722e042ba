// Stand-in for the Java Web Start API (javax.jnlp), which no registry serves and Java 17 no longer ships:
// no Web Start runs here, so ServiceManager finds no service, as the real one does outside Web Start.
package javax.jnlp;

public class UnavailableServiceException extends Exception
{
	private static final long serialVersionUID = 1L;

	public UnavailableServiceException(String message)
	{
		super(message);
	}
}
