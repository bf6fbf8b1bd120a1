package com.oblalio.settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.shadows.ShadowToast;

/** Small reading helpers for the settings tests (toasts, texts, a picture file). */
final class SettingsTests {

	private SettingsTests() {
	}

	/** The text of a TextView of the activity. */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** All texts of the latest toast (the app's toasts carry their own view), "" if none. */
	static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return "";
		}
		if (toast.getView() == null) {
			return String.valueOf(ShadowToast.getTextOfLatestToast());
		}
		List<String> texts = new ArrayList<String>();
		collect(toast.getView(), texts);
		return texts.toString();
	}

	/** Every text shown under view (for failure messages). */
	static String texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts.toString();
	}

	private static void collect(View view, List<String> texts) {
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** A small PNG (one colour) written to file. */
	static byte[] writePng(File file) throws IOException {
		byte[] png = android.util.Base64.decode(
				"iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR42mPQ3ZcARwzEcQAXAhSxI8T2kAAAAABJRU5ErkJggg==",
				android.util.Base64.DEFAULT);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(png);
		out.close();
		return png;
	}
}
