package com.oblalio.game;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import com.oblalio.testing.Idle;

/**
 * Steps the view animations of an activity's window frame by frame while time passes, as drawing
 * on a display would (Robolectric draws nothing): the fly-to-downloads animation that the download
 * buttons start queues the download only when it ends.
 */
public final class Frames {

	private Frames() {
	}

	public static void drawFor(Activity activity, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			Idle.forMillis(40);
			step(activity.getWindow().getDecorView());
		}
	}

	private static void step(View view) {
		Animation a = view.getAnimation();
		if (a != null) {
			if (!a.isInitialized()) {
				View parent = (View) view.getParent();
				a.initialize(view.getWidth(), view.getHeight(), parent.getWidth(), parent.getHeight());
			}
			if (!a.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation())) {
				view.clearAnimation();
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				step(group.getChildAt(i));
			}
		}
	}
}
