/*
 * Shows a full-screen board view and closes itself after 4300 ms, ignoring the back key until
 * then. The board view class depends on the platform level, and a weakly referencing handler
 * drives the timed finish.
 */
package com.oblalio.qa;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.oblalio.comm.BaseActivity;
import com.oblalio.view.Board;
import com.oblalio.view.BoardFirstSecond;

import java.lang.ref.WeakReference;

public class BoardActivity extends BaseActivity{
	
	private static final int ACTIVITY_FINISH_TIME = 4300;
	
	Board board;
	
	BoardFirstSecond boardSecond;
	
	private MyHandler mHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Devices at API level 16 (JELLY_BEAN) or lower get BoardFirstSecond and newer ones get
		// Board, so only one of the two fields is set in a given run.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
			boardSecond = new BoardFirstSecond(this, null);
		} else {
			board = new Board(this, null);
		}
		//是否兼容来选择不同的SurfaceView
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
			setContentView(boardSecond);
		} else {
			setContentView(board);
		}
		
		mHandler = new MyHandler(this);
		
		// The handler is created on the main thread in onCreate, so this runs there after 4300 ms,
		// ends the activity and then drops the handler's weak reference.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
				mHandler.releaseHandler();
			}
		}, ACTIVITY_FINISH_TIME);
	}
	
	protected static class MyHandler extends Handler{
		WeakReference<BoardActivity> reference;
		
		MyHandler(BoardActivity layout){
			reference = new WeakReference<>(layout);
        }
		
		public void releaseHandler(){
			if(reference !=null){
				reference.clear();
				reference = null;
			}
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (reference != null) {
				BoardActivity theLayout = reference.get();
				
			}
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses are consumed by returning true without calling super, so the screen stays
        // until the timed finish; every other key gets default handling.
        return keyCode == KeyEvent.KEYCODE_BACK ? true : super.onKeyDown(keyCode, event);
    }

}
