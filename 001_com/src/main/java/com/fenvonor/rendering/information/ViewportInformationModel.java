/*
 * Holds the state of a message overlay drawn over a viewport (title, subtitle, error text, colors,
 * position, busy and icon flags) and announces changes through a PropertyChangeSupport. Its events
 * carry null old and new values, so every fire reaches the listeners. Most setters fire
 * CHANGED_EVENT, which ViewportInformationPainter answers with a repaint. RESET_STATUS_EVENT fires
 * when busy turns off or an error is dismissed, and the painter then resets the model. showError
 * schedules a timer that clears the error after 3.5 seconds unless a newer error has come
 * meanwhile, and applyStyle copies an Annotation onto the fields while saveStyle and restoreStyle
 * keep one earlier style to go back to.
 */
package com.fenvonor.rendering.information;

import com.fenvonor.rendering.annotation.style.Annotation;
import com.fenvonor.rendering.annotation.style.ResetAnnotation;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.awt.ScaledColor;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.lang.thread.timer.TimerTask2;
import com.fenvonor.tools.lang.thread.timer.DelayScheduler;

import java.awt.Color;
import java.beans.PropertyChangeSupport;

/**
 * Data model for {@link ViewportInformationPainter}. Contains everything needed to output the overlay message like text, color etc.<p>
 * 
 * @see com.fenvonor.rendering.information.ViewportInformationPainter
 */
public class ViewportInformationModel
{
	private java.beans.PropertyChangeSupport changeSupport = new java.beans.PropertyChangeSupport(this);

	public static final java.awt.Color defaultBackground = Palette.applyBrightness(java.awt.Color.WHITE);
	public static final java.awt.Color secondaryColor = Palette.ORANGE_LIGHT;
	public static final java.awt.Color errorColor = new ScaledColor(Color.red).lighten().lighten();

	/**
	 * Starts as a copy of errorColor; only applyStyle replaces it, and reset leaves it as it is.
	 */
	private java.awt.Color tint = new java.awt.Color(errorColor.getRGB());

	// white background by default
	private java.awt.Color background = Palette.applyBrightness(java.awt.Color.WHITE);

	private String subtitle = "";
	private String title = "";
	/**
	 * Volatile because the error timer thread clears this and error_shown while the painting
	 * thread reads them through the getters.
	 */
	private volatile String error_message = "";
	private String position = ViewportInformationPainter.CENTER;
	/**
	 * True by default, so a fresh model reports hasContent even with nothing to show.
	 */
	private boolean auto_hide = true;
	private boolean show_icon = false;
	private boolean busy = false;
	private volatile boolean error_shown = false;
	/** Counts shown errors so that only the latest error timer clears the error. */
	private int error_generation = 0;
	/** Whether the viewport's content is rendered; off, the renderer fills the viewport black. */
	private boolean rendering_enabled = true;
	private Annotation style = new ResetAnnotation();
	private Annotation style_backup = null;

	public static final String CHANGED_EVENT = "INFORMATION_PANEL_CHANGED";
	public static final String RESET_STATUS_EVENT = "INFORMATION_PANEL_RESET_STATUS_TEXT";
	public static final String ERROR_ADDED_EVENT = "INFORMATION_ERROR_ADDED";
	public static final String ERROR_REMOVED_EVENT = "INFORMATION_ERROR_REMOVED";

	public ViewportInformationModel()
	{
		super();
	}

	protected ViewportInformationModel(PropertyChangeSupport pcs)
	{
		// A null argument keeps the support created by the field initializer.
		if (pcs != null)
			changeSupport = pcs;
	}

	public ViewportInformationModel(Annotation style)
	{
		// The field initializers, including changeSupport, have already run, so the events
		// applyStyle fires go to a listener list that is still empty.
		applyStyle(style);
	}

	public void addListener(java.beans.PropertyChangeListener listener)
	{
		changeSupport.addPropertyChangeListener(listener);
	}

	public void removeListener(java.beans.PropertyChangeListener listener)
	{
		changeSupport.removePropertyChangeListener(listener);
	}

	public void setTitle(String text)
	{
		title = text;
		// Setting a title drops any earlier subtitle, so setSubtitle must be called after
		// setTitle.
		subtitle = "";
		changeSupport.firePropertyChange(new java.beans.PropertyChangeEvent(this, CHANGED_EVENT, null, null));
	}

	public String getTitle()
	{
		return title;
	}

	public void showError(String description)
	{
		synchronized (this)
		{
			error_generation++;
			error_message = description;
		}

		// add fade-out overlay timer
		DelayScheduler task = new DelayScheduler("ViewportInformationModel-ErrorTimer");
		// Example: error A at 0 s takes generation 1 and error B at 2 s takes 2; A's timer at 3.5
		// s sees 2 and returns, and B's timer at 5.5 s clears the message.
		task.schedule(createErrorTimerTask(), 3500L);

		error_shown = true;
		changeSupport.firePropertyChange(CHANGED_EVENT, null, null);
	}

	public String getErrorMessage()
	{
		return error_message;
	}

	public boolean hasContent()
	{
		// True if any one of error_shown, show_icon, busy or auto_hide is set; the model is empty
		// only when all four are false.
		return !(error_shown == false && show_icon == false && busy == false && auto_hide == false);
	}

	public boolean isEmpty()
	{
		return !hasContent();
	}

	public boolean isErrorShown()
	{
		return error_shown;
	}

	public void setSubtitle(String text)
	{
		subtitle = text;
		changeSupport.firePropertyChange(new java.beans.PropertyChangeEvent(this, ViewportInformationModel.CHANGED_EVENT, null, null));
	}

