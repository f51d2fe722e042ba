package com.fenvonor.tools.io.blob;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.CloseByteArrayInputStream;
import com.fenvonor.tools.io.FileAccess;
import com.fenvonor.tools.io.FileTool;
import com.fenvonor.tools.lang.NumberTool;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.Semaphore;

/**
 * Dieses File-Objekt kapselt den Inhalt eines Files, welches eine Sequenz von mit Steuerzeichen umschlossenen Dateneinheiten (BLOBs) enthält. <br>
 * <br>
 * Diese eignet sich um Binärinhalte, die so groß sind, dass diese nicht alle auf einmal im RAM liegen können, zu speichern und bieten mit diesen interagieren zu können.
 */
public class BlobFile {
	protected final Logger logger = LoggerFactory
			.getInstance("jx.tools.io.BlobFile");
	/**
	 * Both buffer sizes can be overridden by system properties. Integer.getInteger falls back to
	 * the default when the property is unset or not a number.
	 */
	protected int INPUT_BUFFERSIZE = Integer.getInteger(
			"jx.tools.io.blobFile.bufferSize.in", 128 * 1024);
	protected int OUTPUT_BUFFERSIZE = Integer.getInteger(
			"jx.tools.io.blobFile.bufferSize.out", 4 * 1024);

	/**
	 * Read back as five text digits and parsed with Integer.parseInt.
	 */
	public static final int TOKEN_INDEX_LENGTH = 5; // reicht für max. 99999

	/**
	 * Parsed by toLength through Long.parseLong and then cast to int, so only lengths up to
	 * Integer.MAX_VALUE come back unchanged.
	 */
	public static final int TOKEN_LENGTH_LENGTH = 10; // Blob-Inhalt kann max. 9 999 999 999
														// Byte sein
	public static final byte[] TOKEN_START = { (byte) 'U', (byte) 'U',
			(byte) 'U', (byte) 0 };
	public static final int TOKEN_START_LENGTH = TOKEN_START.length;
	public static final byte[] TOKEN_END = { (byte) 0, (byte) 'P', (byte) 'A',
			(byte) 'S', (byte) 0 };
	public static final int TOKEN_END_LENGTH = TOKEN_END.length;
	/**
	 * Stands in when no custom data is given, and its length (5) is the only custom data length
	 * append accepts.
	 */
	public static final byte[] NO_CUSTOM_DATA = { (byte) 0, (byte) 0,
			(byte) 0, (byte) 0, (byte) 0 };
	public static final int CUSTOM_DATA_LANGTH = NO_CUSTOM_DATA.length;
	/**
	 * Readers only skip this byte by its length; its value is never checked.
	 */
	public static final byte[] SEPARATOR = { 0 }; // trennt Custom Data und Token-Index

	/**
	 * Once true, append and openForRead throw and free does nothing more.
	 */
	protected boolean freed = false;
	/**
	 * releaseFile proceeds only while this is true, and clears it after releasing the registry
	 * semaphore.
	 */
	protected boolean externalFileAccess = false;
	/**
	 * Null in in-memory mode (byte[] constructor). Several methods branch on this.
	 */
	private File file;
	private File indexFile; // Erweiterung, um direkt zu einem Element springen zu
							// können
	protected byte[] readOnlyContent;
	/**
	 * Canonical path, used as the key into blobInstanceRegistry. Different File objects naming the
	 * same file therefore share one entry and one semaphore.
	 */
	protected String handle;
	protected InputStream is;
	private RandomAccessFile raf;
	/**
	 * Contents of the index file: one 6-byte big-endian offset per token, so entry i occupies
	 * bytes i*6 to i*6+5.
	 */
	private byte[] index;

	/*
	 * Cache, um File-Index zwischen den Instanzen von BlobFile zu teilen
	 */
	private static final Hashtable<File, SoftReference<byte[]>> blobIndexCache = new Hashtable<File, SoftReference<byte[]>>();
	/**
	 * Insertion order of blobIndexCache keys. free trims the oldest entries first until at most
	 * 500 remain.
	 */
	private static final Vector<File> blobIndexCacheOrder = new Vector<File>();
	/**
	 * Counts free() calls on indexed instances. Trimming runs on every 51st call, then the counter
	 * resets.
	 */
	private static int cleanupCounter = 0;

	protected boolean opened = false;
	/**
	 * Bytes consumed from the sequential stream. hasNext compares it against size.
	 */
	protected long readIndex = -1;

	protected long size = -1;

	/**
	 * Per-instance lock around the private read methods in file or random-access mode.
	 */
	protected volatile Semaphore readLock = new Semaphore(1);

	/**
	 * -1 until resolved. Afterwards it holds the last written token index. Each append writes
	 * ++writeIndex, so the first token of a new file gets index 1.
	 */
	protected volatile int writeIndex = -1; // für Verwendung als Out-Stream

