/*
 * Static debug-logging helpers for the study load feature, all writing to one named logger.
 * StudyLoader and RequestSender call them at their decision points. Each helper emits one debug
 * message with a fixed label, except the request listing, which writes a header plus one line per
 * UID. Private helpers give related messages a common format: study and node messages print UID
 * and source, while nothing-to-do and finalized messages append a qualifier word.
 */
package com.fenvonor.jiveX.viewer.features.studyload;

import com.fenvonor.dicomTk.informationmodel.AbstractNode;
import com.fenvonor.dicomTk.informationmodel.SeriesNode;
import com.fenvonor.dicomTk.informationmodel.StudyNode;
import com.fenvonor.jiveX.viewer.features.studyload.config.DataAvailabilityConfig;
import com.fenvonor.jiveX.viewer.features.studyload.events.DataAvailabilityConfigEvent;
import com.fenvonor.jiveX.viewer.features.studyload.events.DataAvailabilityEvent;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.Map;
import java.util.function.Supplier;

/**
 * Logging utility class
 */
class StudyLoadLogger {
	private final static Logger LOGGER = LoggerFactory.getInstance("jx.vb.availogger");

	/**
	 * Utility class, no instances
	 */
	private StudyLoadLogger() {
	}

	static void logAvailabilityEvent(final DataAvailabilityEvent event) {
		// The event's toString is passed as a method reference inside a Supplier array rather than
		// called here, leaving it to the logger to produce the text.
		LOGGER.debug("Received availability event! {}", new Supplier[]{event::toString});
	}

	static void logConfigEvent(final DataAvailabilityConfigEvent event) {
		LOGGER.debug("Received config event! {}", new Supplier[]{event::toString});

	}

	static void logLoadRequestFinished(final String requestId) {
		LOGGER.debug("processLoadRequestFinished: {}", requestId);
	}

	/**
	 * Prints the label followed by the study's UID and source, for example processLoadNewStudy:
	 * UID @ source.
	 */
	private static void logStudyEvent(final String what, final StudyNode study) {
		LOGGER.debug("{}: {} @ {}", what, study.getUID(), study.getSource());
	}

	static void logNewStudy(final StudyNode study) {
		logStudyEvent("processLoadNewStudy", study);
	}

	static void logUpdatedStudy(final StudyNode study) {
		logStudyEvent("processLoadUpdatedStudy", study);
	}

	static void logLoadAllStudies() {
		LOGGER.debug("processLoadAllStudies: ");
	}

	static void logAddNewStudies() {
		LOGGER.debug("addNewStudies: ");
	}

	static void logAddUpdatedStudies() {
		LOGGER.debug("addUpdatedStudies: ");
	}

	static void logNoAutoLoadForNewStudies(final DataAvailabilityConfig config) {
		LOGGER.debug("-- no auto-load for new studies (show: {}, load: {})",
				config.isShowNewStudies(), config.isAutoLoadNewStudies());
	}

	static void logNoAutoLoadForUpdatedStudies(final DataAvailabilityConfig config) {
		// Reports the image flags rather than the study flags, since it explains why updated
		// studies were not auto-loaded.
		LOGGER.debug("-- no auto-load for updated studies (show: {}, load: {})",
				config.isShowNewImages(), config.isAutoLoadNewImages());
	}

	private static void logNodeEvent(final AbstractNode node, final String what) {
		LOGGER.debug("... {} {} @ {} ...", what, node.getUID(), node.getSource());
	}

	static void logStudy(final StudyNode study) {
		logNodeEvent(study, "study");
	}

	static void logSeries(final SeriesNode series) {
		logNodeEvent(series, "series");
	}

	/**
	 * With an empty qualifier, the message ends in a trailing space after "nothing to do".
	 */
	private static void logNothingToDo(final String extra) {
		LOGGER.debug("-- nothing to do {}", extra);
	}

	static void logNothingToDoEmpty() {
		logNothingToDo("");
	}

	static void logNothingForNewStudies() {
		logNothingToDo("for new studies");
	}

	static void logNothingForUpdatedStudies() {
		logNothingToDo("for updated studies");
	}

    private static void logRequestsFinalized(final String what) {
        LOGGER.debug("-- {} load requests finalized", what);
    }

    static void logSomeRequestsFinalized() {
        logRequestsFinalized("some");
    }

    static void logNoRequestsFinalized() {
        logRequestsFinalized("no");
    }

    static void logReset() {
        LOGGER.debug("Reset.");
    }

    private static void logEmitRequest(final Map<String, String> values, final String what) {
        // The debug check keeps the per-entry loop from running at all when debug logging is off.
        // Each map key is logged with its value, which RequestSender always leaves null.
        if (LOGGER.debugIsEnabled()) {
            LOGGER.debug("emit{}LoadRequest:", what);
            values.forEach((m, n) -> LOGGER.debug("\t{} from {}", m, n));
        }
    }

    static void logStudyRequest(final Map<String, String> values) {
        logEmitRequest(values, "Study");
    }

    static void logSeriesRequest(final Map<String, String> values) {
        logEmitRequest(values, "Series");
    }

    /**
     * Called after a request has been dispatched. It pairs the request ID read back from the
     * registry with the sender ID constant that RequestSender put on the event.
     */
    static void logRequestIds(final String requestId, final int senderId) {
        LOGGER.debug("Using request ID {} and sender ID {}", requestId, senderId);
    }

}
