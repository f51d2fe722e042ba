package com.fenvonor.jiveX.viewer.features.ab.aa.verification;

import com.fenvonor.dicomTk.codes.DicomCode;

import java.util.Objects;

/**
 * Wraps a verification code. Codes other than confirmed or rejected, including null, count as
 * neither.
 */
public class VerificationState {

    private final DicomCode code;

    /*
     * Public
     */

    /**
     * Creates a new finding verification state.
     *
     * @param code the finding verification code
     * @see FindingVerificationCodes
     */
    private VerificationState(DicomCode code) {
        this.code = code;
    }

    /**
     * Determines if the finding was confirmed by a verifier.
     *
     * @return true if the finding was confirmed, false otherwise
     */
    public boolean isConfirmed() {
        // equals is called on the constant, so a null code yields false instead of throwing.
        return FindingVerificationCodes.confirmedCode.equals(code);
    }

    /**
     * Determines if the finding was rejected by a verifier.
     *
     * @return true if the finding was rejected, false otherwise
     */
    public boolean isRejected() {
        return FindingVerificationCodes.rejectedCode.equals(code);
    }

    public DicomCode getCode() {
        return code;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(code);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof VerificationState) {
            VerificationState state = (VerificationState) obj;
            // Two states with null codes are equal; otherwise the codes are compared with equals.
            return (code == null && state.code == null ||
                    Objects.equals(code, state.code));
        }
        return false;
    }

    /**
     * Creates a new confirmed verification state.
     *
     * @return verification state
     */
    public static VerificationState confirmed() {
        // A new instance is returned each call, so compare states with equals, not ==.
        return new VerificationState(FindingVerificationCodes.confirmedCode);
    }

    /**
     * Creates a new rejected verification state.
     *
     * @return verification state
     */
    public static VerificationState rejected() {
        return new VerificationState(FindingVerificationCodes.rejectedCode);
    }

    /**
     * Creates a new verification state by the given code.
     *
     * @return verification state
     */
    public static VerificationState of(DicomCode code) {
        // Any code is accepted, including null.
        return new VerificationState(code);
    }
}
