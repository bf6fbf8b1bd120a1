/*
 * Stand-in for the app's server: the commands that name its other parts - the file server
 * (200/202), the push server of the native core (1100/1121) and the chat server (1600/1602).
 */
package stubs.server;

import org.json.JSONObject;

final class CoreCommands implements CommandModule {

	@Override
	public void register(Api api) {
		final Config config = api.config();

		// 200/202: where uploads go (content.file_svr_url); the uploader adds "?v_cmd=0&project=...&type=1"
		api.on(200, 202, new Command() {
			@Override
			public Reply handle(Request req) throws Exception {
				return Reply.ok(new JSONObject().put("file_svr_url", Files.url(Files.UPLOAD_PATH)));
			}
		});

		// 1100/1121 (params in the query: flag): the push server of the native core
		api.on(1100, 1121, new Command() {
			@Override
			public Reply handle(Request req) throws Exception {
				return Reply.ok(new JSONObject().put("message_ex_svr_ip", config.host)
						.put("message_ex_svr_port", String.valueOf(config.pushPort)));
			}
		});

		// 1600/1602 (params in the query: flag): the chat server and its heartbeat in seconds
		api.on(1600, 1602, new Command() {
			@Override
			public Reply handle(Request req) throws Exception {
				JSONObject info = new JSONObject().put("host", config.host).put("port", config.chatPort)
						.put("heartbeat", config.chatHeartbeatSeconds);
				return Reply.ok(new JSONObject().put("server_info", info));
			}
		});
	}
}
