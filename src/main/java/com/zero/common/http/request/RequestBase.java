/*
 * Shared base for the HTTP requests: fluent setters store the listener and slot id, and
 * netRequestPreExecute is the public entry that runs the subclass's netRequestPosExecute.
 */
package com.zero.common.http.request;

import com.zero.common.http.callback.ResponseBaseListener;

public abstract class RequestBase<T extends RequestBase> {
	protected static final int TIMEOUT_IN_MILLIONS = 15 * 1000;
	protected ResponseBaseListener listener = null;
	protected String slotId = "0";

	public T setListener(ResponseBaseListener listener) {
		this.listener = listener;
		return (T) this;
	}

	public T setSlotId(String slotId) {
		this.slotId = slotId;
		return (T) this;
	}

	public String getSlotId() {
		return slotId;
	}

	/**
	 * Subclasses check the listener before each callback, so clearing it drops later results.
	 */
	public void cancelRequest() {
		this.listener = null;
	}

	protected abstract void netRequestPosExecute();


	public void netRequestPreExecute() {
		this.netRequestPosExecute();
	}
}
