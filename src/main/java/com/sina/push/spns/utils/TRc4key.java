package com.sina.push.spns.utils;

/** RC4 state: the permutation and its two indices */
class TRc4key {
	byte[] state = new byte[256];
	int x;
	int y;
}
