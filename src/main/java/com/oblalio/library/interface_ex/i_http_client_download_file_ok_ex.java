/*
 * Callback contract for one file download: completion with the output file path, failure, progress
 * as bytes done of total, and a boolean query.
 */
package com.oblalio.library.interface_ex;

public interface i_http_client_download_file_ok_ex
{
	public void download_ok(String outFile);
	
	public void donwload_error();
	
	public void download_progress(long alreadyDownload, long total);
	
	public boolean download_kill_me();
}
