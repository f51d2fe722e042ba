/*
 * Reads compressed lead payloads from a stream, optionally Base64-decoding it first, groups them
 * as an "STD-12" lead set and flattens every sample into one space-separated string.
 */
package com.fenvonor.dicomTk.converter.philipsxli;

import com.fenvonor.dicomTk.converter.philipsxli.codecs.Base64;
import com.fenvonor.dicomTk.converter.philipsxli.codecs.DecodedLead;
import com.fenvonor.dicomTk.converter.philipsxli.codecs.XliDecompressor;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class PhilipsXliDecompressor {
	public String decompress(InputStream in, boolean base64) throws IOException {
		if (base64) {
			in = new Base64.InputStream(in);
		}
		ArrayList<int[]> leadData = new ArrayList<int[]>();
		XliDecompressor xli = new XliDecompressor(in);
		int[] payload;
		// Loops until readLeadPayload returns null, which ends the collected lead list.
		while (null != (payload = xli.readLeadPayload())) {
			
			leadData.add(payload);
		}
		
		DecodedLead[] leads = DecodedLead.createFromLeadSet("STD-12", leadData);
		
		StringBuilder xmlOutputBuffer = new StringBuilder();
		for (int i = 0; i < leads.length; i++) {
			for (int j = 0; j < leads[i].size(); j++) {
				// Leads are written back to back with no marker between them, and every sample,
				// including the last, is followed by one space.
				xmlOutputBuffer.append(leads[i].get(j) + " ");
			}
		}
		
		return xmlOutputBuffer.toString();
	}
}
