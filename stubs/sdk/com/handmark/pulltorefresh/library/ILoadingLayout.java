/* Stand-in for the Android-PullToRefresh UI library (com.handmark.pulltorefresh.library): the labels of the
 * pull-to-refresh header. Only what the project calls. */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
	void setLastUpdatedLabel(CharSequence label);
}
