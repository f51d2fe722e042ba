/*
 * Paints a waveform trace onto a ProportionalBar, using the DICOM waveform data of its
 * TomosynthesisPageOverlay source with the cursor at the current slice. Painting stops early when
 * the global paint properties disable waveforms. Any exception is logged rather than propagated,
 * so a failing waveform does not break component painting.
 */
package com.fenvonor.jiveX.viewer.components.overlays.waveform;

import com.fenvonor.dicomTk.waveform.WaveformCursorSource;
import com.fenvonor.jiveX.viewer.components.overlays.ProportionalBar;
import com.fenvonor.rendering.overlays.annotations.TomosynthesisPageOverlay;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class WaveformOverlayUI extends ComponentUI
{
    private static final Logger log = LoggerFactory.getInstance( "com.fenvonor.rendering.overlays.ui" );

    @Override
    public void paint( final Graphics g, final JComponent c )
    {
        final ProportionalBar overlay = (ProportionalBar) c;

        final TomosynthesisPageOverlay tpo = overlay.getSource();

        if ( !isEnabled( tpo ) )
            return;

        try
        {
            final WaveformCursorSource wcs = new WaveformCursorSource( tpo.getDicomInformation().waveformData );
            // Nothing is drawn when the source holds no usable waveform.
            if ( wcs.isAvailable() )
            {
                final WaveformRenderer wr = new WaveformRenderer();
                wr.setCursorSource( wcs, 0 );
                wr.setCursorPosition( 0, tpo.getSliceNumber() );
                wr.setSize( overlay.getWidth(), overlay.getHeight() );

                // The colors follow presentation inversion so the trace contrasts with the image:
                // black with a white outline normally, white with a black outline when inverted.
                final Color drawColor = tpo.getDicomImage().getPresentation().isInverted() ? Color.white : Color.BLACK;
                final Color outline = tpo.getDicomImage().getPresentation().isInverted() ? Color.black : Color.WHITE;
                // The vertical offset is 45% of the height, for example 45 for a 100-pixel
                // overlay.
                final int  t        = (int) ( overlay.getHeight() - overlay.getHeight() * 0.55 );

                wr.getPainter().paint( 0, t, g, false, true, outline, drawColor );
            }
        }
        catch ( Exception e )
        {
            log.error( e, e );
        }
    }

    private boolean isEnabled( final TomosynthesisPageOverlay tpo )
    {
        return tpo.getGlobalPaintProperties().isWaveformEnabled();
    }
}
