/*
 * The stand-in's earning gold: tasks, daily sign-in, invites, VIP.
 */
package standin;

class EarnRoutes {

	static void register(final StandInServer server) {
	}
}
