/*
 * Builds the alignment-dependent layouts for the createVariant1 and createDefault slots. It
 * combines the inherited component with a GridBag column of box buttons, a glue row and a title.
 * Each call makes a new button list through createSeriesItems. swapNumberComponents moves the
 * image and frame number labels between the inherited component and its neighbour before they are
 * stacked. createHeaderComponent and createFooterComponent give subclasses a fresh list component
 * or corner component on each call.
 */
package com.fenvonor.jiveX.viewer.components.overlays.factories;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Box;
import javax.swing.JComponent;

import com.fenvonor.jiveX.viewer.components.overlays.OverlayButton;
import com.fenvonor.jiveX.viewer.components.overlays.OverlayButtonPanel;
import com.fenvonor.jiveX.viewer.model.overlay.BoxType;
import com.fenvonor.rendering.overlays.Alignment;
import com.fenvonor.rendering.overlays.components.AbstractOverlayPanel;
import com.fenvonor.rendering.overlays.components.cornercomponents.panels.BorderLayoutPanel;
import com.fenvonor.rendering.overlays.components.cornercomponents.panels.GridBagLayoutPanel;
import com.fenvonor.rendering.overlays.factories.OverlayCornerComponentDFactory;
import com.fenvonor.rendering.overlays.properties.PropertyStore;
import com.fenvonor.rendering.settings.RendererSettings;

public class SeriesOverlayFactory extends AlignedOverlayFactory {


