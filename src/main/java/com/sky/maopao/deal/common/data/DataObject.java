/*
 * Holds one key and value pair of a request query string, fixed when built and read back through
 * its two getters.
 */
package com.sky.maopao.deal.common.data;

/**
 * 请求URL后面接的一个参数（key=value）
 */
public class DataObject {

	private String key;
	private String value;

	public DataObject(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
