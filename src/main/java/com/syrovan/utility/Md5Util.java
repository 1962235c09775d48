/*
 * Computes the MD5 digest of a string and renders it as lowercase hexadecimal; md5 is a stateless
 * static helper that WebAPI uses to sign its request bodies.
 */
package com.syrovan.utility;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5帮助类
 */
public final class Md5Util 
{
	/**
	 * 获取经过md5加密后的字符串
	 * @param str 被加密的字符串
	 * @return 加密后的字符串
	 */
    public static String md5(String str) {  
        byte[] digest = null;  
        MessageDigest md = null;  
        try {  
            md = MessageDigest.getInstance("MD5");  
        } catch (NoSuchAlgorithmException e) {    
            e.printStackTrace();    
        }    
        // Each char is narrowed to its low 8 bits rather than encoded, so the digest is built from
        // one byte per character.
        char[] charArray = str.toCharArray();  
        byte[] byteArray = new byte[charArray.length];    
        for (int i = 0; i < charArray.length; i++) {  
            byteArray[i] = (byte)charArray[i];    
        }    
        digest = md.digest(byteArray);    
        StringBuffer hexValue = new StringBuffer(); 
        for (int i = 0; i < digest.length; i++) { 
            int val = digest[i] & 0xff;   
            // Bytes below 16 get a leading zero so every byte takes two hex digits, e.g. 0x0a
            // becomes "0a", giving 32 characters for the 16-byte digest.
            if (val < 16)  
                hexValue.append("0");  
            hexValue.append(Integer.toHexString(val)); 
        } 
        return hexValue.toString(); 
    } 	
}
