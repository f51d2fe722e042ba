package com.fenvonor.jiveX.tools.dicomdump;

import javax.swing.tree.DefaultTreeSelectionModel;

/* This class only exists because when a user selects a row in the table we
 * need to update the selection in the tree, and vice-versa.  This does the
 * job.
 */
class DumpSelectionModel extends DefaultTreeSelectionModel
{
    final DicomDumpTable table;

    DumpSelectionModel( DicomDumpTable table)
    {
	super();
	this.table = table;
	// Shares the tree's list selection model with the table, so both select the same row.
	this.table.setSelectionModel(listSelectionModel);
    }
}
