/*
 * Gives callers one static place to reach the chat-info and chat-group database manager
 * singletons.
 */
package com.oblalio.chat.db;

public class ChatDbFactory {
    
    /**
     * 聊天DbManager
     */
    public static ChatInfoDbManager getChatInfoDbManager() {
        return ChatInfoDbManager.getInstance();
    }
    
    /**
     * 群组DbManager
     */
    public static ChatGroupDbManager getChatGroupDbManager() {
        return ChatGroupDbManager.getInstance();
    }
    
}
