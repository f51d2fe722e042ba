/*
 * Builds the top and right corners of an image overlay, attaching a column of status boxes and a
 * plain overlay to the corner text from CornerOverlayFactory. The OVERLAY ALIGNMENT property picks
 * the corner that carries them: DEFAULT keeps both corners, RIGHT_ALIGNED merges the inherited top
 * text into the right corner and leaves the top empty, and LEFT_ALIGNED merges the inherited right
 * text into the top corner and leaves the right panel empty. On a merge, moveNumberLabels moves
 * the image and frame number labels across between the two texts. Each builder pushes a name on
 * NameStack at entry and pops it before every return.
 */
package com.fenvonor.jiveX.viewer.components.overlays.factories;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Box;
import javax.swing.JComponent;

import com.fenvonor.jiveX.viewer.components.overlays.OverlayBox;
import com.fenvonor.jiveX.viewer.components.overlays.OverlayBoxPanel;
import com.fenvonor.jiveX.viewer.model.overlay.BoxType;
import com.fenvonor.rendering.overlays.OverlayAlignment;
import com.fenvonor.rendering.overlays.components.OverlayComponent;
import com.fenvonor.rendering.overlays.components.cornercomponents.panels.CornerBorderPanel;
import com.fenvonor.rendering.overlays.components.cornercomponents.panels.CornerGridBagPanel;
import com.fenvonor.rendering.overlays.factories.CornerLabelFactory;
import com.fenvonor.rendering.overlays.properties.OverlayProperties;
import com.fenvonor.rendering.settings.RenderSettings;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.ui.naming.NameStack;

public class CornerOverlayFactory2 extends CornerOverlayFactory {

