package com.fenvonor.jiveX.general.data.reporting.model.impl;

import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.jiveX.general.data.JiveDataID;
import com.fenvonor.jiveX.general.data.reporting.model.IReportParenchym;
import com.fenvonor.jiveX.general.data.reporting.model.RangesParameter;

/**
 * Report entry for the parenchym (breast density) of one side.
 */
public class ReportParenchym implements IReportParenchym, java.io.Serializable {

	private static final long serialVersionUID = 239082340280401L;
	private JiveDataID id;
	private JiveDataID resultDataID;
	private final DicomCode laterality;
	private RangesParameter value;

	/**
	 * A parenchym of the given side without a value yet.
	 */
	public ReportParenchym(DicomCode laterality) {
		this(laterality, null);
	}

	public ReportParenchym(DicomCode laterality, RangesParameter value) {
		super();
		this.laterality = laterality;
		this.value = value;
	}

	/**
	 * Copy constructor. The value gets its own RangesParameter; the ids and the laterality code
	 * are shared.
	 */
	public ReportParenchym(IReportParenchym clone) {
		super();
		this.id = clone.getID();
		this.resultDataID = clone.getResultDataID();
		this.laterality = clone.getLaterality();
		if (clone.getValue() != null) {
			this.value = new RangesParameter(clone.getValue());
		}
	}

	@Override
	public JiveDataID getID() {
		return id;
	}

	@Override
	public JiveDataID getResultDataID() {
		return resultDataID;
	}

	@Override
	public DicomCode getLaterality() {
		return laterality;
	}

	@Override
	public RangesParameter getValue() {
		return value;
	}

	@Override
	public void setValue(RangesParameter value) {
		this.value = value;
	}

}
