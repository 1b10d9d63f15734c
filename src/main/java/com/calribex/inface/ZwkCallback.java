/*
 * Single-method callback that passes an untyped Object to the listener.
 */
package com.calribex.inface;

public interface ZwkCallback {
	void onCall(Object obj);
}
