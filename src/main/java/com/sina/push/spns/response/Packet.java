package com.sina.push.spns.response;

/** a message the push gateway sends down the socket, as BinMessageParser reads it */
public abstract class Packet {
}
