/* Stand-in for the Youmi offer-wall SDK (uu.qq.aa): the points orders handed to PointsReceiver.onEarnPoints. */
package uu.qq.aa.os;

public class EarnPointsOrderList {

	private final String currencyName;

	public EarnPointsOrderList(String currencyName) {
		this.currencyName = currencyName;
	}

	public String getCurrencyName() {
		return currencyName;
	}
}
