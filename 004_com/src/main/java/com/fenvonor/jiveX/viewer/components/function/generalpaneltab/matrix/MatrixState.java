/*
 * Holds the image-matrix row and column counts, the current layout and the selection model that
 * MatrixActionHandler shares. Attaching a selection model whose dimensions differ from the stored
 * counts copies them into this state and dispatches UPDATE_IMAGE_MATRIX_BUTTON, as fireUpdate does
 * on demand. The plain setters change values without sending any event.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab.matrix;

import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.viewer.components.matrixselection.model.MatrixSelectionModel;
import com.fenvonor.jiveX.viewer.events.GeneralPanelEvent;
import com.fenvonor.jiveX.viewer.model.layouts.Layout2;

public class MatrixState
{

	/**
	 * Both counts start at 0, so the first attached model with a nonzero row or column count
	 * triggers a sync.
	 */
	private int rows = 0;

	private int cols = 0;

	private Layout2 layout;

	private MatrixSelectionModel selectionModel;

	public MatrixState()
	{
		super();
	}

	public MatrixSelectionModel getSelectionModel()
	{
		return selectionModel;
	}

	public void setSelectionModel(MatrixSelectionModel newSelectionModel)
	{
		// Passing the same model again still resyncs when its size no longer matches the stored
		// counts. A new model is always stored, and synced only if its size differs.
		if (selectionModel == newSelectionModel && (newSelectionModel.getDim().getRows() != rows || selectionModel.getDim().getCols() != cols))
		{
			// sync only state with selection model
			updateFromSelection(newSelectionModel);
		}else	if (selectionModel != newSelectionModel)
		{
			selectionModel = newSelectionModel;

			if (newSelectionModel.getDim().getRows() != rows || selectionModel.getDim().getCols() != cols)
			{
				updateFromSelection(newSelectionModel);
			}
		}
	}

	/**
	 * @param newSelectionModel
	 */
	private void updateFromSelection(MatrixSelectionModel newSelectionModel)
	{
		this.rows = newSelectionModel.getDim().getRows();
		// Both call paths leave selectionModel equal to the argument, so reading columns from the
		// field gives that same model's value.
		this.cols = selectionModel.getDim().getCols();

		GeneralPanelEvent event = new GeneralPanelEvent(GeneralPanelEvent.GeneralPanelEventType.UPDATE_IMAGE_MATRIX_BUTTON);
		event.setRows(rows);
		event.setCols(cols);

		EventRegistry.dispatch(event);
	}

	/**
	 * @return rows
	 */
	public int getRows()
	{
		return rows;
	}

	/**
	 * @param rows
	 *            the rows to set
	 */
	public void setRows(int rows)
	{
		this.rows = rows;
	}

	/**
	 * @return cols
	 */
	public int getCols()
	{
		return cols;
	}

	/**
	 * @param cols
	 *            the cols to set
	 */
	public void setCols(int cols)
	{
		this.cols = cols;
	}

	/**
	 * @return layout
	 */
	public Layout2 getLayout()
	{
		return layout;
	}

	/**
	 * @param layout
	 *            the layout to set
	 */
	public void setLayout(Layout2 layout)
	{
		this.layout = layout;
	}

	public void fireUpdate()
	{
		GeneralPanelEvent event = new GeneralPanelEvent(GeneralPanelEvent.GeneralPanelEventType.UPDATE_IMAGE_MATRIX_BUTTON);
		event.setRows(rows);
		event.setCols(cols);
		EventRegistry.dispatch(event);
	}

}
