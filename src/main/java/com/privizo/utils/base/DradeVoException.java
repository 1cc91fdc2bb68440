/*
 * Checked exception carrying only a message; callers must catch or declare it.
 */
package com.privizo.utils.base;

/**
 * 通用异常类.
 */
public class DradeVoException extends Exception {
	private static final long serialVersionUID = 1L;

	public DradeVoException(String message) {
		super(message);
	}
}
