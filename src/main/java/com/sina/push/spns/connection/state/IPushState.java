/*
 * Contract for each connection step: request runs the step and returns a SocketPushTask SWITCH
 * code.
 */
package com.sina.push.spns.connection.state;

public interface IPushState {
    int request();
}
