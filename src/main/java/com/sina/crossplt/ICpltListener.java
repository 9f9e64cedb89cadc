/*
 * Receives the code and string of an asynchronous CpltUtil invoke, on the main thread.
 */
package com.sina.crossplt;

public interface ICpltListener
{
    void OnResponse(int responseCode, String responseString);
}
