// Stand-in for the Java Web Start API (javax.jnlp), which no registry serves and Java 17 no longer ships:
// no Web Start runs here, so ServiceManager finds no service, as the real one does outside Web Start.
package javax.jnlp;

import java.awt.datatransfer.Transferable;

public interface ClipboardService
{
	Transferable getContents();

	void setContents(Transferable contents);
}
