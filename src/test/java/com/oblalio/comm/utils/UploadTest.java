/*
 * Checks that two uploads through HttpExecutor ask StubServer for the file server (200/202) only
 * the first time. upload writes a small file to the cache directory, starts an asynchronous upload
 * and waits up to 10000 ms for its first callback. It returns the completion string, or "error" if
 * the upload failed.
 */
package com.oblalio.comm.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import com.oblalio.library.interface_ex.i_http_client_uploading_status;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;

import stubs.server.StubServer;

/** Uploads (HttpExecutor): the file server named by 200/202 is asked once, then kept. */
@RunWith(AppTestRunner.class)
public class UploadTest {

	private static String upload(String name) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(("picture " + name).getBytes("UTF-8"));
		out.close();
		// Both completion and error add to this list, so the first callback ends the wait and
		// decides the result.
		final List<String> done = new ArrayList<String>();
		HttpExecutor.asyncHttpUploadFile(f.getPath(), name, true, new i_http_client_uploading_status() {
			@Override
			public void hcus_uploading_error(Object o) {
				done.add("error");
			}

			@Override
			public void hcus_uploading_completed(String s, Object o) {
				done.add(s);
			}

			// Progress reports are ignored, because only the final outcome matters here.
			@Override
			public void hcus_uploading(Long current, Long total, Object o) {
			}
		});
		Idle.until("upload of " + name, 10000, () -> !done.isEmpty());
		return done.get(0);
	}

	@Test
	public void secondUploadReusesTheFileServer() throws Exception {
		String first = upload("a.png");
		// A reply that holds "url" shows the file server accepted the upload.
		assertTrue(first, first.contains("\"url\""));
		// Counted after the first upload. The second upload must not raise this count.
		int asked = StubServer.count(200, 202);
		String second = upload("b.png");
		assertTrue(second, second.contains("\"url\""));
		assertEquals(asked, StubServer.count(200, 202));
	}
}
