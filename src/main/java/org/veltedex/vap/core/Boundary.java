package org.veltedex.vap.core;

/**
 * Inner and outer boundary around the reference point, in bp.
 */
public class Boundary
{
	
	private final long inner;
	
	private final long outer;
	
	public Boundary(long inner, long outer)
	{
		this.inner = inner;
		this.outer = outer;
	}
	
	public long getInner()
	{
		return inner;
	}
	
	public long getOuter()
	{
		return outer;
	}
}
