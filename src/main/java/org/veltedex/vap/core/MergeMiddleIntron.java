package org.veltedex.vap.core;

/**
 * Which middle intron is merged; no merge is null.
 */
public enum MergeMiddleIntron
{
	FIRST, LAST
}
