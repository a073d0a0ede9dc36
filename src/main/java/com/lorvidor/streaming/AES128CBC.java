/*
 * Encrypts a byte array with AES in CBC mode with PKCS5 padding, under a key and IV the caller
 * supplies. It keeps the IV from the most recent call so it can be read back afterwards. encrypt
 * must run first, or both IV getters return null.
 */
package com.lorvidor.streaming;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES128CBC {
	private static final String CIPHER_ALGORITHM = "AES/CBC/PKCS5PADDING";
	
	private Cipher cipher;
	private IvParameterSpec ivSpec;
	/**
	 * A new Cipher is fetched on every call, so calls share no cipher state. The key length picks
	 * the AES key size, and an IV that is not 16 bytes makes init throw.
	 */
	public byte[] encrypt(byte[] paramData, byte[] key, byte[] iv) 
			throws NoSuchAlgorithmException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, NoSuchPaddingException {
		if (ivSpec != null) ivSpec= null;
		ivSpec = new IvParameterSpec(iv);
		cipher = Cipher.getInstance(CIPHER_ALGORITHM);
		
		SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
		cipher.init(Cipher.ENCRYPT_MODE, keySpec,  new IvParameterSpec(iv));
		
	    return cipher.doFinal(paramData);
	   
	}
	
	/**
	 * Returns null until encrypt has been called once.
	 */
	public byte[] GetIVBytes() {
		return (ivSpec == null) ? null : ivSpec.getIV();
			
	}
	public IvParameterSpec GetIV() {
		return ivSpec;
	}
}