	/**
	 * Guards lookup-then-put in the constructor and decrement-then-remove in free, so a concurrent
	 * free cannot remove an entry another constructor is about to count.
	 */
	protected static final Semaphore registryPutRemoveLock = new Semaphore(1);

	/**
	 * @param f
	 *            Blobfile ohne dazugehörige Index-Datei
	 */
	public BlobFile(File f) {
		this(f, false);
	}

	/**
	 * @param f
	 *            Blobfile Inhalts-File des BLOBs
	 * @param useIndexFile
	 *            true, wenn verwendete Index-Datei gleichen Namen und .ix
	 *            Erweiterung besitzt.
	 */
	public BlobFile(File f, boolean useIndexFile) {
		this.file = f;
		if (useIndexFile) {
			// The index path is the content path plus ".ix", e.g. data.blob -> data.blob.ix.
			this.indexFile = new File(f.getAbsolutePath() + ".ix");
		}
		handle = FileTool.getCanonicalPath(f);
		try {
			// überprüft die Registry auf den Eintrag und erstellt diesen,
			// sollte er noch nicht vorhanden sein
			registryPutRemoveLock.acquire();
			// Every file-mode constructor call adds one handle to the shared entry. Each must be
			// balanced by free(), or the entry stays registered.
			BlobRegistryEntry entry = blobInstanceRegistry.get(handle);
			if (entry == null) {
				blobInstanceRegistry.put(handle, entry = new BlobRegistryEntry());
			}
			entry.increaseHandleCount();
		} catch (InterruptedException ie) {
			// An interrupt while waiting surfaces as an unchecked exception from the constructor.
			throw new RuntimeException("Failed to acquire init lock.");
		} finally {
			registryPutRemoveLock.release();
		}
	}

	/**
	 * @param readOnlyContent
	 *            Befüllt ein Blob-Objekt mit den übergebenen Daten
	 */
	public BlobFile(byte[] readOnlyContent) {
		// No registry entry is created. file stays null, so append throws and free only sets
		// freed.
		this.readOnlyContent = readOnlyContent;
	}

	/*
	 * Wird verwendet, um einen Custom-Data-Index zu erhalten, und um die Länge
	 * des Contents zu resolven ...
	 */
	protected static int toLength(byte[] buffer) {
		// Decodes fixed-width decimal text, e.g. the ten bytes "0000000100" give 100. Non-digit
		// bytes raise NumberFormatException, not BlobCorruptedException.
		String s = new String(buffer);
		long l = Long.parseLong(s);
		return (int) l;
	}

	/*
	 * Gibt diese Instanz frei und meldet ihren Handle in der Registry ab.
	 * Danach kann die Instanz nicht mehr für den Zugriff auf das File benutzt
	 * werden.
	 */
	public synchronized boolean free() {
		// Repeated calls return true without touching the registry again.
		if (freed == false) {
			if (file != null) { //Im File-Mode
				BlobRegistryEntry entry = blobInstanceRegistry.get(handle);
				boolean registryLocked = false;
				boolean entryLocked = false;
				try {
					// Lock order here is the registry lock, then the entry semaphore. The
					// semaphore blocks while any instance for this handle holds it for a read or
					// an append.
					registryPutRemoveLock.acquire();
					registryLocked = true;
					/*
					 * Abgesichert dadurch, dass entweder nun kein anderer
					 * BlobFile mehr auf diesen Handle zugreift, oder gerade
					 * eine Blob IO Operation anhängig ist. Dies wird für
					 * zweiteres indirekt über die blobInstanceRegistry gelöst,
					 * wo für jeden Handle ein Eintrag gemacht wird.
					 */
					entry.semaphore.acquire();
					entryLocked = true;
					entry.decreaseHandleCount();
					// Entfernen, wenn es der letzte Handle ist, welcher auf
					// dieses File zeigt
					if (!entry.hasHandle()) {
						blobInstanceRegistry.remove(handle);
					}
					// Set only after the handle count was dropped. On interrupt, freed stays false
					// and free returns false.
					freed = true;
				} catch (InterruptedException e) {
					logger.error("Unable to acquire write-lock.", e);
				} finally {
					if (registryLocked) {
						registryPutRemoveLock.release();
					}
					if (entryLocked) {
						entry.semaphore.release();
					}
				}
			} else {
				freed = true;
			}

			// Index-Cache aufräumen
			if (indexFile != null && ++cleanupCounter > 50) {
				cleanupCounter = 0;
				while (blobIndexCacheOrder.size() > 500) {
					File f = blobIndexCacheOrder.remove(0);
					blobIndexCache.remove(f);
				}
			}
		}
		return freed;
	}

	// Registry aller Handles, je Handle ein Eintrag
	protected static final Hashtable<String, BlobRegistryEntry> blobInstanceRegistry = new Hashtable<String, BlobRegistryEntry>();

	// Zum speichern von mehreren Einträgen
	public static class BlobToken {
		/**
		 * One decoded token. tokenIndex is parsed from its 5-digit text field.
		 */
		public byte[] userData;
		public byte[] customData;
		public int tokenIndex = 0;

