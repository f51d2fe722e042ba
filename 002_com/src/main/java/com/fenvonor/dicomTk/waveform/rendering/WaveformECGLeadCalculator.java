package com.fenvonor.dicomTk.waveform.rendering;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.waveform.WaveformConstants;
import com.fenvonor.dicomTk.waveform.WaveformEcgIOD;
import com.fenvonor.dicomTk.waveform.model.IWaveformLeadModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformLeadPresentationModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformMeasurementModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformMeasurementPresentationModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformPanelPresentationModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformSignalModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformSignalPresentationModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformSignalTypesModel;
import com.fenvonor.dicomTk.waveform.model.WaveformLeadModel;
import com.fenvonor.dicomTk.waveform.resources.WaveformResources;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Calculates the missing leads in ECG vectorcardiogram files. The missing leads will be calculated
 * by using the Einthoven & Goldberger equations.
 *
 *
 */
public final class WaveformECGLeadCalculator implements WaveformConstants, WaveformResources {

    /**
     * SCP-ECG code values of the 12 standard leads.
     */
    private static final String[] ECG_CODE_VALUES_ARRAY_SCPECG = new String[]{
        "5.6.3-9-1",  // Lead I
        "5.6.3-9-2",  // Lead II
        "5.6.3-9-61", // Lead III
        "5.6.3-9-62", // Lead AVR
        "5.6.3-9-63", // Lead AVL
        "5.6.3-9-64", // Lead AVF
        "5.6.3-9-3",  // Lead V1
        "5.6.3-9-4",  // Lead V2
        "5.6.3-9-5",  // Lead V3
        "5.6.3-9-6",  // Lead V4
        "5.6.3-9-7",  // Lead V5
        "5.6.3-9-8"   // Lead V6
    };
    /**
     * Kept in the same order as the SCP-ECG array. The position, not the code, selects the formula
     * in calculateSingleLead, so positions 0 to 5 must stay I, II, III, aVR, aVL, aVF in both
     * arrays.
     */
    private static final String[] ECG_CODE_VALUES_ARRAY_MDC = new String[]{
        "2:1",  // Lead I
        "2:2",  // Lead II
        "2:61", // Lead III
        "2:62", // Lead AVR
        "2:63", // Lead AVL
        "2:64", // Lead AVF
        "2:3",  // Lead V1
        "2:4",  // Lead V2
        "2:5",  // Lead V3
        "2:6",  // Lead V4
        "2:7",  // Lead V5
        "2:8"   // Lead V6
    };
    /**
     * These are unmodifiable views over the arrays, so indexOf on them gives the standard lead
     * position used throughout.
     */
    private static final List<String> ECG_CODE_VALUES_SCPECG = Collections.unmodifiableList(Arrays.asList(ECG_CODE_VALUES_ARRAY_SCPECG));
    private static final List<String> ECG_CODE_VALUES_MDC = Collections.unmodifiableList(Arrays.asList(ECG_CODE_VALUES_ARRAY_MDC));

    /**
     * The logger.
     */
    private static Logger logger = LoggerFactory.getInstance("jx.gui.waveform");

    /**
     * HashMap for standard lead names
     */
    private static HashMap standardLeads = new HashMap();

    /**
     * HashMap for standard lead calculators
     */
    private static HashMap standardLeadCalculators = new HashMap();

