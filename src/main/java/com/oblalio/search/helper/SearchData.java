/*
 * Hands out one shared SearchHttpImp, created lazily through a holder class.
 */
package com.oblalio.search.helper;

public class SearchData {
	
	private static class SearchbeHttper{
		private static SearchHttp instance = new SearchHttpImp();
	}
	
	public static SearchHttp getSearchbeHttper(){
		return SearchbeHttper.instance;
	}

}
