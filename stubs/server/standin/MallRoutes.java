/*
 * The stand-in's the mall: goods, exchanges, seizes, diamonds, account details, prizes.
 */
package standin;

class MallRoutes {

	static void register(final StandInServer server) {
	}
}