    @Override
	public JComponent createVariant1(PropertyStore store) {

        // Made non-opaque so that the image behind it shows through once it is placed in the outer
        // panel.
        JComponent component = super.createVariant1(store);
        component.setOpaque(false);
        Alignment alignement = (Alignment) store.getProperty("OVERLAY ALIGNMENT");

        // The list order (selected, locked, key image, linked) sets the row order of the buttons
        // below.
        List buttons = createSeriesItems(store);

        OverlayButtonPanel buttonPanel = new OverlayButtonPanel(buttons);

        RendererSettings sPS = store.getSeriesPaint("SERIESPAINTPROPERTIES");
        // row only advances for buttons that are actually added, so the shown buttons fill
        // consecutive rows from 0 whichever ones are skipped.
        int row = 0;
        for (Iterator iterator = buttons.iterator(); iterator.hasNext();) {
            OverlayButton button = (OverlayButton) iterator.next();

            // A key image button is shown only while isAnnotated holds.
            if (button.getModel().getBoxType() == BoxType.KEYIMAGEBOX && sPS.isAnnotated()) {

            	GridBagConstraints gbc =  AbstractOverlayPanel.createBaseConstraints(0, row, 0, GridBagConstraints.NORTHEAST);
                gbc.insets = new Insets(0, 0, 0, 0);

                buttonPanel.add(button, gbc);
                row++;
            }

            // Depends only on sPS, so it has the same value for every button in the loop.
            boolean isLinkedSeries = sPS.isScrolling() && sPS.isScrollable();

            if (button.getModel().getBoxType() == BoxType.LINKEDBOX && isLinkedSeries) {

                GridBagConstraints gbc =  AbstractOverlayPanel.createBaseConstraints(0, row, 0, GridBagConstraints.NORTHEAST);
                gbc.insets = new Insets(0, 0, 0, 0);

            	buttonPanel.add(button, gbc);
                row++;
            }
            if (button.getModel().getBoxType() == BoxType.LOCKEDBOX && sPS.isCropped()) {

                GridBagConstraints gbc =  AbstractOverlayPanel.createBaseConstraints(0, row, 0, GridBagConstraints.NORTHEAST);
                gbc.insets = new Insets(0, 0, 0, 0);
            	buttonPanel.add(button, gbc);
                row++;
            }
            // A SELECTEDBOX button needs no setting to be shown.
            if (button.getModel().getBoxType() == BoxType.SELECTEDBOX) {

                GridBagConstraints gbc =  AbstractOverlayPanel.createBaseConstraints(0, row, 0, GridBagConstraints.NORTHEAST);
                gbc.insets = new Insets(0, 0, 0, 0);
            	buttonPanel.add(button, gbc);
                row++;
            }
        }

        // The glue and title use rows buttons.size() and buttons.size() + 1 (4 and 5 with the four
        // boxes), not row, so they stay below every button. If only the selected and locked boxes
        // show, rows 2 and 3 hold nothing and GridBagLayout gives them no height.
        GridBagConstraints gbc =  AbstractOverlayPanel.createConstraints(0, buttons.size(), 1.0, 1.0, 0, GridBagConstraints.CENTER);
        gbc.insets = new Insets(0, 0, 0, 0);
    	buttonPanel.add(Box.createGlue(), gbc);

        gbc =  AbstractOverlayPanel.createConstraints(0, buttons.size() + 1, 1.0, 1.0, 0, GridBagConstraints.CENTER);
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.ipadx = 0;
        gbc.ipady = 0;
        buttonPanel.add(createTitleComponent(store), gbc);

        // For LEFT_ALIGNED neither branch runs, so this empty panel is returned and component and
        // buttonPanel go nowhere.
        GridBagLayoutPanel outer = new GridBagLayoutPanel();

        // From here on, gbc still carries the title row's weights. Only gridx, gridy, anchor,
        // insets and fill are changed.
        if (alignement.equals(Alignment.DEFAULT)) {
        	gbc.gridx = 0;
        	gbc.gridy = 0;
        	gbc.anchor = GridBagConstraints.NORTHWEST;
        	gbc.insets = new Insets(0, 0, 0, 0);

        	outer.add(component, gbc);

            gbc.insets = new Insets(0, 0, 0, 0);
            gbc.anchor = GridBagConstraints.NORTHEAST;
        	gbc.gridx = 1;

        	outer.add(buttonPanel, gbc);

        	gbc.gridx = 1;
        	gbc.gridy = 1;
        	gbc.fill = GridBagConstraints.BOTH;

        	outer.add(Box.createGlue(), gbc);

        } else if (alignement.equals(Alignment.RIGHT_ALIGNED)) {
            // super.createDefault reaches the inherited version, not the override in this class,
            // so no recursion occurs.
            JComponent number = super.createDefault(store);

            BorderLayoutPanel numberAndOverlay = new BorderLayoutPanel();
            // The labels are moved before number and component are stacked into numberAndOverlay.
            swapNumberComponents(component, number);
            numberAndOverlay.add(number, BorderLayout.NORTH);

            numberAndOverlay.add(component, BorderLayout.CENTER);

        	gbc.gridx = 0;
        	gbc.gridy = 0;
        	gbc.anchor = GridBagConstraints.NORTHWEST;
        	gbc.insets = new Insets(0, 0, 0, 0);

        	outer.add(numberAndOverlay, gbc);

        	gbc.anchor = GridBagConstraints.NORTHEAST;
            gbc.insets = new Insets(0, 0, 0, 0);
        	gbc.gridx = 1;

        	outer.add(buttonPanel, gbc);

        	gbc.gridx = 1;
        	gbc.gridy = 1;
        	gbc.fill = GridBagConstraints.BOTH;

        	outer.add(Box.createGlue(), gbc);
        }
        return outer;
    }

