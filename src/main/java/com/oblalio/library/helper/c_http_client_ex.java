/*
 * Sends HTTP requests and moves files for the app, mostly as static helpers that return a plain
 * string or call a listener. Each blocking method (hc_post, hc_get, hc_down_file,
 * c_https.https_post) has a non-blocking twin that runs it inside an AsyncTask and turns its
 * string or flag into an ok or error callback on the UI thread. Uploads go out as the multipart
 * field "name_uploaded_file", either through one shared AsyncHttpClient or over a raw
 * HttpURLConnection thread. The nested c_https posts form data, can AES-encrypt values and decrypt
 * replies, and keeps the last key in a static field for later calls. An empty string is the usual
 * failure signal, and hc_post also returns "0" or "1" on timeouts.
 */
package com.oblalio.library.helper;

import android.os.Looper;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.oblalio.library.crypt.AES;
import com.oblalio.library.helper.http.download.c_http_download_file;
import com.oblalio.library.interface_ex.i_http_client_download_file_ok;
import com.oblalio.library.interface_ex.i_http_client_download_file_ok_ex;
import com.oblalio.library.interface_ex.i_http_client_download_file_ok_ex_2;
import com.oblalio.library.interface_ex.i_http_client_get_string_ok;
import com.oblalio.library.interface_ex.i_http_client_post_ok;
import com.oblalio.library.interface_ex.i_http_client_uploading_status;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class c_http_client_ex {

	/**
	 * The 8 s value serves as both connect and read timeout for most requests here; long polling
	 * raises the read limit to 60 s, and the socket reader uses its own 16 s connect wait.
	 */
	private static final int HTTP_TIME_OUT_CONSTANT = 8000;
	
	// 临时保存 client
	private static AsyncHttpClient client;
	/**
	 * 上传文件 非阻塞
	 * @param str_post_url
	 * @param str_file_path
	 * @param i_hcus
	 */
		public static void hc_upload_file_by_asynchttpclient(String str_post_url, String str_file_path,i_http_client_uploading_status i_hcus,final Object o) {

		// The client is built on the first upload and reused by every later one, so its thread
		// pool and settings are shared by all calls.
		if (client == null) {
			client = new AsyncHttpClient();
			client.setThreadPool(new ThreadPoolExecutor(1, 5, 20,TimeUnit.SECONDS,new LinkedBlockingQueue<Runnable>()));
		}
		RequestParams params = new RequestParams();
		try {
			// The file goes out as multipart field "name_uploaded_file"; a missing file throws
			// FileNotFoundException here, which is reported as an upload error.
			params.put("name_uploaded_file", new File(str_file_path));
			// Passing the main Looper makes progress, success and failure callbacks run on the UI
			// thread.
			client.post(str_post_url, params, new AsyncHttpResponseHandler(Looper.getMainLooper()) {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						// The caller's Object o is passed back unchanged with every callback, so
						// one listener can tell several uploads apart.
						String str_back = new String(responseBody, "UTF-8");
						i_hcus.hcus_uploading_completed(str_back,o);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
					// A non-2xx status and a transport failure look the same to the listener;
					// neither the status nor the body is passed on.
					i_hcus.hcus_uploading_error(o);
				}
				@Override
				public void onProgress(int bytesWritten, int totalSize) {
					super.onProgress(bytesWritten, totalSize);
					// The int counts are widened to long to match what the thread-based uploader
					// reports.
					i_hcus.hcus_uploading((long) bytesWritten, (long) totalSize,o);
				}
			});
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// A missing local file ends in the same error callback as a network failure.
			i_hcus.hcus_uploading_error(o);
		}
	}
	/**
	 * 上传文件 no use
	 * @param str_post_url
	 * @param str_file_path
	 * @param i_hcus
	 */
	@SuppressWarnings("unused")
	private static void hc_upload_file_ex(String str_post_url,
			String str_file_path, i_http_client_uploading_status i_hcus,Object o) {

		// Runs on the calling thread with a fresh client, which the finally block always shuts
		// down.
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(str_post_url);
		File file = new File(str_file_path);
		HttpResponse response = null;

		String ss = "";
		try {
			// A length of -1 means the size is unknown, so the file is streamed with chunked
			// transfer encoding.
			InputStreamEntity reqEntity = new InputStreamEntity(
					new FileInputStream(file), -1);
			reqEntity.setContentType("binary/octet-stream");
			reqEntity.setChunked(true);
			httppost.setEntity(reqEntity);
			try {
				response = httpclient.execute(httppost);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Only status 200 reads the body; any other status leaves ss empty.
			if (response.getStatusLine().getStatusCode() == 200) {
				try {
					ss = EntityUtils.toString(response.getEntity(),
							"utf-8");
				} catch (Exception e) {
				}
			}
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
			// The outcome depends only on whether a body was read, so a 200 reply with an empty
			// body is reported as an error.
			if (ss.isEmpty()) {
				i_hcus.hcus_uploading_error(o);
			} else {
				i_hcus.hcus_uploading_completed(ss.toString() , o);
			}
		}
	}
	/**
	 * 上传文件
	 * @param str_post_url
	 * @param str_file_path
	 * @param i_hcus
	 */
	private static void hc_upload_file(final String str_post_url,
			final String str_file_path, final i_http_client_uploading_status i_hcus,final Object o) {
		// HttpURLConnection 要重新开始一个线程
		new Thread() {
			@Override
			public void run() {
				// For a missing file, length() is 0, and this value later decides success.
				File file = new File(str_file_path);
				long l_file_length = file.length();

				// A fresh UUID per request keeps the boundary from matching bytes inside the file.
				String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
				String PREFIX = "--";
				String LINE_END = "\r\n";
				String CONTENT_TYPE = "multipart/form-data"; // 内容类型

				HttpURLConnection http_conn = null;
				// Caps the read buffer at 10 KB, whatever the file size.
				int maxBufferSize = 1024 * 10;
				long l_have_uploaded = 0;
				StringBuffer sb_ex = new StringBuffer();
				try {
					URL url = new URL(str_post_url);
					http_conn = (HttpURLConnection) url.openConnection();
					http_conn.setReadTimeout(HTTP_TIME_OUT_CONSTANT /* milliseconds */);
					http_conn.setConnectTimeout(HTTP_TIME_OUT_CONSTANT /* milliseconds */);
					http_conn.setDoInput(true); // 允许输入流
					http_conn.setDoOutput(true); // 允许输出流
					http_conn.setUseCaches(false); // 不允许使用缓存
					http_conn.setRequestMethod("POST"); // 请求方式
					http_conn.setRequestProperty("Charset", "utf-8");// 设置编码
					http_conn.setRequestProperty("connection", "keep-alive");
					http_conn.setRequestProperty("Content-Type", CONTENT_TYPE
							+ ";boundary=" + BOUNDARY);
					// Chunked streaming in 128 KB chunks sends the body without a Content-Length
					// header and without buffering the whole request.
					http_conn.setChunkedStreamingMode(1024 * 128);

					if (file != null) {

						Log.d("hc_upload_file", "upload file to server str_post_url: " + str_post_url);
						/** * 当文件不为空，把文件包装并且上传 */
						DataOutputStream dos = new DataOutputStream(http_conn.getOutputStream());
						StringBuffer sb = new StringBuffer();
						sb.append(PREFIX);
						sb.append(BOUNDARY);
						sb.append(LINE_END);
						// Only the part after the last '/' is sent as the filename, e.g.
						// "/sdcard/a/b.jpg" gives "b.jpg".
						sb.append("Content-Disposition: form-data; name=\""+ "name_uploaded_file"+ "\"; filename=\""+ str_file_path.substring(str_file_path.lastIndexOf("/") + 1)+ "\"" + LINE_END);
						sb.append("Content-Type: application/octet-stream; charset="+ "utf-8" + LINE_END);

						sb.append(LINE_END);

						dos.write(sb.toString().getBytes());
						InputStream is = new FileInputStream(file);

						// available() is only a size hint; a 3000-byte file gives a 3000-byte
						// buffer, a 50 KB file gives 10240 bytes, and a hint of 0 gives 1024.
						int bytesAvailable = is.available();
						if(bytesAvailable == 0){
							bytesAvailable = 1024;
						}
						int bufferSize = Math.min(bytesAvailable, maxBufferSize);
						byte[] buffer = new byte[bufferSize];
						int len = 0;
						while ((len = is.read(buffer)) != -1) {
							Log.d("hc_upload_file", "write data to server len: " + len);
							dos.write(buffer, 0, len);
							dos.flush(); // 强制写入流！！！
							l_have_uploaded += len;
							// Progress is reported from this worker thread, not the UI thread,
							// after each buffer is flushed.
							i_hcus.hcus_uploading(l_have_uploaded,l_file_length, o);
							Log.d("hc_upload_file",str_file_path+" => "+String.valueOf(l_file_length)+"/"+ String.valueOf(l_have_uploaded));
						}
						is.close();

						// The closing delimiter is CRLF, then "--" + boundary + "--", then CRLF,
						// which ends the multipart body.
						dos.write(LINE_END.getBytes());
						byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
						dos.write(end_data);
						dos.flush();
						dos.close();
						/**
						 * 获取响应码 200=成功 当响应成功，获取响应的流数据
						 */
						int res = http_conn.getResponseCode();
						// The reply is read only on 200; each byte is appended as one char.
						if (200 == res) {
							InputStream input = http_conn.getInputStream();
							int ss;
							while ((ss = input.read()) != -1) {
								sb_ex.append((char) ss);
							}
							input.close();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (http_conn != null) {
						http_conn.disconnect();
					}
					// Success is judged by bytes sent matching the file length, not by the
					// response code, so a full upload answered with a non-200 status completes
					// with empty text.
					if (l_have_uploaded == l_file_length) {
						i_hcus.hcus_uploading_completed(
								sb_ex.toString(), o);
					} else {
						i_hcus.hcus_uploading_error(o);
					}

				}
				super.run();
			}
		}.start();

	}

	/**
	 * POST方式发送请求 阻塞
	 * @param str_url
	 * @param o_map   存放要提交的参数
	 * @return 服务器返回结果, 0=连接超时, 1=读取超时, 参数为null时返回空格
	 */
	public static String hc_post(String str_url,
			HashMap<String,Object> o_map) {
		/* 发送请求 */
		if (str_url == null || o_map == null) {
			// Null input returns a single space, which the async wrapper passes to hcpo_ok because
			// it is neither empty nor "0"/"1".
			Log.e("hc_post", "0");
			return " ";
		}

		/* /////////////////////////////////////////// */
		/* 去除str_url中的回车符 */
		String str_url_ex = str_url.replaceAll("\\r\\n", "");
		/* /////////////////////////////////////////// */
		HttpParams httpParameters = new BasicHttpParams();
		// The connect and socket-read timeouts are both 8 s.
		HttpConnectionParams.setConnectionTimeout(httpParameters,HTTP_TIME_OUT_CONSTANT);
		HttpConnectionParams.setSoTimeout(httpParameters,HTTP_TIME_OUT_CONSTANT);
		String ok = "";
		HttpPost o_hp = new HttpPost(str_url_ex);
		DefaultHttpClient c = new DefaultHttpClient();
		c.setParams(httpParameters);
		List<NameValuePair> paramters = new ArrayList<NameValuePair>();
		Set<Map.Entry<String, Object>> o_set = o_map.entrySet();
		if(o_set == null){
			Log.e("hc_post", "1");
			return "";
		}
		for (Map.Entry<String, Object> e : o_set) {
			String k = e.getKey();
			Object v = e.getValue();
			// A null key stops the whole request and returns ""; a null value is sent empty, e.g.
			// {"a": null} becomes "a=".
			if (k == null) {
				Log.e("hc_post", "2");
				return "";
			}

			if (v == null) {
				v = "";
			}
			// Values are sent as their toString() text, so numbers and booleans need no conversion
			// by the caller.
			paramters.add(new BasicNameValuePair(k, v.toString()));
		}

		Boolean b_ok = false;
		try {
			// The pairs are sent as an application/x-www-form-urlencoded body in UTF-8.
			o_hp.setEntity(new UrlEncodedFormEntity(paramters, "UTF-8"));
			HttpResponse http_response = c.execute(o_hp);
			// Any status other than 200 leaves ok empty.
			if (http_response.getStatusLine().getStatusCode() == 200) {
				String s = EntityUtils.toString(http_response.getEntity());
				ok = s;
				// The returned text is the raw body, whatever the JSON "status" field holds.
				JSONObject jo = c_json.get_json_by_string(s);
				if (jo != null) {
					try {
						String s_s = jo.getString("status");
						if (s_s.equals("0") || s_s.equals("-1")) {
							b_ok = true;
						}
					} catch (JSONException e) {
						;
					}
				}
			}
		} catch (ConnectTimeoutException e) {
			// Timeouts are reported as the codes "0" and "1"; other failures raised before the
			// body is read leave ok as "".
			ok = "0";// 连接超时
		} catch (SocketTimeoutException e) {
			ok = "1"; // 读取超时
		} catch (UnsupportedEncodingException e) {
			// 编码错误
		} catch (ParseException e) {
			// 把http response提取字符串异常
		} catch (IOException e) {
		} catch (Exception e) {
			// 未对抛出的异常进行处理
		} finally {
			if (b_ok) {
				;
			}
			// Each call owns its client, so shutting down its connection manager releases that
			// call's connections.
			c.getConnectionManager().shutdown();
			o_hp.abort();
		}

		return ok;

	}

	/**
	 * POST方式发送请求 非阻塞
	 * @param str_url
	 * @param o_map   存放要提交的参数
	 * @param i_post_ok 结果为空、0(连接超时)或1(读取超时)时回调 hcpo_error
	 */
	public static void hc_post(final String str_url,
			final HashMap<String, Object> o_map,
			final i_http_client_post_ok i_post_ok) {

		// The blocking hc_post runs on the shared pool; its result is kept in m_ok and read in
		// onPostExecute on the UI thread.
		new AsyncTask<Void, Void, Void>() {
			String m_ok = "";

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// "" gives an error, as do "0" and "1"; any other text, including the single space
				// from null input, goes to hcpo_ok. A real server body of exactly "0" also counts
				// as an error.
				if (m_ok.isEmpty()) {
					i_post_ok.hcpo_error();
				} else if (!m_ok.isEmpty()) {
					if (m_ok.equals("0") || m_ok.equals("1")) {
						i_post_ok.hcpo_error();
					} else {
						i_post_ok.hcpo_ok(m_ok);
					}
				} else {
					i_post_ok.hcpo_error();
				}
			}
			@Override
			protected Void doInBackground(Void... params) {
				//阻塞 执行hc_post方法
				m_ok = hc_post(str_url, o_map);
				return null;
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}
	/**
	 * 用 sock来get聊天信息
	 * @param str_url
	 * @return
	 */
		public static String hc_get_for_chat_by_sock(String str_url){

			// Every failure below is swallowed, so the method returns "" rather than throwing.
			String s_rx = "";
			InputStream is = null;
			InputStreamReader isr = null;
			OutputStream os = null;
			OutputStreamWriter osw = null;
			PrintWriter pw = null;
			StringBuilder sb = new StringBuilder();
			Socket s = new Socket();

			try {
				URL url = new URL(str_url);

				// Uses the URL's port, or the scheme's default port; the connect wait is 16 s.
				InetSocketAddress isa = new InetSocketAddress(url.getHost(), url.getPort() != -1 ? url.getPort() : url.getDefaultPort());
				// The connect wait is 16 s; no read timeout is set, so the read loop waits until
				// the server closes the connection.
				s.connect(isa, 16000);
				s.setKeepAlive(true);
				os = s.getOutputStream();
				osw = new OutputStreamWriter(os);
				pw = new PrintWriter(osw);
				// getFile() gives the path plus the query string, e.g. "/chat?id=5".
				pw.println("GET " + url.getFile() + " HTTP/1.1"); 
				pw.println("Host:" + url.getAuthority());
				pw.println("Accept-Encoding: identity");
				pw.println("Accept-Charset: utf-8;q=0.7,*;q=0.7");
				pw.println("Connection: close");
				pw.println("Content-Type: text/http");
				pw.println();
				pw.flush();

				is = s.getInputStream();
				isr = new InputStreamReader(is, "utf-8");
				int i = 0;
				// The reply is read until end of stream, which the "Connection: close" header asks
				// the server to send after its reply.
				while ((i = isr.read()) != -1) {
					sb.append((char) i);
				}

				// sxx is CR LF CR LF, the blank line that separates the headers from the body.
				String sxx = new StringBuffer().append('\r').append('\n').append('\r').append('\n').toString();
				String sx = sb.toString();
				// Drops the status line and headers by keeping what follows the first blank line,
				// then cuts the rest at the next blank line, if there is one.
				sx = sx.substring(sx.indexOf(sxx) + 4, sx.length());
				// When the reply has no blank line, indexOf returns -1, so the substring above
				// starts at index 3. A reply shorter than three characters throws there and yields
				// "".
				if (sx.isEmpty() == false) {
					int nx = sx.indexOf(sxx);
					if (nx >= 0) {
						sx = sx.substring(0, nx);
					}
				}
				s_rx = sx;

			} catch (UnknownHostException e1) {
				
			} catch (UnsupportedEncodingException e1) {
			} catch (SocketException e1) {
			} catch (ConnectTimeoutException e1) {
			} catch (SocketTimeoutException e1) {
			} catch (ProtocolException e1) {
			} catch (MalformedURLException e1) {
			} catch (InterruptedIOException e1) {

			} catch (IOException e1) {

			} catch (Exception e2) {
			} finally {
				// Streams are closed only if they were opened; the socket is closed in every case.
				try {
					if (pw != null) {
						os.close();
						osw.close();
						pw.close();
					}
					if (is != null) {
						is.close();
						isr.close();
					}
					s.close();
				} catch (IOException e) {
				}
			}
			return s_rx;
		}

		/**
		 * 用 get 来get聊天信息
		 * @param str_url
		 * @return
		 */
		public static String hc_get_for_chat_by_long_polling(String str_url) {
			StringBuilder sb = new StringBuilder();
			HttpURLConnection con = null;
			Boolean b_ok = false;
			try {
				URL url = new URL(str_url);
				con = (HttpURLConnection) url.openConnection();
				con.setConnectTimeout(HTTP_TIME_OUT_CONSTANT);
				// The 60 s read timeout lets the server hold the request open until a message
				// arrives.
				con.setReadTimeout(60 * 1000);
				// A status other than 200 skips the read but still sets b_ok, so the method
				// returns "".
				if (con.getResponseCode() == 200) {
					InputStreamReader isr = new InputStreamReader(con.getInputStream(), "utf-8");
					int i = 0;
					while ((i = isr.read()) != -1) {
						sb.append((char) i);
					}
					isr.close();
				}
				b_ok = true;
			} catch (UnknownHostException e) {

			} catch (UnsupportedEncodingException e) {

			} catch (SocketException e) {

			} catch (ConnectTimeoutException e) {

			} catch (SocketTimeoutException e) {

			} catch (ProtocolException e) {

			} catch (MalformedURLException e) {

			} catch (InterruptedIOException e) {

			} catch (IOException e) {

			} catch (Exception e) {

			} finally {
				if (con != null) {
					con.disconnect();
				}
				// Any exception clears text read so far, so a failed or cut-off poll always
				// returns "".
				if (!b_ok) {
					sb.delete(0, sb.length());
				}
			}

			return sb.toString();
		}

	/**
	 * GET方式发送请求 阻塞
	 * @param str_url
	 * @return 服务器返回结果, 失败时为空串
	 */
	public static String hc_get(String str_url) {
		// Returns the body only on status 200, and "" for any other status or I/O failure.
		String ok = "";
		HttpGet http_get = new HttpGet(str_url);
		HttpParams httpParameters = new BasicHttpParams();
		DefaultHttpClient c = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				HTTP_TIME_OUT_CONSTANT);
		HttpConnectionParams.setSoTimeout(httpParameters,
				HTTP_TIME_OUT_CONSTANT);
		c.setParams(httpParameters);

		try {
			// With 8 s connect and read timeouts, a timeout surfaces as an IOException and ends in
			// "".
			HttpResponse r = c.execute(http_get);
			if (r.getStatusLine().getStatusCode() == 200) {
				String s = EntityUtils.toString(r.getEntity());
				ok = s;
			}
		} catch (ClientProtocolException e) {

		} catch (IOException e) {

			ok = "";
		} finally {
			// Each call has its own client, which is shut down here.
			c.getConnectionManager().shutdown();
			http_get.abort();
		}

		return ok;

	}

	/**
	 * 下载文件 阻塞 
	 * @param str_url
	 * @param str_local_file_path
	 * @return
	 */
	public static Boolean hc_down_file(String str_url, String str_local_file_path) {
		OutputStream os = null;
		InputStream is = null;
			try {
				File file = new File(str_local_file_path);
				// A file that already exists with content counts as downloaded, and the method
				// returns true without any network access; a missing or empty file is (re)created
				// and fetched.
				if (!file.exists() || file.length()<=0) {
					file.getParentFile().mkdirs();
					file.createNewFile();
				} else {
					return true;
				}
				URL url = new URL(str_url);
				// No timeouts are set on this connection.
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				os = new FileOutputStream(file);
				is = conn.getInputStream();

				byte[] buffer = new byte[1024 * 4];
				int n_rx;
				// Copying stops when read returns -1 or 0.
				while ((n_rx = is.read(buffer)) > 0) {
					os.write(buffer, 0, n_rx);
				}
				os.flush();
				// The finally block below still runs after this return and closes both streams.
				return true;
			} catch (MalformedURLException e) {
				e.printStackTrace();

			} catch (IOException e) {
				e.printStackTrace();
				// A failed transfer deletes the partial file. A malformed URL leaves an empty
				// file, which the length check above fetches again next time.
				new File(str_local_file_path).delete();

			} finally {
				try {
					if (os != null)
						os.close();
					if (is != null)
						is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return false;
	}
	
	/**
	 * 下载文件 非阻塞
	 * @param str_url
	 * @param str_local_file_path
	 * @param i_down_ok_ex_2
	 */
	public static void hc_down_file_2(final String str_url, final String str_local_file_path,i_http_client_download_file_ok_ex_2 i_down_ok_ex_2) {
		// Hands the whole job to c_http_download_file, with its own threading and callbacks.
		c_http_download_file.hdf_download(str_url, str_local_file_path,i_down_ok_ex_2);
	}

	/***
	 * 下载文件 非阻塞
	 * @param str_url
	 * @param str_local_file_path
	 * @param i_down_ok_ex
	 */
	public static void hc_down_file(final String str_url,final String str_local_file_path, final i_http_client_download_file_ok_ex i_down_ok_ex) {

		// The byte counters are fields written on the worker thread; onProgressUpdate reads these
		// fields, not the values passed to publishProgress.
		new AsyncTask<Void, Long, Void>() {
			long l_current_byte = 0;
			long l_file_total_bytes = 0;
			Boolean m_b_ok = true;

			@Override
			protected void onProgressUpdate(Long... values) {
				super.onProgressUpdate(values);
				i_down_ok_ex.download_progress(l_current_byte,l_file_total_bytes);
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				if (m_b_ok) {
					i_down_ok_ex.download_ok(str_local_file_path); // 把本地文件路径返回过去
				} else {
					i_down_ok_ex.donwload_error();
				}
			}

			@Override
			protected Void doInBackground(Void... params) {
				File file = new File(str_local_file_path);
				OutputStream os = null;
				InputStream is = null;
				HttpURLConnection conn = null;
				try {
						// An existing non-empty file ends the task at once; m_b_ok is still
						// true, so download_ok is called.
						if (!file.exists() || file.length() <= 0) {
							// Unlike the blocking version, parent folders are not created; a
							// missing folder makes createNewFile throw, and the catch reports an
							// error.
							file.createNewFile();
						} else {
							return null;
						}

						 URL url = new URL(str_url);
						 conn = (HttpURLConnection) url.openConnection();
						 os = new FileOutputStream(file);

						is = conn.getInputStream();
						// getContentLength() is -1 when the server sends no length, so the
						// reported total can be -1.
						l_file_total_bytes = conn.getContentLength();

						byte[] buffer = new byte[1024 * 4];
						int n_rx;
						while ((n_rx = is.read(buffer)) > 0) {
							// Checked before each chunk is written; the error is reported from
							// onPostExecute on the UI thread.
							if (i_down_ok_ex.download_kill_me()) {
								m_b_ok = false;
								break;
							}

							os.write(buffer, 0, n_rx);
							l_current_byte += n_rx;
							// publishProgress queues onProgressUpdate on the UI thread, once for
							// each chunk written.
							this.publishProgress(l_current_byte);

						}
						os.flush();
						os.close();
						is.close();
						conn.disconnect();

				} catch (final Exception e) {
					m_b_ok = false;
				} finally {
					try {
						if (os != null)
							os.close();
						if (is != null)
							is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (conn != null) {
						conn.disconnect();
					}
					// On cancel or failure the partial file is deleted, so the existing-file check
					// will not treat it as a finished download next time.
					if (!m_b_ok) {
						file.delete();
					}
				}
				return null;
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 下载文件 非阻塞 
	 * @param str_url
	 * @param str_local_file_path
	 * @param i_down_ok
	 */
	public static void hc_down_file(final String str_url,final String str_local_file_path, final i_http_client_download_file_ok i_down_ok) {
		// SERIAL_EXECUTOR runs these downloads one at a time in submission order.
		new AsyncTask<Void, Void, Void>() {

			Boolean m_b_ok = false;

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				if (m_b_ok) {
					i_down_ok.download_ok();
				} else {
					i_down_ok.donwload_error();
				}
			}

			@Override
			protected Void doInBackground(Void... params) {
				// The blocking hc_down_file supplies the flag: true for a finished or already
				// present file, false on failure.
				m_b_ok = hc_down_file(str_url, str_local_file_path);
				return null;
			}
		}.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
	}

	/**
	 * GET方式发送请求 非阻塞
	 * @param str_url
	 * @param i_s_ok
	 */
	public static void hc_get(final String str_url,
			final i_http_client_get_string_ok i_s_ok) {
		// hc_get returns "" for every failure, so an empty result is the only error signal here.
		new AsyncTask<Void, Void, Void>() {
			String m_ok = "";
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				if (m_ok.isEmpty()) {
					i_s_ok.hcgso_error();
				} else {
					i_s_ok.hcgso_ok(m_ok);
				}
			}

			@Override
			protected Void doInBackground(Void... params) {
				//阻塞 执行hc_get方法
				m_ok = hc_get(str_url);
				return null;
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}
	
	/**
	 * 先通过 c_https.https_post 获取上传地址, 再上传文件
	 * @param svr_url
	 * @param str_file_path
	 * @param v_cmd
	 * @param i_hcus
	 */
	public static void hc_post_file_pics(String svr_url,final String str_file_path,final String v_cmd,
			final String projectName,final String type,final i_http_client_uploading_status i_hcus,final Object o) {

		// First asks svr_url, with no parameters and no AES key, where to upload. Only after that
		// reply arrives on the UI thread does the upload start, at the address it returns.
		c_https.https_post(svr_url, null /* map */, null, /* aesKey */new i_http_client_post_ok() {

			@Override
			public void hcpo_ok(String str_ok) {
				try {
					if (str_ok == null) {
						hcpo_error();
					} else if (str_ok.isEmpty()) {
						hcpo_error();
					} else {
						JSONObject ox = c_json.get_json_by_string(str_ok);
						if (ox == null) {
							hcpo_error();
						} else {
							// getJSONObject and getString throw JSONException when a key is
							// missing, so a reply without content or file_svr_url goes through the
							// catch to hcpo_error.
							JSONObject oxx = ox.getJSONObject("content");
							if (oxx == null) {
								hcpo_error();
							} else {
								String str_file_svr_url = oxx.getString("file_svr_url");
								// The project and type values are URL-encoded, and the "?"
								// assumes file_svr_url carries no query of its own.
								str_file_svr_url = str_file_svr_url+"?v_cmd="+v_cmd+"&project="+URLEncoder.encode(String.valueOf(projectName), "UTF-8")+"&type="+URLEncoder.encode(String.valueOf(type), "UTF-8");
								hc_upload_file_by_asynchttpclient(str_file_svr_url,str_file_path,i_hcus,o);
							}
						}
					}
				} catch (JSONException e) {
					hcpo_error();
				} catch (UnsupportedEncodingException e) {
					hcpo_error();
				}

			}

			@Override
			public void hcpo_error() {
				// Every failure in the address lookup reaches the upload listener as one error
				// callback with the caller's tag.
				i_hcus.hcus_uploading_error(o);
			}
		});

	}

	/**
	 * https 请求
	 * 
	 */
	public static class c_https {

		/**
		 * http(s) post请求 阻塞
		 * @param str_url
		 * @param params
		 * @return
		 */
		public static String https_post(String str_url, HashMap<String, Object> params, String aesKey) {
			// A new instance per call; calls share state only through the static aesKey.
			c_https c = new c_https();
			return c.post_https(str_url, params, aesKey);
		}
		
		/**
		 * http（s） post请求 非阻塞
		 * @param str_url
		 * @param o_map
		 * @param i_post_ok
		 */
		public static void https_post(final String str_url,final HashMap<String, Object> o_map,final String aesKey,final i_http_client_post_ok i_post_ok) {
			// Uses the same result mapping as the async hc_post: "", "0" or "1" means error, and
			// anything else is passed to hcpo_ok.
			new AsyncTask<Void, Void, Void>() {
				String m_ok = "";

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					if (m_ok.isEmpty()) {
						i_post_ok.hcpo_error();
					} else if (!m_ok.isEmpty()) {
						if (m_ok.equals("0") || m_ok.equals("1")) {
							i_post_ok.hcpo_error();
						} else {
							i_post_ok.hcpo_ok(m_ok);
						}
					} else {
						i_post_ok.hcpo_error();
					}
				}

				@Override
				protected Void doInBackground(Void... params) {
					//阻塞 执行https_post方法
					m_ok = https_post(str_url, o_map, aesKey);
					return null;
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		

		private String post_https(String str_url, HashMap<String, Object> params, String aesKey) {
			DataOutputStream out = null;
			String result = "";
			HttpURLConnection connection = null;
			try {
				URL wrapper = new URL(str_url);
				connection = (HttpURLConnection) wrapper.openConnection();
				connection.setDoOutput(true);
				connection.setDoInput(true);
				connection.setRequestMethod("POST");
				connection.setUseCaches(false);
				connection.setConnectTimeout(HTTP_TIME_OUT_CONSTANT);
				connection.setReadTimeout(HTTP_TIME_OUT_CONSTANT);

				// Asks for gzip; the reply is unpacked below only when the server marks it as
				// gzip-encoded.
				connection.setRequestProperty("Accept-Encoding", "gzip");
				connection.setInstanceFollowRedirects(true);
				connection.setRequestProperty("Content-Type",	"application/x-www-form-urlencoded");
				connection.connect();
				// With null or empty params, no body is written and the request is sent with no
				// form data.
				if(params != null && !params.isEmpty()){
					//obj to byte
					out = new DataOutputStream(connection.getOutputStream());
					StringBuilder builder = new StringBuilder();
					Iterator<Map.Entry<String, Object>> it = params.entrySet().iterator();
					while (it.hasNext()) {
						Map.Entry<String, Object> item = it.next();
						// A null value is replaced with "" inside the caller's own map, so the map
						// is changed by this call.
						if (item.getValue()==null) {
							item.setValue("");
						}
						if (TextUtils.isEmpty(aesKey)) {
							// Each pair starts with "&", so {a=1, b="x y"} gives "&a=1&b=x+y"
							// (order follows HashMap iteration). Only values are URL-encoded, not
							// keys.
							builder.append("&").append(item.getKey()).append("=").append(URLEncoder.encode(item.getValue().toString(), "utf-8"));
						} else {
							// With a key, each value is AES-encrypted first and the ciphertext is
							// then URL-encoded; keys stay plain.
							builder.append("&").append(item.getKey()).append("=").append(URLEncoder.encode(AES.encrypt(aesKey,item.getValue().toString()),"utf-8"));
						}
					}
					// writeBytes keeps the low byte of each char, which holds the text intact
					// because URL-encoded output is ASCII.
					out.writeBytes(builder.toString());
				}
				// The reply is read through gzip only when it is marked as gzip-encoded.
				InputStream in = connection.getInputStream();
				result = "gzip".equalsIgnoreCase(connection.getContentEncoding()) ? uncompressInputStream(in) : readPlainInputStream(in);
				// With a key, the reply is decrypted and the key is remembered. Without one, a
				// non-JSON reply is decrypted with the remembered key and kept only if the result
				// parses as JSON, so some keyed call must run before keyless encrypted replies can
				// be read.
				if (!TextUtils.isEmpty(result)) {
					if (!TextUtils.isEmpty(aesKey)) {
						result = AES.decrypt(aesKey, result);
						c_https.aesKey = aesKey;
					} else if (!checkJson(result) && !TextUtils.isEmpty(c_https.aesKey)) {
						String decResult = AES.decrypt(c_https.aesKey,result);
						if (checkJson(decResult)) {
						    Log.i("https_post", "解密后为json");
							result = decResult;
						}
					}
				}

			} catch (Exception e) {
				// On an exception, result keeps whatever was set before it: "" if the read failed,
				// or the raw text if decryption threw.
				Log.e("https_post",str_url);
				e.printStackTrace();
			} finally {
				try {
					if (null != out) {
						out.flush();
						out.close();
					}
					if (null != connection) {
						connection.disconnect();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			return result;
		}

		/**
		 * The key of the last keyed call, shared by all instances and threads and overwritten on
		 * each keyed reply.
		 */
		private static String aesKey;

		/**
		 * True only for text that parses as a JSON object; a JSON array or plain text returns
		 * false.
		 */
		private boolean checkJson(String result) {
			try {
				new JSONObject(result);
			} catch (JSONException e) {
				return false ;
			}
			return true;
		}

		/**
		 * readLine drops line endings and each line gets "\n" back, so the result always ends in
		 * "\n"; a reply of "0" becomes "0\n", which the async mapping treats as success.
		 */
		private static String readPlainInputStream(InputStream inputStream) throws IOException {
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
			StringBuilder value = new StringBuilder();
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					value.append(line + "\n");
				}
			} finally {
				reader.close();
			}
			return value.toString();
		}
		
		

		/**
		 * 把 gzip 压缩的输入流解压为字符串
		 * @param inputStream
		 * @return
		 * @throws IOException
		 */
		public static String uncompressInputStream(InputStream inputStream) throws IOException{
			GZIPInputStream gzipIn = null; 
			InputStreamReader inputReader = null;
			BufferedReader reader = null;
			StringBuilder value =new StringBuilder();
			try {
				// GZIPInputStream reads the gzip header while it is being built, so data that is
				// not gzip throws an IOException here and goes to the caller.
				gzipIn = new GZIPInputStream(inputStream);
				inputReader = new InputStreamReader(gzipIn,"UTF-8");	
				reader = new BufferedReader(inputReader);
				String line ;  
				while ((line = reader.readLine()) != null)  
				{  
					value.append(line+"\n");
				}  
			}finally{
				try {
					// Each close also closes the stream below it, so the later calls close streams
					// that are already closed.
					if (gzipIn != null) {
						gzipIn.close();
					}
					if (inputReader != null) {
						inputReader.close();
					}
					if (reader != null) {
						reader.close();
					}
				} catch (IOException io) {
					io.printStackTrace();
				}
				
			}
			return value.toString();
		}

		
	}

}
