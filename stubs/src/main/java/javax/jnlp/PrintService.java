// Stand-in for the Java Web Start API (javax.jnlp), which no registry serves and Java 17 no longer ships:
// no Web Start runs here, so ServiceManager finds no service, as the real one does outside Web Start.
package javax.jnlp;

import java.awt.print.PageFormat;
import java.awt.print.Printable;

public interface PrintService
{
	PageFormat getDefaultPage();

	PageFormat showPageFormatDialog(PageFormat page);

	boolean print(Printable painter);
}
