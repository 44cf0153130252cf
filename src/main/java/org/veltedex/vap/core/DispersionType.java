package org.veltedex.vap.core;

/**
 * Dispersion computed across features.
 */
public enum DispersionType
{
	SEM, SD
}
