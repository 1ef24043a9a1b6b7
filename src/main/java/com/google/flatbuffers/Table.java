/*
 * Reads tables laid out in a ByteBuffer. bb and bb_pos locate the table, and __offset finds where
 * a field sits through the table's vtable. The __indirect, __string, __vector and __union methods
 * then follow the relative offsets stored there to reach the data. A per-thread decoder and char
 * buffer let __string decode UTF-8 without allocating a new buffer while the cached one is big
 * enough. Subclasses supply compareElements so that sortTables can order table offsets.
 */
package com.google.flatbuffers;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;
import java.util.Comparator;

public
class Table {
  public static final ThreadLocal<Charset> utf8Charset = new ThreadLocal<Charset>() {
    @Override protected Charset initialValue() {
      return createCharset();
    }

    protected Charset createCharset() {
      return Charset.forName("UTF-8");
    }
  };

  /**
   * Each thread gets its own decoder because a CharsetDecoder keeps state between calls; __string
   * resets it before every use.
   */
  private static final ThreadLocal<CharsetDecoder> utf8Decoder = new ThreadLocal<CharsetDecoder>() {
    @Override protected CharsetDecoder initialValue() {
      return createDecoder();
    }

    protected CharsetDecoder createDecoder() {
      return Charset.forName("UTF-8").newDecoder();
    }
  };

  /**
   * Starts null on each thread and is replaced only when a string needs more room than the cached
   * buffer has.
   */
  private static final ThreadLocal<CharBuffer> charBufferCache = new ThreadLocal<CharBuffer>();


  /**
   * Absolute position of this table in bb; __union sets it on a target table.
   */
  protected int bb_pos;
  protected ByteBuffer bb;

  public ByteBuffer getByteBuffer() { return bb; }

  /**
   * The int at bb_pos is subtracted to reach the vtable, whose first short is its own size in
   * bytes. A slot past that size gives 0, meaning the field is absent. Example: bb_pos 100 holding
   * 8 puts the vtable at 92; if its size is 10, slot 4 returns the short at 96, relative to
   * bb_pos.
   */
  protected int __offset(int vtable_offset) {
    int vtable = bb_pos - bb.getInt(bb_pos);
    return vtable_offset < bb.getShort(vtable) ? bb.getShort(vtable + vtable_offset) : 0;
  }

  /**
   * Unlike the instance form, the result is absolute and the slot is not checked against the
   * vtable size.
   */
  protected static int __offset(int vtable_offset, int offset, ByteBuffer bb) {
    // offset is counted back from the end of the buffer
    int tablePos = bb.capacity() - offset;
    return bb.getShort(vtable_offset + tablePos - bb.getInt(tablePos)) + tablePos;
  }

  protected int __indirect(int offset) {
    return offset + bb.getInt(offset);
  }

  protected static int __indirect(int offset, ByteBuffer bb) {
    return offset + bb.getInt(offset);
  }

  /**
   * offset is the absolute position of a reference. The target holds a 4-byte length followed by
   * that many bytes. Working on a duplicate leaves bb's own position and limit untouched, and
   * toString copies the chars out of the shared cache.
   */
  protected String __string(int offset) {
    CharsetDecoder decoder = utf8Decoder.get();
    decoder.reset();
  
    offset += bb.getInt(offset);
    ByteBuffer bb_dupe = bb.duplicate().order(ByteOrder.LITTLE_ENDIAN);
    int length = bb_dupe.getInt(offset);
    int startPos = offset + 4;
    ((Buffer) bb_dupe).position(startPos);
    ((Buffer) bb_dupe).limit(startPos + length);

    // Decoding yields at most length times maxCharsPerByte chars, so a buffer of this size holds
    // the whole string.
    int expectedLength = (int) (length * decoder.maxCharsPerByte());
    CharBuffer target = charBufferCache.get();
    if (target == null || target.capacity() < expectedLength) {
      target = CharBuffer.allocate(expectedLength);
      charBufferCache.set(target);
    }

    CharBuffer result = target;
    ((Buffer) result).clear();
    try {
      CoderResult coderResult = decoder.decode(bb_dupe, result, true);
      // Underflow means all input was consumed; overflow or malformed bytes are rethrown wrapped
      // in a RuntimeException.
      if (!coderResult.isUnderflow()) {
        coderResult.throwException();
      }
    } catch(CharacterCodingException x) {
      throw new RuntimeException(x);
    }
    return ((Buffer) result).flip().toString();
  }