	public String getSubtitle()
	{
		return subtitle;
	}

	public void setBusy(boolean flag)
	{
		// not changed
		if (busy == flag) return;

		busy = flag;

		changeSupport.firePropertyChange(new java.beans.PropertyChangeEvent(this, CHANGED_EVENT, null, null));

		// Going from busy to idle also asks listeners to reset, and the painter answers by
		// clearing title, subtitle and style.
		if (busy == false)
			changeSupport.firePropertyChange(new java.beans.PropertyChangeEvent(this, RESET_STATUS_EVENT, null, null));
	}

	public boolean isBusy()
	{
		return busy;
	}

	/**
	 * Switches the rendering of the viewport's content on or off and tells the painter.
	 */
	public void setRenderingEnabled(boolean enabled)
	{
		if (rendering_enabled == enabled) return;

		rendering_enabled = enabled;
		changeSupport.firePropertyChange(new java.beans.PropertyChangeEvent(this, CHANGED_EVENT, null, null));
	}

	public boolean isRenderingEnabled()
	{
		return rendering_enabled;
	}

	/**
	 * Asks the painter to paint the viewport again.
	 */
	public void refreshRendering()
	{
		changeSupport.firePropertyChange(new java.beans.PropertyChangeEvent(this, CHANGED_EVENT, null, null));
	}

	/**
	 * Drops the message shown over the image, so the image itself shows again, and tells the
	 * painter.
	 */
	public void reloadImage()
	{
		reset();
		// reset fires nothing, so this event is what makes listeners repaint; the error message
		// and error_shown are left untouched.
		changeSupport.firePropertyChange(new java.beans.PropertyChangeEvent(this, CHANGED_EVENT, null, null));
	}

	public void setAutoHide(boolean autoHide)
	{
		// No event fires here, nor in setShowIcon or setPosition; the change shows at the next
		// repaint.
		auto_hide = autoHide;
	}

	public boolean isDismissable()
	{
		// When not busy the message can always be dismissed; while busy, auto_hide decides.
		if (!busy) return true;

		return auto_hide;
	}

	public void setShowIcon(boolean flag)
	{
		show_icon = flag;
	}

	public boolean isShowIcon()
	{
		return show_icon;
	}

	public void setPosition(String pos)
	{
		position = pos;
	}

	public String getPosition()
	{
		return position;
	}

	public void dismissError()
	{
		reset();
		error_message = "";
		error_shown = false;
		position = ViewportInformationPainter.CENTER;

		// Only RESET_STATUS_EVENT fires; the painter reacts with resetModel, which calls reset
		// once more rather than repainting.
		changeSupport.firePropertyChange(new java.beans.PropertyChangeEvent(this, RESET_STATUS_EVENT, null, null));
	}

	public void reset()
	{
		// Leaves error state, error_generation, tint, position and rendering_enabled as they are
		// and fires no event, so a pending error timer can still clear the error.
		style = new ResetAnnotation();
		style_backup = null;
		subtitle = "";
		title = "";
		auto_hide = true;
		show_icon = false;
		busy = false;
		background = Palette.applyBrightness(Color.WHITE);
	}

	public void setBackground(Color color)
	{
		background = color;
	}

	public Color getBackground()
	{
		return background;
	}

	public Color getTint()
	{
		return tint;
	}

	public void saveStyle()
	{
		// Only the first save is kept until restoreStyle consumes it, so nested saves return to
		// the oldest style.
		if (style_backup == null)
			style_backup = style;
	}

	public void applyStyle(Annotation theStyle)
	{
		style = theStyle;

		// Annotation fields are mapped by role: foregroundColor becomes the background,
		// backgroundColor the tint, description the subtitle, visible auto_hide, selected
		// show_icon and editable error_shown.
		background = theStyle.foregroundColor;
		tint = theStyle.backgroundColor;
		subtitle = theStyle.description;
		position = theStyle.position;

		auto_hide = theStyle.visible;
		show_icon = theStyle.selected;
		error_shown = theStyle.editable;

		if (StringTool.isDefined(theStyle.title))
		{
			// A defined title is shown as an error, which starts the 3.5 s clear timer and sets
			// error_shown to true whatever editable said.
			showError(theStyle.title);
		}

		if (StringTool.isDefined(theStyle.text))
		{
			// Assigned directly, unlike setTitle, so the subtitle taken from description stays.
			title = theStyle.text;
		}

		// setBusy fires only when busy changes; if it turns busy off, the painter's reset wipes
		// the title, subtitle and style just applied.
		setBusy(theStyle.enabled || theStyle.editable);
	}

	public Annotation getStyle()
	{
		return style;
	}

	public void restoreStyle()
	{
		if (style_backup != null)
		{
			// restore
			applyStyle(style_backup);

			// Cleared after applying so that a later saveStyle can store a new backup.
			style_backup = null;
		}
	}

	private TimerTask2 createErrorTimerTask()
	{
		final int generation;
		synchronized (this)
		{
			// Read under the same lock as the increment in showError; run compares this value with
			// the current generation.
			generation = error_generation;
		}
		return new TimerTask2()
			{
				@Override
				public void run()
				{
					// remove error
					synchronized (ViewportInformationModel.this)
					{
						if (generation != error_generation) return;
						error_message = "";
						error_shown = false;
					}
					// Fired outside the lock, and only when this timer actually cleared the error.
					changeSupport.firePropertyChange(CHANGED_EVENT, null, null);
				}
			};
	}
}