    /**
     * Calculates the missing lead
     *
     * @param missingLead The index of the missing lead in the list of code values
     * @param lowerMeasuredLead data of the lead with lower lead number
     * for lead calculation
     * @param higherMeasuredLead data of the lead with higher lead number
     * for lead calculation
     * @return calculated lead data as short[] array
     */
    private static short[] calculateSingleLead(int missingLead, short[] lowerMeasuredLead, short[] higherMeasuredLead) {
        // Stays null for rejected input, and the caller stores it as the lead data of the new lead
        // model.
        short calculatedLead[] = null;

        if (missingLead < 0) {
            logger.warn("Name for missing lead is empty. No lead calculation can be performed.");
            return calculatedLead;
        }

        if (lowerMeasuredLead.length == 0) {
            logger.warn("Measured lead data of lead with lower lead number is missing. No lead calculation can be performed.");
            return calculatedLead;
        }

        if (higherMeasuredLead.length == 0) {
            logger.warn("Measured lead data of lead with higher lead number is missing. No lead calculation can be performed.");
            return calculatedLead;
        }

        // The output length follows the lower lead, so the higher lead must be at least as long.
        // Positions outside 0 to 5 fall to the default branch and get this array back filled with
        // zeros.
        calculatedLead = new short[lowerMeasuredLead.length];

        // Operands are promoted to int and cast back to short, so results outside the short range
        // wrap: 30000 + 10000 gives -25536. Division by 2 truncates toward zero.
        switch (missingLead) {
            //missingLead---------------------0-------------1-------------2--------------3-------------4--------------5-
            //the map standardLeadCalculators points to the matching two leads to calculate the missing lead

            case 0: // calculate lead I
                for (int i = 0; i < lowerMeasuredLead.length; i++) {
                    // The pair is {II, III}, so I = II - III.
                    calculatedLead[i] = (short) (lowerMeasuredLead[i] - higherMeasuredLead[i]);
                }
                break;
            case 1: // calculate lead II
                for (int i = 0; i < lowerMeasuredLead.length; i++) {
                    // The pair is {I, III}, so II = I + III.
                    calculatedLead[i] = (short) (lowerMeasuredLead[i] + higherMeasuredLead[i]);
                }
                break;
            case 2: // calculate lead III
                for (int i = 0; i < lowerMeasuredLead.length; i++) {
                    // The pair is {I, II}, so III = II - I; the operand order is the reverse of
                    // case 0.
                    calculatedLead[i] = (short) (higherMeasuredLead[i] - lowerMeasuredLead[i]);
                }
                break;
            case 3: // calculate aVR
                for (int i = 0; i < lowerMeasuredLead.length; i++) {
                    // The pair is {I, II}. The sum is halved before negation: I = 100 and II = 51
                    // give -(151 / 2) = -75.
                    calculatedLead[i] = (short) (-1 * ((lowerMeasuredLead[i] + higherMeasuredLead[i]) / 2));
                }
                break;
            case 4: // calculate aVL
                for (int i = 0; i < lowerMeasuredLead.length; i++) {
                    // The pair is {II, III}. Only the lower lead is halved: II = 101 and III = 20
                    // give 50 - 20 = 30.
                    calculatedLead[i] = (short) ((lowerMeasuredLead[i] / 2) - higherMeasuredLead[i]);
                }
                break;
            case 5: // calculate aVF
                for (int i = 0; i < lowerMeasuredLead.length; i++) {
                    // The pair is {I, III}, giving I / 2 + III.
                    calculatedLead[i] = (short) ((lowerMeasuredLead[i] / 2) + higherMeasuredLead[i]);
                }
                break;
            default:
                logger.warn("Missing lead is not calcuable.");
                break;
        }

        return calculatedLead;
    }

    /**
     * Calculates the leads of a waveform signal, which are missed in the current ECG object
     *
     * @param wspModel the IWaveformSignalPresentationModel of the current signal (may be independent of single lead)
     * @param waveformLeadModel the current lead model values
     * @param numberOfLeads the number of leads of the complete lead model
     * @return complete lead model with all leads
     */
    public static IWaveformLeadModel[] calculateMissingLeads(
            IWaveformSignalPresentationModel wspModel,
            IWaveformLeadModel[] waveformLeadModel,
            int numberOfLeads) throws InvalidDataException {

        // numberOfLeads sizes the result and is used as an index into codeValues, so it must not
        // exceed 12. Leads whose code is not in the chosen list are dropped.
        IWaveformLeadModel[] extendedWaveformLeadModel = new IWaveformLeadModel[numberOfLeads];
        Vector waveformLeadCodes = new Vector();
        List<String> codeValues = null;
        boolean disjointMDC = false, disjointSCPECG = false;

        // The shared maps are refilled on every call with the same keys and values, so repeated
        // calls leave them unchanged.
        initializeLeadLists();

        for (int i = 0; i < waveformLeadModel.length; i++) {
            // Codes are kept in model order, so an indexOf position here is also the index into
            // waveformLeadModel.
            waveformLeadCodes.add(waveformLeadModel[i].getLeadLabelCode());
        }

        disjointMDC = Collections.disjoint(waveformLeadCodes, ECG_CODE_VALUES_MDC);
        disjointSCPECG = Collections.disjoint(waveformLeadCodes, ECG_CODE_VALUES_SCPECG);

        // Exactly one code system must match. A mix of both is rejected, and so is an empty model
        // or one with no standard code. This guarantees waveformLeadModel has at least one element
        // below.
        if (!disjointMDC && disjointSCPECG) {
            codeValues = ECG_CODE_VALUES_MDC;
        } else if (disjointMDC && !disjointSCPECG) {
            codeValues = ECG_CODE_VALUES_SCPECG;
        } else {
            throw new InvalidDataException("There are mixed leadcodes in the ECG Object. Calculating of missing leads is not possible.");
        }

        return calculateLeadsForCodesystem(wspModel, waveformLeadModel, extendedWaveformLeadModel, waveformLeadCodes, codeValues);
    }

