package org.veltedex.vap.util;

public class ExceptionUtils
{
	
	/**
	 * Throws the exception if it is an instance of the given type, otherwise returns.
	 */
	public static <E extends Throwable> void throwExceptionIfMatch(Throwable exception, Class<E> type) throws E
	{
		if (type.isInstance(exception))
		{
			throw type.cast(exception);
		}
	}
}
