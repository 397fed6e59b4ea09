/*
 * Checked exception carrying a message for network request failures.
 */
package com.eltator.gamesdk.net.exception;

public class NetworkException extends Exception {

	public NetworkException(String message) {
		super(message);
	}
}
