/*
 * The stand-in's the forum: posts, replies, likes, dynamics, subjects and activity themes.
 */
package standin;

class ForumRoutes {

	static void register(final StandInServer server) {
	}
}
