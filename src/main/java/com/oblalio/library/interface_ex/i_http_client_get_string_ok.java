package com.oblalio.library.interface_ex;

/**
 * Result of an http get that reads the reply as a string.
 */
public interface i_http_client_get_string_ok
{
	public void hcgso_ok(String str_ok);
	
	public void hcgso_error();
}
