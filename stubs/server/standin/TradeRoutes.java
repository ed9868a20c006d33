/*
 * The stand-in's the trade market: goods, orders.
 */
package standin;

class TradeRoutes {

	static void register(final StandInServer server) {
	}
}
