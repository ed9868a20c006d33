/*
 * Hands out new ID strings from one shared, statically created UUIDGenerator.
 */
package com.ff.utils;

/**
 * 生成一个UUID 封装了特定的库
 * 
 *
 */
public abstract class UUIDUtils {
	private static UUIDGenerator generator;
	static{
		generator = new UUIDGenerator();
	}
	
	/**
	 * 产生一个UUID String
	 */
	public static String newId(){
		return generator.generateHex();
	}
	
}
