package com.oblalio.library.interface_ex;

/**
 * Upload callbacks; the Object is the caller's own parameter, handed back unchanged.
 */
public interface i_http_client_uploading_status
{
	public void hcus_uploading_error(Object obj);
	
	public void hcus_uploading_completed(String str_ok, Object obj);
	
	public void hcus_uploading(Long l_current_uploaed_bytes, Long l_total_bytes, Object obj);
}
