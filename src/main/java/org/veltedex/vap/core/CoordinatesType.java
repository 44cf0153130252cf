package org.veltedex.vap.core;

/**
 * Start coordinates of the reference features.
 */
public enum CoordinatesType
{
	ZERO_BASED, ONE_BASED
}
