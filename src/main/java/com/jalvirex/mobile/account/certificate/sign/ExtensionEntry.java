/*
 * Mutable holder for a value byte array together with a tag, flags, offset and length values;
 * lengthByte, lengthBytes and headerLength can be set here but have no getters, so nothing in this
 * class reads them back.
 */
package com.jalvirex.mobile.account.certificate.sign;

public class ExtensionEntry {
    /**
     * Stored and returned by reference, so changes to the caller's array are visible through
     * getValue.
     */
    private byte[] value;
    private int length;
    private byte flags;
    /**
     * Plain int with no range check; it starts at zero until setOffset is called.
     */
    private int offset;
    private byte tag;
    private byte lengthByte;
    private byte[] lengthBytes;
    private int headerLength;

    public ExtensionEntry() {
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public byte getTag() {
        return tag;
    }

    public void setTag(byte tag) {
        this.tag = tag;
    }

    public byte[] getValue() {
        return value;
    }

    public void setValue(byte[] value) {
        this.value = value;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setLengthByte(byte lengthByte) {
        this.lengthByte = lengthByte;
    }

    public void setLengthBytes(byte[] lengthBytes) {
        this.lengthBytes = lengthBytes;
    }

    public void setHeaderLength(int headerLength) {
        this.headerLength = headerLength;
    }

    public byte getFlags() {
        return flags;
    }

    public void setFlags(byte flags) {
        this.flags = flags;
    }
}