    @Override
	public JComponent createDefault(PropertyStore store) {

        JComponent component = super.createDefault(store);
        Alignment alignment = (Alignment) store.getProperty("OVERLAY ALIGNMENT");

        component.setOpaque(false);

        // Unlike createVariant1, this branch adds all four box buttons, in rows 0 to 3, without
        // checking any setting.
        if (alignment.equals(Alignment.LEFT_ALIGNED)) {

            BorderLayoutPanel panel = new BorderLayoutPanel();

            JComponent buttons = super.createVariant1(store);

            buttons.setOpaque(false);

            List buttonList = createSeriesItems(store);

            OverlayButtonPanel buttonPane = new OverlayButtonPanel(buttonList);

            int row = 0;
            for (Iterator iterator = buttonList.iterator(); iterator.hasNext();) {
                JComponent button = (JComponent) iterator.next();

                GridBagConstraints gbc =  AbstractOverlayPanel.createBaseConstraints(0, row, 0, GridBagConstraints.NORTHWEST);

            	gbc.insets = new Insets(0, 0, 0, 0);

            	buttonPane.add(button, gbc);
                row++;
            }

            GridBagConstraints gbc =  AbstractOverlayPanel.createConstraints(0, buttonList.size(), 1.0, 1.0, 0, GridBagConstraints.CENTER);
            gbc.insets = new Insets(0, 0, 0, 0);
        	buttonPane.add(Box.createGlue(), gbc);

            gbc =  AbstractOverlayPanel.createConstraints(0, buttonList.size() + 1, 1.0, 1.0, 0, GridBagConstraints.CENTER);
            gbc.insets = new Insets(0, 0, 0, 0);

            buttonPane.add(createTitleComponent(store), gbc);
            // Moves the number labels between the inherited default component and the button slot
            // before both are stacked into panel.
            swapNumberComponents(component, buttons);

            panel.add(component, BorderLayout.NORTH);

            panel.add(buttons, BorderLayout.CENTER);

            GridBagLayoutPanel base = new GridBagLayoutPanel();

        	gbc.gridx = 0;
        	gbc.gridy = 0;
        	gbc.anchor = GridBagConstraints.NORTHWEST;

        	base.add(buttonPane, gbc);

        	// Insets take top, left, bottom and right in that order, so this puts 5 pixels between
        	// the button column and the stacked panel.
        	gbc.insets = new Insets(0, 5, 0, 0);
        	gbc.gridx = 1;

        	base.add(panel, gbc);

        	gbc.insets = new Insets(0, 0, 0, 0);
        	gbc.gridx = 0;
        	gbc.gridy = 1;
        	// The glue at column 0, row 1 lies under the button column and still carries the 1.0
        	// weights from the title's constraints.
        	gbc.fill = GridBagConstraints.BOTH;

        	base.add(Box.createGlue(), gbc);

            return base;
        }
        else if (alignment.equals(Alignment.RIGHT_ALIGNED)) {

            // The inherited component is dropped here; the spacer keeps a reference to this
            // factory in its owner field.
            return new AlignmentSpacer(this);
            
        }

        // Reached for DEFAULT and for any alignment without a branch, returning the inherited
        // component made non-opaque.
        return component;
    }

    private List<JComponent> createSeriesItems(PropertyStore store) {
        // Each call creates a new list and a new BoxOverlayFactory, so the buttons are never
        // shared between layouts.
        List buttonList = new CopyOnWriteArrayList<>();

        BoxOverlayFactory boxCreator = new BoxOverlayFactory();

        buttonList.add(boxCreator.createSelectedBox(store));
        buttonList.add(boxCreator.createLockedBox(store));
        buttonList.add(boxCreator.createKeyImageBox(store));
        buttonList.add(boxCreator.createLinkedBox(store));

        return buttonList;
    }

    // Moves the image number and frame number labels from the component holding them to the other one.
    private void swapNumberComponents(JComponent from, JComponent to) {

        // The labels can start in either component. If from lacks the label, the two are swapped.
        // For example, if the image number is in to and the frame number is in from, the first
        // swap moves the image number into the original from. The second swap below then moves the
        // frame number into the original to.
        if (!hasChildNamed("JIVE_IMAGE_NUMBER", from)) {
            JComponent swap = from;
            from = to;
            to = swap;
        }

        JComponent imageNumber = findChildByName("JIVE_IMAGE_NUMBER", from);
        if (imageNumber != null) {
            // Visibility is read before the move and set again after it, so moving the label does
            // not change whether it shows.
            boolean tmp = imageNumber.isVisible();
            from.remove(imageNumber);
            to.add(imageNumber);
            imageNumber.setVisible(tmp);
        }

        // This check starts from the pair as left by the first step, so each label is looked up
        // and moved on its own.
        if (!hasChildNamed("FRAME_NUMBER", from)) {
            JComponent swap = from;
            from = to;
            to = swap;
        }

        JComponent frameImageNumber = findChildByName("FRAME_NUMBER", from);
        if (frameImageNumber != null) {
            boolean tmp = frameImageNumber.isVisible();
            from.remove(frameImageNumber);
            to.add(frameImageNumber);
            frameImageNumber.setVisible(tmp);

        }


    }

    /**
     * Builds a new component through a new factory on every call; the stacked subclasses place it
     * beside their createVariant2 slot.
     */
    protected JComponent createHeaderComponent(PropertyStore store) {
        return new TextOverlayFactory().createListComponent(store);
    }

    protected JComponent createFooterComponent(PropertyStore store) {
        return new OverlayCornerComponentDFactory().create(store);
    }


}