		/**
		 * @param userData
		 *            Nutzerdaten
		 * @param customData
		 *            sonstiges
		 * @param tokenIndex
		 *            reihenfolge
		 */
		public BlobToken(byte[] userData, byte[] customData, byte[] tokenIndex) {
			this.userData = userData;
			this.customData = customData;
			this.tokenIndex = BlobFile.toLength(tokenIndex);
		}
	}

	// Hilfsklasse, die zum Registrieren und Schützen eines BLOB Files gegen IO
	// Lock-Probleme verwendet wird.
	public static class BlobRegistryEntry {
		/**
		 * A single permit makes reads and appends exclusive across all BlobFile instances for the
		 * same canonical path.
		 */
		public volatile Semaphore semaphore = new Semaphore(1);
		// Zählt die Handle-Anzahl, womit das File spezifiziert wird
		volatile int registeredHandleCount = 0;

		public void increaseHandleCount() {
			this.registeredHandleCount++;
		}

		public synchronized void decreaseHandleCount() {
			this.registeredHandleCount--;
		}

		public synchronized boolean hasHandle() {
			return registeredHandleCount > 0;
		}

		synchronized int getHandleCount() {
			return registeredHandleCount;
		}
	}

	/**
	 * Hängt beim file ans Ende an.
	 *
	 * @param tokenAndCustomData
	 *            token und extra-data
	 * @throws IOException
	 */
	public void append(BlobToken tokenAndCustomData) throws IOException {
		this.append(tokenAndCustomData.userData, tokenAndCustomData.customData);
	}

	/**
	 * @param token
	 *            Nutzerdaten
	 * @throws IOException
	 */
	public void append(byte[] token) throws IOException {
		this.append(token, null);
	}

	/**
	 * Hängt beim file ans Ende an, direktes File-Writing.
	 *
	 * @param token
	 *            Nutzerdaten
	 * @param customData
	 *            evtl. weitere Nutzdaten
	 * @throws IOException
	 */
	public void append(byte[] token, byte customData[]) throws IOException {
		// In-memory instances have no file to append to.
		if (file == null) {
			throw new IOException("Append is not allowed for read only BlobFiles.");
		}
		if (freed) {
			throw new IOException(
					"This BlobFile has already been freed and can no longer be used to access the encapsulated file's content.");
		}
		if (customData == null) {
			customData = NO_CUSTOM_DATA;
		}
		// The custom data field has a fixed width; any other length would shift every following
		// field.
		if (customData.length != NO_CUSTOM_DATA.length) {
			throw new IOException("Invalid custom data length " + customData.length + " != " + NO_CUSTOM_DATA.length);
		}
		BlobRegistryEntry
				entry = blobInstanceRegistry
						.get(handle);
		// Holding entry.semaphore for the whole append keeps readers on the same file from seeing
		// a half-written token.
		try {
			/*
			 * Prüfen, dass kein Reader aktiv ist. Dies wird über den
			 * Blob-Registry-Handle ermittelt.
			 */
			entry.semaphore.acquire();
			{
				// The first append resolves where numbering continues. Without an index file it
				// reads the last token's trailer. openForRead(false, ...) and
				// closeAfterRead(false) leave the semaphore alone, because this method already
				// holds it. An existing empty file yields 0 because hasNext is false.
				if (this.writeIndex == -1) {
					if (file.exists()) {
						if (this.indexFile == null) {
							try {
								this.openForRead(false, false);
								this.writeIndex = getLastTokenIndex();
							} catch (BlobException e) {
								throw new IOException("Error resolving last write index: " + e.toString());
							} finally {
								this.closeAfterRead(false);
							}
						} else {
							// Jeder Eintrag der Index-Datei ist 6 Byte lang
							this.writeIndex = (int) (indexFile.length() / 6L);
						}
					} else {
						this.writeIndex = 0;
					}
				}
				long pos;
				if (this.indexFile != null) {
					// Offset where the new token will start. It is recorded in the index after the
					// write. Without an index it goes unused.
					pos = file.length();
				} else {
					pos = 0;
				}
				try (BlobFileOutputStream bos = new BlobFileOutputStream(
						new BufferedOutputStream(new FileOutputStream(file, true),
								this.OUTPUT_BUFFERSIZE))) {
					// The file is opened in append mode; the index is incremented before it is
					// written into the token.
					bos.writeToken(token, customData, ++this.writeIndex);
				}
				if (this.indexFile != null) {
					try (FileOutputStream dos = new FileOutputStream(this.indexFile, true)) {
						// The index entry is appended after the content so it points at the start of
						// the token just written. Six bytes allow offsets up to 2^48-1.
						dos.write(NumberTool.getBigEndianByteArrayFromLong(pos, 6));
					}

					// Cache-Eintrag verwerfen, da der Index sich geändert hat.
					blobIndexCache.remove(this.indexFile);
					blobIndexCacheOrder.remove(this.indexFile);
				}
			}
		} catch (InterruptedException e) {
			throw new IOException("Unable to acquire write-lock: " + e.toString());
		} finally {
			if (entry != null) {
				entry.semaphore.release();
			} else {
				logger.error("Missing BlobRegistryEntry for " + handle);
			}
		}
	}

