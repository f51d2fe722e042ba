/*
 * Keeps annotation settings and switches the annotation and measurement create actions on or off
 * as one block. Color, flag and the last annotation request belong to each instance. The auto
 * shutter, align, mode, outline and distance values live in one static StateValues object that
 * every instance reads and writes. setAnnotationToolsEnabled works only on the action registries
 * and touches none of the stored values.
 */
package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab;

import static com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.AnnotationCommands.*;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.util.resource.ResourceKey;

import java.awt.Color;

/**
 * Holds the annotation settings and enables or disables the annotation tools.
 */
public class AnnotationSettings
{
	
	/**
	 * Static, so a single object is shared by all instances. Every constructor call replaces it
	 * with fresh defaults, which discards values set through an instance created earlier.
	 */
	private static StateValues state;
	/** the annotation the annotation tab was asked for last, repeated by applyPendingSettings */
	private final State annotationState = new State();
    /**
     * Starts as the light orange from Palette until setColor replaces it.
     */
    private Color color = Palette.ORANGE_LIGHT;
    /**
     * Boxed Boolean, so setFlag(null) is accepted and getFlag then returns null; a caller that
     * unboxes that result throws a NullPointerException.
     */
    private Boolean flag = false;
    
    public AnnotationSettings()
    {
    	state = new StateValues();
    }
    
    public StateValues getState()
    {
    	return state;
    }
    
    public void setState(StateValues state)
    {
    	// Writes the static field, so the new object is seen through the getState of every
    	// instance, not only this one.
    	AnnotationSettings.state = state;
    }
    
    /**
     * The annotation the annotation tab was asked for last (graphic or text, anchoring, shape).
     */
    public State getAnnotationState()
    {
    	return annotationState;
    }

    public Color getColor()
    {
    	return color;
    }
    
    public void setColor(Color color)
    {
    	this.color = color;
    }
    
	public Boolean getFlag()
    {
		return flag;
	}

	public void setFlag(Boolean flag)
    {
		this.flag = flag;
	}

	/**
	 * Non-static inner class; it is instantiated in the constructor because creating it needs an
	 * enclosing instance.
	 */
	class StateValues
    {
    	private boolean autoShutter = false;
		private boolean align = false;
		/**
		 * -1 is the value until setMode is called; every other field starts false.
		 */
		private int mode = -1;
		private boolean showOutline = false;
		private boolean distance = false;

		public boolean isAutoShutter() 
		{
			return autoShutter;
		}
		public void setAutoShutter(boolean autoShutter) 
		{
			this.autoShutter = autoShutter;
		}
		public boolean isAlign() 
		{
			return align;
		}
		public void setAlign(boolean align) 
		{
			this.align = align;
		}
		public int getMode() 
		{
			return mode;
		}
		public void setMode(int mode) 
		{
			this.mode = mode;
		}
		public boolean isShowOutline()
		{
			return showOutline;
		}
		public void setShowOutline(boolean showOutline)
		{
			this.showOutline = showOutline;
		}
		public boolean isDistance()
		{
			return distance;
		}
		public void setDistance(boolean distance)
		{
			this.distance = distance;
		}    	
    }
    
	/**
	 * The annotation request the annotation tab holds: a graphic annotation of a shape or a text
	 * annotation, each anchored or not. The action handler writes all five values on each request.
	 */
	public static class State
	{
		private boolean graphic = false;
		private boolean text = false;
		private boolean graphicAnchored = false;
		private boolean textAnchored = false;
		/**
		 * Starts at -1, while the four boolean fields start false.
		 */
		private int shape = -1;

		public boolean isGraphic()
		{
			return graphic;
		}

		public void setGraphic(boolean graphic)
		{
			this.graphic = graphic;
		}

		public boolean isText()
		{
			return text;
		}

		public void setText(boolean text)
		{
			this.text = text;
		}

		public boolean isGraphicAnchored()
		{
			return graphicAnchored;
		}

		public void setGraphicAnchored(boolean graphicAnchored)
		{
			this.graphicAnchored = graphicAnchored;
		}

		public boolean isTextAnchored()
		{
			return textAnchored;
		}

		public void setTextAnchored(boolean textAnchored)
		{
			this.textAnchored = textAnchored;
		}

		public int getShape()
		{
			return shape;
		}

		public void setShape(int shape)
		{
			this.shape = shape;
		}
	}

	/**
	 * sets enabled button in annotation tab
	 */
	public void setAnnotationToolsEnabled(boolean flag)
	{
		// ANNOTATION
		ResourceActionRegistry resources = ResourceManager.getRegistry(ResourceKey.VB_ANNOTATION);
		// Annotation actions, fetched anew from the registry on each call. The list holds the
		// eleven drawing tools plus the fill toggle, matching the buttons AnnotationPanel builds.
		resources.getAction(CMD_CREATECIRCLE).setEnabled(flag);
		resources.getAction(CMD_CREATEBOX).setEnabled(flag);
		resources.getAction(CMD_CREATEARROW).setEnabled(flag);
		resources.getAction(CMD_CREATECIRCLECENTER).setEnabled(flag);
		resources.getAction(CMD_CREATECLOSEDFREEHAND).setEnabled(flag);
		resources.getAction(CMD_CREATETEXTANCHORPT).setEnabled(flag);
		resources.getAction(CMD_CREATECIRCLE3POINTS).setEnabled(flag);
		resources.getAction(CMD_CREATEOPENFREEHAND).setEnabled(flag);
		resources.getAction(CMD_CREATETEXT).setEnabled(flag);
		resources.getAction(CMD_CREATEELLIPSE).setEnabled(flag);
		resources.getAction(CMD_CREATELINE).setEnabled(flag);
		resources.getAction(CMD_ANNOTFILL).setEnabled(flag);
				
		// MEASUREMENT
		resources = ResourceManager.getRegistry(ResourceKey.VB_MEASUREMENT);
		// The same local variable now points to the measurement registry, so the keys below are
		// looked up there and not in the annotation registry.
		resources.getAction(CMD_CREATEDISTANCE).setEnabled(flag);
		resources.getAction(CMD_CREATEANGLE).setEnabled(flag);
		resources.getAction(CMD_CREATEHISTO).setEnabled(flag);
		resources.getAction(CMD_CREATELINERELATION).setEnabled(flag);
		resources.getAction(CMD_CREATEOPENANGLE).setEnabled(flag);
		resources.getAction(CMD_CREATECIRCLESTATISTICS).setEnabled(flag);
		resources.getAction(CMD_CREATEPARALLEL).setEnabled(flag);
		resources.getAction(CMD_CREATETHREEANGLE).setEnabled(flag);
		resources.getAction(CMD_CREATEPOLYSTATISTICS).setEnabled(flag);
		resources.getAction(CMD_CREATEPLUMBLINE).setEnabled(flag);
		resources.getAction(CMD_CREATE4POINTSANGLE).setEnabled(flag);
		resources.getAction(CMD_CREATECHIROPRACTOR).setEnabled(flag);
		resources.getAction(CMD_CREATEDIAMETER).setEnabled(flag);
		resources.getAction(CMD_CREATECOBBANGLE).setEnabled(flag);
		resources.getAction(CMD_CREATEDISTANCECHARRIERE).setEnabled(flag);
		resources.getAction(CMD_CREATEENTRYTARGET).setEnabled(flag);
	}

}
