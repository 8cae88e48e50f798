/*
 * Locates and reads the ZIP end-of-central-directory record of a file. findEndRecord first reads
 * only the last 22 bytes, which is enough when the archive comment is empty, and only if that
 * fails reads up to 65535 more bytes to allow for a comment. It returns a little-endian slice
 * starting at the record together with the record's absolute file offset. The getters read
 * central-directory size and offset from that slice, and hasZip64Locator checks the 20 bytes
 * before the record for a ZIP64 locator signature.
 */
package com.vivo.mobilead.antifraud.zip.eocd;

import android.util.Pair;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public final class ZipEndRecord {
    /**
     * Field offsets count from the start of the end record; 22 is that record's size with an empty
     * comment.
     */
    private static final int CD_SIZE_OFFSET = 12;
    private static final int CD_OFFSET_OFFSET = 16;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int ZIP64_LOCATOR_SIZE = 20;
    private static final int ZIP64_LOCATOR_SIGNATURE = 0x504b0607;
    private static final int MAX_COMMENT_LENGTH = 65535;
    private static final int COMMENT_LENGTH_OFFSET = 20;
    private static final int MIN_EOCD_SIZE = 22;

    /**
     * Masking to 64 bits keeps values at or above 2^31 positive, for example bytes ff ff ff ff
     * give 4294967295.
     */
    private static long readUnsignedInt(ByteBuffer buffer, int offset) {
        return ((long) buffer.getInt(offset)) & 0xffffffffL;
    }

    /**
     * Offsets are relative to eocd.position(), so the slice returned by searchEndRecord works with
     * position 0.
     */
    public static long getCentralDirectoryOffset(ByteBuffer eocd) {
        checkLittleEndian(eocd);
        return readUnsignedInt(eocd, eocd.position() + CD_OFFSET_OFFSET);
    }

    public static long getCentralDirectorySize(ByteBuffer eocd) {
        checkLittleEndian(eocd);
        return readUnsignedInt(eocd, eocd.position() + CD_SIZE_OFFSET);
    }

    /**
     * Returns null when the file is shorter than 22 bytes or neither search finds a valid record.
     */
    public static Pair<ByteBuffer, Long> findEndRecord(RandomAccessFile raf) throws IOException {
        if (raf.length() < MIN_EOCD_SIZE) {
            return null;
        }
        Pair<ByteBuffer, Long> result = searchEndRecord(raf, 0);
        if (result != null) {
            return result;
        }
        return searchEndRecord(raf, MAX_COMMENT_LENGTH);
    }

    private static Pair<ByteBuffer, Long> searchEndRecord(
            RandomAccessFile raf,
            int maxCommentLength) throws IOException {
        if ((maxCommentLength < 0) || (maxCommentLength > MAX_COMMENT_LENGTH)) {
            throw new IllegalArgumentException(StringDecoder.decrypt2(new byte[]{}, 82) + maxCommentLength);
        }
        long length = raf.length();
        if (length < MIN_EOCD_SIZE) {
            return null;
        }
        // Covers the last min(maxCommentLength, length - 22) + 22 bytes; for example, a 100-byte
        // file searched with the 65535 limit gives a 100-byte buffer holding the whole file.
        ByteBuffer buf = ByteBuffer.allocate(
                (int) Math.min(maxCommentLength, length - MIN_EOCD_SIZE) + MIN_EOCD_SIZE);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        long bufOffset = length - buf.capacity();
        raf.seek(bufOffset);
        raf.readFully(buf.array(), buf.arrayOffset(), buf.capacity());
        int eocdOffset = findEocdOffset(buf);
        if (eocdOffset == -1) {
            return null;
        }
        ((Buffer) buf).position(eocdOffset);
        // The slice shares the bytes but starts at the record, and a new slice is big-endian, so
        // the order is set again.
        ByteBuffer eocd = buf.slice();
        eocd.order(ByteOrder.LITTLE_ENDIAN);
        long eocdAbsStart = bufOffset + eocdOffset;
        return Pair.create(eocd, eocdAbsStart);
    }

    /**
     * zipEndOffset is the absolute record start from findEndRecord; a record fewer than 20 bytes
     * from the file start cannot have a locator before it.
     */
    public static final boolean hasZip64Locator(
            RandomAccessFile raf, long zipEndOffset) throws IOException {
        long zip64LocatorOffset = zipEndOffset - ZIP64_LOCATOR_SIZE;
        if (zip64LocatorOffset < 0) {
            return false;
        }
        raf.seek(zip64LocatorOffset);
        // RandomAccessFile.readInt reads big-endian, so the signature constant is written in that
        // byte order, unlike the little-endian reads elsewhere.
        int magic = raf.readInt();
        return magic == ZIP64_LOCATOR_SIGNATURE;
    }

    // Scans backwards for an end record whose comment length field matches the bytes after it.
    private static int findEocdOffset(ByteBuffer buffer) {
        checkLittleEndian(buffer);
        int capacity = buffer.capacity();
        if (capacity < MIN_EOCD_SIZE) {
            return -1;
        }
        int maxCommentStartToEocdStart = capacity - MIN_EOCD_SIZE;
        int maxCommentStart = Math.min(
                maxCommentStartToEocdStart,
                MAX_COMMENT_LENGTH);
        // Tries comment lengths from 0 upward, that is record starts from the end backward, and
        // accepts the first signature whose stored comment length equals the bytes after the
        // record; for example, capacity 30 with a record at 5 needs comment length 3.
        for (int commentStart = 0; commentStart <= maxCommentStart; commentStart++) {
            int eocdStart = maxCommentStartToEocdStart - commentStart;
            int signature = buffer.getInt(eocdStart);
            if (signature == EOCD_SIGNATURE) {
                int expectedCommentLength = readUnsignedShort(buffer, eocdStart + COMMENT_LENGTH_OFFSET);
                if (expectedCommentLength == commentStart) {
                    return eocdStart;
                }
            }
        }

        return -1;
    }

    private static void checkLittleEndian(ByteBuffer buffer) {
        if (buffer.order() != ByteOrder.LITTLE_ENDIAN) {
            throw new IllegalArgumentException(XorStringDecoder.decodeXor(new byte[]{}, 138));
        }
    }

    /**
     * Masking keeps 0 to 65535; getShort alone would make values above 32767 negative.
     */
    private static int readUnsignedShort(ByteBuffer buffer, int offset) {
        return buffer.getShort(offset) & 0xffff;
    }
}
