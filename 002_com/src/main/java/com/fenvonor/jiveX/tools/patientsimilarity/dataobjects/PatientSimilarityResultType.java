/*
 * Holds the outcome of comparing two patient records: a similarity score, the patient being
 * updated, and the patient it was checked against. There are no setters, so values are fixed by
 * the constructor. equals and hashCode compare all three fields, which lets results be
 * deduplicated in sets or used as map keys.
 */
package com.fenvonor.jiveX.tools.patientsimilarity.dataobjects;

public class PatientSimilarityResultType
{

    private double similarityScore;
    private PatientSimilarityPatientObject patient;
    private PatientSimilarityPatientObject checkingPatient;
    
    public PatientSimilarityResultType(double similarityScore, PatientSimilarityPatientObject patient, PatientSimilarityPatientObject checkingPatient)
    {
        super();
        this.similarityScore = similarityScore;
        this.patient = patient;
        this.checkingPatient = checkingPatient;
    }
    
    /**
     * Leaves the score at 0.0 and both patients null; equals, hashCode and toString all accept the
     * null fields.
     */
    public PatientSimilarityResultType()
    {
        super();
    }
    
    public double getSimilarityScore() 
    {
        return similarityScore;
    }
    
    /**
     * Returns the second constructor argument; the getter name differs from the field name.
     */
    public PatientSimilarityPatientObject getUpdatingPatientData()
    {
        return this.patient;
    } 
    
    /**
     * Returns the third constructor argument, the patient that was checked against.
     */
    public PatientSimilarityPatientObject getSimilarityPatientData()
    {
        return this.checkingPatient;
    }
    
    
    
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((checkingPatient == null) ? 0 : checkingPatient.hashCode());
        long temp;
        // Hashing the raw bits, folded from 64 to 32 by XOR of the high and low halves, matches
        // the bit comparison in equals.
        temp = Double.doubleToLongBits(similarityScore);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result + ((patient == null) ? 0 : patient.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        PatientSimilarityResultType other = (PatientSimilarityResultType) obj;
        if (checkingPatient == null)
        {
            if (other.checkingPatient != null)
                return false;
        }
        else if (!checkingPatient.equals(other.checkingPatient))
            return false;
        // Bit comparison makes two NaN scores equal and 0.0 unequal to -0.0, unlike ==, keeping
        // equals consistent with hashCode.
        if (Double.doubleToLongBits(similarityScore) != Double.doubleToLongBits(other.similarityScore))
            return false;
        if (patient == null)
        {
            if (other.patient != null)
                return false;
        }
        else if (!patient.equals(other.patient))
            return false;
        return true;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("PatientSimilarityResultType [jaroWinkler=");
        builder.append(similarityScore);
        builder.append(", patient=");
        builder.append(patient);
        builder.append(", checkingPatient=");
        builder.append(checkingPatient);
        builder.append("]");
        return builder.toString();
    }
    
}
