package com.fenvonor.jiveX.viewer.tools.awt.print.job;

import com.fenvonor.dicomTk.print.ClientPrinterConfiguration;
import com.fenvonor.jiveX.viewer.components.multiview.PrintableViewingSection;
import com.fenvonor.jiveX.viewer.components.multiview.SimplePrintableViewingSection;
import com.fenvonor.jiveX.viewer.components.viewingsection.PrintModel;
import com.fenvonor.jiveX.viewer.tools.awt.print.event.PrintCallbackListener;
import com.fenvonor.jiveX.viewer.tools.awt.print.event.PrintEvent;

import java.awt.Component;
import java.awt.event.ActionListener;

/**
 * This class represents a abstract printer job.
 * Concrete implementations have to be added.
 */
public abstract class AbstractPrinterJobThread extends Thread {

	/**
	 * Printable component holding the data to print.
	 */
	protected Component printComponent;

	/**
	 * Reference to an action listener which is used to retrieve
	 * a notification about fineshed printing.
	 */
	protected ActionListener actionListener;

	/**
	 * Printer configuration holding setup information of the current printer.
	 */
	protected ClientPrinterConfiguration printerConfiguration;
	
	/**
	 * A printing call-back listener, used to send PrintEvents.
	 */
    protected PrintCallbackListener listener = null;

	/**
	 * Creates an instance of an <code>AbstractPrinterJobThread</code>.
	 */
	public AbstractPrinterJobThread() {
		super("AbstractPrinterJobThread");
	}

	/**
	 * The start method is called to perform the printer job.
	 */
	@Override
	public void start() {
	    if (printComponent == null)
	        throw new NullPointerException("Missing component to print. Use setPrintComponent(Component comp) before starting a printer thread.");
	    super.start();
	}

	/**
	 * Sets a printable component holding the data to print.
	 * @param printable printable component holding the data
	 */
	public void setPrintComponent2(Component printable) {
		printComponent = printable;
	}

	/**
	 * Sets an action listener which is used to retrieve
	 * a notification about fineshed printing.
	 * For instance, a dispose method could by attached.
	 * @param newActionListener
	 */
	public void setActionListener(ActionListener newActionListener) {
		actionListener = newActionListener;
	}

	/**
	 * Sets configuration data.
	 * @param printerData print configuration data.
	 */
	public void setPrinterConfiguration(ClientPrinterConfiguration printerData) {
		printerConfiguration = printerData;
	}
	
	public void setListener(PrintCallbackListener newListener)
	{
	    listener = newListener;
	}
	
	@Override
	public void run()
	{
	    try {
            print();
        } finally {
            if (listener != null)
                listener.printFinished(new PrintEvent(this));
        }
	    
	}

	protected void prepareComponent(PrintableViewingSection srcComponent) {
		if (!(srcComponent instanceof SimplePrintableViewingSection)) {
			PrintModel model = (PrintModel) srcComponent.getModel();
			model.updateImageSize(model.getImageSize());
		}
	}

	public abstract void print();
}
