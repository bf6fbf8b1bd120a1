/*
 * Download callback object in which every notification method does nothing, while download_kill_me
 * and downlaod_pause return false, so a download driven by it is never stopped or paused.
 * Subclasses can override only the callbacks they need.
 */
package com.oblalio.library.helper.http.download;

import com.oblalio.library.interface_ex.i_http_client_download_file_ok_ex_2;

public class c_http_client_download_file_ok_ex_2 implements i_http_client_download_file_ok_ex_2{
	public void download_ok(String path) {
		
	}

	public void donwload_error() {
		
	}
	public void download_progress(long l_download_current_pos, long l_download_total) {
		
	}
	/**
	 * Polled before each read of every range; false lets the reads continue.
	 */
	public boolean download_kill_me() {
		return false;
	}
	public void download_start() {
	}
	public void download_end() {
	}
	public void download_progress_ex(long l_download_current_pos,
			long l_download_total, long n_time_diff, long n_download_file_size) {
		
	}
	public void download_combin_file_start() {
		
	}
	public void download_combin_file_end() {
		
	}
	public void download_connect_server_start() {
		
	}
	public void download_connect_server_ok() {
		
	}
	public boolean downlaod_pause() {
		return false;
	}

}
