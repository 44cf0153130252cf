package org.veltedex.vap.core;

/**
 * Reference group files list annotation names looked up in the annotation file, or give coordinates themselves.
 */
public enum ReferenceType
{
	ANNOTATIONS, COORDINATES
}
