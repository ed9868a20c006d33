/* Stand-in for the Youdao ad SDK (com.youdao.sdk.nativeads): draws one kind of ad for a stream placer. The stand-in
 * places no ad, so nothing is ever drawn. */
package com.youdao.sdk.nativeads;

public interface YouDaoAdRenderer<T> {
}
