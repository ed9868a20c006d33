/*
 * Declares one method through which an implementer supplies its own title.
 */
package com.sky.common;

/**
 * 实现此接口,返回自己的title.
 */
public interface TabTitle {

    public String getTitle();

}