    /**
     * Calculated the leads for a valid codevalue system
     */
    private static IWaveformLeadModel[] calculateLeadsForCodesystem(
            IWaveformSignalPresentationModel wspModel,
            IWaveformLeadModel[] waveformLeadModel,
            IWaveformLeadModel[] extendedWaveformLeadModel,
            Vector waveformLeadCodes,
            List<String> codeValues) {
        // attributes of the lead model
        String[] unit = waveformLeadModel[0].getUnit();
        // Every calculated lead copies its filter and calibration settings from the first measured
        // lead, not from the leads it is derived from.
        float filterHighFrequency = waveformLeadModel[0].getHighFrequency();
        float filterLowFrequency = waveformLeadModel[0].getLowFrequency();
        float notchFilterFrequency = waveformLeadModel[0].getNotchFilterFrequency();
        float sensitivity = waveformLeadModel[0].getSensitivity();
        float correctionFactor = waveformLeadModel[0].getCorrectionFactor();
        float baseline = waveformLeadModel[0].getBaseline();
        float timeSkew = waveformLeadModel[0].getTimeSkew();
        float sampleSkew = waveformLeadModel[0].getSampleSkew();
        float offset = waveformLeadModel[0].getOffset();

        for (int i = 0; i < codeValues.size(); i++) {
            //check if standard codevalue is present in current lead model, if so copy lead reference to extended lead model
            if (waveformLeadCodes.contains(codeValues.get(i))) {
                // If a code occurs twice, the first occurrence is used.
                int waveformLeadModelIndex = waveformLeadCodes.indexOf(codeValues.get(i));
                extendedWaveformLeadModel[i] = waveformLeadModel[waveformLeadModelIndex];
            }
        }

        //run the new lead model, calculating missing lead values
        for (int i = 0; i < extendedWaveformLeadModel.length; i++) {
            if (extendedWaveformLeadModel[i] == null) {
                String[] leadCalculators = (String[]) standardLeadCalculators.get(codeValues.get(i));
                if (leadCalculators == null) {
                    return null;
                }
                int lowerMeasuredLeadIndex = codeValues.indexOf(leadCalculators[0]);
                int higherMeasuredLeadIndex = codeValues.indexOf(leadCalculators[1]);

                if (lowerMeasuredLeadIndex < 0 || higherMeasuredLeadIndex < 0
                        || extendedWaveformLeadModel[lowerMeasuredLeadIndex] == null
                        || extendedWaveformLeadModel[higherMeasuredLeadIndex] == null) {
                    // A pair that cannot be resolved abandons the whole model and returns null
                    // rather than a partial one.
                    return null;
                }

                short lowerMeasuredLead[] = extendedWaveformLeadModel[lowerMeasuredLeadIndex].getLeadData();
                short higherMeasuredLead[] = extendedWaveformLeadModel[higherMeasuredLeadIndex].getLeadData();

                // i is the standard position, which is what the switch in calculateSingleLead
                // dispatches on.
                short[] calculatedLead = calculateSingleLead(i, lowerMeasuredLead, higherMeasuredLead);

                String leadLabel = (String) standardLeads.get(codeValues.get(i));
                String leadLabelCode = codeValues.get(i);

                extendedWaveformLeadModel[i] = new WaveformLeadModel(
                        wspModel,
                        leadLabel,
                        leadLabelCode,
                        unit,
                        filterHighFrequency,
                        filterLowFrequency,
                        notchFilterFrequency,
                        sensitivity,
                        correctionFactor,
                        baseline,
                        timeSkew,
                        sampleSkew,
                        offset,
                        calculatedLead,
                        true);
            }
        }

        return extendedWaveformLeadModel;
    }

