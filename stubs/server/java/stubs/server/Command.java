/*
 * Stand-in for the app's server: one command of dispatch.php (v_class/v_cmd), or one page of the
 * plain HTTP side. Registered through Api.on / Api.page by a CommandModule.
 */
package stubs.server;

public interface Command {
	Reply handle(Request req) throws Exception;
}
