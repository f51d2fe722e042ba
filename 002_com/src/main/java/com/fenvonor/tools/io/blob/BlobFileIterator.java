package com.fenvonor.tools.io.blob;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Iterator;

/**
 * Kapselt einen Blob-Iterator um den Umschlag mit mehreren Blobs
 */
public class BlobFileIterator implements Iterable<byte[]>, Iterator<byte[]> {

	private Logger logger = LoggerFactory.getInstance("jx.tools.io.blob.BlobFileIterator");
	private BlobFile blob;

	/**
	 * @param blob
	 *            BlobFile
	 */
	public BlobFileIterator(BlobFile blob) {
		// The blob must already be opened for reading. Otherwise hasNext logs the IOException and
		// throws it as an UncheckedIOException.
		this.blob = blob;
	}

	/** {@inheritDoc} */
	@Override
	public boolean hasNext() {
		try {
			return(blob.hasNext());
		} catch (IOException e) {
			logger.error(e, e);
			throw new UncheckedIOException(e);
		}
	}

	/** {@inheritDoc} */
	@Override
	public byte[] next() {
		try {
			// At end of data readNext returns null, and the catch reports that to the caller as an error.
			BlobFile.BlobToken token = blob.readNext();
			return(token.userData);
		} catch (Exception e) {
			logger.error(e, e);
			throw new IllegalStateException(e);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}

	/** {@inheritDoc} */
	@Override
	public Iterator<byte[]> iterator() {
		// Returns itself, so only a single pass is possible.
		return(this);
	}

}
