package com.torvolin.core.utils;

import java.util.List;

/**
 * 描述：数据转换工具类
 *
 */
public class DataConvertUtils {
    /**
     * 从byte数组中取short，低字节序列
     *
     * @param buf   byte数组
     * @param start short第一个字节索引
     * @return {@link short}
     */
    public static short getShortLowFirst(byte buf[], int start) {
        // Little-endian: the byte at start is the low byte. The masks stop negative bytes from
        // sign-extending. For example, {0x34, 0x12} gives 0x1234, and {0xFF, 0xFF} gives -1 after
        // the cast.
        int r0 = (buf[start + 1] & 0xff) << 8;
        int r1 = buf[start] & 0xff;
        return (short) (r0 | r1);
    }

    /**
     * 从byte数组中取byte
     *
     * @param buf   byte数组
     * @param start byte索引
     * @return {@link byte}
     */
    public static byte getByteLowFirst(byte buf[], int start) {
        return (byte) (buf[start] & 0xff);
    }

    /**
     * 从byte数组中取int，低字节序列
     *
     * @param buf   byte数组
     * @param start int第一个字节索引
     * @return {@link int}
     */
    public static int getIntLowFirst(byte buf[], int start) {
        // Reads bytes start..start+3, lowest byte first. Each mask keeps a negative byte from
        // filling the upper bits with ones. For example, {0x78, 0x56, 0x34, 0x12} gives
        // 0x12345678.
        int r0 = buf[start] & 0xff;
        int r1 = (buf[start + 1] & 0xff) << 8;
        int r2 = (buf[start + 2] & 0xff) << 16;
        int r3 = (buf[start + 3] & 0xff) << 24;
        return (r0 | r1 | r2 | r3);
    }

    /**
     * 从byte数组中取int，高字节序列
     *
     * @param buf   byte数组
     * @param start int第一个字节索引
     * @return {@link int}
     */
    public static int getIntHighFirst(byte buf[], int start) {
        int r0 = (buf[start] & 0xff) << 24;
        int r1 = (buf[start + 1] & 0xff) << 16;
        int r2 = (buf[start + 2] & 0xff) << 8;
        int r3 = buf[start + 3] & 0xff;
        return (r0 | r1 | r2 | r3);
    }


    /**
     * 合并byte数组去某个位置
     *
     * @param buf    目标数组
     * @param src    源数组
     * @param offset 目标位置
     */
    public static void mergeBytes(byte[] buf, byte[] src, int offset) {
        // Overwrites buf in place from offset. Throws if offset + src.length exceeds buf.length.
        System.arraycopy(src, 0, buf, offset, src.length);
    }

    /**
     * 合并多个byte数组
     *
     * @param allBuf 多个数组
     * @return {@link byte[]}
     */
    public static byte[] mergeBytes(byte[]... allBuf) {
        // An empty argument list yields an empty array. A null element throws.
        int allLen = 0;
        for (byte[] every : allBuf) {
            allLen += every.length;
        }
        byte[] result = new byte[allLen];
        int offset = 0;
        for (byte[] every : allBuf) {
            System.arraycopy(every, 0, result, offset, every.length);
            offset += every.length;
        }
        return result;
    }

    /**
     * 合并byte数组
     *
     * @param allBuf byte数组
     * @return {@link byte[]}
     */
    public static byte[] mergeBytes(List<byte[]> allBuf) {
        int allLen = 0;
        for (byte[] every : allBuf) {
            allLen += every.length;
        }
        byte[] result = new byte[allLen];
        int offset = 0;
        for (byte[] every : allBuf) {
            System.arraycopy(every, 0, result, offset, every.length);
            offset += every.length;
        }
        return result;
    }

    /**
     * byte数据每一位取boolean(共八位), 高位在前
     *
     * @param bits byte数据
     * @return {@link boolean[]}
     */
    public static boolean[] getBooleanArray(byte bits) {
        boolean[] result = new boolean[8];
        // Index 0 receives bit 7, so the array reads from high bit to low bit. For example, 0x81
        // sets only result[0] and result[7]. Each of the eight shifts exposes the next original
        // bit before any sign fill reaches bit 0.
        for (int i = 7; i >= 0; i--) {
            result[i] = (bits & 1) == 1;
            bits >>= 1;
        }
        return result;
    }

    /**
     * byte数据的某一位转boolean
     *
     * @param byteNum byte
     * @param place   某一位
     * @return {@link boolean}
     */
    public static boolean getBoolean(byte byteNum, int place) {
        // ">>" binds tighter than "&". Place 0 is the lowest bit.
        int flag = byteNum >> place & 0x1;
        return flag == 1;
    }


    /**
     * int转byte[]，高字节序列
     *
     * @param num int
     * @return {@link byte[]}
     */
    public static byte[] getBytesHighFirst(int num) {
        byte[] bytes = new byte[4];
        // Big-endian output. For example, 0x12345678 gives {0x12, 0x34, 0x56, 0x78}.
        bytes[0] = (byte) (num >> 24 & 0xFF);
        bytes[1] = (byte) (num >> 16 & 0xFF);
        bytes[2] = (byte) (num >> 8 & 0xFF);
        bytes[3] = (byte) (num & 0xFF);
        return bytes;
    }

    /**
     * int转byte[]数组，低字节序列
     *
     * @param num int
     * @return {@link byte[]}
     */
    public static byte[] getBytesLowFirst(int num) {
        byte[] bytes = new byte[4];
        // Little-endian output. For example, 0x12345678 gives {0x78, 0x56, 0x34, 0x12}.
        bytes[3] = (byte) (num >> 24 & 0xFF);
        bytes[2] = (byte) (num >> 16 & 0xFF);
        bytes[1] = (byte) (num >> 8 & 0xFF);
        bytes[0] = (byte) (num & 0xFF);
        return bytes;
    }

    /**
     * short转byte[]，低字节序列
     *
     * @param num short
     * @return byte[]
     */
    public static byte[] getBytesLowFirst(short num) {
        byte[] bytes = new byte[2];
        bytes[1] = (byte) (num >> 8 & 0xFF);
        bytes[0] = (byte) (num & 0xFF);
        return bytes;
    }


}
