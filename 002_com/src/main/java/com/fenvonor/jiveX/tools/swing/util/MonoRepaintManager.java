package com.fenvonor.jiveX.tools.swing.util;

import com.fenvonor.tools.control.stacktracememo.StackTraceMemo;

import java.awt.Component;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

/**
  * <p>
  * This class replaces the default RepaintManager
  * to use a buffer for double buffering that uses only 8bit per pixel.
  * This saves some memory, compared to using full 32bit integer argb values.
  * </p>
  * <p>
  * To enable this feature set the system property "jx.pseudograyscale" to true
  * and call the static method defaultInit right after starting the JVM.
  * With the system property "jx.awtedt.check" set to true, repaints from outside
  * the event dispatch thread are checked instead.
  * </p>
  *
  * @see javax.swing.RepaintManager
  */
public class MonoRepaintManager extends RepaintManager {
    /**
     * Set once by defaultInit; later calls return at once, so a manager is installed at most once
     * per JVM.
     */
    private static boolean initialized = false;
    private static String[] whiteList = {
            "java.awt.Component.repaint"
            , "sun.awt.image.ImageWatched$WeakLink.newInfo"
            , "at javax.swing.text.JTextComponent.setText(JTextComponent"
            , "DSFiltergraph$RenderThread.run"
    };
    private Image dbImage = null;

    public static void defaultInit() {
        if (initialized)
            return;
        // The flag is set before the try block, so a first call that throws is not retried by
        // later calls.
        initialized = true;
        try {
            RepaintManager newRepaintManager = null;

            // jx.pseudograyscale takes precedence; the checking-only manager is used only when it
            // is false and jx.awtedt.check is true.
            if (Boolean.getBoolean("jx.pseudograyscale"))
                newRepaintManager = new MonoRepaintManager();
            else if (Boolean.getBoolean("jx.awtedt.check"))
                newRepaintManager = new RepaintManager() {
                    public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
                        super.addDirtyRegion(c, x, y, w, h);
                        // The property is read again on every dirty region, so the check can be
                        // switched on later, for example by delayedInit.
                        if (Boolean.getBoolean("jx.awtedt.check")) {
                            if (c != null && c.isDisplayable() && !SwingUtilities.isEventDispatchThread()) {
                                if (!isInWhiteList()) {
                                    EventThreadCheck.assertEventDispatchThread();
                                }
                            }
                        }
                    }
                };

            if (newRepaintManager != null)
                RepaintManager.setCurrentManager(newRepaintManager);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private static boolean isInWhiteList() {
        // Whitelist entries are plain substrings; a match anywhere in the trace text skips the
        // check.
        String stackTrace = StackTraceMemo.getStackTraceString();
        for (int n = 0; n != whiteList.length; n++) {
            if (stackTrace.indexOf(whiteList[n]) != -1) {
                return true;
            }
        }
        return checkStackTraceCommandOrder();

    }

    /**
     * Walks the stack from the outermost frame inward. The answer is decided by the first java.awt
     * or javax.swing frame met on the way: true if it is a repaint call, false otherwise. A stack
     * with no such frame gives false.
     */
    private static boolean checkStackTraceCommandOrder() {
        boolean result = false;
        Throwable t = new RuntimeException();
        t.fillInStackTrace();
        StackTraceElement[] stack = t.getStackTrace();
        // n > 2 skips indexes 0 and 1, which are this method and isInWhiteList. With 10 frames,
        // indexes 9 down to 2 are examined.
        for (int n = stack.length; n > 2; n--) {
            StackTraceElement element = stack[n - 1];
            String text = element.toString();
            boolean isRepaint = text.startsWith("java.awt.Component.repaint(") ||
                    text.startsWith("javax.swing.JComponent.repaint(");
            if (isRepaint) {
                return true;
            }
            boolean isOtherAWT = text.startsWith("java.awt.") || text.startsWith("javax.swing.");
            if (isOtherAWT) {
                return false;
            }
        }
        return result;
    }


    public static void delayedInit() {
        String usemgr = System.getProperty("jx.awtedt.check","");
        // Only the value "noinit" (any case) is turned into "true" and so enables the check.
        // Boolean.getBoolean treats "noinit" as false until then; other values are left alone.
        if ("noinit".equalsIgnoreCase(usemgr)) {
            System.setProperty("jx.awtedt.check", "true");
        }
    }


    public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
        super.addDirtyRegion(c, x, y, w, h);
        if (Boolean.getBoolean("jx.awtedt.check")) {
            // No event dispatch thread test is made here before the whitelist is scanned for a
            // displayable component.
            if (c != null && c.isDisplayable()) {
                if (!isInWhiteList()) {
                    EventThreadCheck.assertEventDispatchThread();
                }
            }
        }
    }


    /**
      * Returns a shared 8-bit gray double buffer of at least 2400x1024 pixels,
      * created on the first call.
      *
      * @param c        -any swing component
      * @param proposedWidth    -width of the double buffer
      * @param proposedHeight   -height of the double buffer
      * @return - 8-bit pixel based image
      */
    public Image getOffscreenBuffer(Component c, int proposedWidth, int proposedHeight) {
        // The buffer is created once and shared; later calls return the same image whatever size
        // they propose.
        if (dbImage == null) {
            // Both sizes are raised to the minimum: 800x600 gives 2400x1024, and 3000x500 gives
            // 3000x1024.
            proposedWidth = Math.max(proposedWidth, 2400);
            proposedHeight = Math.max(proposedHeight, 1024);

            // BufferedImage.TYPE_BYTE_GRAY is about 4 times smaller then TYPE_INT_ARGB
            //    which is used at default for the jdk
            dbImage = new BufferedImage(proposedWidth, proposedHeight, BufferedImage.TYPE_BYTE_GRAY);
        }
        return dbImage;
    }

    /**
      * Returns no volatile buffer.
      */
    public Image getVolatileOffscreenBuffer(Component c, int proposedWidth, int proposedHeight) {
        return null;
    }

    /**
      * For testing purpose only
      */
    public  static void main(final String[] args) throws InterruptedException, InvocationTargetException {
        // Installs the manager directly, so the system properties and defaultInit play no part
        // here.
        RepaintManager.setCurrentManager(new MonoRepaintManager());
        Runnable openDialog = new Runnable() {
            public void run() {
                JFileChooser fileChooser = new JFileChooser();
                int returnVal = fileChooser.showOpenDialog(null);
                // The chooser's return value becomes the process exit code.
                System.exit(returnVal);
            }
        };
        SwingUtilities.invokeAndWait(openDialog);
    }
}
