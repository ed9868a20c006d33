/*
 * The stand-in's people, profiles, the personal centre, settings, messages and feedback.
 */
package standin;

class PeopleRoutes {

	static void register(final StandInServer server) {
	}
}