	/**
	 * Öffnet das BlobFile als Input Stream für einen sequentiellen Read.
	 *
	 * @throws IOException
	 */
	public void openForSequentialRead() throws IOException {
		this.openForRead(true, false);
	}

	/**
	 * Öffnet das BlobFile als Input Stream für einen wahlfreien Zugriff auf ein
	 * beliebiges Element darin.
	 *
	 * @throws IOException
	 * @throws BlobRandomAccessException
	 */
	public void openForRandomAccessRead() throws IOException, BlobRandomAccessException {
		if (indexFile == null) {
			throw new BlobRandomAccessException("RandomAccessRead is only allowed for indexed BlobFiles.");
		}
		this.openForRead(true, true);
	}

	/**
	 * acquireSemaphore is false only when called from append, which already holds the entry
	 * semaphore. Otherwise the permit stays taken until closeAfterRead(true), so every open must
	 * be closed.
	 */
	private void openForRead(boolean acquireSemaphore, boolean randomAccess) throws IOException {
		if (opened) {
			throw new IOException("BlobFile already opened.");
		}
		if (freed) {
			throw new IOException(
					"This BlobFile has already been freed and can no longer be used to access the encapsulated file's content.");
		}
		// In-memory mode takes no lock and loads no index, so seek is not available.
		if (this.readOnlyContent != null) {
			opened = true;
			is = new CloseByteArrayInputStream(this.readOnlyContent);
			size = this.readOnlyContent.length;
		} else {
			BlobRegistryEntry
					entry = blobInstanceRegistry
							.get(handle);
			boolean acquired = false;
			try {
				if (acquireSemaphore) {
					entry.semaphore.acquire();
					acquired = true;
				}
				opened = true;
				if (this.indexFile != null && randomAccess) {
					raf = createRandomAccessFile();
					index = null;
					SoftReference<byte[]> cacheEntry = blobIndexCache
							.get(this.indexFile);
					if (cacheEntry != null) {
						// The soft reference may have been cleared by the GC. The stale key is
						// then dropped and the index reread.
						index = cacheEntry.get();
						if (index == null) {
							blobIndexCache.remove(this.indexFile);
							blobIndexCacheOrder.remove(this.indexFile);
						}
					}
					if (index == null) {
						try {
							index = FileAccess.getFileLocal(this.indexFile);
							blobIndexCache.put(this.indexFile, new SoftReference<byte[]>(index));
							blobIndexCacheOrder.add(this.indexFile);
						} catch (Exception e) {
							// On failure this instance falls back to a sequential stream below.
							// indexFile stays null afterwards, also for later appends on this
							// instance.
							logger.error("Error reading blob index file " + this.indexFile.getAbsolutePath(), e);
							this.indexFile = null;
							try {
								this.raf.close();
							} catch (Exception exx) {
								// ignorieren
							}
						}
					}
				}
				// A non-null is marks sequential mode. The read methods choose raf when is is
				// null.
				if (this.indexFile == null || !randomAccess) {
					is = new BufferedInputStream(new FileInputStream(this.file), this.INPUT_BUFFERSIZE);
					readIndex = 0;
				}
				size = this.file.length();
			} catch (InterruptedException e) {
				throw new IOException("Unable to aquire read-lock.");
			} catch (IOException e) {
				opened = false;
				if (acquired) {
					entry.semaphore.release();
				}
				throw e;
			}
		}
	}

	/**
	 * @param index
	 *            Elementadresse
	 * @throws IOException
	 *             "normal"
	 * @throws BlobRandomAccessException
	 *             wenn das File nicht mit einem zusätzlichen Index versehen ist
	 * @throws BlobInvalidTokenIndexException
	 *             wenn die Seek-Position ausserhalb des gültigen Wertebereichs
	 *             liegt
	 */
	public void seek(int index) throws IOException, BlobRandomAccessException, BlobInvalidTokenIndexException {
		if (opened == false) {
			throw new IOException("BlobFile not opened.");
		}
		if (this.index == null) {
			throw new BlobRandomAccessException("BlobFile without index does not support the seek() operation.");
		}
		// Each index entry is 6 bytes, e.g. token 3 is described by bytes 18 to 23.
		long indexPos = index * 6;
		if (indexPos >= this.index.length) {
			throw new BlobInvalidTokenIndexException("Invalid token index: " + index + " - Index has only "
					+ (this.index.length / 6) + " elements.");
		}
		long pos = NumberTool.getLongFromBigEndianByteArray(this.index, index * 6, 6);
		if (this.readOnlyContent != null) {
			if (pos > Integer.MAX_VALUE) {
				throw new BlobRandomAccessException(
						"Seek position out of range for read-only blobs: "
								+ pos);
			}
			((CloseByteArrayInputStream) this.is).setPosition((int) pos);
		} else {
			// Leaves raf at that token's start marker, so the next readNext reads it.
			this.raf.seek(pos);
		}
	}

