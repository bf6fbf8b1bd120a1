/*
 * Stand-in for the app's server: a group of commands of one area. Any public class in package
 * stubs.server.cmd that implements this, with a public no-argument constructor, is found and
 * registered at start (no shared list to edit).
 */
package stubs.server;

public interface CommandModule {
	void register(Api api);
}
