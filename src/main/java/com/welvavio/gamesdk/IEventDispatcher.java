/*
 * Host-side receiver for SDK events, each given as a name and a string value.
 */
package com.welvavio.gamesdk;

public interface IEventDispatcher
{
    void SendMessage(String funName, String funValue);
}