    /**
     * Completes the measurement model of the analog values of each signal and its waveform leads for display
     *
     * @param wppModel The waveform presentation panel model which diaplays the dicom waveform leads
     * @param currentSignalType the signal type which is currently displayed
     * @return signalModel new current signal type
     * @throws NoValidValueIndexException
     */
    public static IWaveformSignalTypesModel completeMeasurementModel(WaveformEcgIOD waveform,
            IWaveformPanelPresentationModel wppModel, IWaveformSignalTypesModel currentSignalType) throws NoValidValueIndexException, InvalidDataException {
        IWaveformMeasurementModel wmModel = wppModel.getWaveformMeasurementData();
        IWaveformMeasurementPresentationModel wrmpModel = wppModel.getWaveformMeasurementPresentationModel();
        HashMap signals = wmModel.getSignals();

        HashMap newSignals = new HashMap();
        IWaveformSignalTypesModel newSignalType = null;
        Object key;

        Set signalKeySet = signals.keySet();
        Iterator signalsIterator = signalKeySet.iterator();

        boolean measurementModelChanged = false;

        while ((signalsIterator != null) && (signalsIterator.hasNext())) {
            key = signalsIterator.next();
            IWaveformSignalModel currentSignalModel = (IWaveformSignalModel) signals.get(key);

            // Only 12-lead resting ECGs with fewer than 12 leads are rebuilt; other signals are
            // left as they are.
            if (waveform.is12LeadRestingECG() && currentSignalModel.getNumberOfLeads() < 12) {

                // get the label of the current SignalType and use the SignalType in the map having same label
                newSignalType = currentSignalModel.getSignalType();
                // The label match is case-insensitive. The matching type becomes current both on
                // the model and in the returned value.
                if (newSignalType.getLabel().equalsIgnoreCase(currentSignalType.getLabel())) {
                    currentSignalType = newSignalType;
                    wmModel.setCurrentSignalType(newSignalType);
                }

                // get the current IWaveformSignalPresentationModel
                IWaveformSignalPresentationModel wspModel;
                // The presentation model is looked up by the signal's own type in the same map
                // that wrmpModel holds.
                wspModel = wppModel.getWaveformMeasurementPresentationModel().getSignalPresentationModelMap().get(newSignalType);

                // get the current lead model of the signal
                IWaveformLeadModel[] currentLeadModel = currentSignalModel.getLeads();

                // calculate the missing leads
                IWaveformLeadModel[] calculatedLeadModel = calculateMissingLeads(wspModel, currentLeadModel, 12);

                // replace the incomplete lead model of the signal with the calculated and complete lead model
                currentSignalModel.setLeads(calculatedLeadModel);

                // replace the signal type of the current signal model with the new 
                currentSignalModel.setSignalType(newSignalType);

                // set number of leads
                currentSignalModel.setNumberOfLeads(12);

                // complete the presentation models for the leadchooser
                for (int j = 0; j < 12; j++) {
                    // This reads back the leads set above, so setLeads must come before this loop.
                    // The lead presentation model is found by lead code, including for calculated
                    // leads.
                    IWaveformLeadModel leadModel = currentSignalModel.getLead(j);
                    // modify the correspondig IWaveformLeadPresentationModel, so the calculated lead model is visible on the screen
                    // get the IWaveformSignalPresentationModel from the IWaveformMeasurementPresentationModel 
                    IWaveformSignalPresentationModel wrspModel = wrmpModel.getSignalPresentationModelMap().get(newSignalType);
                    // get the correspondig IWaveformLeadPresentationModel for the actual value
                    IWaveformLeadPresentationModel wrlpModel = wrspModel.getWaveformLeadPresentationModelMap().get(leadModel.getLeadLabelCode());
                    // modify the value
                    wrlpModel.setGainFactor(10);
                }
                // add the new SignalType with the derived content to the signals HashMap
                newSignals.put(newSignalType, currentSignalModel);

                measurementModelChanged = true;
            }
        }

        // copy the new signals HashMap to the signals HashMap in the wmModel, if there a changes in the wmModel
        if (measurementModelChanged == true) {
            // newSignals holds only the signals rebuilt above, keyed by their signal type, and it
            // replaces the map only when at least one signal was rebuilt.
            wmModel.setSignals(newSignals);
        }

        // This is the caller's argument unchanged if no rebuilt signal matched its label.
        return currentSignalType;
    }

