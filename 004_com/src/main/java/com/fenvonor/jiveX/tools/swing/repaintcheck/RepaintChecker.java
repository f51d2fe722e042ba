/*
 * Installs a replacement RepaintManager chosen by system properties and checks where repaint
 * requests come from. Each dirty-region call is first queued by the superclass, then filtered by
 * the jx.awtedt.check property, the component's state and a caller test that matches known call
 * sites and scans the stack for an AWT/Swing repaint frame. Only then is EventDispatchChecker
 * asked to check the thread. The RepaintChecker variant also paints through one shared grayscale
 * offscreen image, so the UI renders in gray.
 */
package com.fenvonor.jiveX.tools.swing.repaintcheck;

import com.fenvonor.jiveX.tools.swing.repaint.EventDispatchChecker;
import com.fenvonor.tools.control.trace.CallSiteRegistry;

import java.awt.Component;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

/**
 * Can be installed as a pseudo RepaintManager to detect code that
 * wrongfully calls Component.repaint()
 * <p>
 * This class warns whenever a repaint is called from outside the (E)DT
 * but hides certain code paths that are known to be okay
 * <p>
 * Put your repaint calls into SwingUtilities.invokeLater!!
 * <p>
 * To install: RepaintManager.setCurrentManager(new RepaintChecker());
 */
public class RepaintChecker
        extends RepaintManager {
    /**
     * whether this Class is armed
     */
    private static boolean installed = false;

    /**
     * call sites whose repaints are not reported
     */
    static private String[] ignoredStackFrames =
            {
                    "java.awt.Component.repaint",
                    "sun.awt.image.ImageWatched$WeakLink.newInfo",
                    "at javax.swing.text.JTextComponent.setText(JTextComponent",
                    "DSFiltergraph$RenderThread.run",
            };

    /**
     * Created on first request and then handed out for every component and every later size
     * request.
     */
    private Image offscreenBuffer = null;

    /**
     * Choice order: jx.pseudograyscale set to true picks this class, otherwise jx.awtedt.check set
     * to true picks EdtRepaintManager, otherwise the current manager is left alone.
     */
    public static void install() {
        if (installed)
            return;
        // Set before the attempt, so any later call returns at once even if the first setup threw
        // and was only printed.
        installed = true;
        try {
            RepaintManager s_manager = null;

            // chosen via -D system properties
            if (Boolean.getBoolean("jx.pseudograyscale")) {
                s_manager = new RepaintChecker();
            }
            else if (Boolean.getBoolean("jx.awtedt.check")) {
                s_manager = new EdtRepaintManager();
            }
            if (s_manager != null) {
                RepaintManager.setCurrentManager(s_manager);
            }
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Substring match of the current call site against each ignored entry; if none matches, the
     * stack scan decides.
     */
    static boolean isIgnoredCaller() {
        String currentSite = CallSiteRegistry.currentSite();
        for (int i = 0; i < ignoredStackFrames.length; i++)
            if (currentSite.indexOf(ignoredStackFrames[i]) != -1)
                return true;
        return isInRepaintStack();
    }

    private static boolean isInRepaintStack() {
        boolean lastWasRepaint = false;
        RuntimeException runtimeException = new RuntimeException();
        runtimeException.fillInStackTrace();
        StackTraceElement[] elements =
                runtimeException.getStackTrace();
        // scans from the outermost frame inwards; the first AWT/Swing frame decides
        for (int i = elements.length; i > 2; i--) {
            // Counting i down from length to 3 reads indices length-1 down to 2, so the two
            // innermost frames, this method and isIgnoredCaller, are never examined.
            String methodName = elements[i - 1].toString();
            // A repaint frame seen before any other AWT/Swing frame marks the call as coming
            // through repaint, which is ignored.
            if (methodName.startsWith("java.awt.Component.repaint(") || methodName.startsWith("javax.swing.JComponent.repaint(")) {
                return true;
            }
            else if (methodName.startsWith("java.awt.")
                    || methodName.startsWith("javax.swing.")) {
                // Any other AWT/Swing frame reached first ends the scan as not ignored; a stack
                // with no such frame also yields false.
                return false;
            }
        }
        return lastWasRepaint;
    }

    /**
     * Rewrites a "noinit" value (any case) to "true", so the Boolean.getBoolean checks in
     * addDirtyRegion start passing; an unset property defaults to "" and is left unchanged.
     */
    public static void initEdtCheck() {
        if ("noinit".equalsIgnoreCase(System.getProperty("jx.awtedt.check", ""))) {
            System.setProperty("jx.awtedt.check", "true");
        }
    }

    @Override
    public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
        // The region is queued first, so repainting still happens whatever the check below
        // decides.
        super.addDirtyRegion(c, x, y, w, h);
        // Unlike EdtRepaintManager, this test does not skip calls already on the event dispatch
        // thread; that is left to EventDispatchChecker.
        if (!Boolean.getBoolean("jx.awtedt.check")
                || c == null
                || !c.isDisplayable()
                || isIgnoredCaller()) {
            return;
        }
        EventDispatchChecker.checkEventDispatchThread();
    }

    @Override
    public Image getOffscreenBuffer(Component c, int proposedWidth, int proposedHeight) {
        if (offscreenBuffer == null) {
            // Minimum size 2400x1024, e.g. a proposed 800x600 gives 2400x1024 and 3000x500 gives
            // 3000x1024; a later, larger request still gets this first buffer.
            int actualWidth = Math.max(proposedWidth, 2400);
            int actualheight = Math.max(proposedHeight, 1024);
            // TYPE_BYTE_GRAY storage drops colour, so everything Swing double-buffers through it
            // ends up gray.
            offscreenBuffer = new BufferedImage(actualWidth, actualheight, BufferedImage.TYPE_BYTE_GRAY);
        }
        return offscreenBuffer;
    }

    @Override
    public Image getVolatileOffscreenBuffer(Component c, int proposedWidth, int proposedHeight) {
        return null; // no volatile offscreen buffer
    }

    /**
     * Manual check: installs the checker directly and opens a file chooser on the EDT, exiting
     * with the dialog's result code.
     */
    public static void main(String args[])
            throws InterruptedException, InvocationTargetException {
        RepaintManager.setCurrentManager(new RepaintChecker());
        SwingUtilities.invokeAndWait(
                new Runnable() {
                    @Override
                    public void run() {
                        JFileChooser fc = new JFileChooser();
                        System.exit(fc.showOpenDialog(null));
                    }
                });
    }

}
