package com.oblalio.library.interface_ex;

/**
 * Result of an http post: hcpo_ok gets the reply body, hcpo_error is called when the post failed
 * or the reply was empty.
 */
public interface i_http_client_post_ok
{
	public void hcpo_ok(String str_ok);
	
	public void hcpo_error();
}
