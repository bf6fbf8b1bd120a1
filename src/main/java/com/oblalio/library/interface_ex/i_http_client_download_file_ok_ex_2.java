/*
 * Adds to the basic download callbacks: start and end, per-part progress, notices for the
 * server-connection and file-combining phases, and a boolean pause query.
 */
package com.oblalio.library.interface_ex;

public interface i_http_client_download_file_ok_ex_2 extends i_http_client_download_file_ok_ex
{
	public void download_start();
	public void download_end();
	
	public void download_progress_ex(long partNo, long totalPart, long alreadyDownloadPartSize, long totalPartSize);
	
	public void download_connect_server_start();
	public void download_connect_server_ok();
	
	public void download_combin_file_start();
	public void download_combin_file_end();

	public boolean downlaod_pause();

}
