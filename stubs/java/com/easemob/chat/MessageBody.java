package com.easemob.chat;

/**
 * Stand-in for the Easemob IM SDK's com.easemob.chat.MessageBody: the content of a message.
 */
public abstract class MessageBody {
}
