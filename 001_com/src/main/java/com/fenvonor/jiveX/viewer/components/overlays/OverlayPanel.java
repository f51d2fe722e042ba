/*
 * Builds a transparent overlay on a border layout from four corner panels plus orientation, ruler,
 * bottom and footer panels; the center panel pairs the ruler/orientation component with one corner
 * component. The four corner text components are made once by a factory chosen from the context
 * flags and cached in textComponents, indexed top, right, bottom, left. The refresh methods push
 * new OverlayProperties into particular nested components, either found by type in those trees
 * through a shared ComponentSearch or reached through fields set while building, so they need
 * those fields filled first.
 */
package com.fenvonor.jiveX.viewer.components.overlays;

import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.components.overlays.factories.ImageOverlayFactory;
import com.fenvonor.jiveX.viewer.components.overlays.factories.ImageSeriesOverlayFactory;
import com.fenvonor.jiveX.viewer.components.overlays.factories.CornerOverlayFactory2;
import com.fenvonor.jiveX.viewer.components.overlays.factories.StackedOverlayFactory;
import com.fenvonor.jiveX.viewer.components.overlays.factories.NoteOverlayFactory;
import com.fenvonor.rendering.overlays.OverlayAlignment;
import com.fenvonor.rendering.overlays.OverlayLayout2;
import com.fenvonor.rendering.overlays.properties.OverlayProperties;
import com.fenvonor.rendering.overlays.annotation.OverlayBase;
import com.fenvonor.rendering.overlays.components.OverlayComponent;
import com.fenvonor.rendering.overlays.components.cornercomponents.OrientationLetterComponent;
import com.fenvonor.rendering.overlays.components.cornercomponents.RulerComponent;
import com.fenvonor.rendering.overlays.components.cornercomponents.TomosynthesisPositionComponent;
import com.fenvonor.rendering.overlays.factories.OverlayComponentFactory;
import com.fenvonor.tools.ui.naming.ComponentNames;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.cezanne.lib.layout.CezanneBoxLayout;
import de.pixopia.cezanne.lib.layout.CezanneGridBagLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.LineBorder;

/**
 * The subclasses shown here change only createTextComponents, to force a fixed factory.
 */
