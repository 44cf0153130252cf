package org.veltedex.vap.core;

/**
 * Each graph fits its own values, or all graphs of one run share one range.
 */
public enum YAxisScale
{
	AUTO, COMMON
}
