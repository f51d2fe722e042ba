package com.fenvonor.tools.swing.views.label;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.swing.models.label.LabelModel;
import com.fenvonor.tools.swing.models.label.LabelModelConst;
import com.fenvonor.tools.util.props.autoremove.AutoRemovePropertyChangeListener;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * LabelModel-aware JLabel.
 *
 */
public class VisusLabel extends JLabel {

	private static Logger logger = LoggerFactory.getInstance( "jx.client.gui.label" );

	private LabelModel labelModel;
	private PropertyChangeListener internalPropertyChangeListener = null;	//	helper for registration as PropertyChangeListener on LabelModel
	PropertyChangeListener autoRemovePropertyChangeListener;
	/**
	 * Separate from the model listener: it only mirrors the labelFor component's enabled state
	 * onto this label.
	 */
	private PropertyChangeListener propertyChangeListener = null;	//	helper for synchronize this.setEnabled(boolean) with labelFor.setEnabled(boolean)

	/**
	 * Create Label with no text, icon, etc.
	 *
	 */
	public VisusLabel() {
		this( null );
	}

	public VisusLabel(LabelModel model) {
		super();
		setLabelModel( model );
	}

	/**
	 * get the label model
	 *
	 * @return the label model
	 */
	public LabelModel getLabelModel() {
		return labelModel;
	}

	public void setLabelModel(LabelModel model) {
		if( model == this.labelModel ) {
			return;
		}
		// remove the auto remove property change listener from the previous model
		if( this.labelModel != null && autoRemovePropertyChangeListener != null ) {
			this.labelModel.removePropertyChangeListener( autoRemovePropertyChangeListener );
			autoRemovePropertyChangeListener = null;
		}

		this.labelModel = model;
		// Runs before registration, so the label shows the new model immediately. A null model
		// resets text, icon and tooltip to null and visible and enabled to true.
		updateProperties( model );
		if( model != null ) {
			autoRemovePropertyChangeListener = new AutoRemovePropertyChangeListener( this, model, getInternalPropertyChangeListener() );
			model.addPropertyChangeListener( autoRemovePropertyChangeListener );
		}
	}

	/**
	 * get InternalPropertyChangeListener.
	 *
	 * @return a <code>PropertyChangeListener</code> value
	 */
	private PropertyChangeListener getInternalPropertyChangeListener() {
		if( internalPropertyChangeListener == null ) {
			internalPropertyChangeListener = new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent e) {
					updateProperty( e.getPropertyName(), e.getNewValue() );
				}
			};

		}
		return internalPropertyChangeListener;
	}

	/**
	 * Calls updateProperty for all label model properties to update component.
	 *
	 * @param model the label model, may be null
	 */
	protected void updateProperties(LabelModel model) {
		String[] propNames = LabelModelConst.ALL_PROPERTY_NAMES;
		Object propValue = null;
		for( int i = 0; i < propNames.length; i++ ) {
			String propName = propNames[i];

			if( model != null ) {
				propValue = model.getProperty( propName );
			}
			try {
				updateProperty( propName, propValue );
			}
			catch( Exception ex ) {
				logger.error( "updateProperty(" + propName + ","+propValue+")failed:"+ex,ex );
			}
		}
	}

	/**
	 * Update property.
	 *
	 * @param name a <code>String</code> value
	 * @param value an <code>Object</code> value
	 */
	protected void updateProperty(String name, Object value) {
		// update corresponding component property depending on passed name

		if( name.equals("text") ) {
			setText( (String) value );
		}
		else if( name.equals("icon") ) {
			setIcon( (Icon) value );
		}
		else if( name.equals("mnemonicKey") ) {
			// A null mnemonic becomes 0, so no mnemonic is displayed.
			setDisplayedMnemonic( (value != null ? ((Integer) value).intValue() : 0) );
		}
		else if( name.equals("shortDescription") ) {
			// This goes through the overridden setToolTipText, so a defined tooltip is also copied
			// to the labelFor component.
			setToolTipText( (String) value );
		}
		else if( name.equals("visible") ) {
			setVisible( value == null ? true : ((Boolean) value).booleanValue() );
		}
		else if( name.equals("enabled") ) {
			setEnabled( value == null ? true : ((Boolean) value).booleanValue() );
		}
		else if( name.equals("modelKey") ) {
			setName( (value != null ? (String) value : null) );
		}
		else {
			logger.warn( "* Property not supported by VisusLabel:" + name );
		}
	}


	public void setLabelFor(Component c) {
		// The old target is detached first: its enabled listener is removed, and its tooltip is
		// cleared if this label has one, since that tooltip was copied there.
		Component lc = getLabelFor();

		if (lc instanceof JComponent) {
			JComponent jc = (JComponent) lc;
			jc.removePropertyChangeListener("enabled", getPropertyChangeListener());

			if (StringTool.isDefined(getToolTipText())) {
				jc.setToolTipText(null);
			}
		}

		super.setLabelFor(c);
		// The label's enabled state immediately matches the new target. A null target leaves the
		// label enabled.
		setEnabled(c == null || c.isEnabled());

		if (c instanceof JComponent) {
			JComponent jc = (JComponent) c;
			// From now on, enabling or disabling the target does the same to this label.
			jc.addPropertyChangeListener("enabled", getPropertyChangeListener());

			if (StringTool.isDefined(getToolTipText())) {
				jc.setToolTipText(getToolTipText());
			}

		}
	}


	public void setToolTipText(String s) {
		Component lc = getLabelFor();
		// A defined tooltip is copied to the target. Clearing this label's tooltip also clears the
		// copy on the target; a target tooltip that this label never set stays.
		if (lc instanceof JComponent && (StringTool.isDefined(s) || StringTool.isDefined(getToolTipText()))) {
			((JComponent)lc).setToolTipText(StringTool.isDefined(s) ? s : null);
		}
		super.setToolTipText(s);
	}


	private PropertyChangeListener getPropertyChangeListener() {
		// A single instance is kept so that the remove in setLabelFor matches the earlier add.
		if (propertyChangeListener == null) {
			propertyChangeListener = new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					if ("enabled".equals(evt.getPropertyName())) {
						// The new value is unboxed here. A null value would throw.
						setEnabled((Boolean)evt.getNewValue());
					}
				}
			};
		}
		return propertyChangeListener;
	}

	/**
	 * @return the unscaled icon of the label model or null if no model is set.
	 */
	public Icon getUnscaledIcon() {
		// Null when no model is set.
		if (labelModel != null) {
			return labelModel.getOrigIcon();
		}
		return null;
	}


	/**
	 * Workaround for Verdana Font having different widths when rendering with or without antialiasing:
	 * paints with text antialiasing turned on when the fix is enabled.
	 */
	@Override
	public void paint(Graphics g) {
		// Applies when the Apple fix is on and either the font is Verdana or the allFonts system
		// property is set.
		if ((Bug7542MacOSLabelWidth.isVerdanaFontWidthFixForApple105()
			 && ("Verdana".equalsIgnoreCase(g.getFont().getName())
				 || Boolean.getBoolean("fontWidthFixForApple.allFonts")))) {
			Graphics2D g2d = (Graphics2D)g;
			// The previous hint is saved and restored in finally, so the shared Graphics is not
			// left with antialiasing forced on, even if painting throws.
			Object prevAA = g2d.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
								 RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			try {
				super.paint(g);
			}
			finally {
				g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, prevAA);
			}
		}
		else {
			super.paint(g);
		}
	}
}
