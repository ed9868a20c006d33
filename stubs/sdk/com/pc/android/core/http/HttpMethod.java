/* Stand-in for the Pingcoo video-ad SDK core (com.pc.android.core.http): how a task sends its request. */
package com.pc.android.core.http;

public enum HttpMethod {
	GET, POST
}
