/*
 * Encrypts and decrypts byte arrays with AES, using a key derived from a caller-supplied password
 * by PBKDF2 over a per-install salt. The 32-byte salt and the 16-byte IV are each made once from
 * random bytes and stored as comma-separated decimal text in a file under the app's files
 * directory. Both are then cached in static fields, so encrypt and decrypt share them and decrypt
 * can undo encrypt across restarts. Older values found in SharedPreferences are moved into the
 * file on first read. AppContext.context must be set before the first call.
 */
package com.oblerix;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;

final class AesCrypto {
    private static final String STORE_NAME = "mPBE";
    private static final String IV_KEY = "iv";
    private static final String SALT_KEY = "salt";
    private static final String CIPHER_ALGORITHM = "AES";
    private static final String CIPHER_MODE = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;
    private static final int SALT_LENGTH = 32;

    private static IvParameterSpec ivSpec;
    private static byte[] salt;

    /**
     * PBKDF2WithHmacSHA1 with 10000 iterations and a 128-bit length, so the same password and salt
     * always yield the same key.
     */
    private static SecretKey deriveKey(final char[] password, final byte[] salt)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        return factory.generateSecret(new PBEKeySpec(password, salt, 10000, 128));
    }

    private static IvParameterSpec getIvSpec() {
        if (ivSpec != null) {
            return ivSpec;
        }
        try {
            LockManager.lock(LockManager.LockName.AES_IV_LOCK.toString());
            byte[] ivBytes = loadBytes(IV_KEY, IV_LENGTH);
            // loadBytes gives null when nothing is stored, because parsing "" fails, so a fresh IV
            // is made only on that path.
            if (ivBytes == null) {
                ivBytes = randomBytes(IV_LENGTH);
                saveToFile(IV_KEY, ivBytes);
            }
            ivSpec = new IvParameterSpec(ivBytes);
        } catch (final Throwable ignored){
        } finally {
            LockManager.unlock(LockManager.LockName.AES_IV_LOCK.toString());
        }
        return ivSpec;
    }

    /**
     * Writes each byte as a signed decimal followed by a comma, so {1, -2} becomes "1,-2,".
     */
    private static void saveToFile(String fileName, byte[] bytes) throws IOException {
        StringBuilder builder = new StringBuilder();
        for(byte b : bytes){
            builder.append(b).append(",");
        }

        String root = AppContext.context.getFilesDir() + File.separator+ STORE_NAME;
        File rootDir = new File(root);
        if(!rootDir.exists() && !rootDir.isDirectory()){
            rootDir.mkdirs();
        }

        File file = new File(rootDir,fileName);
        if(!file.exists()){
            file.createNewFile();
        }

        FileOutputStream fos = new FileOutputStream(file);
        try{
            fos.write(builder.toString().getBytes());
        }catch (Throwable e){
            // A failed write returns quietly; the finally block still closes the stream.
            return;
        }finally {
            fos.close();
        }

    }

    private static byte[]  randomBytes(int len){
        byte[] bytes = new byte[len];
        AuthUtils.getRandom().nextBytes(bytes);
        return bytes;
    }

    // 解析存储在file或SP中的byte
    private static byte[] parseBytes(int len, String ss){
        // Fills a len-sized array from the comma-split fields. "1,-2," splits to ["1","-2"]
        // because trailing empty fields are dropped. Fewer fields leave the remaining bytes 0,
        // while extra fields or a non-number such as "" make it return null.
        byte[] bytes = null;
        try {
            bytes = new byte[len];
            String[] data = ss.split(",");
            for(int i=0;i<data.length;i++){
                bytes[i] = Byte.parseByte(data[i]);
            }
        }catch (Throwable ignored){
            bytes = null;
        }

        return bytes;
    }

    /**
     * When the file is absent, any SharedPreferences value is copied into it and returned. When
     * the file is absent and nothing is stored, an empty file is created, so this call and later
     * ones read "" and return null until a value is saved.
     */
    private static byte[] loadBytes(String fileName, int len){
        byte[] bytes = null;
        try {
            SharedPreferences sp = AppContext.context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
            String ss = sp.getString(fileName, "");

            String root = AppContext.context.getFilesDir() + File.separator + STORE_NAME;
            File rootDir = new File(root);
            if (!rootDir.exists() && !rootDir.isDirectory()) {
                rootDir.mkdirs();
            }

            File file = new File(rootDir, fileName);
            if (!file.exists()) {
                file.createNewFile();
                // 将SP中的数据转移到file中
                if(!TextUtils.isEmpty(ss)){
                    saveToFile(fileName, parseBytes(len, ss));
                    // Blanks the SharedPreferences entry after copying, so the move happens only
                    // once.
                    sp.edit().putString(fileName, "").apply();
                    bytes = parseBytes(len, ss);
                }else{
                    bytes = parseBytes(len, ss);
                }
            } else {
                FileInputStream fis = new FileInputStream(file);
                // Reads the whole file in one buffer sized to its length.
                int length = (int) file.length();
                byte[] buf = new byte[length];
                fis.read(buf);
                fis.close();

                ss = new String(buf);
                bytes = parseBytes(len, ss);
            }
        }catch (final Throwable ignored){}

        return bytes;
    }

    static byte[] encrypt(byte[] message, String key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The key is derived again on every call, each time with the shared salt.
        SecretKey derivedKey = deriveKey(key.toCharArray(), getSalt());
        // When AuthUtils.checkSdkLevel(19) is true the plain "AES" transformation is requested;
        // otherwise CBC with PKCS5 padding.
        Cipher cipher = Cipher.getInstance(AuthUtils.checkSdkLevel(19) ? CIPHER_ALGORITHM : CIPHER_MODE);
        cipher.init(Cipher.ENCRYPT_MODE, derivedKey, getIvSpec());
        return cipher.doFinal(message);
    }

    /**
     * Same pattern as getIvSpec under AES_SALT_LOCK, but an empty array also counts as missing. If
     * saving throws, the new salt is kept only in memory for this process.
     */
    private static byte[] getSalt() {
        if (salt != null) {
            return salt;
        }
        try {
            LockManager.lock(LockManager.LockName.AES_SALT_LOCK.toString());
            salt = loadBytes(SALT_KEY, SALT_LENGTH);
            if(salt == null || salt.length == 0) {
                salt = randomBytes(SALT_LENGTH);
                // 存入本地
                saveToFile(SALT_KEY, salt);
            }
        }catch (Throwable ignored){}finally {
            LockManager.unlock(LockManager.LockName.AES_SALT_LOCK.toString());
        }
        return salt;
    }

    static byte[] decrypt(byte[] encrypted, String key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Needs the same password string used to encrypt, plus the same stored salt and IV.
        SecretKey derivedKey = deriveKey(key.toCharArray(), getSalt());
        Cipher cipher = Cipher.getInstance(AuthUtils.checkSdkLevel(19) ? CIPHER_ALGORITHM : CIPHER_MODE);
        cipher.init(Cipher.DECRYPT_MODE, derivedKey, getIvSpec());
        return cipher.doFinal(encrypted);
    }

}
