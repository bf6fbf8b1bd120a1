package com.oblalio.question;

import java.lang.reflect.Field;

import com.oblalio.chat.service.ChatSocket;

/**
 * Each test is a fresh app, but the app's process-wide singletons outlive it in this JVM: before a
 * test starts ChatService, the chat socket singleton (holding an earlier test's Context) is dropped,
 * as a new process would start without it.
 */
public final class FreshProcess {

	private FreshProcess() {
	}

	public static void dropChatSocket() {
		try {
			Field f = ChatSocket.class.getDeclaredField("instance");
			f.setAccessible(true);
			Object old = f.get(null);
			if (old != null) {
				((ChatSocket) old).close();
			}
			f.set(null, null);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
