package org.veltedex.vap.core;

/**
 * Windows of a fixed size in bp, or a fixed count of windows per block.
 */
public enum RepresentationType
{
	ABSOLUTE, RELATIVE
}
