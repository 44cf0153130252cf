/*
 * Immutable value: the constructor sets five final fields once and the getters only read them,
 * with no checks on counts or null alignments. Because nothing can change a Block, the default
 * parameters can safely place one instance in two list slots, and the form can repeat the last
 * block when it adds more.
 */
package org.veltedex.vap.core;

/**
 * The windows of one block of a relative representation and how they are split and aligned.
 */
public class Block
{
	
	private final int windowCount;
	
	private final BlockAlignment alignment;
	
	private final RepresentationType splitType;
	
	/**
	 * Interpreted according to splitType, which can be ABSOLUTE or RELATIVE.
	 */
	private final int split;
	
	private final BlockAlignment splitAlignment;
	
	public Block(int windowCount, BlockAlignment alignment, RepresentationType splitType, int split,
			BlockAlignment splitAlignment)
	{
		this.windowCount = windowCount;
		this.alignment = alignment;
		this.splitType = splitType;
		this.split = split;
		this.splitAlignment = splitAlignment;
	}
	
	public int getWindowCount()
	{
		return windowCount;
	}
	
	public BlockAlignment getAlignment()
	{
		return alignment;
	}
	
	public RepresentationType getSplitType()
	{
		return splitType;
	}
	
	public int getSplit()
	{
		return split;
	}
	
	public BlockAlignment getSplitAlignment()
	{
		return splitAlignment;
	}
}
