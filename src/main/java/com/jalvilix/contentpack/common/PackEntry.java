package com.jalvilix.contentpack.common;

/**
 * Plain data holder with public fields and no checks.
 */
public class PackEntry {
	public int[] values;
	public String name;
	public int count;
}
