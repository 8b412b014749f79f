/*
 * Stands in for the Easemob chat SDK's MessageBody: what a message carries.
 */
package com.easemob.chat;

public abstract class MessageBody {
}
