/*
 * Single-method callback that carries one boolean, cantouch.
 */
package com.calribex.inface;

public interface AnimaCall {
	void onCall(boolean cantouch);
}
