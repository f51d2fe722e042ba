/*
 * Runs CharLS JPEG-LS encoding and decoding on a JPEGLSParameters container, and asks the injected
 * JPEGLSMemoryInformation for memory before the costly step. Each call creates a fresh coder.
 * Encoding copies input, output and every image parameter into the coder. Decoding sets only input
 * and output, reads the header, then estimates memory, since the estimate comes from the coder
 * itself. Results are written back into the same container. Runtime exceptions from CharLS become
 * JPEGLSCodingException, and a failed memory check throws without coding.
 */
package com.fenvonor.imageio.jpegls.charls;

import com.charls.CharLSCoder;
import com.charls.CharLSDecoder;
import com.charls.CharLSEncoder;
import com.fenvonor.imageio.jpegls.JPEGLSParameters;
import com.fenvonor.imageio.jpegls.JPEGLSCodingException;
import com.fenvonor.imageio.jpegls.JPEGLSLibrary;
import com.fenvonor.imageio.jpegls.JPEGLSMemoryInformation;
import com.fenvonor.tools.control.log.Logger;

/**
 * This class is a wrapper around the CharLS implementation. <br />
 * Estimates the needed memory before the execution of the actual code. If
 * there is not enough memory the code is not executed but a
 * {@link JPEGLSCodingException} is immediately thrown.
 * 
 */
public class CharLSLibrary implements JPEGLSLibrary {
	
	/**
	 * Supplied by the caller; each encode and each decode queries it once.
	 */
	private JPEGLSMemoryInformation memInfo;
	
	/**
	 * Constructs a new <code>CharLSLibrary</code>.
	 */
	public CharLSLibrary(JPEGLSMemoryInformation memoryInformation) {
		this.memInfo = memoryInformation;
	}
	
	/**
	 * Loads all necessary libraries of CharLS.
	 * 
	 * @return whether the libraries have been loaded successfully
	 */
	public static boolean loadLibraries(Logger logger) {
		// Creates a new loader on each call, so nothing about the load is cached here.
		return new CharLSLibraryLoader().load(logger);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void encode(JPEGLSParameters codingContainer)
			throws JPEGLSCodingException {
		// Any RuntimeException from CharLS becomes the cause of a checked JPEGLSCodingException.
		try {
			tryEncode(codingContainer);
		} catch (RuntimeException e) {
			throw new JPEGLSCodingException(e);
		}
	}
	
	private void tryEncode(JPEGLSParameters codingContainer)
			throws JPEGLSCodingException {
		CharLSEncoder encoder = new CharLSEncoder();
		encoder.setInput(codingContainer.getInput());
		encoder.setOutput(codingContainer.getOutput());
		encoder.setHeight(codingContainer.getHeight());
		encoder.setWidth(codingContainer.getWidth());
		encoder.setNofComponents(codingContainer.getNofComponents());
		encoder.setBitsPerComponent(codingContainer.getBitsPerComponent());
		// Passes the enum's ordinal, so the declaration order of InterleaveMode must match
		// CharLS's numeric codes.
		encoder.setInterleaveMode(codingContainer.getInterleaveMode().ordinal());
		encoder.setCompressionMode(codingContainer.getCompressionMode());
		
		// The estimate is taken after all settings are applied to the encoder.
		int estimatedMemoryNeeded = getCodingMemoryEstimationInMB(encoder);
		if (memInfo.isMemoryAvailableInMB(estimatedMemoryNeeded)) {
			encoder.encode();
			codingContainer.setOutput(encoder.getOutput());
		} else {
			throw getMemoryNotAvailableException("ENCODE",
					estimatedMemoryNeeded);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void decode(JPEGLSParameters codingContainer)
			throws JPEGLSCodingException {
		try {
			tryDecode(codingContainer);
		} catch (RuntimeException e) {
			throw new JPEGLSCodingException(e);
		}
	}
	
	private void tryDecode(JPEGLSParameters codingContainer)
			throws JPEGLSCodingException {
		CharLSDecoder decoder = new CharLSDecoder();
		decoder.setInput(codingContainer.getInput());
		decoder.setOutput(codingContainer.getOutput());
		
		// The header is decoded before the estimate is requested from this decoder.
		decoder.decodeHeader();
		
		int estimatedMemoryNeeded = getCodingMemoryEstimationInMB(decoder);
		if (memInfo.isMemoryAvailableInMB(estimatedMemoryNeeded)) {
			decoder.decode();
			
			codingContainer.setOutput(decoder.getOutput());
			codingContainer.setHeight(decoder.getHeight());
			codingContainer.setWidth(decoder.getWidth());
			codingContainer.setNofComponents(decoder.getNofComponents());
			codingContainer.setBitsPerComponent(decoder.getBitsPerComponent());
			// Decoder code 0 maps to NON_INTERLEAVED; any other value maps to SAMPLE_INTERLEAVED.
			codingContainer
					.setInterleaveMode(decoder.getInterleaveMode() == 0 ? JPEGLSParameters.InterleaveMode.NON_INTERLEAVED
							: JPEGLSParameters.InterleaveMode.SAMPLE_INTERLEAVED);
			codingContainer.setCompressionMode(decoder
					.getCompressionMode());
		} else {
			throw getMemoryNotAvailableException("DECODE",
					estimatedMemoryNeeded);
		}
	}
	
	private int getCodingMemoryEstimationInMB(CharLSCoder coder) {
		// Twice the estimated output size, floored to whole MB, with a minimum of 1: 3,000,000
		// bytes gives 6,000,000 / 1,048,576 = 5 MB, and 100,000 bytes gives 0, raised to 1.
		return Math.max(1, (coder.estimateOutputSize() * 2) / (1024 * 1024));
	}
	
	/**
	 * Only builds the exception; callers throw it.
	 */
	private JPEGLSCodingException getMemoryNotAvailableException(String process,
			int neededMB) {
		return new JPEGLSCodingException("Memory not available for: " + process
				+ " [" + neededMB + " MB]");
	}
	
}
