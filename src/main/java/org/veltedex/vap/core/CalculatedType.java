package org.veltedex.vap.core;

/**
 * Value computed across features.
 */
public enum CalculatedType
{
	MEAN, MEDIAN
}
