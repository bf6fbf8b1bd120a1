package com.oblalio.aini;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.oblalio.group.R;

/** What the account screens show or start, read for the tests of com.oblalio.aini. */
final class Screens {

	private Screens() {
	}

	/** Text of the latest toast (WemeDialogs' toast view, or a plain toast), "" if none. */
	static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return "";
		}
		View view = toast.getView();
		if (view != null && view.findViewById(R.id.toast_txt) instanceof TextView) {
			return ((TextView) view.findViewById(R.id.toast_txt)).getText().toString();
		}
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	/** Takes the started activities off the app's list; returns the last one, or null. */
	static Intent last() {
		Intent last = null;
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			last = next;
		}
		return last;
	}

	/** Takes the started activities off the app's list; returns the last of class cls, or null. */
	static Intent started(Class<?> cls) {
		Intent found = null;
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
				found = next;
			}
		}
		return found;
	}
}