	/**
	 * Prüft ob Daten im aktuell offenen BlobFile vorhanden sind.
	 *
	 * @return true und false wie gehabt
	 * @throws IOException
	 */
	public boolean hasNext() throws IOException {
		if (opened == false) {
			throw new IOException("BlobFile not opened.");
		}
		if (this.readOnlyContent != null) {
			return ((CloseByteArrayInputStream) this.is).getPosition() < size;
		} else if (this.is != null) {
			// Sequential file mode tracks consumed bytes; random-access mode uses the raf pointer
			// below.
			return this.readIndex < size;
		} else {
			return this.raf.getFilePointer() < size;
		}
	}

	/**
	 * @return aktuelle Position (Offset)
	 */
	public int getCurrentReadOnlyStreamPosition() {
		if (this.readOnlyContent != null) {
			return ((CloseByteArrayInputStream) this.is).getPosition();
		}
		// -1 signals file mode, where there is no array position.
		return -1;
	}

	/**
	 * @return CustomData des zuletzt gespeicherten Tokens
	 * @throws BlobException
	 *             beim Zugriff
	 * @throws IOException
	 *             beim Zugriff
	 */
	public synchronized String getLastCustomDataAsString() throws BlobException, IOException {
		String s = null;
		byte[][] data = this.getLastTokenIndexAndCustomData();
		if (data != null) {
			s = new String(data[1]);
		}
		return s;
	}

	/**
	 * @return letzter Index im Blob
	 * @throws BlobException
	 *             beim Zugriff
	 * @throws IOException
	 *             beim Zugriff
	 */
	public synchronized int getLastTokenIndex() throws BlobException, IOException {
		int i = 0;
		byte[][] data = this.getLastTokenIndexAndCustomData();
		if (data != null) {
			i = Integer.parseInt(new String(data[0]));
		}
		return i;
	}

	/**
	 * Liefert index und custom data des letzten Tokens
	 *
	 * @return 0: index, 1: customData
	 * @throws BlobException
	 *             beim Zugriff
	 * @throws IOException
	 *             beim Zugriff
	 */
	public synchronized byte[][] getLastTokenIndexAndCustomData()
			throws BlobException, IOException {
		// Returns null when nothing is left to read, including empty content.
		if (hasNext() == false) {
			return null;
		}
		return getLastTokenIndexAndCustomData(this.is == null);
	}

	/**
	 * Reads only the fixed 16-byte trailer at the end (custom 5 + separator 1 + index 5 + end 5).
	 * For a 130-byte file, bytesToSkip is 114 and the trailer spans bytes 114 to 129.
	 */
	private synchronized byte[][] getLastTokenIndexAndCustomData(boolean randomAccess) throws BlobException, IOException {
		try {
			if (randomAccess || this.file != null) {
				readLock.acquire();
			}

			byte[] customData = new byte[NO_CUSTOM_DATA.length];
			byte[] tokenIndex = new byte[TOKEN_INDEX_LENGTH];
			byte[] tokenEnd = new byte[TOKEN_END.length];

			int bytesToSkip = (int) (this.size
					- (customData.length + SEPARATOR.length + tokenIndex.length + tokenEnd.length));
			if (bytesToSkip < 0) {
				throw new BlobCorruptedException(
						"BlobFile's content is corrupted. File size < structural blob information length.");
			}
			// InputStream.skip may skip fewer bytes than asked, hence the loop. A zero-byte skip
			// is treated as failure so the loop cannot spin forever.
			if (!randomAccess) {
				int bs = this.readOnlyContent != null ? getCurrentReadOnlyStreamPosition() : (int) this.readIndex;
				while (bs < bytesToSkip) {
					int lastSkipped = (int) is.skip(bytesToSkip - bs);
					bs += lastSkipped;
					if (lastSkipped == 0) {
						throw new IOException("Unable to jump to last token inside blob file.");
					}
				}
				if (readIntoByteArrayAndGetLength(is, customData) + is.skip(SEPARATOR.length) // Separator wird übersprungen
						+ readIntoByteArrayAndGetLength(is, tokenIndex) + readIntoByteArrayAndGetLength(is, tokenEnd) != customData.length
								+ SEPARATOR.length + tokenIndex.length + tokenEnd.length) {
					throw new IOException("Unable to read entire token.");
				}
			} else {
				this.raf.seek(bytesToSkip);
				if (this.raf.read(customData) + this.raf.skipBytes(SEPARATOR.length) // Separator wird übersprungen
						+ this.raf.read(tokenIndex) + this.raf.read(tokenEnd) != customData.length + SEPARATOR.length + tokenIndex.length
								+ tokenEnd.length) {
					throw new IOException("Unable to read entire token.");
				}
			}
			// Marks the stream as exhausted, so hasNext turns false. Tokens can only be read again
			// after closing and reopening.
			this.readIndex = this.size;
			if (tokenEnd[0] != TOKEN_END[0] || tokenEnd[1] != TOKEN_END[1]
					|| tokenEnd[2] != TOKEN_END[2] || tokenEnd[3] != TOKEN_END[3]
					|| tokenEnd[4] != TOKEN_END[4]) {
				throw new BlobCorruptedException(
						"BlobFile's content is corrupted. Did not find the token's end marker.");
			}
			// Side effect: later appends on this instance continue from this index.
			this.writeIndex = Integer.parseInt(new String(tokenIndex));
			return new byte[][] { tokenIndex, customData };
		} catch (InterruptedException e) {
			throw new IOException("Failed to aquire read lock.");
		} finally {
			if (randomAccess || this.file != null) {
				readLock.release();
			}
		}
	}

