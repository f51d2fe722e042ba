/*
 * Renders a curved MPR view into a DICOM icon image and a thumbnail preview for one image. run
 * sizes the render and writes a 256 by 256 monochrome JPEG icon into the icon image sequence of
 * the image's dataset. It derives the cached thumbnail from that same scaled icon. Failures inside
 * the try are logged and not rethrown.
 */
package com.fenvonor.jiveX.viewer.features.curvedmpr.commands;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.DicomPreview;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;
import com.fenvonor.imageio.BufferedImageHelper;
import com.fenvonor.imageio.jpeg2.JpegEncoder;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.features.curvedmpr2.CurvedMprView;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

public final class CurvedMprThumbnailTask implements Runnable
{
    private final DicomImage dicomObject;
    /**
     * Shared with the caller; run writes into it when both width and height are zero.
     */
    private final Dimension size;
    private final CurvedMprView renderer;
    private ModelAccessor viewer;
    
    public CurvedMprThumbnailTask(ModelAccessor viewer, final DicomImage dicomObject, final Dimension size,
            final CurvedMprView renderer) {
        this.viewer = viewer;
        this.dicomObject = dicomObject;
        this.size = size;
        this.renderer = renderer;
    }

    @Override
    public void run() {
        // Read outside the try, so an exception here is not caught by the handlers below.
        final int thumbnailIconSize = viewer.getWorkspaceModel().getThumbnailTree().getThumbnailSize();

        try {
            // Only a 0x0 size is replaced: with a thumbnail size of 128 the view renders at
            // 128x128, while 0x50 is rendered as given.
            if (size.width == 0 && size.height == 0) {
                size.width = thumbnailIconSize;
                size.height = thumbnailIconSize;
            }
            final BufferedImage bufferedImage = renderer.renderImage(size);
            // two images are needed: one for the DICOM icon sequence
            // and one as the cached version in the Thumbnail
            final DicomModuleList createDicomModuleList = dicomObject.dataset
                    .createDicomModuleList(BaseDicomTagNames.TAG_iconImageSequence);
            // Clearing the sequence first means only the new icon item remains after the insert
            // below.
            createDicomModuleList.removeAllItems();
            final ImageModule imageModule = new ImageModule();
            imageModule.setRows(256);
            imageModule.setColumns(256);
            // Eight bits allocated and stored, high bit 7 and unsigned pixel representation give
            // one byte per sample; with one sample and MONOCHROME2 this describes a grayscale
            // icon.
            imageModule.setBitsAllocated(8);
            imageModule.setBitsStored(8);
            imageModule.setPixelAspectRatio(1, 1);
            imageModule.setSamplesPerPixel(1);
            imageModule.setHighBit(7);
            imageModule.setPixelRepresentation(0);
            imageModule.setPhotometricInterpretation("MONOCHROME2");

            BufferedImage scaledDicomImageIcon = BufferedImageHelper.getScaledImage(256, bufferedImage);
            // The icon pixel data is the image scaled to 256, JPEG-encoded at quality 1.0.
            final byte[] jpg = JpegEncoder.encode(scaledDicomImageIcon, 1.0F);
            imageModule.setPixelDataBytes(jpg);
            createDicomModuleList.insertItem(imageModule);
            
            final DicomPreview thumbnail = new DicomPreview();
            thumbnail.previewSize = thumbnailIconSize;
            // The preview is cut from the 256 icon rather than rendered again, so icon and
            // thumbnail show the same picture.
            thumbnail.image = BufferedImageHelper.getClippedScaledImage(thumbnailIconSize, scaledDicomImageIcon);
            dicomObject.getImageStateModel().getDicomInformation().setDicomPreview(thumbnail);
        } catch (InvalidDataException e) {
            CurvedMprController.logger.error("creating CurvedMPR thumbnail icon failed:" + e.getMessage());
        } catch (Exception e) {
            CurvedMprController.logger.error(e, e);
        }
    }
}
