package com.fenvonor.jiveX.client.actions.print.commands;

import com.fenvonor.dicomTk.print.ClientPrinterConfiguration;
import com.fenvonor.jiveX.general.message.Controller;
import com.fenvonor.jiveX.viewer.ExtendedViewerBean;
import com.fenvonor.jiveX.viewer.ViewerBean;

import java.awt.Component;
import java.awt.event.ActionEvent;

public abstract class AbstractPrintAction extends com.fenvonor.jiveX.client.actions.print.AbstractPrintAction
{
    private String header = null;
    private String footer = null;
    /** the DICOM printers of a DICOM print command, null for a paper print */
    private ClientPrinterConfiguration[] printerConfigurations;
    /** the message bus a DICOM print job goes to */
    private Controller controller;

    AbstractPrintAction(String command, Component parent, ViewerBean backend, int printMode)
    {
        super(command, parent, backend, printMode);
        this.viewerBean = (ExtendedViewerBean) backend;
        this.parentComponent = parent;
    }

    @Override
    public void actionPerformed(ActionEvent pEvt)
    {
        // Each click builds a fresh PrintAction with the current header and footer, so settings
        // changed later never affect a print already running.
        PrintAction action = createPrintAction();
        // startPrint runs off the event thread; it starts a second, named PrintThread for the
        // actual printing.
        new Thread(action::startPrint).start();
    }

    protected PrintAction createPrintAction()
    {
        PrintAction result = new PrintAction(getCommand(), parentComponent, viewerBean, getPrintMode());
        result.setHeader(this.header);
        result.setFooter(this.footer);
        result.setDicomPrinters(this.printerConfigurations, this.controller);
        return result;
    }

    /**
     * The same print under the DICOM print key of this command (CMD_IMAGE_PRINT: CMD_IMAGE_DICOMPRINT), printed to
     * the DICOM printers; its print job goes to the controller.
     */
    public AbstractPrintAction toDicomPrint(ClientPrinterConfiguration[] printers, Controller controller)
    {
        AbstractPrintAction dicom = new AbstractPrintAction(getCommand().replace("_PRINT", "_DICOMPRINT"), parentComponent,
                viewerBean, getPrintMode()) {};
        dicom.printerConfigurations = printers;
        dicom.controller = controller;
        return dicom;
    }

    @Override
    public int getPrintType()
    {
        return 4;
    }

    public void setHeader(String header)
    {
        this.header = header;
    }

    public void setFooter(String footer)
    {
        this.footer = footer;
    }
}