	/**
	 * @return nächstes Token-Objekt im Stream/File
	 * @throws BlobException
	 *             beim Zugriff
	 * @throws IOException
	 *             beim Zugriff
	 */
	public synchronized BlobToken readNext() throws BlobException, IOException {
		if (hasNext() == false) {
			return null;
		}
		return readNext(this.is == null);
	}

	/**
	 * Layout example: 100 bytes of user data take 4+10+100+5+1+5+5 = 130 bytes.
	 */
	private synchronized BlobToken readNext(boolean randomAccess) throws BlobException, IOException {
		try {
			if (randomAccess || this.file != null) {
				readLock.acquire();
			}

			// Format: TOKEN_START + LENGTH + USERDATA + CUSTOMDATA + SEPARATOR(1) +
			// TOKEN_INDEX + TOKEN_END
			byte[] tokenStart = new byte[TOKEN_START.length];
			byte[] len = new byte[TOKEN_LENGTH_LENGTH];
			byte[] customData = new byte[NO_CUSTOM_DATA.length];
			byte[] tokenIndex = new byte[TOKEN_INDEX_LENGTH];
			byte[] tokenEnd = new byte[TOKEN_END.length];

			// Schauen, ob dies wirklich der Anfang eines Tokens war
			if (!randomAccess) {
				if (readIntoByteArrayAndGetLength(is, tokenStart) != TOKEN_START.length) {
					throw new IOException("Unable to read entire token. (header)");
				}
			} else {
				if (this.raf.read(tokenStart) != TOKEN_START.length) {
					throw new IOException("Unable to read entire token. (header)");
				}
			}
			if (tokenStart[0] != TOKEN_START[0] || tokenStart[1] != TOKEN_START[1]
					|| tokenStart[2] != TOKEN_START[2]
					|| tokenStart[3] != TOKEN_START[3]) {
				throw new BlobCorruptedException(
						"BlobFile's content is corrupted. Did not find the token header.");
			}

			// Blob-Inhalt-Länge bestimmen
			if (!randomAccess) {
				if (readIntoByteArrayAndGetLength(is, len) != TOKEN_LENGTH_LENGTH) {
					throw new IOException("Unable to read entire token. (length)");
				}
			} else {
				if (this.raf.read(len) != TOKEN_LENGTH_LENGTH) {
					throw new IOException("Unable to read entire token. (length)");
				}
			}
			int leni = toLength(len);
			// The buffer is sized from the length field before any user data is read.
			byte[] userData = new byte[leni];
			int bytesRead = 0;
			if (!randomAccess) {
				bytesRead = readIntoByteArrayAndGetLength(is, userData); // userData
																			// auslesen
			} else {
				bytesRead = this.raf.read(userData);
			}
			if (bytesRead != leni) {
				throw new IOException("Unable to read entire token. (data)");
			}
			// customData auslesen
			if (!randomAccess) {
				if (readIntoByteArrayAndGetLength(is, customData) != NO_CUSTOM_DATA.length) {
					throw new IOException("Unable to read entire token. (custom data)");
				}
				is.skip(SEPARATOR.length); // Separator wird übersprungen
				if (readIntoByteArrayAndGetLength(is, tokenIndex) != TOKEN_INDEX_LENGTH) {
					throw new IOException("Unable to read entire token. (token index)");
				}
				if (readIntoByteArrayAndGetLength(is, tokenEnd) != TOKEN_END.length) {
					throw new IOException("Unable to read entire token. (footer)");
				}
			} else {
				if (this.raf.read(customData) != NO_CUSTOM_DATA.length) {
					throw new IOException("Unable to read entire token. (custom data)");
				}
				this.raf.skipBytes(SEPARATOR.length); // Separator wird übersprungen
				if (this.raf.read(tokenIndex) != TOKEN_INDEX_LENGTH) {
					throw new IOException("Unable to read entire token. (token index)");
				}
				if (this.raf.read(tokenEnd) != TOKEN_END.length) {
					throw new IOException("Unable to read entire token. (footer)");
				}
			}
			if (tokenEnd[0] != TOKEN_END[0] || tokenEnd[1] != TOKEN_END[1]
					|| tokenEnd[2] != TOKEN_END[2] || tokenEnd[3] != TOKEN_END[3]
					|| tokenEnd[4] != TOKEN_END[4]) {
				throw new BlobCorruptedException(
						"BlobFile's content is corrupted. Did not find the token's end marker.");
			}
			// Advances by the whole token, 30 bytes plus the user data length.
			this.readIndex += TOKEN_START.length + len.length + leni + customData.length
					+ SEPARATOR.length + TOKEN_INDEX_LENGTH + TOKEN_END.length;
			return new BlobToken(userData, customData, tokenIndex);
		} catch (InterruptedException e) {
			throw new IOException("Failed to aquire read lock.");
		} finally {
			if (randomAccess || this.file != null) {
				readLock.release();
			}
		}
	}

