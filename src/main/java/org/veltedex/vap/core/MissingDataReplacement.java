package org.veltedex.vap.core;

/**
 * Bases with no data count as 0, or are left out.
 */
public enum MissingDataReplacement
{
	ZERO, IGNORE
}
