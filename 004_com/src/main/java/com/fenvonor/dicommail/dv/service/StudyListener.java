package com.fenvonor.dicommail.dv.service;

/**
 * Notified when a study is added. No study details are passed.
 */
public interface StudyListener {

	/** Notifies about a new study. */
	void newStudy();
}