	/**
	 * Jumpt über das nächste Token im Stream. Es wird keine Allokation von
	 * User- und Custom-Data durchgeführt.
	 *
	 * @throws BlobException
	 *             beim Zugriff
	 * @throws IOException
	 *             beim Zugriff
	 */
	public synchronized void skipNext() throws BlobException, IOException {
		if (hasNext() == false) {
			return;
		}
		skipNext(this.is == null);
	}

	private synchronized void skipNext(boolean randomAccess) throws BlobException, IOException {
		try {
			if (randomAccess || this.file != null) {
				readLock.acquire();
			}

			// Format: TOKEN_START + LENGTH + USERDATA + CUSTOMDATA + SEPARATOR(1) +
			// TOKEN_INDEX + TOKEN_END
			readStartToken(randomAccess);

			// Blob-Inhalt-Länge bestimmen
			int leni = readTokenLength(randomAccess);

			// Everything between the length field and the end marker, e.g. 100+5+1+5 = 111 bytes.
			// If fewer bytes can be skipped, an IOException is raised.
			int skipLen = leni + CUSTOM_DATA_LANGTH + SEPARATOR.length + TOKEN_INDEX_LENGTH;
			long skipped;
			if (!randomAccess) {
				skipped = 0;
				while (skipped < skipLen) {
					long lastSkipped = is.skip(skipLen - skipped);
					if (lastSkipped <= 0) {
						break;
					}
					skipped += lastSkipped;
				}
			} else {
				skipped = this.raf.skipBytes(skipLen);
			}
			if (skipped != skipLen) {
				throw new IOException("Unable to skip entire token.");
			}
			// The end marker is still read and checked, so a wrong length field is detected here.
			readEndToken(randomAccess);
			this.readIndex += TOKEN_START_LENGTH + TOKEN_LENGTH_LENGTH
					+ skipLen + TOKEN_END_LENGTH;
		} catch (InterruptedException e) {
			throw new IOException("Failed to aquire read lock.");
		} finally {
			if (randomAccess || this.file != null) {
				readLock.release();
			}
		}
	}

	/**
	 * Liest den Header des nächsten Tokens im aktuellen Stream / dem aktuellen
	 * Random Access File.
	 *
	 * @param randomAccess
	 *            true, wenn Random Access verwendet werden soll/bereits
	 *            verwendet wird
	 * @throws BlobCorruptedException
	 *             wenn der Header nicht korrekt ist
	 */
	protected void readStartToken(boolean randomAccess) throws BlobCorruptedException {
		byte[] tokenStart = new byte[TOKEN_START_LENGTH];
		readToBuffer(tokenStart, randomAccess, "Unable to read the token header.");
		if (!Arrays.equals(tokenStart, TOKEN_START)) {
			throw new BlobCorruptedException("BlobFile's content is corrupted. Did not find the token header.");
		}
	}

	/**
	 * Befüllt den Buffer aus dem aktuellen Stream / dem aktuellen Random Access
	 * File.<br>
	 * <br>
	 * Es wird erwartet, dass im Stream bzw. im Random Access File der Buffer
	 * vollständig gefüllt werden kann.
	 *
	 * @param buffer
	 *            Buffer, in den gelesen werden soll.
	 * @param randomAccess
	 *            true, wenn Random Access verwendet werden soll/bereits verwendet
	 *            wird
	 * @param message
	 *            Nachricht im Fehlerfall
	 * @throws BlobCorruptedException
	 *             Fehler beim Lesen
	 */
	protected void readToBuffer(byte[] buffer, boolean randomAccess, String message) throws BlobCorruptedException {
		// Both an IOException and a short read become BlobCorruptedException with the given
		// message.
		int l = 0;
		try {
			if (!randomAccess) {
				l = readIntoByteArrayAndGetLength(is, buffer);
			} else {
				l = this.raf.read(buffer);
			}
		} catch (IOException e) {
			throw new BlobCorruptedException(message,
					e);
		}
		if (l != buffer.length) {
			throw new BlobCorruptedException(message);
		}
	}

