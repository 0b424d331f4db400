package com.sydetix.spicytemptation.rsa;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 加密/解密，1024 位密钥，PKCS#1 填充。Keys are given as Base64 text: the public key as X.509,
 * the private key as PKCS#8. Data longer than one block is handled block by block (117 bytes of
 * plaintext, 128 bytes of ciphertext per block) and the results are joined.
 */
public class RSACoder extends Coder {
    public static final String KEY_ALGORITHM = "RSA";
    public static final String CIPHER_ALGORITHM = "RSA/ECB/PKCS1Padding";

    /** 加密时每块明文的最大长度 */
    private static final int MAX_ENCRYPT_BLOCK = 117;
    /** 解密时每块密文的长度 */
    private static final int MAX_DECRYPT_BLOCK = 128;

    /**
     * 用公钥加密
     */
    public static byte[] encryptByPublicKey(byte[] data, String key) throws Exception {
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(decryptBASE64(key));
        Key publicKey = KeyFactory.getInstance(KEY_ALGORITHM).generatePublic(keySpec);
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return doFinalInBlocks(cipher, data, MAX_ENCRYPT_BLOCK);
    }

    /**
     * 用私钥解密
     */
    public static byte[] decryptByPrivateKey(byte[] data, String key) throws Exception {
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(decryptBASE64(key));
        Key privateKey = KeyFactory.getInstance(KEY_ALGORITHM).generatePrivate(keySpec);
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        return doFinalInBlocks(cipher, data, MAX_DECRYPT_BLOCK);
    }

    private static byte[] doFinalInBlocks(Cipher cipher, byte[] data, int blockSize) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < data.length; offset += blockSize) {
            int length = Math.min(blockSize, data.length - offset);
            out.write(cipher.doFinal(data, offset, length));
        }
        return out.toByteArray();
    }
}
