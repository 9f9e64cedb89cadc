/*
 * Supplies the cryptographic pieces of the socket handshake: an RSA public key built from raw
 * modulus and exponent bytes, RSA/OAEP encryption through the BC provider, and an RC4 session key.
 * generateRC4Key returns the key bytes and also stores an RC4 instance in a static field.
 * rc4Encrypt and rc4Decrypt use that instance and do not read their key argument, so
 * generateRC4Key must have run before either is called.
 */
package com.sina.push.spns.socket;

import com.sina.push.spns.utils.RC4;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;
import java.util.Random;

import javax.crypto.Cipher;

public class CipherHelper {
	private static RC4 mRC4;

	public static PublicKey generateRsaPublicKey(byte[] modulus,
			byte[] publicExponent) {
		PublicKey key = null;
		try {
			KeyFactory factory = KeyFactory.getInstance("RSA", "BC");
			// A leading zero byte makes BigInteger read the modulus as positive, even when its
			// first byte has the high bit set.
			byte[] new_modulus = new byte[modulus.length + 1];
			new_modulus[0] = 0;
			System.arraycopy(modulus, 0, new_modulus, 1, modulus.length);
			RSAPublicKeySpec rsaPublicKeySpec = new RSAPublicKeySpec(
					new BigInteger(new_modulus), new BigInteger(publicExponent));
			key = factory.generatePublic(rsaPublicKeySpec);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (InvalidKeySpecException e) {
			throw new IllegalStateException(e);
		} catch (NoSuchProviderException e) {
			throw new IllegalStateException(e);
		}
		return key;
	}

	public static byte[] rsaEncrypt(byte[] in, PublicKey key) {
		byte[] out = null;
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPPADDING", "BC");
			// 1 is Cipher.ENCRYPT_MODE; any failure is printed and null is returned.
			cipher.init(1, key);

			out = cipher.doFinal(in);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return out;
	}

	public static byte[] generateRC4Key() {
		Random rand = new SecureRandom();

		int keylength = 8;
		byte[] key = new byte[keylength];
		for (int i = 0; i < keylength; i++) {
			key[i] = (byte) rand.nextInt(256);
		}

		// Replaces the shared static RC4 instance that all later rc4Encrypt and rc4Decrypt calls
		// use.
		mRC4 = new RC4(key);
		return key;
	}

	public static byte[] rc4Encrypt(byte[] in, byte[] key) {
		byte[] outChar = new byte[in.length];
		mRC4.rc4Encrypt(in, outChar);
		return outChar;
	}

	public static byte[] rc4Decrypt(byte[] in, byte[] key) {
		byte[] outChar = new byte[in.length];
		mRC4.rc4Decrypt(in, outChar);
		return outChar;
	}
}