	/**
	 * Liest die Länge des nächsten Tokens im aktuellen Stream / dem aktuellen
	 * Random Access File.
	 *
	 * @param randomAccess
	 *            true, wenn Random Access verwendet werden soll/bereits
	 *            verwendet wird
	 * @throws BlobCorruptedException
	 *             wenn die Länge nicht korrekt gelesen werden konnte
	 * @return Länge des Tokens
	 */
	protected int readTokenLength(boolean randomAccess) throws BlobCorruptedException {
		byte[] len = new byte[TOKEN_LENGTH_LENGTH];
		readToBuffer(len, randomAccess, "Unable to read entire token. (length)");
		return toLength(len);
	}

	/**
	 * Liest den End-Header des nächsten Tokens im aktuellen Stream / dem aktuellen
	 * Random Access File.
	 *
	 * @param randomAccess
	 *            true, wenn Random Access verwendet werden soll/bereits
	 *            verwendet wird
	 * @throws BlobCorruptedException
	 *             wenn der End-Header nicht korrekt ist
	 */
	protected void readEndToken(boolean randomAccess) throws BlobCorruptedException {
		byte[] tokenEnd = new byte[TOKEN_END_LENGTH];
		readToBuffer(tokenEnd, randomAccess, "Unable to read end token.");
		if (!Arrays.equals(tokenEnd, TOKEN_END)) {
			throw new BlobCorruptedException("BlobFile's content is corrupted. Did not find the token's end marker.");
		}
	}

	public void closeAfterRead() throws IOException {
		closeAfterRead(true);
	}

	/**
	 * releaseSemaphore is false only when called from append, whose own finally releases the
	 * permit.
	 */
	protected void closeAfterRead(boolean releaseSemaphore) throws IOException {
		if (opened == false) {
			throw new IOException("BlobFile not opened.");
		}
		opened = false;
		if (is != null) {
			is.close();
			is = null;
		}
		if (this.raf != null) {
			raf.close();
		}
		// In-memory instances never took a permit.
		if (this.readOnlyContent == null) {
			BlobRegistryEntry
					entry = blobInstanceRegistry
							.get(handle);
			if (releaseSemaphore) {
				entry.semaphore.release();
			}
		}
	}

	/**
	 * Schließt den Lesezugriff, ignoriert dabei auftretende Fehler und gibt
	 * die Instanz anschließend frei.
	 */
	public final void closeQuietly() {
		// free runs even if closing failed; afterwards the instance cannot be reopened.
		try {
			closeAfterRead();
		} catch (IOException e) {
			// eventuelles Problem wird ignoriert
		} finally {
			this.free();
		}
	}

	/**
	 * Gibt den externen Zugriff auf das File wieder frei.
	 *
	 * @throws IOException
	 *             wenn vorher kein externer Zugriff bestand
	 */
	public void releaseFile() throws IOException {
		if (this.readOnlyContent != null) {
			return; // Kein Write bei RO Content, nothing to release.
		} else if (this.readOnlyContent == null) {
			if (externalFileAccess == false) {
				throw new IOException("Unable to releaseFile. accessFile was not previously called.");
			}
			BlobRegistryEntry
					entry = blobInstanceRegistry
							.get(handle);
			entry.semaphore.release();
			externalFileAccess = false;
		}
	}

	/** {@inheritDoc} */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer(256);
		sb.append("BlobFile{");
		if (this.file != null) {
			// tokenCount shows writeIndex, which is -1 until an append or a last-token read has
			// resolved it.
			sb.append("tokenCount:" + this.writeIndex + "/file:").append(this.file.getAbsolutePath());
		} else {
			sb.append("byte[").append(this.readOnlyContent.length).append("]");
		}
		sb.append("}");
		return sb.toString();
	}

	/**
	 * @return Namen des Files, das den Inhalt des Blobs kapselt.
	 */
	public String getFileName() {
		if (file != null) {
			return file.getName();
		} else {
			return null;
		}
	}

	/**
	 * Erstellt eine RandomAccess Datei.
	 *
	 * @return RandomAccessFile
	 * @throws FileNotFoundException
	 *             Datei wurde nicht gefunden
	 */
	protected RandomAccessFile createRandomAccessFile() throws FileNotFoundException {
		// Read-only mode; appends go through a separate FileOutputStream.
		return new RandomAccessFile(this.file, "r");
	}

	/**
	 * Liest aus
	 *
	 * @param is
	 *            InputStream den auszulesen kann
	 * @param bytes
	 *            Bytes in den das Gelesene gespeichert werden kann
	 * @return Anzahl der gespeicherten Bytes
	 * @throws IOException
	 *             beim Zugriff
	 */
	protected int readIntoByteArrayAndGetLength(InputStream is, byte[] bytes) throws IOException {
		return BlobFileReader.readIntoByteArrayAndGetLength(is, bytes);
	}
}
