/*
 * Section kinds of a batch data file; DataFileServiceText looks up a '<NAME>.expression' pattern
 * for each.
 */
package org.veltedex.vap.core.version;

public enum DataFileSection
{
	DATA_FILES,
	REFERENCE_GROUP_FILES;
}
