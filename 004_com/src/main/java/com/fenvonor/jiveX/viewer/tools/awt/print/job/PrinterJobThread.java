/*
 * Prints viewing sections through a PrintService2, retrying at lower resolution when memory runs
 * out. print(), called from the inherited run(), gives each section the printing border and
 * prepares it, then calls printJob in a loop that ends on success or on any error that is not an
 * OutOfMemoryError. On OutOfMemoryError a dialog offers a retry at halved DPI, written to the
 * PageModel and to a system property. After the loop the borders are restored, the action listener
 * is notified and the references are cleared.
 */
package com.fenvonor.jiveX.viewer.tools.awt.print.job;

import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.SwingComponentUtils;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.viewer.components.multiview.PrintableViewingSection;
import com.fenvonor.jiveX.viewer.tools.awt.print.PrintConstants;
import com.fenvonor.jiveX.viewer.tools.awt.print.PrintService2;
import com.fenvonor.jiveX.viewer.tools.awt.print.container.SectionContainer;
import com.fenvonor.jiveX.viewer.tools.awt.print.document.PageModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.IconResourceManager;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.print.PrinterException;

import javax.swing.UIManager;

/**
 * This class prints the given dicom panels with the given configuration information to the printer.
 */
public class PrinterJobThread extends AbstractPrinterJobThread
    implements PrintConstants
{
	
	private static Logger logger = LoggerFactory.getInstance("Print.Job.PrinterJobThread");

	private PrintService2 printData = null;
    /**
     * The PageModel's DPI is read and lowered on the out-of-memory path, so it must be set before
     * that path can be taken.
     */
    private PageModel jobListener = null;
    
    /**
     * Supplies the title and text of the out-of-memory dialog.
     */
    private IconResourceManager resourceStrings = ResourceManager.getResourceStrings(ResourceKey.PRINTPREVIEWDIALOG);
	
	/**
	 * Creates an instance of a <code>PrinterJobThread</code>.
	 * @param newPrinterData class holding the print information
	 */
	public PrinterJobThread(PrintService2 newPrinterData) {
		printData = newPrinterData;
	}
	
	public void setPrintData(PrintService2 newPrinterData)
	{
		printData = newPrinterData;
	}
   
    public void setJobListener(PageModel model)
    {
        jobListener  = model;
    }
    
    public PageModel getJobListener()
    {
        return jobListener;
    }

    
	@Override
	public void print() {	
		boolean finishedPrint = false;
		Frame parentFrame = null;
		
		while (!finishedPrint) {
			try {
				// Only a SectionContainer is prepared here; any other component is printed as it
				// stands.
				if (printComponent instanceof SectionContainer) {
					PrintableViewingSection[] sections = ((SectionContainer)printComponent).getSections();
					for (int i = 0; i < sections.length; i++) {
						PrintableViewingSection s = sections[i];
						// border style used while printing
						s.setBorderStyle(4);
						prepareComponent(s);
						try {
				    		// The frame of the last section's view becomes the dialog parent. It
				    		// stays null if the lookup fails or the component has no sections.
				    		parentFrame = SwingComponentUtils.findFrame(s.getModel().getView().getComponent());
				    	}
				    	catch (Exception ex) {
				    		logger.error("PrinterJobThread: Unable to get parent frame." + ex, ex);
				    	}						
					}
				}
				// The thread's own priority is passed on to the print service.
				printData.printJob(getPriority());
				finishedPrint = true;
			} catch(Throwable dpEx) {
				if (dpEx instanceof ThreadDeath)
					throw (ThreadDeath)dpEx;
				else if (dpEx instanceof PrinterException) {
					logger.warn("" + dpEx, dpEx);
					// A PrinterException shows the no-printer dialog and ends the loop without
					// retrying.
					printData.showNoPrinterDialog();
					break;
				}
				else if (dpEx instanceof OutOfMemoryError) {
					logger.error(":" + dpEx, dpEx);
					// Halves the current DPI with a floor of 150. For example, 600 gives 300, and
					// 200 gives 100, which is raised to 150.
					int dpi = getJobListener().getDpi() / 2;
					if (dpi < 150)
						dpi = 150;
					logger.error("PrinterJobThread failed due to OutOfMemoryError:" + dpEx, dpEx);
					String title = resourceStrings.getResourceString("printjob.cancelled.warning.title");
					String msg = resourceStrings.getResourceString("printjob.cancelled.warning.text");
					// The dialog's button labels are taken from the Look and Feel and quoted into
					// the ${RETRY}, ${CANCEL} and ${dpi} placeholders of the message.
					String retry = UIManager.getDefaults().getString("OptionPane.okButtonText");
					String cancel = UIManager.getDefaults().getString("OptionPane.cancelButtonText");
					msg = StringTool.replaceString(msg, "${RETRY}", "\"" + retry + "\"");
					msg = StringTool.replaceString(msg, "${CANCEL}", "\"" + cancel + "\"");
					msg = StringTool.replaceString(msg, "${dpi}", String.valueOf(dpi));
				    Object[] options = {
				    		retry,
				    		cancel,
				    };
					int val = VisusOptionPane.showOptionDialog(parentFrame, msg, title, 2, 3, null, options, options[0]);
					// A result of 0 means the first option, retry. The lowered DPI is then stored
					// and the loop runs again; any other answer stops printing.
					if (val == 0) {
						// retry with reduced resolution
						getJobListener().setDpi(dpi);
						System.setProperty("com.fenvonor.print.paper.renderer.dpi", String.valueOf(dpi));
					}					
					else
						break;
				}
				else {
					logger.error("PrinterJobThread failed:" + dpEx, dpEx);
					break;
				}
			}
		}
		// Runs after success, after an error and after a cancel alike, because every exit from the
		// loop except ThreadDeath comes here.
		if (printComponent instanceof SectionContainer) {
			PrintableViewingSection[] sections = ((SectionContainer)printComponent).getSections();
			for (int i = 0; i < sections.length; i++) {
				PrintableViewingSection s = sections[i];
				s.setBorderStyle(3);
			}
		}
		if (actionListener != null) {
			// notify the listener => print job is finished
			actionListener.actionPerformed(new ActionEvent(this, 0, ""));
		}
		// Clears the references so the service, the component and the page model are no longer
		// held once this run has ended.
		printData = null;
		printComponent = null;
		jobListener = null;
	}

}