public class OverlayPanel extends OverlayComponent
{
	/**
	 * One finder shared by every search; each search resets it first, so searches must not be
	 * nested.
	 */
	private ComponentSearch m_oComponentFinder;
	
	
	/**
	 * Creates a new <code>OverlayPanel</code> instance.
	 * @param context The <code>OverlayBase</code> of that <code>OverlayPanel</code>.
	 */
	public OverlayPanel(OverlayBase context)
	{
		super();
		m_oComponentFinder = new ComponentSearch();
		this.context = context;
		
		setLayout(new CezanneBorderLayout());
		setOpaque(false);
		ComponentNames.nameComponent(this, "OverlayPanel");
		
		// The panels are created and added in this order; createFooterPanel, called last, sets its
		// anchor only if an earlier step has already filled cornerComponents.
		add(createTopLeftPanel());
		add(createTopRightPanel());
		add(createBottomLeftPanel());
		add(createBottomRightPanel());
		
		add(createOrientationPanel());
		add(createRulerPanel());
		add(createBottomPanel());
		add(createFooterPanel());
	}
	
	
	/**
	 * Lays the ruler/orientation component and one corner component side by side along the x axis,
	 * creating cornerComponents on first use.
	 */
	@Override
	protected JComponent createCenterPanel()
	{
		com.fenvonor.rendering.overlays.components.OverlayPanel panel = new com.fenvonor.rendering.overlays.components.OverlayPanel();
		panel.setOpaque(false);
		
		JComponent compRulerAndOrientationPanel = createCenterComponent();
		
		if (cornerComponents == null)
			cornerComponents = createCornerComponents();
		
		// figure out the content width
		Dimension rulerPanelDims;
		
		// The outer panel is sized to the minimum size of the center component.
		rulerPanelDims = compRulerAndOrientationPanel.getMinimumSize();
		
		if (debugEnabled)
			compRulerAndOrientationPanel.setBorder(new LineBorder(Color.ORANGE));
		
	
		panel.setSize(rulerPanelDims.width, rulerPanelDims.height);
		panel.setLayout(new CezanneBoxLayout(panel, BoxLayout.X_AXIS));
		
		com.fenvonor.rendering.overlays.components.OverlayPanel panel2 = new com.fenvonor.rendering.overlays.components.OverlayPanel();
		panel2.setLayout(new CezanneGridBagLayout());
		
		// Left alignment puts the center component first and corner 3 after it; otherwise corner 1
		// comes first and the center component after it.
		if (context.getOverlayAlignment().equals(OverlayAlignment.LEFT_ALIGNED))
		{
			panel.add(compRulerAndOrientationPanel);
			panel2.add(cornerComponents[3]);
			panel.add(panel2);
			
			if (debugEnabled)
				cornerComponents[3].setBorder(new LineBorder(Color.CYAN));
		}
		else
		{
			if (context.isDicomInfoVisible() || context.isDicomInfoEnabled())
			{
				// With DICOM info shown or enabled, a blank label twice the computed font size
				// wide is added to the grid before corner 1; a font size of 12 gives a 24-pixel
				// spacer.
				int fontSize = OverlayLayout2.computeFontSize(context.getViewportSize().width,
						context.getViewportSize().height, context.getGlobalPaintProperties());
				
				JLabel invisibleSpacer = new JLabel();
				invisibleSpacer.setMinimumSize(new Dimension(fontSize * 2, 0));
				invisibleSpacer.setPreferredSize(new Dimension(fontSize * 2, 0));
				
				panel2.add(invisibleSpacer, createConstraints(0, 0, 0, GridBagConstraints.NORTH));
				panel2.add(cornerComponents[1], createConstraints(0, 1, 0, GridBagConstraints.NORTH));
			}
			else
				panel2.add(cornerComponents[1]);
			
			panel.add(panel2);
			panel.add(compRulerAndOrientationPanel);
			
			if (debugEnabled)
				cornerComponents[1].setBorder(new LineBorder(Color.CYAN));
		}
		
		if (debugEnabled)
			panel.setBorder(new LineBorder(Color.PINK));
			
		return panel;
	}
	
	
	/**
	 * Centers the ImageOverlayFactory component in a grid-bag panel with a 30-pixel bottom inset
	 * and docks it at the south edge; createMainComponent also stores it in rulerComponent for
	 * refreshMainComponent.
	 */
	private JComponent createBottomPanel()
	{
		final com.fenvonor.rendering.overlays.components.OverlayPanel panel = new com.fenvonor.rendering.overlays.components.OverlayPanel();
		panel.setLayout(new CezanneBorderLayout());
		
		final com.fenvonor.rendering.overlays.components.OverlayPanel itemGridPanel = new com.fenvonor.rendering.overlays.components.OverlayPanel();
		itemGridPanel.setOpaque(false);
		itemGridPanel.setLayout(new CezanneGridBagLayout());
		
		JComponent comp = createMainComponent();
		
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets.set(0, 0, 30, 0);
		itemGridPanel.add(comp, constraints);
		
		if (debugEnabled)
		{
			comp.setBorder(new LineBorder(Color.GREEN));
			itemGridPanel.setBorder(new LineBorder(Color.RED));
		}
		
		panel.add(itemGridPanel, "South");
		return panel;
	}
	
	/**
	 * Built like the bottom panel but with no inset, holding the NoteOverlayFactory component that
	 * createFooterContent stores in auxComponent.
	 */
	private JComponent createFooterPanel()
	{
		// component container
		final com.fenvonor.rendering.overlays.components.OverlayPanel panel = new com.fenvonor.rendering.overlays.components.OverlayPanel();
		panel.setLayout(new CezanneBorderLayout());
		
		final com.fenvonor.rendering.overlays.components.OverlayPanel itemGridPanel = new com.fenvonor.rendering.overlays.components.OverlayPanel();
		itemGridPanel.setOpaque(false);
		itemGridPanel.setLayout(new CezanneGridBagLayout());
		
		JComponent compNoteComponent = createFooterContent();
		
		// The footer is anchored to corner component 2 only when the corner array exists with more
		// than three entries, and the footer component is then cast to TimeSeriesIndexOverlay.
		if (cornerComponents != null && cornerComponents.length > 3 && cornerComponents[2] != null)
			((TimeSeriesIndexOverlay) compNoteComponent).setAnchorComponent(cornerComponents[2]);
		
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets.set(0, 0, 0, 0);
		itemGridPanel.add(compNoteComponent, constraints);
		
		if (debugEnabled)
		{
			compNoteComponent.setBorder(new LineBorder(Color.GREEN));
			itemGridPanel.setBorder(new LineBorder(Color.RED));
		}
		
		panel.add(itemGridPanel, "South");
		return panel;
	}
	
