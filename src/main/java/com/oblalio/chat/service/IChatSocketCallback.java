/*
 * Callback contract for socket connect, disconnect and raw incoming message events.
 */
package com.oblalio.chat.service;

import java.net.Socket;

public interface IChatSocketCallback {

	public void onDisconnection(Socket socket);
	
	public void onConnection(Socket socket);
	
	public void onReciverMessage(String message);
	
}
