/*
 * Builds fixed-layout command byte frames with PacketBuffer and parses the frequency reply. Each
 * builder writes a constant header, then its payload, then zero padding. The default PacketBuffer
 * returns a copy trimmed to the written length, so frequency and query frames are 16 bytes and
 * text frames are 31. The frequency travels as a two-byte little-endian number made by
 * shortToBytes then reverseBytes. parseFrequencyResponse reads it back and stores it in
 * preferences under "mhz".
 */
package com.pelledor.smartcarcharger.util;

public class CommandFrames {

    public static byte[] buildFrequencyFrame(double mhz){

        PacketBuffer buffer = new PacketBuffer();
        buffer.write((byte) 0x01);
        buffer.write((byte) 0xFE);
        buffer.write((byte) 0x10);
        buffer.write((byte) 0x00);
        buffer.write((byte) 0x53);
        buffer.write((byte) 0x81);
        buffer.write((byte) 0x10);
        buffer.write((byte) 0x00);
        // Rounded to the nearest tenth, so 98.7 * 10 = 986.99... goes out as 987.
        byte[] mhzBytes = shortToBytes((short) Math.round(mhz));
        buffer.writeBytes(reverseBytes(mhzBytes));
        buffer.write((byte) 0x00);
        buffer.write((byte) 0x00);
        buffer.write((byte) 0x00);
        buffer.write((byte) 0x00);
        buffer.write((byte) 0x00);
        buffer.write((byte) 0x00);

        return buffer.toByteArray();
    }

    public static byte[] buildQueryFrame(){

        PacketBuffer buffer = new PacketBuffer();
        buffer.write((byte) 0x01);
        buffer.write((byte) 0xFE);
        buffer.write((byte) 0x00);
        buffer.write((byte) 0x00);
        buffer.write((byte) 0x51);
        buffer.write((byte) 0x81);
        buffer.write((byte) 0x10);
        buffer.write((byte) 0x00);
        buffer.write((byte) 0x00);
        buffer.write((byte) 0x00);
        buffer.write((byte) 0x00);
        buffer.write((byte) 0x00);
        buffer.write((byte) 0x00);
        buffer.write((byte) 0x00);
        buffer.write((byte) 0x00);
        buffer.write((byte) 0x00);

        return buffer.toByteArray();
    }

    public static byte[] buildTextFrame(String text){

        PacketBuffer buffer = new PacketBuffer();
        buffer.write((byte) 0x01);
        buffer.write((byte) 0xFE);
        buffer.write((byte) 0x10);
        buffer.write((byte) 0x00);
        buffer.write((byte) 0x53);
        buffer.write((byte) 0x82);
        buffer.write((byte) 0x1F);
        buffer.write((byte) 0x00);
        buffer.write((byte) 0x00);
        buffer.write((byte) 0x00);
        buffer.write((byte) 0x00);
        buffer.write((byte) 0x00);
        buffer.write((byte) 0x00);
        buffer.write((byte) 0x00);
        buffer.write((byte) 0x00);
        buffer.write((byte) 0x00);

        // Pads the text to 15 bytes: for "HI", 16 header bytes plus 2 plus a skip of 13 give 31.
        // Longer text makes diff negative, so the skip moves back and only the first 15 characters
        // survive the trimmed copy.
        int diff = 15 - text.length();
        for (int i = 0; i < text.length(); i++) {
            // Each char is cut to its low 8 bits.
            buffer.write((byte) text.charAt(i));
        }
        buffer.skip(diff);

        return buffer.toByteArray();
    }

    public static void parseFrequencyResponse(byte[] data){

        // Byte 9 is the high byte and stays signed, while byte 8 is made unsigned. So 0xDB (-37)
        // becomes 219, and with byte 9 = 3 the value is (3*256+219)/10 = 98.7.
        int high = data[9];
        int low = data[8];
        if(low<0) low = low + 256;
        double mhz = ((high * 256) + low)/10.0;
        PrefsUtil.saveFloat("mhz", (float) mhz);
        com.orhanobut.logger.Logger.w("mhz:" + mhz);
    }

    public static final String toHexString(byte[] buf, String separator) {
        StringBuilder r = new StringBuilder(buf.length);
        String hexNumber;
        for (int i = 0; i < buf.length; i++) {
            // Each byte becomes two uppercase hex digits followed by the separator, including
            // after the last one: {0x0A, 0xFF} with " " gives "0A FF ".
            hexNumber = Integer.toHexString(0xff & buf[i]);
            if (hexNumber.length() < 2) {
                r.append(0);
            }
            r.append(hexNumber.toUpperCase());
            r.append(separator);
        }
        return r.toString();
    }

    //short类型变成byte[]类型
    public static byte[] shortToBytes(short s) {
        byte[] bytes = new byte[2];
        bytes[0] = (byte) ((s >> 8) & 0xff);
        bytes[1] = (byte) (s & 0xff);
        return bytes;
    }

    //字节数组反转
    public static byte[] reverseBytes(byte[] bytes) {
        byte[] buffer = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            buffer[i] = bytes[bytes.length - 1 - i];
        }
        return buffer;
    }
}
