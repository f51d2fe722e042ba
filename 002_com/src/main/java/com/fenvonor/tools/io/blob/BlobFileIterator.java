package com.fenvonor.tools.io.blob;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.io.IOException;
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
		// reports false.
		this.blob = blob;
	}

	/** {@inheritDoc} */
	@Override
	public boolean hasNext() {
		try {
			return(blob.hasNext());
		} catch (IOException e) {
			logger.error(e, e);
			return(false);
		}
	}

	/** {@inheritDoc} */
	@Override
	public byte[] next() {
		try {
			// At end of data readNext returns null, and the catch turns that into a null result.
			BlobFile.BlobToken token = blob.readNext();
			return(token.userData);
		} catch (Exception e) {
			logger.error(e, e);
			return(null);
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
