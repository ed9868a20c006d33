/*
 * The stand-in's gift packs and their codes.
 */
package standin;

class GiftRoutes {

	static void register(final StandInServer server) {
	}
}
