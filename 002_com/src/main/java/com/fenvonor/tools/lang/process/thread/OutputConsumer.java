/*
 * Starts a thread from the constructor that reads a process stream one byte at a time. The thread
 * splits the bytes into lines at CR, LF or backspace, stores each line in a vector and passes it
 * to the owning VisusProcess through handleNewOutput. Callers can query the stored lines: the last
 * line, all lines, a substring search, or the text after a key prefix. flush() blocks until the
 * reader has hit end of stream or failed.
 */
package com.fenvonor.tools.lang.process.thread;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.process.VisusProcess;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

// Thread that reads the output/error stream of a process line by line
public class OutputConsumer extends Thread {
	private static Logger logger = LoggerFactory.getInstance("jx.util.process.consumerthread");
	
	protected InputStream is = null;
	protected Vector output;
        
        protected  VisusProcess process = null;
	protected volatile boolean flushed = false;

	/**
	 * OutputConsumer constructor - reads InputStream 
	 * (stdout or err) of a Process.
	 * @param is the InputStream
	 */
	public OutputConsumer(VisusProcess process, InputStream is)	throws IOException {
		super("OutputConsumer");
		if(is == null) throw new IOException("StreamConsumerThread: no InputStream object in constructor");
                this.is = is;
		this.process = process;
		output = new Vector();
		setPriority(Thread.NORM_PRIORITY);
		// Reading begins here, before the constructor returns, which is why the stream and process
		// fields are assigned first.
		start();
	}

	public void run() {
		flushed = false;
		int pos = 0;
		StringBuffer sb = new StringBuffer();
		try {
			int c;
                        byte b[] = new byte[1];
                        while  (is.read(b) >= 0) {
				Thread.yield();
				// Each byte is widened straight to a char in the range 0 to 255, so no charset
				// decoding takes place.
				c = b[0] & 0xFF;
				sb.append((char)c);
				if(c != '\n' && c != '\r' && c != '\b') continue;
				
				// The text runs from the end of the previous terminator up to, but not including,
				// the current one. For example, with "ab\r\n", the '\r' gives "ab" and sets pos to
				// 3, and the '\n' then gives the empty substring(3,3), which the next check skips.
				String line = sb.substring(pos,sb.length()-1);
				if((!line.equalsIgnoreCase("\r")) && (!line.equalsIgnoreCase("\n")) && (!line.equalsIgnoreCase("\b")) && (line.length()!=0)) addOutputLine(line);
				pos = sb.length();
			}
		} catch(Exception exc) {
			logger.error(":"+exc,exc);
		} finally {
			try {
				// Whatever follows the last terminator is added here without the empty check, so
				// an empty tail is also stored and passed on.
				addOutputLine(sb.substring(pos, sb.length()));	// add last line
			} finally {
				// This is set in an inner finally so that flush() still returns if storing the
				// last line throws.
				flushed = true;
			}
		}
	}

	protected void addOutputLine(String line) {
		output.add(line);
		process.handleNewOutput(this, line);
	}
        
        public String getLastOutputLine()
        {
            String result = null;
            if(!output.isEmpty())
            {
                result = (String)output.lastElement();
            }            
            return result;
        }

	/**
	 * Returns null, not an empty array, when no line has been stored yet.
	 */
	public String[] getOutputLines() {
		Object[] o = output.toArray();
		String[] result = null;
		if((o != null) && (o.length > 0))
                {
                    result = new String[o.length];
                    for(int i=0;i<o.length;i++)
                    {
                        result[i] = o[i].toString();
                    }
		}
		return result;
	}

	public boolean containsString(String key) {
		String line;
		for(int pos = output.size()-1;pos >= 0;pos--) {
			line = (String)output.get(pos);
			// Matches case-insensitively and searches from the newest line back.
			if(line.toLowerCase().indexOf(key.toLowerCase()) != -1) return true;
		}
		return false;
	}

	public String getLastValueOf(String key) {
		return getLastValueOf(key, false);
	}

	/**
	 * Scans from the newest line back and compares each trimmed line's start with the key. It
	 * returns the trimmed remainder, so "port: 80" with the key "port:" gives "80", and it returns
	 * null when no line matches.
	 */
	public String getLastValueOf(String key, boolean ignorecase) {
		String result = null;
		String line;
		for(int pos = output.size()-1;pos >= 0;pos--) {
			line = ((String)output.get(pos)).trim();
			if(ignorecase) {
				if(line.toLowerCase().startsWith(key.toLowerCase())) {
					result = line.substring(key.length()).trim();
					break;
				}
			} else {
				if(line.startsWith(key)) {
					result = line.substring(key.length()).trim();
					break;
				}
			}
		}
		return result;
	}
		
	/**
	 * Polls every 100 ms. An interrupt is only logged, and the wait goes on.
	 */
	public void flush() {
		while(!flushed) {
			try {
				Thread.sleep(100);  // wait for the thread
			} catch(Exception exc) {
				logger.error(":"+exc,exc);
			}
		}
	}
}
