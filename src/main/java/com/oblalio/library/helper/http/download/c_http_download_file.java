/*
 * Downloads a URL into a local file on a background AsyncTask, split into eight byte ranges
 * fetched in parallel and resumable across calls. A probe request reads Content-Length and rejects
 * text/ responses; pooled threads then fetch each range with a Range header into path.N.tmp,
 * appending after what that file already holds. When all threads end, the temp files are joined in
 * index order into the target. Threads share a byte counter guarded by synchronized(this) and an
 * error flag; onPostExecute checks the final size to choose download_ok or donwload_error.
 */
package com.oblalio.library.helper.http.download;

import android.os.AsyncTask;
import android.util.Log;

import com.oblalio.library.interface_ex.i_http_client_download_file_ok_ex_2;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class c_http_download_file {
	/*
	 * 下载文件,多线程断点下载
	 */
	public static void hdf_download(
			String str_url,
			final String str_local_file_path,
			final c_http_client_download_file_ok_ex_2 c_r){
		// The cast selects the interface overload; without it this call would resolve to this same
		// method and recurse.
		hdf_download(str_url, str_local_file_path, ((i_http_client_download_file_ok_ex_2) c_r));
	}
	public static void hdf_download(
			String str_url,
			final String str_local_file_path,
			final i_http_client_download_file_ok_ex_2 i_down_ok_ex_2){
		final String str_url_final = str_url;
		// Progress values are Longs; executeOnExecutor with THREAD_POOL_EXECUTOR lets this task
		// run alongside other AsyncTasks instead of queueing behind them.
		new AsyncTask<Void, Long, Void>() {
			// Sets both the number of ranges and the count of .N.tmp files that combining and
			// deletion walk.
			private int m_n_max_download_work_thread_num = 8;
			// A cached pool starts a thread for each submitted range, so up to eight ranges
			// download at once.
			private ExecutorService m_o_es = Executors.newCachedThreadPool();
			private long m_l_current_bytes = 0;
			private long m_l_file_total_bytes = 0;
			private Boolean m_b_download_exception_occurs = false;
			private Boolean m_b_network_ok = false;
			/*
			 * 多线程下载数据
			 */
			private void http_download_by_multi_work_thread(){
				//计算出线程数，然后各自负责下载
				try { //以下为下载代码
					i_down_ok_ex_2.download_connect_server_start();
					URL url = new URL(str_url_final);
					HttpURLConnection conn;
					conn = (HttpURLConnection) url.openConnection();
					// The length is -1 when the server sends no length.
					String str_content_length = conn.getHeaderField("Content-Length");
					// Without a Content-Length header the total is -1; a malformed value makes
					// parseLong throw into the catch below.
					m_l_file_total_bytes = (str_content_length!=null) ? Long.parseLong(str_content_length.trim()) : -1;
					String str_content_type_current = conn.getContentType();
					Log.d("breezer", "c_http_download_file.str_content_type: ["+str_content_type_current+"]");
					if(str_content_type_current!=null){
						String str_content_type_for_text = "text/";
						// Only the first five characters are compared, so any text/ type, such as
						// an HTML page, leaves m_b_network_ok false; nothing is fetched and the
						// final check reports an error.
						String str_content_type_current_split = str_content_type_current.substring(0,str_content_type_for_text.length());
						if(!str_content_type_current_split.equals(str_content_type_for_text)){
							this.m_b_network_ok = true;
						}
					}
					conn.disconnect();
					//网络是否正常
					//连接正常
					if(true==this.m_b_network_ok){
						i_down_ok_ex_2.download_connect_server_ok();
						//判断是否已经下载过
						File file_apk = new File(str_local_file_path);
						if(file_apk.exists()){//文件是否已经下载完了，完毕则直接返回文件
							// A target that already matches the total length ends the work here,
							// and onPostExecute then reports it as downloaded.
							if(this.http_download_is_ok()){
								return;
							}
						}
						
						/*
						 * 以下为多线程断点下载
						 */
						//创建下载线程
						
						//已知最大线程数和文件数大小，按照最大的线程下载
						int n_max_work_thread = this.m_n_max_download_work_thread_num;
						// Example with 1000 bytes: the piece is floor(1000/8)=125, ranges end at
						// 125, 251, 377 and so on, and the eighth runs 882-999, so seven ranges
						// hold 126 bytes and the last 118.
						long l_one_piece_size = (long) Math.floor(((double)this.m_l_file_total_bytes)/((double)n_max_work_thread));
						ArrayList<String> ar_files = new ArrayList<String>();
						long l_start = 0;
						long l_end = 0;
						for(int i=0;i<n_max_work_thread;i++){
							if(i==0){
								l_start = 0;	
							}else{
								l_start = l_end + 1;
							}
							if(i==(n_max_work_thread-1)){
								l_end = this.m_l_file_total_bytes-1;
							}else{
								// The min keeps at least one byte for each later range before the
								// file's end; the last range always ends at total-1.
								l_end = Math.min(l_start + (l_one_piece_size), this.m_l_file_total_bytes - (n_max_work_thread - i));
							}
							final String str_one_pice_file_start_end = String.valueOf(l_start)+"-"+String.valueOf(l_end);
							ar_files.add(str_one_pice_file_start_end);
						}
						int i_count = 0;
						for(final String str_one_pice_file_start_end:ar_files){
							//先检测新文件是否还存在，存在则跳过，不存在则下载
							String str_file_one_tmp = str_local_file_path+"."+String.valueOf(i_count++)+".tmp";
							File file_one_tmp = new File(str_file_one_tmp);
							//下载每一块曾经是否已经下载过
							long n_one_piece_start = 0;
							long n_one_piece_end = 0;
							//一块文件的开始、结尾点
							{
								String arstr_piece[] = str_one_pice_file_start_end.split("-");
								n_one_piece_start = Long.valueOf(arstr_piece[0]);
								n_one_piece_end = Long.valueOf(arstr_piece[1]);
							}
							final long n_one_piece_end_final = n_one_piece_end;
							final long n_one_piece_current_pos = n_one_piece_start;
							final String str_one_pice_file_start_end_for_http;
							long n_one_piece_size_ex = n_one_piece_end_final - n_one_piece_current_pos + 1;
							
							Boolean b_down_this_piece = true;
							// An existing temp file equal to the range size skips the range, a
							// shorter one moves the start past its saved bytes, and a longer one
							// is recreated empty. Example: range 126-251 with 40 bytes saved
							// requests bytes=166-251.
							if(file_one_tmp.exists()){
								//已存在
								//是否大小小于下载的数据
								long n_this_old_will_be_down = file_one_tmp.length();
								if(n_this_old_will_be_down ==  n_one_piece_size_ex){
									//已经将当曾数据下载到本地了
									b_down_this_piece = false;
									n_one_piece_start = n_one_piece_end;
								}else if(n_this_old_will_be_down < n_one_piece_size_ex){
									//都在范围内，继续下载
									n_one_piece_start = n_one_piece_start + n_this_old_will_be_down;
								}else{
									//删除文件，并重新下载
									file_one_tmp.delete();
									file_one_tmp.createNewFile();
									n_this_old_will_be_down = 0;
								}
								synchronized(this){
									// Bytes already on disk count toward progress, so the reported
									// total includes earlier sessions.
									this.m_l_current_bytes += n_this_old_will_be_down;
								}
							}else{
								// Every range gets a temp file, even an empty one, so combining
								// can open all eight indexes.
								file_one_tmp.createNewFile();
							}
							if(b_down_this_piece){
								str_one_pice_file_start_end_for_http = "bytes="+String.valueOf(n_one_piece_start)+"-"+String.valueOf(n_one_piece_end);
								m_o_es.submit(new Runnable() {
									public void run() {
										String url_copy = str_url_final;
										String file_path_copy = str_file_one_tmp;
										String range_copy = str_one_pice_file_start_end_for_http;
										http_download_file(url_copy, file_path_copy, range_copy);
									}
								});
							}
							
						}
						//计算网速
						this.http_download_calculate_network_speed_start();
						//等待子线程执行完毕
						m_o_es.shutdown();
						// After shutdown, isTerminated becomes true only once every submitted
						// range has finished; it is polled every 500 ms.
						while (!m_o_es.isTerminated()) {
							Thread.sleep(500);
						}
						this.http_download_calculate_network_speed_end();
						// 下载结束
						if(this.m_b_download_exception_occurs){
							// A failed range skips combining; its temp files stay so a later call
							// resumes from them.
							return;
						}
						i_down_ok_ex_2.download_combin_file_start();
						this.http_download_combin_tmp_file_2_apk();
						i_down_ok_ex_2.download_combin_file_end();
						
					}
				
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			private void http_download_calculate_network_speed_start() {
				
			}
			private void http_download_calculate_network_speed_end() {
				
			}
			private void http_download_del_tmp_file(){
				//删除下载的临时文件
				for(int i=0;i<this.m_n_max_download_work_thread_num;i++){
					String str_file_one_tmp = str_local_file_path+"."+String.valueOf(i)+".tmp";
					File file_tmp = new File(str_file_one_tmp);
					if(file_tmp.exists()){
						file_tmp.delete();
					}
				}
			}
			/*
			 * 将多线程下载的临时文件合并到一起
			 */
			private void http_download_combin_tmp_file_2_apk()
			{
				RandomAccessFile raf_dst = null;
				RandomAccessFile raf_src = null;
				try{
					//先删除已存在的目标文件
					File file_apk_dst = new File(str_local_file_path);
					if(file_apk_dst.exists()){
						// The old target is deleted first, because an rw RandomAccessFile would
						// otherwise keep any longer old tail past the new data.
						file_apk_dst.delete();
					}
					raf_dst = new RandomAccessFile(new File(str_local_file_path), "rw");
					for(int i=0;i<this.m_n_max_download_work_thread_num;i++){
						String str_file_one_tmp = str_local_file_path+"."+String.valueOf(i)+".tmp";
						raf_src = new RandomAccessFile(new File(str_file_one_tmp), "r");
						byte buffer[] = new byte[1024*4];
						while(true){
							int n_one_read_len = raf_src.read(buffer);
							if(n_one_read_len==-1){
								break;
							}
							raf_dst.write(buffer, 0, n_one_read_len);
						}
						raf_src.close();
					}
					raf_dst.close();	
				}catch(Exception e0){
					e0.printStackTrace();
				}finally{
					try{
						raf_dst.close();
						raf_src.close();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
			/*
			 * 通过网络链接，分块获取数据，并存入临时文件,支持断点下载
			 */
			private void http_download_file(
					String str_file_url,
					String str_file_local_path,
					String str_http_head_rang
			)
			{
				RandomAccessFile file_raf_ex = null;
				InputStream is = null;
				HttpURLConnection conn = null;
				try {
					File file_one_tmp = new File(str_file_local_path);
					long l_file_current_size = file_one_tmp.length();
					RandomAccessFile file_raf = new RandomAccessFile(str_file_local_path,"rw");
					file_raf_ex = file_raf;
					// Writing starts at the temp file's end, matching the Range start that was
					// advanced by the saved length.
					file_raf.seek(l_file_current_size);
					conn = (HttpURLConnection) new URL(str_url_final).openConnection(); 
					conn.setRequestMethod("GET");
					conn.setRequestProperty("Range", str_http_head_rang);
					// Only a 206 Partial Content reply is accepted; a server that ignores Range
					// sends the whole file, so this throws and sets the error flag instead.
					if(conn.getResponseCode()!=HttpURLConnection.HTTP_PARTIAL){
						throw new Exception("Range not honoured: "+conn.getResponseCode());
					}
					is = conn.getInputStream();
					byte buf[] = new byte[1024 * 4];
					int n_rx = -1;
					while(true){
						// Kill is checked before pause, so a paused download can still be stopped;
						// a kill sets no error flag, the short combined file then fails the size
						// check, and the temp files remain for resuming.
						if(i_down_ok_ex_2.download_kill_me()){
							break;
						}
						
						if(i_down_ok_ex_2.downlaod_pause()){
							Thread.sleep(200);
							continue;
						}
						long l_time_start = System.currentTimeMillis();
						n_rx = is.read(buf);
						long l_time_end = System.currentTimeMillis();
						if(n_rx<=0){
							break;
						}
						file_raf.write(buf, 0, n_rx);
						long l_current_bytes;
						// The counter is shared by all range threads; the copy taken inside the
						// lock is the value published.
						synchronized(this){
							m_l_current_bytes += n_rx;
							l_current_bytes = m_l_current_bytes;
						}
						// Publishes bytes so far, total length, milliseconds spent in this read
						// and bytes read, which onProgressUpdate passes to download_progress_ex.
						publishProgress(l_current_bytes,m_l_file_total_bytes,(l_time_end-l_time_start),((long)n_rx));
					}
				} catch (Exception e) {
					e.printStackTrace();
					this.m_b_download_exception_occurs = true;
				} finally {
					try{
						file_raf_ex.close();
						if(is!=null){
							is.close();
						}
						conn.disconnect();
					}catch(Exception e){
						
					}
				}
			}
			/*
			 * 判断文件是否下载完毕
			 */
			private Boolean http_download_is_ok()
			{
				Boolean b_r = false;
				//判断是否已经下载过
				File file_apk = new File(str_local_file_path);
				// Complete only when the target's length equals Content-Length, is non-zero and
				// the probe accepted the response type.
				if(file_apk.length()==m_l_file_total_bytes && file_apk.length()>0 && this.m_b_network_ok){
					b_r = true;
				}
				return b_r;
			}
			@Override
			protected Void doInBackground(Void... params) {
				i_down_ok_ex_2.download_start();
				http_download_by_multi_work_thread();
				i_down_ok_ex_2.download_end();
				return null;
			}
			protected void onProgressUpdate(Long... values) {
				super.onProgressUpdate(values);
				// Runs on the UI thread; download_progress gets the live counter and total,
				// download_progress_ex the four published values.
				i_down_ok_ex_2.download_progress(this.m_l_current_bytes,this.m_l_file_total_bytes);
				i_down_ok_ex_2.download_progress_ex(values[0],values[1],values[2],values[3]);
			}
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				//条件为：文件一定要下载完毕
				if(http_download_is_ok()){
					// Temp files are removed only after a complete file is confirmed, so partial
					// ones survive for a later resume.
					this.http_download_del_tmp_file();
					i_down_ok_ex_2.download_ok(str_local_file_path);
				}else{
					i_down_ok_ex_2.donwload_error();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new Void[0]);
	}
}
