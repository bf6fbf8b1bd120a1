package com.oblalio.message.bean;

/**
 * EventBus event of the reply screen of ReplyChannelMsgDetialActivity: a state code (102 an @
 * target was chosen, 105 a reply changed) and whether it succeeded.
 */
public class ReplyStateEvent {

	private int state;
	private boolean success;

	public ReplyStateEvent(int state) {
		this(state, true);
	}

	public ReplyStateEvent(int state, boolean success) {
		this.state = state;
		this.success = success;
	}

	public int getState() {
		return state;
	}

	public boolean isSuccess() {
		return success;
	}
}
