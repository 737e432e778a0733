/*
 * Builds and walks DER tag-length-value elements, where a length is either one byte below 128 or
 * 0x80 plus a count of big-endian length bytes that follow. encode, encodeLength, encodeOid and
 * encodeTime produce elements, while readHeader, getElement, getContent and skipElements decode
 * lengths with decodeUnsigned to slice nested or sibling elements. The methods share no mutable
 * state, and the parsing methods index straight into the array, so malformed input surfaces as
 * array index exceptions.
 */
package com.jalvirex.mobile.account.certificate.sign;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DerUtils {
	public static final int SEQUENCE = 0x30;

	public static final int CONTEXT_0 = 0xA0;
	public static final int BOOLEAN = 0x01;
	public static final int INTEGER = 0x02;
	public static final int BIT_STRING = 0x03;
	public static final int OCTET_STRING = 0x04;
	public static final int OBJECT_IDENTIFIER = 0x06;
	public static final int UTF8_STRING = 0x0C;
	public static final int PRINTABLE_STRING = 0x13;
	/**
	 * encodeTime uses the two-digit-year form for epoch milliseconds below this value and the
	 * four-digit-year form for the rest.
	 */
	private static final long UTC_TIME_CUTOFF_MILLIS = 2524579200000L;

	public static final int SET_CONSTRUCTED = 0x31;
	public static final int SET = 0x11;


	// DER encoding of the boolean TRUE
	public static final byte[] ENCODED_TRUE_FLAGS =
			new byte[] {(byte) BOOLEAN , 1 , (byte) 0xff} ;

	//the encoded value of Null
	public static final byte[] NULL_DER = new byte[] {(byte) 0x05, 0};

	public static final int MAX_SEGMENT_LENGTH = 0x0c800000;  //approx 200mb


	/**
	 * Reads only the tag and length at offset, not the value. For 30 82 01 2C, 0x82 means two
	 * length bytes follow, so headerLength is 4 and length is 0x012C = 300. For 30 05, length is 5
	 * and headerLength is 2, and lengthByte is recorded only in the long form.
	 */
	public static ExtensionEntry readHeader(byte[] segment, int offset) {
		ExtensionEntry ee = new ExtensionEntry();
		byte tag = segment[offset];

		ee.setTag(tag);

		//now let's read the length
		int length = 0;

		int lengthByte = segment[offset + 1] & 0xff;
		int headerLength = 0;
		byte[] lengthBytes;
		if (lengthByte >= 128) {
			headerLength = 2 + lengthByte - 128;

			//read headerLength from the segment
			lengthBytes = new byte[lengthByte - 128];
			System.arraycopy(segment, offset + 2, lengthBytes, 0, lengthBytes.length);
			length = decodeUnsigned(lengthBytes);
			ee.setLengthByte(((byte) lengthByte));
		} else {
			lengthBytes = new byte[]{(byte) lengthByte};
			length = lengthByte;
			headerLength = 2;
		}

		//sanity check
		if (length > MAX_SEGMENT_LENGTH) {
			throw new RuntimeException("Der segment too large:" + length);
		}
		ee.setLengthBytes(lengthBytes);
		ee.setLength(length);
		ee.setHeaderLength(headerLength);

		return ee;
	}

	public static byte[] skipFirstElement(byte[] input){
		return skipElements(input,1 );
	}

	/**
	 * Returns the bytes after the nth top-level element. Each earlier element moves offset past
	 * its header and value, and the last one is only measured. For 04 01 AA 04 02 BB CC 05 00 with
	 * n = 2, offset becomes 3, the second element spans 4 bytes, and 05 00 is returned.
	 */
	public static byte[] skipElements(byte[] input,  int n) {
		int offset = 0;

		int length = 0;
		int lengthByte = 0;
		int headerLength = 2;
		for (int x = 0; x < n; x++) {
			lengthByte = input[offset + 1] & 0xff;
			if (lengthByte >= 128) {
				headerLength = 2 + lengthByte - 128;

				//read headerLength from the segment
				byte[] lengthBytes = new byte[lengthByte - 128];
				System.arraycopy(input, offset + 2, lengthBytes, 0, lengthBytes.length);
				length = decodeUnsigned(lengthBytes);
			} else {
				length = lengthByte;
			}
			if (x != n - 1) {
				offset += length + headerLength;
			}
		}

		byte[] output = new byte[input.length - length - headerLength - offset];
		System.arraycopy(input, offset + length + headerLength, output, 0, input.length - length - headerLength - offset);
		return output;
	}



	/**
	 * Sums the lengths first so that one output array is allocated, then copies each array in
	 * order; an empty input gives an empty array.
	 */
	public static byte[] concat(byte[][] in) {
		int count = 0;

		for (int x = 0; x < in.length; x++) {
			count += in[x].length;
		}
		byte[] output = new byte[count];

		int copiedTotal = 0;
		for (int x = 0; x < in.length; x++) {
			System.arraycopy(in[x], 0, output, copiedTotal, in[x].length);
			copiedTotal += in[x].length;
		}
		return output;

	}



	/**
	 * Descends six levels, each time taking the value bytes of the first element, and decodes the
	 * innermost value with the platform default charset.
	 */
	public static String unwrapString(byte[] segment) {

		//unwrap the content of six nested elements
		byte[] output = getFirstContent(segment);

		output  = getFirstContent(output); // 1st skip
		output  = getFirstContent(output); // 2nd skip
		output  = getFirstContent(output); // 3rd skip
		output  = getFirstContent(output); // 4th skip
		output  = getFirstContent(output); // 5th skip

		return new String(output);
	}

	public static byte[] getFirstContent(byte[] input) {
		return getContent(input, 1);
	}

	/**
	 * Finds the nth element by the same walk as skipElements but copies only its value bytes,
	 * starting at offset + headerLength; with n = 1, 04 02 BB CC gives BB CC.
	 */
	public static byte[] getContent(byte[] input, int n) {
		int offset = 0;

		int length = 0;
		int lengthByte = 0;
		int headerLength = 2;
		for (int x = 0; x < n; x++) {
			lengthByte = input[offset + 1] & 0xff;
			if (lengthByte >= 128) {
				headerLength = 2 + lengthByte - 128;

				//read headerLength from the segment
				byte[] lengthBytes = new byte[lengthByte - 128];
				System.arraycopy(input, offset + 2, lengthBytes, 0, lengthBytes.length);
				length = decodeUnsigned(lengthBytes);
			} else {
				length = lengthByte;
			}
			if (x != n - 1) {
				offset += length + headerLength;
			}
		}

		byte[] output = new byte[length];
		System.arraycopy(input, offset + headerLength, output, 0, length);
		return output;
	}

	public static byte[] getFirstElement(byte[] input){
		return getElement(input, 1);

	}

	/**
	 * Does the same walk as getContent but copies the whole element, header included, so 04 02 BB
	 * CC comes back as all four bytes.
	 */
	public static byte[] getElement(byte[] input,  int n) {
		int offset = 0;

		int length = 0;
		int lengthByte = 0;
		int headerLength = 2;
		for (int x = 0; x < n; x++) {
			lengthByte = input[offset + 1] & 0xff;
			if (lengthByte >= 128) {
				headerLength = 2 + lengthByte - 128;

				//read headerLength from the segment
				byte[] lengthBytes = new byte[lengthByte - 128];
				System.arraycopy(input, offset + 2, lengthBytes, 0, lengthBytes.length);
				length = decodeUnsigned(lengthBytes);
			} else {
				length = lengthByte;
			}
			if (x != n - 1) {
				offset += length + headerLength;
			}
		}

		byte[] output = new byte[length + headerLength];
		System.arraycopy(input, offset, output, 0, length + headerLength);
		return output;
	}

	/**
	 * A payload under 128 bytes gets a single length byte. A 300-byte payload gets 82 01 2C, which
	 * is 0x80 plus the two length bytes from encodeLength, so the output is 304 bytes in total.
	 */
	public static byte[] encode(int type, byte[] payload) {

		byte[] length;
		int payloadLength = payload.length;
		if (payloadLength >= 128) {
			byte[] lengthInBytes = DerUtils.encodeLength(payloadLength);
			length = new byte[lengthInBytes.length + 1];
			length[0] = ((byte) (128 + lengthInBytes.length));
			System.arraycopy(lengthInBytes, 0, length, 1, lengthInBytes.length);
		} else {
			length = new byte[]{(byte) payloadLength};
		}

		//now combine the type, length and payload
		byte[] output = new byte[1 + length.length + payload.length];
		output[0] = ((byte) type);
		System.arraycopy(length, 0, output, 1, length.length);
		System.arraycopy(payload, 0, output, 1 + length.length, payload.length);

		return output;
	}

	/**
	 * Encodes a length as big-endian bytes; at most 4 bytes are produced.
	 */
	public static byte[] encodeLength(int length) {
		// Picks the fewest bytes that hold the value, then shifts them out most significant first;
		// 300 needs two bytes and gives 0x01, 0x2C.
		int count = 4;

		if (length <= 0xff) {
			count = 1;
		} else if (length <= 0xffff) {
			count = 2;
		} else if (length <= 0xffffff) {
			count = 3;
		}

		byte[] result = new byte[count];

		for (int x = 0; x < count; x++) {
			result[x] = ((byte) (length >> (8 * (count - 1) - (8 * x))));
		}


		return result;
	}

	/**
	 * Decodes big-endian bytes as an unsigned value.
	 */
	public static int decodeUnsigned(byte[] encoded) {
		// Shifts each byte left by 8 times its distance from the end, so {0x01, 0x2C} yields 256 +
		// 44 = 300.
		int total = 0;
		for (int x = encoded.length - 1; x > -1; x--) {
			int c = (encoded[encoded.length - 1 - x] & 0xff) << (8 * x);
			total += c;
		}
		return total;
	}


	/**
	 * Packs the first two arcs into one byte as first * 40 + second, then appends each later arc
	 * in base 128, with the high bit set on every byte of the arc except its last. For 1.2.840
	 * this gives 2A, then 86 48 because 840 = 6 * 128 + 72.
	 */
	public static byte[] encodeOid(String oid) {
		String[] bits = oid.split("\\.");

		byte b = (byte) (Integer.parseInt(bits[0]) * 40 + Integer.parseInt(bits[1]));
		byte[] output = new byte[]{b};
		for (int x = 2; x < bits.length; x++) {
			long value = Long.parseLong(bits[x]);

			int base128Length = base128Length(value);

			byte[] encodedChunk = new byte[base128Length + 1];
			writeBase128(base128Length, value, encodedChunk);

			byte[] total = new byte[output.length + encodedChunk.length];
			System.arraycopy(output, 0, total, 0, output.length);
			System.arraycopy(encodedChunk, 0, total, output.length, encodedChunk.length);
			output = total;
		}
		return output;
	}

	/**
	 * Scans backward from the last byte down to index 1, adding each 7-bit group times a power of
	 * 128 until a byte below 128 closes the arc, then splits byte 0 into the first two arcs. For
	 * 2A 86 48, 0x48 gives 72, 0x86 adds 6 * 128 to make 840, and 42 splits into 1 and 2, giving
	 * 1.2.840.
	 */
	public static String decodeOid(byte[] encodedOid) {

		String output = "";
		int pair1 = 0;
		int pairCount = 0;
		for (int x = encodedOid.length - 1; (x >= 0) && (x != 0); x--) {
			int value = encodedOid[x] & 0xff;

			if (value < 128) {
				if (pair1 != 0) {
					output = ("." + pair1) + output;
					pair1 = 0;
					pairCount = 0;
				}
			} else {
				value -= 128;
			}

			if (pairCount == 0) {
				pair1 = value;
			} else {
				pair1 += value * Math.pow(128, pairCount);
			}
			pairCount++;

		}
		int firstbyte = encodedOid[0] & 0xff;

		int left = firstbyte / 40;
		int right = firstbyte % 40;

		output = left + "." + right + "." + pair1 + output;
		return output;
	}

	/**
	 * Counts the 7-bit groups needed beyond the first: 127 gives 0, 128 gives 1 and 16384 gives 2.
	 */
	private static int base128Length(long size) {
		int length = 0;
		while (size >= 1L << 7 * (length + 1)) {
			length++;
		}
		return length;
	}

	/**
	 * Writes the digit of weight 128^length plus 0x80 at buffer.length - 1 - length, then recurses
	 * on the remainder; the length-0 call puts the last digit, without the flag, in the final
	 * slot. For 840, slot 0 gets 134 and slot 1 gets 72.
	 */
	private static void writeBase128(int length, long value, byte[] buffer) {
		if (length == 0) {
			buffer[buffer.length - 1] = (byte) value;
		} else {
			buffer[buffer.length - 1 - length] = (byte) ((value / Math.pow(128, length)) + 128);
		}
		if (length - 1 >= 0) {
			writeBase128(length - 1, (int) (value % Math.pow(128, length)), buffer);
		}
	}
	/**
	 * Combine two byte array
	 * Empty is used if firstBlock is null
	 */
	public static byte[] concatPair(byte[] firstBlock, byte[] secondBlock) {
		if (firstBlock == null) {
			firstBlock = new byte[0];
		}

		// Unlike firstBlock, secondBlock has no null fallback and must be non-null.
		byte[] output = new byte[firstBlock.length + secondBlock.length];
		System.arraycopy(firstBlock, 0, output, 0, firstBlock.length);
		System.arraycopy(secondBlock, 0, output, firstBlock.length, secondBlock.length);
		return output;
	}

	/**
	 * Dates before the cutoff are encoded as UTC Time, i.e. 'yymmddhhmmss',
	 * later ones as Generalized Time, i.e. 'yyyymmddhhmmss'.
	 */
	public static byte[] encodeTime(Date date) {
		// Makes a fresh GMT formatter on each call; both branches append Z and take the digits in
		// the default charset, using tag 0x17 for the short form and 0x18 for the long one.
		TimeZone timeZone = TimeZone.getTimeZone("GMT");
		if (date.getTime() < UTC_TIME_CUTOFF_MILLIS) {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyMMddHHmmss");
			simpleDateFormat.setTimeZone(timeZone);

			return DerUtils.encode(0x17, (simpleDateFormat.format(date) + "Z").getBytes());
		} else {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			simpleDateFormat.setTimeZone(timeZone);
			return DerUtils.encode(0x18, (simpleDateFormat.format(date) + "Z").getBytes());
		}
	}

}
