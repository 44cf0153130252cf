package org.veltedex.vap.util;

/**
 * Carries a checked exception through code that cannot throw it. The caller unwraps the cause.
 */
public class PackagedRuntimeException extends RuntimeException
{
	
	private static final long serialVersionUID = 1L;
	
	public PackagedRuntimeException(Throwable cause)
	{
		super(cause);
	}
}
