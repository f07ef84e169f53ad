/*
 * Converts between strings and gzip data. compress gzips a string's bytes and returns the
 * compressed output as an ISO-8859-1 string. uncompressToString inflates a byte array and decodes
 * it with a charset, UTF-8 by default, and isGzip checks a byte array's header.
 */
package com.talnevan.lchb;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * gzip工具类
 */
public class GZipUtil {
    public final static String GZIP_ENCODE_ISO_8859_1 = "ISO-8859-1";
    public static final String GZIP_ENCODE_UTF_8 = "UTF-8";

    /**
     * 将字符串进行gzip压缩
     *
     * @param unGzipStr
     * @param charsetName: 字符集编码
     * @return
     * @throws UnsupportedEncodingException
     */
    public static String compress(String unGzipStr, String charsetName) throws UnsupportedEncodingException {
        if (null == unGzipStr || unGzipStr.length() == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        try {
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(unGzipStr.getBytes(charsetName));
            gzip.close();
        } catch (IOException e) {
        }

        // ISO-8859-1 maps each byte value from 0 to 255 to exactly one char, so the binary gzip
        // output can be carried in a String and recovered byte for byte.
        return out.toString(GZIP_ENCODE_ISO_8859_1);
    }

    /**
     * 解压被gzip压缩的字节数组
     *
     * @param bytes
     * @return
     */
    public static String uncompressToString(byte[] bytes) {
        return uncompressToString(bytes, GZIP_ENCODE_UTF_8);
    }

    public static String uncompressToString(byte[] bytes, String charsetName){
        if (null == bytes || bytes.length == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        try {
            GZIPInputStream gunzip = new GZIPInputStream(in);
            byte[] buffer = new byte[256];
            int n;
            // Copies in 256-byte chunks until read returns -1 at end of stream. Null comes back
            // for null or empty input, or when reading throws an IOException.
            while ((n = gunzip.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
            return out.toString(charsetName);
        } catch (IOException e) {
        }

        return null;
    }

    //判断字节数组是否经过gzip压缩
    public static boolean isGzip(byte[] data) {
        int  magic = 0;
        // Builds a 16-bit value with byte 0 as the high half; for example, bytes 0x1f and 0x8b
        // give 0x1f8b, the gzip header magic.
        magic = 0xff & data[1];
        magic |= (0xff & data[0]) << 8;
        if (magic  == 0x1f8b) {
            return true;
        } else {
            return false;
        }
    }
}
