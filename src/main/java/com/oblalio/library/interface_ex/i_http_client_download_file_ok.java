package com.oblalio.library.interface_ex;

/**
 * Download callbacks. donwload_error is spelled as implementers must spell it (as in _ex).
 */
public interface i_http_client_download_file_ok
{
	public void download_ok();
	
	public void donwload_error();
}