    /**
     * Keys must equal the strings in the code arrays. Each pair is ordered lower, then higher, and
     * that order decides which lead is lowerMeasuredLead, so swapping it changes the sign or the
     * halved term.
     */
    private static void initializeLeadLists() {
        // standard leads values for scpecg
        standardLeads.put("5.6.3-9-1", "Lead I");
        standardLeads.put("5.6.3-9-2", "Lead II");
        standardLeads.put("5.6.3-9-61", "Lead III");
        standardLeads.put("5.6.3-9-62", "Lead aVR");
        standardLeads.put("5.6.3-9-63", "Lead aVL");
        standardLeads.put("5.6.3-9-64", "Lead aVF");
        standardLeads.put("5.6.3-9-3", "Lead V1");
        standardLeads.put("5.6.3-9-4", "Lead V2");
        standardLeads.put("5.6.3-9-5", "Lead V3");
        standardLeads.put("5.6.3-9-6", "Lead V4");
        standardLeads.put("5.6.3-9-7", "Lead V5");
        standardLeads.put("5.6.3-9-8", "Lead V6");
        // check the matching lead calculator for the appropriate key scpecg
        String Lead1_Lead2[] = {"5.6.3-9-1", "5.6.3-9-2"};
        String Lead2_Lead3[] = {"5.6.3-9-2", "5.6.3-9-61"};
        String Lead1_Lead3[] = {"5.6.3-9-1", "5.6.3-9-61"};
        standardLeadCalculators.put("5.6.3-9-1", Lead2_Lead3);  //"Lead I"
        standardLeadCalculators.put("5.6.3-9-2", Lead1_Lead3);  //"Lead II"
        standardLeadCalculators.put("5.6.3-9-61", Lead1_Lead2); //"Lead III"
        standardLeadCalculators.put("5.6.3-9-62", Lead1_Lead2); //"Lead aVR"
        standardLeadCalculators.put("5.6.3-9-63", Lead2_Lead3); //"Lead aVL"
        standardLeadCalculators.put("5.6.3-9-64", Lead1_Lead3); //"Lead aVF"
        // V1 to V6 have no source pair.
        standardLeadCalculators.put("5.6.3-9-3", null);
        standardLeadCalculators.put("5.6.3-9-4", null);
        standardLeadCalculators.put("5.6.3-9-5", null);
        standardLeadCalculators.put("5.6.3-9-6", null);
        standardLeadCalculators.put("5.6.3-9-7", null);
        standardLeadCalculators.put("5.6.3-9-8", null);

        // standard leads values for mdc
        standardLeads.put("2:1", "Lead I");
        standardLeads.put("2:2", "Lead II");
        standardLeads.put("2:61", "Lead III");
        standardLeads.put("2:62", "Lead aVR");
        standardLeads.put("2:63", "Lead aVL");
        standardLeads.put("2:64", "Lead aVF");
        standardLeads.put("2:3", "Lead V1");
        standardLeads.put("2:4", "Lead V2");
        standardLeads.put("2:5", "Lead V3");
        standardLeads.put("2:6", "Lead V4");
        standardLeads.put("2:7", "Lead V5");
        standardLeads.put("2:8", "Lead V6");
        // check the matching lead calculator for the appropriate key mdc
        String Lead1_Lead2_MDC[] = {"2:1", "2:2"};
        String Lead2_Lead3_MDC[] = {"2:2", "2:61"};
        String Lead1_Lead3_MDC[] = {"2:1", "2:61"};
        standardLeadCalculators.put("2:1", Lead2_Lead3_MDC);  //"Lead I"
        standardLeadCalculators.put("2:2", Lead1_Lead3_MDC);  //"Lead II"
        standardLeadCalculators.put("2:61", Lead1_Lead2_MDC); //"Lead III"
        standardLeadCalculators.put("2:62", Lead1_Lead2_MDC); //"Lead aVR"
        standardLeadCalculators.put("2:63", Lead2_Lead3_MDC); //"Lead aVL"
        standardLeadCalculators.put("2:64", Lead1_Lead3_MDC); //"Lead aVF"
        standardLeadCalculators.put("2:3", null);
        standardLeadCalculators.put("2:4", null);
        standardLeadCalculators.put("2:5", null);
        standardLeadCalculators.put("2:6", null);
        standardLeadCalculators.put("2:7", null);
        standardLeadCalculators.put("2:8", null);
    }
}
