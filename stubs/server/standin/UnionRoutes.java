/*
 * The stand-in's unions (guilds): alliances, guilds, members, notices, gifts.
 */
package standin;

class UnionRoutes {

	static void register(final StandInServer server) {
	}
}
