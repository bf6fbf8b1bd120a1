/*
 * Shows up to four tag badges for a message row from a ChannelMessageDetail, inflating the row's
 * tag area lazily. The holder starts with a view that may be a ViewStub. updateStatus inflates it
 * only when the message needs at least one tag, looks up the badge views once, and then sets their
 * visibility and counts on every later call.
 */
package com.oblalio.home;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.oblalio.group.R;
import com.oblalio.message.bean.ChannelMessageDetail;

public class HomeItemTagHolder {
	
	
	private View essenceLayout ; //精华圈子的tag 和对应的数值
	private View rewardLayout ;//有奖必回复的tag 和对应的数值
	private View offerRewardLayout ;//悬赏帖的 tag 和对应的数值
	private View solvedLayout ;//已解决的圈子
	
	private TextView essenceTex;
	private TextView rewardTex;
	private TextView offerRewardTex;
	
	/**
	 * Set once the views have been looked up; until then the show and hide helpers must not run,
	 * because their fields are still null.
	 */
	private boolean isInflate;
	
	/**
	 * Starts as the view given to the constructor and is replaced by the inflated layout if that
	 * view was a ViewStub.
	 */
	private View currentView;
	
	public HomeItemTagHolder(View itemView) {
		super();
		this.currentView = itemView;
	}



	/**
	 * The exact-class check means only a plain ViewStub is inflated and swapped for its layout.
	 * Any other view, including a ViewStub subclass, is searched as it is.
	 */
	public void inflate() {
		//第一步 先把它 分解
		if(currentView.getClass() == ViewStub.class) {
			//把它的内容和自身都替换了
			currentView = ((ViewStub)currentView).inflate();
		} 
		
		initViews();
		isInflate = true;
	}
	
	private void initViews() {
		essenceLayout = currentView.findViewById(R.id.essence_layout);
		rewardLayout = currentView.findViewById(R.id.reward_layout);
		offerRewardLayout = currentView.findViewById(R.id.offer_reward_layout);
		solvedLayout = currentView.findViewById(R.id.solved_layout);
		
		essenceTex = (TextView) currentView.findViewById(R.id.essence_number_tex);
		rewardTex = (TextView) currentView.findViewById(R.id.reward_number_tex);
		offerRewardTex = (TextView) currentView.findViewById(R.id.offer_reward_number_tex);
		
	}
	
	public View getView() {
		return currentView;
	}
	
	/**
	 * Before inflation, nothing changes unless some tag applies. When one does, the area is
	 * inflated and this method recurses once into the inflated branch, where every badge is set to
	 * shown or hidden.
	 */
	public void updateStatus(ChannelMessageDetail cmd) {
		if(isInflate) {
			if(cmd.getTags().contains("1")) {
				// An elite gold of 0 shows a default of "200"; for example, with tags containing
				// "1", a value of 0 shows "200" and a value of 50 shows "50".
				showEssence(cmd.getEliteGold() == 0 ? "200" : (cmd.getEliteGold()+""));
			} else {
				hideEssence();
			}
			if(cmd.getGiftGold() >0) {
				showRward(cmd.getGiftGold()+"");
			} else {
				hideRward();
			}
			
			//悬赏帖和已经解决的帖子不会同时显示
			if(cmd.getMessageType() == 3) {
				// Message type 3 shows the offer-reward count and hides solved; type 2 does the
				// reverse; any other type hides both.
				showOfferRward(cmd.getRewardCoins()+"");
				
				hideSolved();
			} else if(cmd.getMessageType() == 2) {
				showSolved();
				
				hideOfferRward();
			} else {
				//2个都不是
				hideSolved();
				hideOfferRward();
			}
			
		} else {
			// Uses the same four conditions as the inflated branch, so inflation happens only when
			// at least one badge will be visible.
			boolean isShow = cmd.getTags().contains("1") 
					|| cmd.getGiftGold() > 0 || cmd.getMessageType() == 3
					|| cmd.getMessageType() == 2;
			if(isShow) {
				inflate();
				//说明要显示了
				updateStatus(cmd);
			}
			
		}
	}
	
	private void showEssence(String essenceNubmer) {
		essenceLayout.setVisibility(View.VISIBLE);
		essenceTex.setText(essenceNubmer);
	}
	
	/**
	 * Hiding also resets the count text to "0"; solved has no count and only toggles its
	 * visibility.
	 */
	private void hideEssence() {
		essenceLayout.setVisibility(View.GONE);
		essenceTex.setText("0");
	}
	
	private void showRward(String rwardNumber) {
		rewardLayout.setVisibility(View.VISIBLE);
		rewardTex.setText(rwardNumber);
	}
	
	private void hideRward() {
		rewardLayout.setVisibility(View.GONE);
		rewardTex.setText("0");
	}
	
	private void showOfferRward(String offerRewardNumber) {
		offerRewardLayout.setVisibility(View.VISIBLE);
		offerRewardTex.setText(offerRewardNumber);
	}
	
	private void hideOfferRward() {
		offerRewardLayout.setVisibility(View.GONE);
		offerRewardTex.setText("0");
	}
	

	private void showSolved() {
		solvedLayout.setVisibility(View.VISIBLE);
	}
	
	
	private void hideSolved() {
		solvedLayout.setVisibility(View.GONE);
	}
	
	
}
