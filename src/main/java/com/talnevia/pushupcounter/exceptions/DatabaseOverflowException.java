/*
 * Checked exception that only passes its message string up to Exception.
 */
package com.talnevia.pushupcounter.exceptions;

public class DatabaseOverflowException extends Exception
{
	public DatabaseOverflowException(String data)
	{
		super(data);
	}
}
