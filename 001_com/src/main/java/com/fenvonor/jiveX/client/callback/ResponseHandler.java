package com.fenvonor.jiveX.client.callback;

import java.util.function.Consumer;

/**
 * Callback for each request giving the user the possibility to decide upon the success or failure of an
 * asynchronous operation.
 *
 * @param <V>
 *            Type of the success response
 */
public class ResponseHandler<V> {

	private Consumer<V> onResult;
	private Consumer<String> onError;

	/**
	 * Neither consumer is checked. A null one throws only when its outcome is reported.
	 */
	public ResponseHandler(Consumer<V> onResult, Consumer<String> onError) {
		super();
		this.onResult = onResult;
		this.onError = onError;
	}

	public void fail(String message) {
		onError.accept(message);
	}

	public void succeed(V result) {
		onResult.accept(result);
	}

}
