/*
 * Lazily creates one shared GameHttpImp when the holder class first loads.
 */
package com.oblalio.channel.game.helper;

public class GameData {

	public static GameHttp getSubscrubeHttp() {
		return SubscrubeHttper.instance;
	}

	private static class SubscrubeHttper {
		private static GameHttp instance = new GameHttpImp();
	}

}
