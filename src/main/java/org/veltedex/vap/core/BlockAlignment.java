package org.veltedex.vap.core;

/**
 * Alignment of the windows inside a block.
 */
public enum BlockAlignment
{
	LEFT, CENTER, RIGHT
}
