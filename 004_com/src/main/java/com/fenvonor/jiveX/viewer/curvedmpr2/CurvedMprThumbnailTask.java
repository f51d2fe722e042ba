/*
 * Renders a curved MPR view and stores the result in two places: as a DICOM icon image sequence in
 * the image's dataset, and as the image's in-memory thumbnail icon. The thumbnail size is read
 * from the current layout when the task runs, not when it is created.
 */
package com.fenvonor.jiveX.viewer.curvedmpr2;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageHolder;
import com.fenvonor.imageio.ImageTools;
import com.fenvonor.imageio.jpeg2.JpegEncoder;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.curvedmpr3.CurvedMprView;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

public final class CurvedMprThumbnailTask implements Runnable
{
    private ModelAccessor viewer;
    
    private final DicomImage imageModel;

    private final Dimension size;

    private final CurvedMprView renderer;

    public CurvedMprThumbnailTask(ModelAccessor viewer, final DicomImage imageModel, final Dimension size, final CurvedMprView renderer)
    {
        this.viewer = viewer;
        this.imageModel = imageModel;
        this.size = size;
        this.renderer = renderer;
    }

    @Override
    public void run()
    {
        int thumbnailSize = viewer.getWorkspaceModel().getCurrentLayout().getThumbnailSize();
        try
        {
            // Only a 0x0 size is replaced by the layout's square thumbnail size, and the caller's
            // Dimension is changed in place; a size with just one zero side is passed on
            // unchanged.
            if (size.width == 0 && size.height == 0)
            {
                size.width = thumbnailSize;
                size.height = thumbnailSize;
            }
            // render for thumbnail size and use as icon image
            BufferedImage icon = this.renderer.renderImage(size);


            // The sequence is reset before the single new icon item is added to it.
            DicomModuleList dmi = this.imageModel.dataset.createDicomModuleList(BaseDicomTagNames.TAG_iconImageSequence);
            dmi.reset();
            ImageModule ici = new ImageModule();
            // icon pixel data is always 256x256, regardless of thumbnail size
            ici.setRows(256);
            ici.setColumns(256);
            ici.setBitsAllocated(8);
            ici.setBitsStored(8);
            ici.setPixelAspectRatio(1, 1);
            ici.setSamplesPerPixel(1);
            ici.setHighBit(7);
            ici.setPixelRepresentation(0);
            ici.setPhotometricInterpretation("MONOCHROME2");

            // This 256-pixel square image feeds both the JPEG bytes and the in-memory icon, which
            // is scaled to the thumbnail size.
            BufferedImage image = ImageTools.resizeSquare(256, icon);
            final byte[] bytes = JpegEncoder.encode(image, 1f);
            ici.setPixelDataBytes(bytes);
            dmi.add(ici);

            ImageHolder iconImage = new ImageHolder();
            iconImage.defaultSize = thumbnailSize;
            iconImage.image = ImageTools.scaleTo(thumbnailSize, image);

            this.imageModel.setIcon(iconImage);
        }
        catch (final InvalidDataException e)
        {
            // Failures are logged and not rethrown, so the image keeps whatever icon it had
            // before.
            CurvedMprController.logger.error("creating CurvedMPR thumbnail icon failed:" + e.getMessage());
        }
        catch (final Exception e)
        {
            CurvedMprController.logger.error(e, e);
        }
    }
}
