package kr.co.quamera.sso.appagent.android;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kr.co.quamera.sso.appagent.util.Util;

/**
 * SSO 암호화 알고리즘
 *
 */

/**
 * Pass Smart에서 지원하는 암호화 알고리즘
 *
 */
public class SSOCrypt
{
    final static String CHAR_SET = "UTF-8";

    private static SSOCrypt ssoCrt = null;
    final static int BUFSIZE = 2048;

    final static String KEY_GEN_TRANS = "DESede";
    final static String CIPHER_TRANS = "DESede/CBC/PKCS5Padding";

    final static String DES_KEY_GEN_TRANS = "DES";
    final static String DES_CIPHER_TRANS = "DES/CBC/PKCS5Padding";

    final static String AES_KEY_GEN_TRANS = "AES";
    final static String AES_CIPHER_TRANS = "AES/CBC/NoPadding";

    public static SSOCrypt SSOCrypt()
    {
        SSOCrypt crypt = new SSOCrypt();
        return crypt;
    }

    public static SSOCrypt getInstance()
    {
        ssoCrt = SSOCrypt();

        return ssoCrt;
    }

    /**
     * value에 대한 암호화 값을 반환한다. Pass Smart에서 문서 참조 해야 한다.
     * @param type, sKey, sValue
     * @return String 암호화된 값
     * @throws Exception 
     * @see java.security.MessageDigest
     * @see javax.crypto.Cipher
     */
    public String Encrypt(EncType type, String sKey, String sValue) throws Exception
    {
        if (type == EncType.MD5 || type == EncType.SHA1 || type == EncType.SHA256 ||
        		type == EncType.SHA384 || type == EncType.SHA512)
        {
        	if (sValue == null)
        		return "";
        }
        else if (sKey == null || sValue == null)
        {
            return "";
        }
        
        return encrypt(type, sKey, sValue);
    }

