package com.fenvonor.jiveX.tools.swing.dialogs;

import com.fenvonor.tools.util.resource.ResourceInterface;
import com.fenvonor.tools.util.resource.locale.LocaleSelectorAdapter;
import com.fenvonor.tools.util.resource.locale.LocaleSelectorEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * This class is used to localize the title of a dialog or frame. Create an
 * instance of this class and register it as a selected locale listener.
 */
public abstract class LocalizedTitle extends LocaleSelectorAdapter {
	
	/**
	 * May be null; selectedLocaleChanged then leaves the title untouched on every locale change.
	 */
	private final ResourceInterface resources;
	private final String resourceKey;
	
	/**
	 * This class is used to localize dialog title.
	 */
	private static class DialogTitle extends LocalizedTitle {

		private final JDialog dialog;
		
		/**
		 * Create a new instance.
		 * @param dialog			The dialog which title should be changed.
		 * @param resources			Locale selector resources.
		 * @param resourceKey		Key in the resource file for localized title to be used.
		 */
		DialogTitle(JDialog dialog, ResourceInterface resources, String resourceKey) {
			super(resources, resourceKey);
			this.dialog = dialog;
		}
		
		/**
		 * Sets the title of the dialog.
		 */
		@Override protected void setTitle(String title) {
			this.dialog.setTitle(title);
		}
	}
	
	
	/**
	 * This class is used to localize frame title.
	 */
	private static class FrameTitle extends LocalizedTitle {

		private final JFrame frame;
		
		/**
		 * Create a new instance.
		 * @param frame				THe frame which title should be changed.
		 * @param resources			Locale selector resources.
		 * @param resourceKey		Key in the resource file for localized title to be used.
		 */
		FrameTitle(JFrame frame, ResourceInterface resources, String resourceKey) {
			super(resources, resourceKey);
			this.frame = frame;
		}
		
		/**
		 * Sets the title of the frame.
		 */
		@Override protected void setTitle(String title) {
			this.frame.setTitle(title);
		}
	}
	
	
	
	/**
	 * Create a new instance.
	 * @param resources		Locale selector resources.
	 * @param resourceKey	Key in the resource file for localized title to be used.
	 */
	private LocalizedTitle(ResourceInterface resources, String resourceKey) {
		// Private, so the nested DialogTitle and FrameTitle are the only subclasses. Instances
		// come only from forDialog and forFrame.
		super();
		this.resources		= resources;
		this.resourceKey	= resourceKey;
	}
	
	
	@Override
	public void selectedLocaleChanged(LocaleSelectorEvent e) {
		// The title is set only when a locale event arrives. Creating or registering this object
		// does not apply it. Null resources or a null string for the key leave the current title
		// as it is.
		if (this.resources != null) {
			String name = this.resources.getResourceString(this.resourceKey);
			if (name != null) {
				this.setTitle(name);
			}
		}
	}
	
	
	/**
	 * Method used for frames and dialogs.
	 * @param title		New title for the dialog.
	 */
	protected abstract void setTitle(String title);
	
	
	/**
	 * Create a localized title for a dialog.
	 * @param dialog		The dialog.
	 * @param resources		Locale selector resources.
	 * @param resourceKey	Key in the resource file for localized title to be used.
	 * @return Localized title that has to be registered as language selector listener.
	 */
	public static LocalizedTitle forDialog(JDialog dialog, ResourceInterface resources, String resourceKey) {
		// Does nothing until added as a locale selector listener; setLocalizedTitle in the dialog
		// classes does that.
		return new DialogTitle(dialog, resources, resourceKey);
	}
	
	
	/**
	 * Create a localized title for a frame.
	 * @param frame			The frame.
	 * @param resources		Locale selector resources.
	 * @param resourceKey	Key in the resource file for localized title to be used.
	 * @return Localized title that has to be registered as language selector listener.
	 */
	public static LocalizedTitle forFrame(JFrame frame, ResourceInterface resources, String resourceKey) {
		return new FrameTitle(frame, resources, resourceKey);
	}

}
