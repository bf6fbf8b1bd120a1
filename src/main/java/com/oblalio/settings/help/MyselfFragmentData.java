/*
 * Lazily creates a single MyselfFragmentHttpImp the first time getMyselfFragmentHttp is called,
 * using a nested holder class, and returns it as a MyselfFragmentHttp.
 */
package com.oblalio.settings.help;

public class MyselfFragmentData {
	private static class MyselfFragmentHttper{
		private static MyselfFragmentHttp instance = new MyselfFragmentHttpImp();
	}
	
	public static MyselfFragmentHttp getMyselfFragmentHttp() {
		return MyselfFragmentHttper.instance;
	}
}