    /*
     * IBMJCE Provider를 Class.forName 방식으로 생성하여 Application에 추가하고,
     * 실패하면 SunJCE Provider를 추가한다.
     */
    private void addCryptoProvider()
    {
        try {
            Security.addProvider((Provider)Class.forName("com.ibm.crypto.provider.IBMJCE").newInstance());
        }
        catch(Exception e) {
            try {
                Security.addProvider((Provider)Class.forName("com.sun.crypto.provider.SunJCE").newInstance());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /*
    * String seedEncryption
    * @param sKey, String in; 키 값과 암호화하고자 하는 데이터
    * @return String; in에 대한 암호화된 데이터
    */
    private String seedEncryptString(String sKey,String in) throws BadPaddingException, IllegalBlockSizeException, UnsupportedEncodingException,
             InvalidKeyException, InvalidKeySpecException, NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException, InvalidAlgorithmParameterException, CryptException
    {
       return CryptoSeed.seedEnc(sKey, in);
    }
    
    private String seedDecryptString(String sKey, String in) throws BadPaddingException, IllegalBlockSizeException, UnsupportedEncodingException,
    InvalidKeyException, InvalidKeySpecException, NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException, InvalidAlgorithmParameterException, CryptException
	{
    	return CryptoSeed.seedDec(sKey, in);
	}
    
    /*
    * String key to SecretKey
    * @param String sValue; 키로 생성 될 데이터
    * @return SecretKey; key
    */
    private SecretKey getKey(String sValue) throws InvalidKeyException, InvalidKeySpecException, NoSuchAlgorithmException, UnsupportedEncodingException
    {
    	
    	byte[] rawkey = new byte[24];
    	byte[] bTemp = sValue.getBytes(CHAR_SET);
    	if ( bTemp.length < 24 ) {
    		System.arraycopy(bTemp, 0, rawkey, 0, bTemp.length);
    		for ( int i = bTemp.length; i < 24; i++ )
    			rawkey[i] = 0x20;
    		Arrays.fill(bTemp, (byte)0);
    	} else {
        	System.arraycopy(bTemp, 0, rawkey, 0, 24);
        	Arrays.fill(bTemp, (byte)0);
    	}
    	    	
    	DESedeKeySpec keyspec = new DESedeKeySpec(rawkey);
    	SecretKeyFactory keyfactory = SecretKeyFactory.getInstance(KEY_GEN_TRANS);
        SecretKey key = keyfactory.generateSecret(keyspec);
        Arrays.fill(rawkey, (byte)0);
        
        return key;
    }
    
    private SecretKey getDESKey(String sValue) throws InvalidKeyException, InvalidKeySpecException, NoSuchAlgorithmException, UnsupportedEncodingException
    {
    	byte[] rawkey = new byte[8];
    	byte[] bTemp = sValue.getBytes(CHAR_SET);
    	if ( bTemp.length < 8 ) {
    		System.arraycopy(bTemp, 0, rawkey, 0, bTemp.length);
    		for ( int i = bTemp.length; i < 8; i++ )
    			rawkey[i] = 0x20;
    		Arrays.fill(bTemp, (byte)0);
    	} else {
        	System.arraycopy(bTemp, 0, rawkey,0, 8);
        	Arrays.fill(bTemp, (byte)0);
    	}
    	
    	DESKeySpec keyspec = new DESKeySpec(rawkey);
        SecretKeyFactory keyfactory = SecretKeyFactory.getInstance(DES_KEY_GEN_TRANS);
        SecretKey key = keyfactory.generateSecret(keyspec);
        Arrays.fill(rawkey, (byte)0);
    	
    	return key;
    }
    
    private Key getAESKey(String sValue, EncType type) throws InvalidKeyException, InvalidKeySpecException, NoSuchAlgorithmException, UnsupportedEncodingException
    {
    	byte[] rawkey;
    	int keysize;
    	
        if ( type.equals(EncType.AES128) ) {
        	rawkey = new byte[16];
        	keysize = 16;
        } else if ( type.equals(EncType.AES192) ) {
        	rawkey = new byte[24];
        	keysize = 24;
        } else {
        	rawkey = new byte[32];
        	keysize = 32;
        }
    	byte[] bTemp = sValue.getBytes(CHAR_SET);
    	if ( bTemp.length < keysize ) {
    		System.arraycopy(bTemp, 0, rawkey, 0, bTemp.length);
    		for ( int i = bTemp.length ; i<keysize; i++ )
    			rawkey[i] = 0x20;
    		Arrays.fill(bTemp, (byte)0);
    	} else {
        	System.arraycopy(bTemp, 0, rawkey, 0, keysize);
        	Arrays.fill(bTemp, (byte)0);
    	}
    	
        Key key = new SecretKeySpec(rawkey, AES_KEY_GEN_TRANS);
        Arrays.fill(rawkey, (byte)0);
    	
    	return key;
    }

    /*
    * 키 문자열로부터 IV 생성 (부족한 부분은 공백으로 채움)
    * @param String sValue; IV로 생성 될 데이터
    * @return byte[]; IV
    */
    private byte[] getIV(String sValue) throws UnsupportedEncodingException {
        byte[] iv = new byte[8];
        byte[] bTemp = sValue.getBytes(CHAR_SET);
        if(bTemp.length < 8) {
            for(int i=0; i<bTemp.length; i++) {
                iv[i] = bTemp[i];
            }
            for(int i=bTemp.length; i<8; i++) {
                iv[i] = 0x20;
            }
            Arrays.fill(bTemp, (byte)0);
        } else {
            for(int i=0;i<8;i++) {
                iv[i] = bTemp[i];
            }
            Arrays.fill(bTemp, (byte)0);
        }
        return iv;
    }
    
    private byte[] getAESIV(String sValue) throws UnsupportedEncodingException {
        int keySize = 16;
        byte[] iv = new byte[16];
        byte[] bTemp = sValue.getBytes(CHAR_SET);
        if(bTemp.length < keySize) {
            for(int i=0; i<bTemp.length; i++) {
                iv[i] = bTemp[i];
            }
            for(int i=bTemp.length; i<keySize; i++) {
                iv[i] = 0x20;
            }
            Arrays.fill(bTemp, (byte)0);
        } else {
            for(int i=0; i<keySize; i++) {
                iv[i] = bTemp[i];
            }
            Arrays.fill(bTemp, (byte)0);
        }
        return iv;
    }

    /*
    * String shaEncryption String
    * @param String in; 암호화하고자 하는 데이터
    * @return String; in에 대한 암호화된 데이터
    */
    private String shaEncryptString(EncType type, String in) throws NoSuchAlgorithmException, UnsupportedEncodingException
    {
        MessageDigest md = MessageDigest.getInstance(type == EncType.MD5 ? "MD5" : type == EncType.SHA1 ? "SHA" : "SHA-" + type.name().substring(3));
        byte[] buffer = md.digest(in.getBytes(CHAR_SET));
        
        String out = getHexFromByte(buffer);
        Arrays.fill(buffer, (byte)0);
        
        return out;
    }

    /*
     * String TDES Encryption String
     * @param String in; 암호화하고자 하는 데이터
     * @return String; in에 대한 암호화된 데이터
     */
    protected String tdesEncryptString(String sKey, String in) throws BadPaddingException, IllegalBlockSizeException, UnsupportedEncodingException,
             InvalidKeyException, InvalidKeySpecException, NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException, InvalidAlgorithmParameterException
    {
    	SecretKey key = getKey(sKey);
        IvParameterSpec iv = new IvParameterSpec(getIV(sKey));
        Cipher cipher = Cipher.getInstance(CIPHER_TRANS);

        cipher.init(Cipher.ENCRYPT_MODE, key, iv);

        byte[] buffer;
        buffer = in.getBytes(CHAR_SET);
        byte[] encrypted = cipher.doFinal(buffer);
        
        String out = getHexFromByte(encrypted);
        Arrays.fill(encrypted, (byte)0);
        Arrays.fill(buffer, (byte)0);
        
        return out;
    }
    
    protected String tdesDecryptString(String sKey, String in) throws CryptException 
	{
    	try {
    		SecretKey key = getKey(sKey);
            IvParameterSpec iv = new IvParameterSpec(getIV(sKey));
            Cipher cipher = Cipher.getInstance(CIPHER_TRANS);

            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            
            byte[] buffer = getHexArray(in);
            byte[] decrypted = cipher.doFinal(buffer);

            String out = new String(decrypted, CHAR_SET);
            Arrays.fill(decrypted, (byte)0);
            Arrays.fill(buffer, (byte)0);
            
            return out;
    	} 
        catch(Exception e) 
        {
    		throw new CryptException(e.toString());
    	}	
	}

    /*
     * String DES Encryption String
     * @param String in; 암호화하고자 하는 데이터
     * @return String; in에 대한 암호화된 데이터
     */
    private String desEncryptString(String sKey, String in) throws CryptException
    {
    	try {
    		SecretKey key = getDESKey(sKey);
            IvParameterSpec iv = new IvParameterSpec(getIV(sKey));
            Cipher cipher = Cipher.getInstance(DES_CIPHER_TRANS);

            cipher.init(Cipher.ENCRYPT_MODE, key, iv);

            byte[] buffer;
            buffer = in.getBytes(CHAR_SET);
            byte[] encrypted = cipher.doFinal(buffer);
            
            String out = getHexFromByte(encrypted);
            Arrays.fill(encrypted, (byte)0);
            Arrays.fill(buffer, (byte)0);
            
            return out;
    	} catch(Exception e) {
    		throw new CryptException(e.toString());
    	}
    }
 
    protected String Decrypt(EncType type, String sKey, String sValue) throws BadPaddingException, IllegalBlockSizeException, UnsupportedEncodingException, 
    InvalidKeyException, InvalidKeySpecException, NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException, InvalidAlgorithmParameterException, CryptException, Exception
    {
        return getCryptString(type, sKey, sValue);
    }

    /*
    * String Decryption String
    * @param EncType type; enum에 정해진 암호화 타입
    * @return String; key와 value에 대한 복호화된 데이터
    */
    protected String getCryptString(EncType type, String key, String value) throws BadPaddingException, IllegalBlockSizeException, UnsupportedEncodingException, 
    InvalidKeyException, InvalidKeySpecException, NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException, InvalidAlgorithmParameterException, CryptException
    {
        String returnValue = "";
        if(key != null && !"".equals(key) && value != null && !"".equals(value)) {
            if(type.equals(EncType.DES)) {
                returnValue = desDecryptString(key, value);
            } else if(type.equals(EncType.AES128) || type.equals(EncType.AES192) || type.equals(EncType.AES256)) {
            	returnValue = aesDecryptString(key, value, type);
            } else if(type.equals(EncType.SEED128)) {
            	returnValue = seedDecryptString(key, value);
            } else if(type.equals(EncType.TDES)) {
            	returnValue = tdesDecryptString(key, value);
            }
        }
        return returnValue;
    }


    /*
     * String Encryption String
     * @param EncType type; enum에 정해진 암호화 타입
     * @return String; key와 value에 대한 암호화된 데이터
     */
    protected String encrypt(EncType type, String key, String value) throws Exception {
        String returnValue = "";
        if(type.equals(EncType.DES)) {
        	returnValue = desEncryptString(key, value);
        } 
        else if(type.equals(EncType.AES128) || type.equals(EncType.AES192) || type.equals(EncType.AES256)) {
        	returnValue = aesEncryptString(key, value, type);
        }
        else if(type.equals(EncType.SEED128)) {
        	returnValue = seedEncryptString(key, value);
        } 
        else if(type.equals(EncType.TDES)) {
        	returnValue = tdesEncryptString(key, value);
        } 
        else if(type.equals(EncType.MD5) || type.equals(EncType.SHA1) || type.equals(EncType.SHA256) || 
        		 type.equals(EncType.SHA384) || type.equals(EncType.SHA512)) {
        	returnValue = shaEncryptString(type, value);
        } 

        return returnValue;
    }
    
    private String desDecryptString(String sKey, String in) throws CryptException
    {
    	try {
    		SecretKey key = getDESKey(sKey);
            IvParameterSpec iv = new IvParameterSpec(getIV(sKey));
            Cipher cipher = Cipher.getInstance(DES_CIPHER_TRANS);

            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            
            byte[] buffer = getHexArray(in);
            byte[] decrypted = cipher.doFinal(buffer);

            String out = new String(decrypted, CHAR_SET);
            Arrays.fill(decrypted, (byte)0);
            Arrays.fill(buffer, (byte)0);
            
            return out;
    	} catch(Exception e) {
    		throw new CryptException(e.toString());
    	}	
    }
    
    private String aesEncryptString(String sKey, String in, EncType type) throws BadPaddingException, IllegalBlockSizeException, UnsupportedEncodingException,
    InvalidKeyException, InvalidKeySpecException, NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException, InvalidAlgorithmParameterException, NumberFormatException
    {
    	Key key = getAESKey(sKey, type);
        IvParameterSpec iv = new IvParameterSpec(getAESIV(sKey));
        Cipher cipher = Cipher.getInstance(AES_CIPHER_TRANS);

        cipher.init(Cipher.ENCRYPT_MODE, key, iv);

        // String to byte Array
        byte[] pbData = in.getBytes(CHAR_SET);
        // 16바이트 블록 크기로 맞춤
        int iSizeBuffer;
        if ((pbData.length % 16) == 0) {
        	iSizeBuffer = pbData.length;
        }
        else {
        	iSizeBuffer = (pbData.length / 16 + 1) * 16;
        }
        	
        byte[] pbDataResized = new byte[iSizeBuffer];

        int iBlankData;
        for (int i=0; i<iSizeBuffer; i++) {
            if (i<pbData.length) {
                pbDataResized[i] = pbData[i];
            }
            else {
                iBlankData = iSizeBuffer - i;

                for (int k=i; k<iSizeBuffer; k++) {
                    pbDataResized[k] = (byte)iBlankData;
                    i++;
                }
            }
        }

        int cnt_blank = 0;
        int iPaddingValue;
        if (pbDataResized[iSizeBuffer-1] == 0x0) {
        	for (int i=iSizeBuffer-1; i > 0 && pbDataResized[i] == 0x0; i--) {
        		cnt_blank = i;
        	}
            if(cnt_blank > 0) {
            	iPaddingValue = iSizeBuffer - cnt_blank;
            	for (int i=cnt_blank; i < iSizeBuffer; i++) {
            		pbDataResized[i] = (byte)iPaddingValue;
            	}
            }
        }
        
        byte[] encrypted = cipher.doFinal(pbDataResized);
        String sRet = getHexFromByte(encrypted);

        // 사용 끝난 배열 공백 저장
        Arrays.fill(pbDataResized, (byte)0);
        Arrays.fill(pbData, (byte)0);

        return sRet;
    }
    
    private String aesDecryptString(String sKey, String in, EncType type) throws CryptException
    {
    	String sRet;
    	
    	try {
    		// 1. Decrypt 수행단계
    		Key key = getAESKey(sKey, type);
            IvParameterSpec iv = new IvParameterSpec(getAESIV(sKey));
            Cipher cipher = Cipher.getInstance(AES_CIPHER_TRANS);
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            
            byte[] pbCipher = getHexArray(in);
            byte[] pbPlain = cipher.doFinal(pbCipher);
            int iPadding = pbPlain[pbPlain.length-1];
            
            // 2. Padding값 처리 단계
            if(iPadding > 0x0 && iPadding < 0x10) {
            	for (int i=pbPlain.length-1; i >= pbPlain.length-iPadding; i--) {
                	if(pbPlain[i] != iPadding) {
                		iPadding = 0;
                		break;
                	}
                }
            }
            else {
            	iPadding = 0;
            }
            
            // 3. 문자열 처리 단계 : Padding 길이만큼 잘라냄.
            String sRet1 = new String(pbPlain, CHAR_SET);
            sRet = sRet1.substring(0, sRet1.length() - iPadding);

            // 사용 끝난 배열 공백 저장
            Arrays.fill(pbPlain, (byte)0);
    	} 
        catch(Exception e) 
        {
    		throw new CryptException(e.toString());
    	}
    	
    	sRet = replaceAll(sRet, "\\u0000", "");
    	return sRet;
	}

    /*
     * getHexArray;String -> byte[]
     * @param String sOrg; 변환하고자 하는 데이터
     * @return byte[]; 변환된 데이터
     */
    private byte[] getHexArray(String sOrg)
    {
        byte[] bArray;

        String sHex = sOrg.toUpperCase().replace(' ', '+');
        sHex = replaceAll(sHex,"%2B","+");
        if ( indexOf(sHex,"+",0) > 0 ) {
            String[] sArray = Util.split(sHex, "+");
            bArray = new byte[sArray.length];
            for ( int i = 0; i < sArray.length; i++) {
                bArray[i] = getByteFromHex(sArray[i]);
            }
        } else {
            int len = sOrg.length()/2;
            bArray = new byte[len];
            for ( int i = 0; i < len; i++) {
                bArray[i] = getByteFromHex(sOrg.substring(i*2, i*2+2));
            }
        }

        return bArray;
    }

    /*
     * indexOf; str에서 strSub의 위치를 반환한다. (찾지 못하거나 null이면 -1)
     * @param String str; 검색 대상 문자열
     * @return int; strSub의 인덱스
     */
    private int indexOf(String str, String strSub, int nFrom) {

        int nRet;
        try {
            nRet = str.indexOf(strSub, nFrom);
        } catch(NullPointerException e) { nRet = -1; }
        return nRet;
    }

    /*
     * substring; 범위를 벗어나거나 null이면 null을 반환한다.
     * @param String str; 대상 문자열
     * @return String; 잘라낸 문자열
     */
    private String substring(String str, int nBeginIndex, int nEndIndex) {
        String strRet = null;
        try {
            strRet = str.substring(nBeginIndex, nEndIndex);
        } catch(StringIndexOutOfBoundsException e) { strRet = null; }
          catch(IndexOutOfBoundsException e) { strRet = null; }

        return strRet;
    }


    /*
     * replaceData; nOffset부터 nLength 길이의 문자열을 strReplacement로 교환한다.
     * @param String str; 대상 문자열
     * @return String; 교환된 문자열
     */
    private String replaceData(String str, int nOffset, int nLength,String strReplacement) {
        String strRet = null;

        if(str == null) { return strRet; }
        strRet = substring(str, 0, nOffset) + strReplacement + substring(str, (nOffset + nLength), str.length());
        return strRet;
    }

    /*
     * str 안의 strRegEx를 모두 strReplacement로 교환한다.
     * @param String str; 대상 문자열
     * @return String; 교환된 문자열
     */
    private String replaceAll(String str, String strRegEx, String strReplacement) {

        int nOffset;
        String retString = null;
        if(str != null && strRegEx != null && strReplacement != null) {
            retString = str;
        } else { return retString; }

        for(int i=0; i<retString.length();) {
            nOffset = indexOf(retString, strRegEx, i);
            if(nOffset == -1) {
                break;
            }

            retString = replaceData(retString, nOffset, strRegEx.length(), strReplacement);
            i = nOffset + strReplacement.length();

            if(retString == null) { retString = null; break; }

        }

        return retString;
    }

    // byte 형태의 데이터를 String형태로 변환
    private String getHexFromByte(byte[] bBytes)
    {
        StringBuffer sb = new StringBuffer(bBytes.length * 3);
        String sTemp;

        for ( int i = 0; i < bBytes.length; i++ ) {
            if ( bBytes[i] < 0 )
                sTemp = Integer.toHexString(256 + bBytes[i]).toLowerCase();
            else sTemp = Integer.toHexString(bBytes[i]).toLowerCase();

            if ( sTemp.length() < 2) {
                sb.append("0" + sTemp);
            } else {
                sb.append(sTemp);
            }
        }
        return sb.toString();
    }

    // HexString 형태의 문자열을 byte 형태로 변환
    private byte getByteFromHex(String sHex)
    {
        char[] cTemp = sHex.toUpperCase().toCharArray();
        byte bTemp = 0;

        for ( int k = 0; k < cTemp.length; k++ ) {
            switch(k) {
                case 0:
                    if ( cTemp[k] >= 'A' )
                        bTemp += (byte)((cTemp[k]-'A'+10)*16);
                    else
                        bTemp += (byte)((cTemp[k]-'0')*16);
                    break;
                case 1:
                    if ( cTemp[k] >= 'A' )
                        bTemp += (byte)(cTemp[k]-'A'+10);
                    else
                        bTemp += (byte)(cTemp[k]-'0');
                    break;
                default: bTemp = 0;
            }
        }
        return bTemp;
    }

}
