package com.fenvonor.jiveX.tools.swing.dialogs;

import com.fenvonor.tools.util.resource.ResourceInterface;
import com.fenvonor.tools.util.resource.locale.LocaleEvent;
import com.fenvonor.tools.util.resource.locale.LocaleListener;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * This encapsulates a {@link LocaleListener} which reads a resource string and assigns it to the title of either a
 * {@link JDialog} or a {@link JFrame}.
 */
public abstract class ResourceDialogTitle extends LocaleListener {

    /**
     * Variant that writes the title to a JDialog.
     */
    private static class DialogTitle extends ResourceDialogTitle {

        private final JDialog dialog;

        DialogTitle(final JDialog dialog, final ResourceInterface resources, final String key) {
            super(resources, key);
            this.dialog = dialog;
        }

        @Override
        protected void applyTitle(final String title) {
            dialog.setTitle(title);
        }

    }

    /**
     * Variant that writes the title to a JFrame.
     */
    private static class FrameTitle extends ResourceDialogTitle {

        private final JFrame frame;

        FrameTitle(final JFrame frame, final ResourceInterface resources, final String key) {
            super(resources, key);
            this.frame = frame;
        }

        @Override
        protected void applyTitle(final String title) {
            frame.setTitle(title);
        }

    }

    private final ResourceInterface resources;

    private final String key;

    /**
     * Creates a new ResourceDialogTitle instance.
     *
     * @param resources The resources target to lookup the resource.
     * @param key The key to lookup the resource.
     */
    private ResourceDialogTitle(final ResourceInterface resources, final String key) {
        // Private, so only the nested dialog and frame variants can extend this class. Callers go
        // through forDialog or forFrame.
        super();
        this.resources = resources;
        this.key = key;
    }

    /**
     * The title is only written when a locale event arrives. Creating the listener does not set
     * it.
     */
    @Override
    public void localeChanged(final LocaleEvent ev) {
        // With no resources, or no string for the key, the current title is left as it is.
        if (resources != null) {
            String text = resources.getResourceString(key);
            if (text != null) {
                applyTitle(text);
            }
        }
    }

    /**
     * Assign the given title to the target dialog or frame.
     *
     * @param title The title to assign.
     */
    protected abstract void applyTitle(String title);


    /**
     * Create a title listener for the target dialog.
     *
     * @param dialog The dialog to retitle.
     * @param resources The resources target to lookup the resource.
     * @param key The key to lookup the resource.
     * @return The ResourceDialogTitle instance.
     */
    public static ResourceDialogTitle forDialog(final JDialog dialog, final ResourceInterface resources,
                                                final String key) {
        return new DialogTitle(dialog, resources, key);
    }

    /**
     * Create a title listener for the target frame.
     *
     * @param frame The frame to retitle.
     * @param resources The resources target to lookup the resource.
     * @param key The key to lookup the resource.
     * @return The ResourceDialogTitle instance.
     */
    public static ResourceDialogTitle forFrame(final JFrame frame, final ResourceInterface resources,
                                               final String key) {
        return new FrameTitle(frame, resources, key);
    }

}