	@Override
	public JComponent createRightComponent(OverlayProperties properties) {
		NameStack.push("TRHC");
		
		JComponent rightComponent = super.createRightComponent(properties);
		rightComponent.setOpaque(false);
		
		OverlayAlignment alignment = (OverlayAlignment)properties.getProperty("OVERLAY ALIGNMENT");
		// createItems returns four boxes in the order selected, locked, key image, linked; the
		// loop places only those whose condition holds.
		List<JComponent> statusBoxes = createItems(properties);
		
		OverlayBoxPanel boxPanel = new OverlayBoxPanel(statusBoxes);
		
		
		// row counts placed boxes only, so they fill consecutive rows in list order: with cropping
		// on and key image and link indicators off, selected takes row 0 and locked row 1.
		int row=0;
		RenderSettings settings = properties.getRenderingComponent("SERIESPAINTPROPERTIES");
		for(JComponent boxComponent : statusBoxes){
			// StateBoxOverlayFactory must return OverlayBox instances, or this cast throws
			// ClassCastException.
			OverlayBox box = (OverlayBox) boxComponent;

			if(box.getModel().getBoxType()==BoxType.KEYIMAGEBOX && settings.isKeyImageShown()){
				GridBagConstraints boxConstraint = OverlayComponent.createConstraints(0, row, 0, GridBagConstraints.NORTHEAST);
				boxConstraint.insets = new Insets(0, 0, 0, 0);
				boxPanel.add(box,boxConstraint);
				row++;
			}
			// The linked box needs both flags; shown without an active link it is skipped.
			boolean addindicator= settings.isLinkedShown() && settings.isLinkedActive();
			if(box.getModel().getBoxType()==BoxType.LINKEDBOX && addindicator){
				GridBagConstraints boxConstraint = OverlayComponent.createConstraints(0, row, 0, GridBagConstraints.NORTHEAST);
				boxConstraint.insets = new Insets(0, 0, 0, 0);
				boxPanel.add(box,boxConstraint);
				row++;
			}
			if(box.getModel().getBoxType()==BoxType.LOCKEDBOX && settings.isCropped()){
				GridBagConstraints boxConstraint = OverlayComponent.createConstraints(0, row, 0, GridBagConstraints.NORTHEAST);
				boxConstraint.insets = new Insets(0, 0, 0, 0);
				boxPanel.add(box,boxConstraint);
				row++;
			}
			// The selected box is placed whatever the render settings.
			if(box.getModel().getBoxType()==BoxType.SELECTEDBOX){
				GridBagConstraints boxConstraint = OverlayComponent.createConstraints(0, row, 0, GridBagConstraints.NORTHEAST);
				boxConstraint.insets = new Insets(0, 0, 0, 0);
				boxPanel.add(box,boxConstraint);
				row++;
			}
		}
		
		
		//filler component
		GridBagConstraints fillerConstraint = OverlayComponent.createWeightedConstraints(0, statusBoxes.size(),1,1,GridBagConstraints.NONE,GridBagConstraints.CENTER);
		fillerConstraint.insets = new Insets(0, 0, 0, 0);
		// The glue sits at row statusBoxes.size(), which is 4 because createItems always returns
		// four boxes, so it lies below every box row even when fewer were placed.
		Component filler = Box.createGlue();
		ComponentNames.nameComponent(filler, "TRHCFiller");
		boxPanel.add(filler,fillerConstraint);
		
		
		// The plain overlay goes one row below the filler, at row 5. This constraint object is
		// reused for the outer panel, so ipadx, ipady and weights carry over from here.
		GridBagConstraints constraint = OverlayComponent.createWeightedConstraints(0, statusBoxes.size()+1,1,1,0,GridBagConstraints.CENTER);
		constraint.insets = new Insets(0, 0, 0, 0);	
		constraint.ipadx = 0;
		constraint.ipady = 0;
		boxPanel.add(createPlainOverlay(properties), constraint);		

		CornerGridBagPanel rightPanel = new CornerGridBagPanel();
		// A null alignment makes equals throw NullPointerException; any value but DEFAULT and
		// RIGHT_ALIGNED, such as LEFT_ALIGNED, returns the empty CornerGridBagPanel, as
		// createTopComponent then shows the inherited right text and the boxes.
		if(alignment.equals(OverlayAlignment.DEFAULT)){
			// Corner text at (0,0) anchored NORTHWEST, boxes at (1,0) anchored NORTHEAST, and glue
			// filling BOTH at (1,1) below the boxes.
			constraint.gridx = 0;
			constraint.gridy = 0;
			constraint.anchor = GridBagConstraints.NORTHWEST;
			constraint.insets = new Insets(0, 0, 0, 0);		
			rightPanel.add(rightComponent, constraint);	
			
			constraint.insets = new Insets(0, 0, 0, 0);	
			constraint.anchor = GridBagConstraints.NORTHEAST;
			constraint.gridx = 1;
			rightPanel.add(boxPanel, constraint);
			
			constraint.gridx = 1;
			constraint.gridy = 1;
			constraint.fill = GridBagConstraints.BOTH;
			Component fill = Box.createGlue();
			ComponentNames.nameComponent(fill, "TRHCFiller");
			rightPanel.add(fill, constraint);	
			
		}else if(alignment.equals(OverlayAlignment.RIGHT_ALIGNED)){
			// super.createTopComponent runs CornerOverlayFactory's builder, not the override
			// below, which for RIGHT_ALIGNED returns an empty component instead.
			JComponent declarationPanel = super.createTopComponent(properties);
			CornerBorderPanel font = new CornerBorderPanel();
			
			moveNumberLabels(rightComponent, declarationPanel);
			
			// The top-left text sits NORTH of the right text in one block at (0,0), laid out like
			// the DEFAULT case.
			font.add(declarationPanel, BorderLayout.NORTH);
			font.add(rightComponent, BorderLayout.CENTER);
			
			constraint.gridx = 0;
			constraint.gridy = 0;
			constraint.anchor = GridBagConstraints.NORTHWEST;
			constraint.insets = new Insets(0, 0, 0, 0);		
			rightPanel.add(font, constraint);	
			
			constraint.anchor = GridBagConstraints.NORTHEAST;
			constraint.insets = new Insets(0, 0, 0, 0);	
			constraint.gridx = 1;
			rightPanel.add(boxPanel, constraint);	
			
			constraint.gridx = 1;
			constraint.gridy = 1;
			constraint.fill = GridBagConstraints.BOTH;
			Component fill = Box.createGlue();
			ComponentNames.nameComponent(fill, "TRHCFiller");
			rightPanel.add(fill, constraint);
		}
		
		// Popped on every path, including LEFT_ALIGNED, so the entry push stays balanced.
		NameStack.popName();
		return rightPanel;
	}
	
