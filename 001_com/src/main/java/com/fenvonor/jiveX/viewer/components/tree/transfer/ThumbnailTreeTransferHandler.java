/*
 * Accepts drag-and-drop transfers onto the thumbnail tree and turns them into study loads.
 * canImport accepts a drop only when the target is a ThumbnailTreeView, the examination flavor is
 * offered and the transferred data is marked selectedOnly. importData reads the same data,
 * announces the study UIDs with a load event and starts a load worker for them.
 */
package com.fenvonor.jiveX.viewer.components.tree.transfer;

import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.tree.ThumbnailTreeView;
import com.fenvonor.jiveX.viewer.dnd.ViewingSectionLoadWorker;
import com.fenvonor.jiveX.viewer.dnd.transferable.ExaminationViewerTransferable;
import com.fenvonor.jiveX.viewer.load.LoadEvent;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.TransferHandler;

/**
 * Handle drag + drop within the ThumbnailTree
 */
public class ThumbnailTreeTransferHandler extends TransferHandler {

  /**
   * Passed to each ViewingSectionLoadWorker that a successful import starts.
   */
  private transient MainAccessor viewer;

  public ThumbnailTreeTransferHandler(final MainAccessor viewer) {
    this.viewer = viewer;
  }
  
  private static final Logger logger = LoggerFactory.getInstance("jx.vb.thumbnailtree");
  
  @Override
  public boolean canImport(final TransferSupport support) {
    // Stays false unless all three checks pass: tree target, examination flavor, selectedOnly
    // data.
    boolean accept = false;
    
    if (support.getComponent() instanceof ThumbnailTreeView) {      
      if (support.isDataFlavorSupported(ExaminationViewerTransferable.ExaminationFlavors.FLAVOR)) {
        try {
          final Transferable transferable = support.getTransferable();
          final ExaminationViewerTransferable tdata = (ExaminationViewerTransferable) transferable
              .getTransferData(ExaminationViewerTransferable.ExaminationFlavors.FLAVOR);
          // Transfers that are not limited to a selection are refused here.
          accept = tdata.isSelectedOnly();
        } catch (UnsupportedFlavorException | IOException ex) {
          // A failed read is logged and the drop is refused instead of throwing.
          logger.warn("Examination Flavor not supported in ThumbnailTree", ex);
        }
      }
    }
    
    return accept;
  }
  
  @Override
  public boolean importData(final TransferSupport support) {
    if (support.isDataFlavorSupported(ExaminationViewerTransferable.ExaminationFlavors.FLAVOR)) {
      try {
        final Transferable transferable = support.getTransferable();
        final ExaminationViewerTransferable tdata = (ExaminationViewerTransferable) transferable
            .getTransferData(ExaminationViewerTransferable.ExaminationFlavors.FLAVOR);
        
        final String[] studyUIDs = tdata.getStudyUIDs();
        // The event is dispatched before the worker starts, and both get the same UID array.
        EventRegistry.dispatch(new LoadEvent(studyUIDs, LoadEvent.LoadEventType.SELECT_AND_LOAD));
        new ViewingSectionLoadWorker(null, viewer, studyUIDs, tdata.isShowAll()).execute();
        
        return true;
      } catch (UnsupportedFlavorException | IOException ex) {
        logger.warn("Examination Flavor not supported in ThumbnailTree", ex);
        return false;
      }

    }

    // Without the examination flavor nothing is imported and false tells Swing the drop failed.
    return false;
  }
  
}
