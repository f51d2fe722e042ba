/*
 * Holds the matrix panel's row and column counts, layout, selection model and two enabled flags,
 * and turns some changes into events. Setting a selection model compares its size with the stored
 * counts. When they differ, it stores the new counts and dispatches UPDATE_IMAGE_MATRIX_BUTTON.
 * The enabled setters dispatch REBUILD_SERIES_MATRIX_PANEL on every call, whether or not the value
 * changed.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab.matrixpanel;

import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.viewer.components.matrixselection.model.MatrixSelectionModel;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;
import com.fenvonor.jiveX.viewer.components.layoutevent.LayoutEvent;
import com.fenvonor.jiveX.viewer.events.GeneralPanelEvent;

public class MatrixPanelState {

	/**
	 * Both start at 0, so a first model of any size other than 0 by 0 triggers the button event.
	 */
	private int rows = 0;
	private int cols = 0;
	private Layout layout;
	private MatrixSelectionModel matrixModel;
	private boolean seriesMatrixEnabled;
	private boolean imageMatrixEnabled;

	public MatrixSelectionModel getMatrixModel() {
		return matrixModel;
	}

	public void setMatrixModel(MatrixSelectionModel matrixModel) {
		// The argument must not be null, since getDim is called on it in both branches. Passing
		// the same model again still fires when its size differs from the stored counts, for
		// example stored 2 by 2 and model now 2 by 3.
		if (this.matrixModel == matrixModel) {
			if (matrixModel.getDim().getRows() != rows || this.matrixModel.getDim().getCols() != cols) {
				updateImageMatrixButton(matrixModel);
			}
		} else {
			this.matrixModel = matrixModel;
			if (matrixModel.getDim().getRows() != rows || this.matrixModel.getDim().getCols() != cols) {
				updateImageMatrixButton(matrixModel);
			}
		}
	}

	private void updateImageMatrixButton(MatrixSelectionModel matrixModel) {
		// Counts are stored before the dispatch, so listeners reading getRows and getCols see the
		// new size.
		this.rows = matrixModel.getDim().getRows();
		this.cols = this.matrixModel.getDim().getCols();
		
		GeneralPanelEvent event = new GeneralPanelEvent(GeneralPanelEvent.GeneralPanelEventType.UPDATE_IMAGE_MATRIX_BUTTON);
		event.setRows(rows);
		event.setCols(cols);
		EventRegistry.dispatch(event);
	}

	public int getRows() {
		return rows;
	}

	/**
	 * setRows and setCols send no event; dispatchImageMatrixButton sends the current counts on
	 * request.
	 */
	public void setRows(int rows) {
		this.rows = rows;
	}

	public int getCols() {
		return cols;
	}

	public void setCols(int cols) {
		this.cols = cols;
	}

	public Layout getLayout() {
		return layout;
	}

	public void setLayout(Layout layout) {
		this.layout = layout;
	}
	
	public void dispatchImageMatrixButton() {
		GeneralPanelEvent event = new GeneralPanelEvent(GeneralPanelEvent.GeneralPanelEventType.UPDATE_IMAGE_MATRIX_BUTTON);
		event.setRows(rows);
		event.setCols(cols);
		EventRegistry.dispatch(event);
	}

	public boolean isSeriesMatrixEnabled() {
		return seriesMatrixEnabled;
	}

	public void setSeriesMatrixEnabled(boolean seriesMatrixEnabled) {
		this.seriesMatrixEnabled = seriesMatrixEnabled;
		EventRegistry.dispatch(new LayoutEvent(LayoutEvent.LayoutEventType.REBUILD_SERIES_MATRIX_PANEL));
	}

	public boolean isImageMatrixEnabled() {
		return imageMatrixEnabled;
	}

	public void setImageMatrixEnabled(boolean imageMatrixEnabled) {
		this.imageMatrixEnabled = imageMatrixEnabled;
		EventRegistry.dispatch(new LayoutEvent(LayoutEvent.LayoutEventType.REBUILD_SERIES_MATRIX_PANEL));
	}
}
