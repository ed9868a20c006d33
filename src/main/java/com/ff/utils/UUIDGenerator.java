package com.ff.utils;

import java.util.UUID;

/**
 * UUID 生成器, 封装 java.util.UUID.
 */
public class UUIDGenerator {

	/**
	 * A random UUID as 32 lower-case hex digits, without dashes.
	 */
	public String generateHex() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
