package com.fenvonor.jiveX.viewer.components.imageviewport;

import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * This TransferHandler transfers the UID string prepared in the StringSelection of
 * {@link ImageViewport#startDrag(java.awt.event.MouseEvent)}
 *
 * @see ImageViewport#startDrag(java.awt.event.MouseEvent)
 */
class ViewportTransferHandler extends TransferHandler {
    final ImageViewport imageViewport;

    ViewportTransferHandler(ImageViewport imageViewport, String propertyName) {
        // "text" names the bean property TransferHandler would otherwise export.
        super(propertyName);
        this.imageViewport = imageViewport;
    }

    @Override
    public Transferable createTransferable(JComponent c) {
        // Ignores c and returns whatever startDrag() stored last; null before the first
        // startDrag().
        return imageViewport.dragSelection;
    }
}
