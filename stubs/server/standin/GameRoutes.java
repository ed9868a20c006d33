/*
 * The stand-in's games, game details, news, strategies, search, downloads and game tasks.
 */
package standin;

class GameRoutes {

	static void register(final StandInServer server) {
	}
}
