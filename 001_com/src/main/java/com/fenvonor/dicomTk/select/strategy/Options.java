/*
 * Holds three independent boolean flags, available, loaded and prefetch, each false until set;
 * SourceFactory reads only available when choosing a source.
 */
package com.fenvonor.dicomTk.select.strategy;

public class Options {
	
	private boolean available = false;
	private boolean loaded = false;  
	private boolean prefetch = false;
	
	public Options() {

	}
	public boolean isAvailable() {
		return available;
	}
	public void setAvailable(boolean available) {
		this.available = available;
	}
	public boolean isLoaded() {
		return loaded;
	}
	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}
	public boolean isPrefetch() {
		return prefetch;
	}
	public void setPrefetch(boolean prefetch) {
		this.prefetch = prefetch;
	}
}
