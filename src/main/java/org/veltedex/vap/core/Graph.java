package org.veltedex.vap.core;

/**
 * Orientation subgroups. The first part is the upstream neighbour (DIV: opposite strand, TAND: same
 * strand), the second the downstream one (CONV: opposite strand, TAND: same strand), ANY: either.
 */
public enum Graph
{
	ANY_ANY, ANY_CONV, DIV_ANY, ANY_TAND, TAND_ANY, TAND_TAND, TAND_CONV, DIV_TAND, DIV_CONV
}
