package com.fenvonor.jiveX.viewer.features.perfusion;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.chart.graph.DataMapping;
import com.fenvonor.jiveX.viewer.components.chart.graph.DraggableLine;
import com.fenvonor.jiveX.viewer.components.chart.graph.LineElement;
import com.fenvonor.jiveX.viewer.components.diagram.DiagramPosition;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeNavigationEvent;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ViewingSectionActions;

import java.beans.PropertyChangeEvent;
import java.util.Optional;

/**
 * This is cursor item used in a perfusion diagram to display the current
 * position in the diagram (e.g. the index of the time point of the current
 * perfusion curve). The diagram cursor can be used to control the current frame
 * in an image container.
 */
public class PerfusionDiagramCursorItem extends DraggableLine {

	/**
	 * Set through setViewer. Frame control needs a present viewer.
	 */
	private Optional<MainAccessor> viewer;

	/**
	 * Diagram index of the first time point. Diagram index equals time point plus offset.
	 */
	private int offset = 0;

	/**
	 * Whether the user may move the cursor with the mouse; false until setDraggable is called.
	 */
	private boolean draggable = false;

	/**
	 * Moves the cursor when the time navigation index changes elsewhere.
	 */
	private NamedPropertyListener cursorListener = new NamedPropertyListener() {

		@Override
		public void propertyChange(PropertyChangeEvent event) {
			if (event instanceof TimeNavigationEvent) {
				TimeNavigationEvent navigationEvent = (TimeNavigationEvent) event;
				if (TimeNavigationEvent.EventType.INDEX_CHANGED.equals(navigationEvent.getType())) {
					if (dataMapping.isPresent()) {
						// With offset 2 and time point count 5, the cursor moves to diagram index
						// 7.
						int index = navigationEvent.getTimePointCount() + offset;
						double relativePosition = dataMapping.get().positionAt(index);
						DiagramPosition position = new DiagramPosition(getAnchor().getType(), relativePosition);
						setAnchor(position);
					}
				}
			}
		}
		@Override
		public String getName() {
			return "PerfusionDiagramItemCursorTimeSeriesListener";
		}
	};

	public PerfusionDiagramCursorItem(LineElement.LineOrientation orientation, DiagramPosition position, boolean sharedChart, int dataPointCount) {
		super(orientation, position, sharedChart, dataPointCount);
		registerListener();
	}

	private void registerListener() {
		EventRegistry.register(RVEventGroup.VB_FunctionPanel, cursorListener);
	}

	/**
	 * The listener is registered in the constructor and stays registered until this is called.
	 */
	public void unregisterListener() {
		EventRegistry.unregister(RVEventGroup.VB_FunctionPanel, cursorListener);
	}

	@Override
	protected void applyValue(DiagramPosition position) {
		// Positions outside 0 to 1 are ignored, and so is all mouse input while not draggable.
		if (draggable && position.getValue() >= 0 && position.getValue() <= 1) {
			if (this.dataMapping.isPresent()) {
				int index = this.dataMapping.get().indexAt(position.getValue());
				// Indices before the offset have no frame and are ignored; with offset 2, index 5
				// selects frame 3. super.applyValue runs only after syncing, so rejected positions
				// do not move the cursor.
				if (index >= offset) {
					syncCursor(index - offset);
					super.applyValue(position);
				}
			}
		}
	}

	/**
	 * @param index
	 *            New cursor index.
	 */
	protected void syncCursor(int index) {
		// Frames are driven only while the function panel is enabled.
		if (viewer.isPresent() && viewer.get().getViewerContext().getMainAccessor().getViewerFunctions().isEnabled()) {
			moveCursor(index);
		}
	}

	/**
	 * @param index
	 *            New cursor index.
	 */
	protected void moveCursor(int index) {
		if (viewer.isPresent()) {
			new ViewingSectionActions(viewer.get().getViewerContext()).setFunctionMode(index);
		}
	}

	void setViewer(Optional<MainAccessor> viewer) {
		this.viewer = viewer;
	}

	/**
	 * @param draggable
	 *            true if the cursor follows the mouse.
	 */
	void setDraggable(boolean draggable) {
		this.draggable = draggable;
	}

	/**
	 * Sets the start index used in the offset computations.
	 * 
	 * @param offset
	 *            Start index.
	 */
	void setOffset(int offset) {
		this.offset = offset;
	}

}