	@Override
	public JComponent createTopComponent(OverlayProperties properties) {
		NameStack.push("TLHC");
		
		// DEFAULT returns this inherited top-left text unchanged except for being made non-opaque.
		JComponent type = super.createTopComponent(properties);

		OverlayAlignment alignment = (OverlayAlignment)properties.getProperty("OVERLAY ALIGNMENT");
		
		type.setOpaque(false);
		if(alignment.equals(OverlayAlignment.LEFT_ALIGNED)){
			CornerBorderPanel border = new CornerBorderPanel();

			// super.createRightComponent skips this class's override, so description is the
			// inherited right text without boxes.
			JComponent description = super.createRightComponent(properties);
			description.setOpaque(false);
			List<JComponent> statusBoxes = createItems(properties);
			OverlayBoxPanel boxPanel = new OverlayBoxPanel(statusBoxes);
			
			int row = 0;
			// Unlike the right corner, every box is placed here without consulting the render
			// settings, in rows 0 to 3.
			for(JComponent boxComponent : statusBoxes){
				GridBagConstraints boxConstraint = OverlayComponent.createConstraints(0, row, 0, GridBagConstraints.NORTHWEST);
				boxConstraint.insets = new Insets(0, 0, 0, 0);
				
				boxPanel.add(boxComponent,boxConstraint);
				row++;
			}
			
			

			//filler
			GridBagConstraints fillerConstraint = OverlayComponent.createWeightedConstraints(0, statusBoxes.size(),1,1,GridBagConstraints.NONE,GridBagConstraints.CENTER);
			fillerConstraint.insets = new Insets(0, 0, 0, 0);
			Component filler = Box.createGlue();
			ComponentNames.nameComponent(filler, "GreyBoxFiller");
			boxPanel.add(filler,fillerConstraint);

			
			// A new constraint at row 5, below the glue, for the plain overlay; it is then reused
			// for the outer panel.
			fillerConstraint = OverlayComponent.createWeightedConstraints(0, statusBoxes.size()+1,1,1,GridBagConstraints.NONE,GridBagConstraints.CENTER);
			fillerConstraint.insets = new Insets(0, 0, 0, 0);
			boxPanel.add(createPlainOverlay(properties), fillerConstraint);
			
			moveNumberLabels(type,description);
			
			border.add(type, BorderLayout.NORTH);
			border.add(description, BorderLayout.CENTER);

			CornerGridBagPanel panel = new CornerGridBagPanel();

			
			fillerConstraint.gridx = 0;
			fillerConstraint.gridy = 0;
			fillerConstraint.anchor = GridBagConstraints.NORTHWEST; 
			panel.add(boxPanel,fillerConstraint);
			
			// The 5 pixel left inset parts the text block from the box column at column 0.
			fillerConstraint.insets = new Insets(0, 5, 0, 0);
			fillerConstraint.gridx = 1;
			panel.add(border, fillerConstraint);

			
			fillerConstraint.insets = new Insets(0, 0, 0, 0);
			fillerConstraint.gridx = 0;
			fillerConstraint.gridy = 1;
			fillerConstraint.fill = GridBagConstraints.BOTH;
			Component fill = Box.createGlue();
			ComponentNames.nameComponent(fill, "TRHCFiller");
			
			panel.add(fill, fillerConstraint);
			
			NameStack.popName();
			return panel;
		}else if(alignment.equals(OverlayAlignment.RIGHT_ALIGNED)){
			NameStack.popName();
			// For RIGHT_ALIGNED createRightComponent builds the top-left text itself, so the top
			// corner is an empty anonymous JComponent.
			return new JComponent(){};
		}
		
		NameStack.popName();
		return type;
	}
	
	private List<JComponent> createItems(OverlayProperties p){
		List<JComponent> content = new CopyOnWriteArrayList<JComponent>();
		StateBoxOverlayFactory factory = new StateBoxOverlayFactory();
		content.add(factory.createSelectedBox(p));
		content.add(factory.createLockedBox(p));
		content.add(factory.createKeyImageBox(p));
		content.add(factory.createLinkedBox(p));
		return content;
	}


	/**
	 * Moves the image number label and the frame number label from whichever
	 * of the two overlays holds them into the other one.
	 */
	private void moveNumberLabels(JComponent leftOverlays,JComponent rightOverlays) {
		// After this swap leftOverlays names the part holding the image number; a null find skips
		// the move. Example: image number in A and frame number in B moves the image number into
		// B, then A lacks a frame number, so the roles swap again and the frame number moves into
		// A.
		if(!hasOverlayItem("JIVE_IMAGE_NUMBER", leftOverlays)){
			JComponent temp = leftOverlays;
			leftOverlays = rightOverlays;
			rightOverlays = temp;
		}
		JComponent imageNumberComponent = findOverlayItem("JIVE_IMAGE_NUMBER", leftOverlays);
		if(imageNumberComponent!=null){
			// Visibility is read before the move and set again after it, so the label stays shown
			// or hidden in its new container.
			boolean visible = imageNumberComponent.isVisible();
			leftOverlays.remove(imageNumberComponent);
			rightOverlays.add(imageNumberComponent);
			imageNumberComponent.setVisible(visible);
		}

		if(!hasOverlayItem("FRAME_NUMBER", leftOverlays)){
			JComponent temp = leftOverlays;
			leftOverlays = rightOverlays;
			rightOverlays = temp;
		}
		JComponent instanceNumberComponent = findOverlayItem("FRAME_NUMBER", leftOverlays);
		if(instanceNumberComponent!=null){
			boolean visible = instanceNumberComponent.isVisible();
			leftOverlays.remove(instanceNumberComponent);
			rightOverlays.add(instanceNumberComponent);
			instanceNumberComponent.setVisible(visible);
		}
	}
	
	protected JComponent createKeyComponent(OverlayProperties properties) {
		LabelOverlayFactory factory = new LabelOverlayFactory();
		return factory.create(properties);
	}
	
	/**
	 * AlignedSeriesOverlayFactory and ImageSeriesOverlayFactory cast this result to
	 * TomosynthesisPositionComponent.
	 */
	protected JComponent createFooter(OverlayProperties properties) {
		CornerLabelFactory declarationFactory = new CornerLabelFactory();
		return declarationFactory.createOverlay(properties);
	}
}