	/**
	 * Built once; later changes to the context flags do not swap the factory, because the cached
	 * array is returned.
	 */
	@Override
	protected JComponent[] createTextComponents()
	{
		if (textComponents == null)
		{
			textComponents = new JComponent[4];
			OverlayComponentFactory factory = null;
			
			// Shown or enabled DICOM info selects StackedOverlayFactory; otherwise overlaid DICOM
			// info with LicenseManager reporting isTomo selects ImageSeriesOverlayFactory, and
			// every other case CornerOverlayFactory2.
			if (getContext().isDicomInfoEnabled() || getContext().isDicomInfoVisible())
			{
				factory = new StackedOverlayFactory();
			}
			else
			{
				if (getContext().isDicomInfoOverlaid() && LicenseManager.getInstance().isTomo())
					factory = new ImageSeriesOverlayFactory();
				else
					factory = new CornerOverlayFactory2();
			}
			
			textComponents[0] = factory.createTopComponent(getContext().getOverlayModel());
			textComponents[1] = factory.createRightComponent(getContext().getOverlayModel());
			textComponents[2] = factory.createBottomComponent(getContext().getOverlayModel());
			textComponents[3] = factory.createLeftComponent(getContext().getOverlayModel());
		}
		
		return textComponents;
	}
	
	private JComponent createMainComponent()
	{
		rulerComponent = new ImageOverlayFactory().create(getContext().getOverlayModel());
		return rulerComponent;
	}
	
	/**
	 * Refreshes the main component of this <code>OverlayPanel</code>.
	 * 
	 * @param properties
	 *            The updated properties.
	 */
	
	
	public void refreshMainComponent(final OverlayProperties properties)
	{
		// rulerComponent is set by createMainComponent and must be an XAECGCurveOverlay for the
		// cast; after invalidation only the curve's model receives the new properties.
		rulerComponent.invalidate();
		((XAECGCurveOverlay)rulerComponent).getCurve().setOverlayModelSilently(properties);
		
	}
	
	/**
	 * Refreshes every AnnotationOverlay found under the four text components, top, right, bottom,
	 * left in turn; the casts hold because collectInto gathers only that class, and the null
	 * checks never fire for indices 0 to 3.
	 */
	public void refreshListComponents(final OverlayProperties properties)
	{
		List<JComponent> mainTopLeft = collectComponents(0);
		List<JComponent> mainTopRight = collectComponents(1);
		List<JComponent> mainBottomLeft = collectComponents(2);
		List<JComponent> mainBottomRight = collectComponents(3);
		
		if (mainTopLeft != null)
		{
			for (JComponent c : mainTopLeft)
			{
				((AnnotationOverlay) c).refresh(properties);
			}
		}
		
		if (mainTopRight != null)
		{
			for (JComponent c : mainTopRight)
			{
				((AnnotationOverlay) c).refresh(properties);
			}
		}
		
		if (mainBottomLeft != null)
		{
			for (JComponent c : mainBottomLeft)
			{
				((AnnotationOverlay) c).refresh(properties);
			}
		}
		
		if (mainBottomRight != null)
		{
			for (JComponent c : mainBottomRight)
			{
				((AnnotationOverlay) c).refresh(properties);
			}
		}
	}
	
	public void refreshSecondaryComponent(final OverlayProperties properties)
	{
		// The right component is searched first, the top one as fallback; nothing happens when
		// neither holds a CompressionIconPanel.
		CompressionIconPanel c = findSecondaryComponent(textComponents[1]);
		
		if (c == null)
			c = findSecondaryComponent(textComponents[0]);
		
		if (c != null)
		{
			c.getModel().setOverlayModelSilently(properties);
			c.refreshIcons(properties);
		}
	}
	
	public void invalidateSecondaryComponent()
	{
		// Same right-then-top search, here for an OverlayBoxPanel to invalidate.
		OverlayBoxPanel c = findOverlayComponent(textComponents[1]);
		
		if (c == null)
			c = findOverlayComponent(textComponents[0]);
		
		if (c != null)
		{
			c.invalidate();
		}
	}