  /**
   * offset is relative to bb_pos, as returned by __offset; the result counts elements, not bytes.
   */
  protected int __vector_len(int offset) {
    offset += bb_pos;
    offset += bb.getInt(offset);
    return bb.getInt(offset);
  }

  protected int __vector(int offset) {
    offset += bb_pos;
    return offset + bb.getInt(offset) + 4; // data starts after the length
  }

  /**
   * Returns null when the field is absent. Example: 3 elements of 4 bytes starting at 200 give
   * position 200 and limit 212.
   */
  protected ByteBuffer __vector_as_bytebuffer(int vector_offset, int elem_size) {
    int o = __offset(vector_offset);
    if (o == 0) return null;
    ByteBuffer bb = this.bb.duplicate().order(ByteOrder.LITTLE_ENDIAN);
    int vectorstart = __vector(o);
    ((Buffer) bb).position(vectorstart);
    ((Buffer) bb).limit(vectorstart + __vector_len(o) * elem_size);
    return bb;
  }

  /**
   * The limit is set before the position because a position beyond the old limit would throw.
   */
  protected ByteBuffer __vector_in_bytebuffer(ByteBuffer bb, int vector_offset, int elem_size) {
    int o = __offset(vector_offset);
    if (o == 0) return null;
    int vectorstart = __vector(o);
    ((Buffer) bb).rewind();
    ((Buffer) bb).limit(vectorstart + __vector_len(o) * elem_size);
    ((Buffer) bb).position(vectorstart);
    return bb;
  }

  /**
   * Points the caller's table t at the referenced subtable, sharing bb, and returns t.
   */
  protected Table __union(Table t, int offset) {
    offset += bb_pos;
    t.bb_pos = offset + bb.getInt(offset);
    t.bb = bb;
    return t;
  }

  protected static boolean __has_identifier(ByteBuffer bb, String ident) {
    if (ident.length() != 4)
      throw new AssertionError("FlatBuffers: file identifier must be length 4");
    for (int i = 0; i < 4; i++) {
      if (ident.charAt(i) != (char) bb.get(bb.position() + 4 + i)) return false;
    }
    return true;
  }

  /**
   * The offsets are boxed because a Comparator needs objects, and the sorted order is copied back
   * into offsets in place.
   */
  protected void sortTables(int[] offsets, final ByteBuffer bb) {
    Integer[] off = new Integer[offsets.length];
    for (int i = 0; i < offsets.length; i++) off[i] = offsets[i];
    java.util.Arrays.sort(off, new Comparator<Integer>() {
      public int compare(Integer o1, Integer o2) {
        return compareElements(o1, o2, bb);
      }
    });
    for (int i = 0; i < offsets.length; i++) offsets[i] = off[i];
  }

  /**
   * Returning 0 makes every pair equal, so the stable object sort keeps the given order.
   */
  protected int compareElements(Integer o1, Integer o2, ByteBuffer _bb) {
    return 0;
  }

  /**
   * Compares bytes as signed values, and a shorter prefix sorts first: "ab" against "abc" gives 2
   * - 3 = -1.
   */
  protected static int compareStrings(int offset_1, int offset_2, ByteBuffer bb) {
    offset_1 += bb.getInt(offset_1);
    offset_2 += bb.getInt(offset_2);
    int len_1 = bb.getInt(offset_1);
    int len_2 = bb.getInt(offset_2);
    int startPos_1 = offset_1 + 4;
    int startPos_2 = offset_2 + 4;
    int len = Math.min(len_1, len_2);
    for(int i = 0; i < len; i++) {
      if (bb.get(i + startPos_1) != bb.get(i + startPos_2))
      return bb.get(i + startPos_1) - bb.get(i + startPos_2);
    }
    return len_1 - len_2;
  }

  protected static int compareStringToBytes(int offset_1, byte[] b, ByteBuffer bb) {
    offset_1 += bb.getInt(offset_1);
    int len_1 = bb.getInt(offset_1);
    int len_2 = b.length;
    int startPos_1 = offset_1 + 4;
    int len = Math.min(len_1, len_2);
    for(int i = 0; i < len; i++) {
      if (bb.get(i + startPos_1) != b[i])
      return bb.get(i + startPos_1) - b[i];
    }
    return len_1 - len_2;
  }
}
