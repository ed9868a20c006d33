/* Stand-in for the ConvenientBanner UI library (com.bigkoo.convenientbanner): makes one page holder for each
 * banner page. Only what the project calls. */
package com.bigkoo.convenientbanner;

public interface CBViewHolderCreator<Holder> {
	Holder createHolder();
}