	public void refreshAllCorners(final OverlayProperties properties)
	{
		// Needs cornerComponents to exist and every entry to be an OrientationLetterComponent.
		for (JComponent c : cornerComponents)
		{
			((OrientationLetterComponent) c).updateConfiguration(properties);
		}
	}
	
	/**
	 * centerComponent must be a RulerComponent; only its overlay model receives the properties.
	 */
	public void refreshCornerComponent(final OverlayProperties properties)
	{
		((RulerComponent) centerComponent).getOverlayModel().setOverlayModelSilently(properties);
	}
	
	public void refreshFooterComponent(final OverlayProperties properties)
	{
		// Invalidates the footer component stored by createFooterContent, then hands the
		// properties to its model through a TimeSeriesIndexOverlay cast.
		auxComponent.invalidate();
		((TimeSeriesIndexOverlay) auxComponent).getModel().setOverlayModelSilently(properties);
	}
	
	public void refreshCornerItem(final OverlayProperties properties)
	{
		// Bottom component first, left as fallback; the found component's model gets the
		// properties and then refreshOverlay.
		TomosynthesisPositionComponent c = findCornerComponent(textComponents[2]);
		
		if (c == null)
			c = findCornerComponent(textComponents[3]);
		
		if (c != null)
		{
			c.getModel().setOverlayModelSilently(properties);
			c.getModel().refreshOverlay();
		}
	}
	
	private TomosynthesisPositionComponent findCornerComponent(JComponent mainComponent)
	{
		m_oComponentFinder.reset();
		JComponent foundComp = m_oComponentFinder.findDescendant(mainComponent, TomosynthesisPositionComponent.class);
		
		// The instanceof test turns both a miss and a null result into null.
		if (foundComp instanceof TomosynthesisPositionComponent)
		{
			return (TomosynthesisPositionComponent) foundComp;
		}
		return null;
	}
	
	public void refreshItemComponent(final OverlayProperties properties)
	{
		// Only the bottom component is searched here.
		OrientationCubePanel c = findAnnotationComponent(textComponents[2]);
		
		if (c != null)
		{
			c.getModel().setOverlayModelSilently(properties);
		}
	}
	
	private OverlayBoxPanel findOverlayComponent(JComponent mainComponent)
	{
		m_oComponentFinder.reset();
		// Casts directly; a null result passes through as null.
		return (OverlayBoxPanel) m_oComponentFinder.findDescendant(mainComponent, OverlayBoxPanel.class);
	}
	
	private OrientationCubePanel findAnnotationComponent(JComponent mainComponent)
	{
		m_oComponentFinder.reset();
		JComponent foundComp = m_oComponentFinder.findDescendant(mainComponent, OrientationCubePanel.class);
		
		if (foundComp instanceof OrientationCubePanel)
		{
			return (OrientationCubePanel) foundComp;
		}
		return null;
	}
	
	/**
	 * Maps indices 0 to 3 to the matching text component; any other index yields null rather than
	 * an empty list.
	 */
	private java.util.List<JComponent> collectComponents(int MainComponent)
	{
		java.util.List<JComponent> list = new CopyOnWriteArrayList<JComponent>();
		
		switch (MainComponent)
		{
		case 0:
		{
			collectInto(textComponents[0], list);
			break;
		}
		case 1:
		{
			collectInto(textComponents[1], list);
			break;
		}
		case 2:
		{
			collectInto(textComponents[2], list);
			break;
		}
		case 3:
		{
			collectInto(textComponents[3], list);
			break;
		}
		default:
			return null;
		}
		
		return list;
	}
	
	private void collectInto(JComponent mainComponent, java.util.List<JComponent> list)
	{
		// Resets the shared finder, then appends every AnnotationOverlay below mainComponent to
		// the given list.
		m_oComponentFinder.reset();
		m_oComponentFinder.collectDescendants(mainComponent, AnnotationOverlay.class, list);
	}
	
	
	private CompressionIconPanel findSecondaryComponent(JComponent mainComponent)
	{
		m_oComponentFinder.reset();
		return (CompressionIconPanel) m_oComponentFinder.findDescendant(mainComponent, CompressionIconPanel.class);
	}


	private JComponent createFooterContent()
	{
		// Stored in auxComponent so refreshFooterComponent can reach it later.
		auxComponent = new NoteOverlayFactory().create(getContext().getOverlayModel());
		return auxComponent;
	}
	
}
