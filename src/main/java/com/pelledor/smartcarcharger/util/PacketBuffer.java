/*
 * Byte array of fixed size with a write position; the array never grows, so writes past capacity
 * throw ArrayIndexOutOfBoundsException. Bytes never written stay zero, so skip leaves zero
 * padding. toByteArray returns either the live array or a trimmed copy, depending on reuseBuffer.
 */
package com.pelledor.smartcarcharger.util;

public class PacketBuffer {

    public static int MAX_CAPACITY = 1024 * 1024;
    public static int DEFAULT_CAPACITY = 1500;

    private int capacity;               //缓冲区的大小
    /**
     * When true, toByteArray returns the backing array itself, at full capacity and changed by
     * later writes; when false, it returns a copy of the first position bytes.
     */
    private boolean reuseBuffer;           //缓冲区能否重复使用
    private byte[] data;                //此类的实现依赖于字节数组实现
    private int position;               //下标，表示下一个可写的字节的位置


    public PacketBuffer(int capacity) {
        this.capacity = capacity;
        this.reuseBuffer = true;
        data = new byte[capacity];
    }

    public PacketBuffer(int capacity, boolean reuseBuffer) {
        this.capacity = capacity;
        this.reuseBuffer = reuseBuffer;
        data = new byte[capacity];
    }

    /**
     * Unlike the capacity constructors, the no-argument one uses 1500 bytes and hands out trimmed
     * copies.
     */
    public PacketBuffer() {
        capacity = DEFAULT_CAPACITY;
        this.reuseBuffer = false;
        data = new byte[capacity];
    }

    /* 跳过nBytes个字节
     * @param nBytes  的个数
     */
    public void skip(int nBytes) {
        // A negative count moves the position back, so later writes overwrite bytes or the copy
        // drops them.
        position += nBytes;
    }

    //写入一个字节
    public void write(byte v) {
        data[position] = v;
        position += 1;
    }

    /**
     * Writes at any index without moving position.
     */
    public void setByteAt(byte v, int index) {
        data[index] = v;
    }

    //写入一定长度的字节
    public void writeBytes(byte[] v) {
        int length = v.length;
        System.arraycopy(v, 0, data, position, length);
        position += length;
    }

    //写入一定长度的字节
    public void writeBytesFrom(byte[] bytes, int offset) {
        int length = bytes.length - offset;
        System.arraycopy(bytes, offset, data, position, length);
        position += length;
    }

    public void writeBytesRange(byte[] v, int start, int l) {
        int len = l;
        // Clamps to the bytes left in v: with length 10, start 6 and l 8, it copies 4.
        if (v.length < start + l) {
            len = v.length - start;
        }
        System.arraycopy(v, start, data, position, len);
        position += len;
    }

    public byte[] toByteArray() {
        if (reuseBuffer) {
            return data;
        } else {
            byte[] packetData = new byte[position];
            System.arraycopy(data, 0, packetData, 0, position);
            return packetData;
        }
    }

    public boolean isReuseBuffer() {
        return reuseBuffer;
    }

    public void setReuseBuffer(boolean reuseBuffer) {
        this.reuseBuffer = reuseBuffer;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
