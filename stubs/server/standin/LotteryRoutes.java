/*
 * The stand-in's the lottery games: roulette, slot machine, big lotto, N-coin lottery, auctions, gift pecks.
 */
package standin;

class LotteryRoutes {

	static void register(final StandInServer server) {
	}
}
