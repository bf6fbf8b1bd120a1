/*
 * Robolectric tests of the picture picker. A fake MediaStore provider lists JPEG files that the
 * tests write under DCIM/Camera. Each test opens SelectPicActivity with extras that choose single
 * or multiple picks and an optional cut. Results are read from the activity's shadow, and screens
 * the picker starts for a result, the camera or PhotoCutActivity, are answered by hand through
 * receiveResult. gallery() has to run before the activity is built, because the grid count is
 * checked right after setup.
 */
package com.oblalio.message.picselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.oblalio.group.R;
import com.oblalio.settings.head.PhotoCutActivity;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;

@RunWith(AppTestRunner.class)
public class SelectPicActivityTest {

	/** The phone's picture store: the files of a DCIM folder, newest first. */
	public static class Gallery extends ContentProvider {
		/**
		 * Paths the provider reports, in list order; it is static so gallery() can fill it before
		 * Robolectric creates the provider instance, and each gallery() call clears it first.
		 */
		static final List<String> PATHS = new ArrayList<String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Only the DATA column is returned, whatever projection is asked for.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String p : PATHS) {
				// A selection argument is treated as a LIKE pattern: its '%' signs are removed and
				// the rest is used as a path prefix, so "/x/DCIM/%" keeps paths that start with
				// "/x/DCIM/". With no arguments every path is returned.
				if (args == null || p.startsWith(args[0].replace("%", ""))) {
					c.addRow(new Object[] { p });
				}
			}
			return c;
		}

		/** The platform has every file the app hands on in an intent scanned into the store. */
		@Override
		public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			android.os.Bundle out = new android.os.Bundle();
			// Answers any call with a media URI whose last segment is the current path count; two
			// paths give ".../media/2".
			out.putParcelable("out", Uri.parse("content://media/external/images/media/" + PATHS.size()));
			return out;
		}

		@Override
		public String getType(Uri uri) {
			// Every item is reported as JPEG, which is what photo() writes.
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes to the store are not served: insert returns null, and delete and update
			// change zero rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Writes an 80x60 picture filled with one color as a JPEG at quality 90 under external
	 * storage's DCIM/Camera and returns its absolute path. The 4:3 size lets the head-cut test
	 * show that the cut is square.
	 */
	public static String photo(String name, int color) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		// The result of mkdirs is ignored; it is false when an earlier call already made the
		// folder.
		dir.mkdirs();
		File f = new File(dir, name);
		Bitmap b = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return f.getAbsolutePath();
	}

	public static void gallery(String... paths) {
		Gallery.PATHS.clear();
		Gallery.PATHS.addAll(Arrays.asList(paths));
		// Registers the provider under the MediaStore authority, so the picker's queries reach
		// Gallery.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
	}

	/** Job 25: two pictures picked from the gallery grid come back to the caller in the order picked. */
	@Test
	public void picksFromGallery() throws Exception {
		String a = photo("a.jpg", Color.RED);
		String b = photo("b.jpg", Color.BLUE);
		// Passed newest first, b before a, so the grid holds the camera tile at 0, b at 1 and a at
		// 2.
		gallery(b, a);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectPicActivity.class);
		intent.putExtra("Key", "test");
		intent.putExtra("ChannelId", "101");
		intent.putExtra("SelectSinglePic", false);
		ActivityController<SelectPicActivity> controller = Robolectric.buildActivity(SelectPicActivity.class, intent).setup();
		SelectPicActivity activity = controller.get();
		GridView grid = (GridView) activity.findViewById(R.id.select_pic_gridV);
		assertEquals(3, grid.getAdapter().getCount()); // the camera and two pictures
		// picked: a (position 2) first, then b (position 1)
		grid.getAdapter().getView(2, null, grid).findViewById(R.id.select_pic_grid_item_imageV).performClick();
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.select_pic_grid_item_imageV).performClick();
		// The next button hands back the picks; the check shows they come in click order, a then
		// b, not in grid order.
		activity.findViewById(R.id.select_pic_next_btn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(Arrays.asList(a, b), shadowOf(activity).getResultIntent().getStringArrayListExtra("selectPicPaths"));
	}

	/** Job 25: a photo taken with the camera from the picture grid is returned as the pick. */
	@Test
	public void takesPhoto() throws Exception {
		gallery();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectPicActivity.class);
		intent.putExtra("Key", "camera-test");
		intent.putExtra("ChannelId", "101");
		intent.putExtra("SelectSinglePic", false);
		SelectPicActivity activity = Robolectric.buildActivity(SelectPicActivity.class, intent).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.select_pic_gridV);
		// Position 0 is the camera tile; clicking the tile itself, not an image view in it, starts
		// the capture intent for a result.
		grid.getAdapter().getView(0, null, grid).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// the camera writes its photo where it was asked to
		String out = SelectPicActivity.cameraPicPath;
		// Writes an 80x60 JPEG to the path the picker chose before the result is delivered, so
		// that path holds a readable picture.
		Bitmap b = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
		FileOutputStream stream = new FileOutputStream(out);
		b.compress(Bitmap.CompressFormat.JPEG, 90, stream);
		stream.close();
		// The camera answers with an empty intent, so the returned path can only come from
		// cameraPicPath.
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		// Polls up to 10000 ms for the picker to finish; only then is its result intent read.
		com.oblalio.testing.Idle.until("picked", 10000, () -> activity.isFinishing());
		assertEquals(Arrays.asList(out), shadowOf(activity).getResultIntent().getStringArrayListExtra("selectPicPaths"));
	}

	/** Job 25: a picture picked for a head (as UpdateHeadActivity asks) is cut square by PhotoCutActivity; the cut comes back. */
	@Test
	public void picksAndCutsForHead() throws Exception {
		String a = photo("c.jpg", Color.GREEN);
		gallery(a);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectPicActivity.class);
		intent.putExtra("SelectSinglePic", true);
		intent.putExtra("NeedCutPhoto", true);
		intent.putExtra("cropType", PhotoCutActivity.IMG_CROP_TYPE_HEAD);
		intent.putExtra("Key", "");
		intent.putExtra("ChannelId", "no_channel_id");
		SelectPicActivity activity = Robolectric.buildActivity(SelectPicActivity.class, intent).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.select_pic_gridV);
		// In single-pick mode with a cut asked for, clicking the only picture at position 1 starts
		// the cut screen instead of returning.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.select_pic_grid_item_imageV).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult cut = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(PhotoCutActivity.class.getName(), cut.intent.getComponent().getClassName());

		// The cut screen is built from the exact intent the picker started, so it gets the
		// picker's extras.
		final PhotoCutActivity crop = Robolectric.buildActivity(PhotoCutActivity.class, cut.intent).setup().get();
		// the screen shows the picture once (the crop frame is placed when first drawn) before the user confirms
		View screen = crop.getWindow().getDecorView();
		// Draws the decor view once onto an offscreen bitmap so the crop frame is placed; the
		// visibility check on the confirm button follows from that draw.
		screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
		assertTrue("确定 in sight", crop.findViewById(R.id.weme_id_cutout_photo_crop_ok_layout).getGlobalVisibleRect(new Rect()));
		crop.findViewById(R.id.weme_id_cutout_photo_crop_ok_layout).performClick();
		Idle.until("cut saved", 10000, () -> crop.isFinishing());
		// Hands the cut screen's own result code and intent back to the picker, as the platform
		// would.
		shadowOf(activity).receiveResult(cut.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		String path = shadowOf(activity).getResultIntent().getStringExtra("SelectPicPath");
		// The returned path must be a new file, not the picked picture, and its decoded width must
		// equal its height although the source was 80x60.
		assertNotEquals(a, path);
		Bitmap got = BitmapFactory.decodeFile(path);
		assertEquals("a square cut of the 4:3 picture", got.getWidth(), got.getHeight());
	}
}
