/*
 * Checks an album's picture editor: reordering photos by dragging, choosing the cover, and adding
 * and deleting photos, each verified against the stub server's userPhotos rows through photosOf().
 * open() builds the screen, waits for the expected photo count and lays the grid out at 480×1600
 * so its children have real positions. touch() then sends motion events at a child's centre. A
 * drag starts by calling the grid's long-click listener directly, followed by a MOVE and an UP at
 * the target child.
 */
package com.evterel.fragment.me.myhuace;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evterel.fragment.me.myhuace.activity.EditPicturesActivity;
import com.evterel.fragment.me.myhuace.activity.ShowMBActivity;
import com.evterel.fragment.me.myhuace.adapter.DragAdapter;
import com.evterel.fragment.me.myhuace.dragview.DragGridView;
import com.example.tyjcustom.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

public class EditPicturesActivityTest extends HuaceTestBase {

	private EditPicturesActivity open(Map<String, Object> a, int count) throws Exception {
		EditPicturesActivity act = Robolectric.buildActivity(EditPicturesActivity.class, new Intent()
				.putExtra("albumId", (String) a.get("albumId")).putExtra("number", "0")).setup().get();
		DragGridView grid = act.findViewById(R.id.draggridview);
		until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == count);
		// Exact measure specs and a layout pass give the grid's children bounds; without them
		// touch() would have no positions to aim at.
		grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 480, 1600);
		return act;
	}

	private static void touch(View v, int action, View at) {
		// Child bounds are relative to the grid, which is the frame the grid's own
		// dispatchTouchEvent uses; a child at left 160 with width 160 gives x = 240.
		float x = at.getLeft() + at.getWidth() / 2f, y = at.getTop() + at.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	@Test
	public void dragsAPictureToTheEndAndPicksTheCover() throws Exception {
		Map<String, Object> me = withSession("小龙");
		Map<String, Object> a = album(me.get("userId"), "拖动", "0", "http://x/1.jpg", "http://x/2.jpg", "http://x/3.jpg");
		EditPicturesActivity act = open(a, 3);
		DragGridView grid = act.findViewById(R.id.draggridview);
		// Photos start as 1.jpg, 2.jpg, 3.jpg (sort 10, 20, 30); dragging the first one to the
		// third place gives 2.jpg, 3.jpg, 1.jpg.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
		touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(2));
		touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(2));
		until(() -> "http://x/1.jpg".equals(photosOf(a.get("albumId")).get(2).get("photoUrl")));
		assertEquals("http://x/2.jpg", photosOf(a.get("albumId")).get(0).get("photoUrl"));
		// a second drag starts from the sort values the first one gave: 3.jpg to the end
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, 0);
		touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(2));
		touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(2));
		until(() -> "http://x/3.jpg".equals(photosOf(a.get("albumId")).get(2).get("photoUrl")));
		// The adapter's static list must end up in the same order the server stored, so the screen
		// and the server agree after both drags.
		for (int i = 0; i < 3; i++) {
			assertEquals(DragAdapter.datas.get(i).photoUrl, photosOf(a.get("albumId")).get(i).get("photoUrl"));
		}

		// Clicking the third picture, 3.jpg after the drags, picks it as cover, and commit then
		// saves it to coverUrl.
		grid.performItemClick(grid.getChildAt(2), 2, 0);
		act.findViewById(R.id.tv_commit).performClick();
		until(() -> "http://x/3.jpg".equals(a.get("coverUrl")));
		until(() -> act.isFinishing());
		assertEquals(ShowMBActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void addsAndDeletesPictures() throws Exception {
		Map<String, Object> me = withSession("小虎");
		// grantStorage() sets EditPicturesActivity.SDPATH, so it runs before the screen opens and
		// pictures are added.
		grantStorage();
		Map<String, Object> a = album(me.get("userId"), "增删", "0", "http://x/4.jpg");
		EditPicturesActivity act = open(a, 1);
		act.findViewById(R.id.tv_add).performClick();
		pick(act, phonePictures(2));
		until(() -> photosOf(a.get("albumId")).size() == 3);
		DragGridView grid = act.findViewById(R.id.draggridview);
		until(() -> grid.getAdapter().getCount() == 3);
		// The added pictures come after the existing one, which keeps the lowest sort.
		assertEquals("http://x/4.jpg", photosOf(a.get("albumId")).get(0).get("photoUrl"));

		View first = grid.getAdapter().getView(0, null, grid);
		first.findViewById(R.id.delete).performClick();
		// Deleting asks for confirmation; the photo goes once the dialog's tv_save is clicked.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_save).performClick();
		until(() -> photosOf(a.get("albumId")).size() == 2);
		assertEquals(0, stubserver.Store.where("userPhotos", "photoUrl", "http://x/4.jpg").size());
	}
}
