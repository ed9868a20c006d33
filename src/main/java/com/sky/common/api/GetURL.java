/*
 * One-method contract giving each request its relative path, written without a leading slash.
 */
package com.sky.common.api;

public interface GetURL {
	String getURL();
}
