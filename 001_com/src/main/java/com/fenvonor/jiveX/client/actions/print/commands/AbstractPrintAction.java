package com.fenvonor.jiveX.client.actions.print.commands;

import com.fenvonor.jiveX.viewer.ExtendedViewerBean;
import com.fenvonor.jiveX.viewer.ViewerBean;

import java.awt.Component;
import java.awt.event.ActionEvent;

public abstract class AbstractPrintAction extends com.fenvonor.jiveX.client.actions.print.AbstractPrintAction
{
    private String header = null;
    private String footer = null;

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
        return result;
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
