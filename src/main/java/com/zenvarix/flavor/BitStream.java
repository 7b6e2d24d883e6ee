package com.zenvarix.flavor;

/**
 * Basic bit stream over a byte buffer. Supports big-endian and little-endian
 * reads and writes of bit fields, integers, longs, floats and doubles.
 */
public class BitStream implements BitOps {

	/**
	 * Default length of the buffer in bytes
	 */
	public final static int DEFAULT_LENGTH = 1024;

	/**
	 * Maximum allowed number of bits for read / write
	 */
	public static int MAX_READ_BITS = 32;

	/**
	 * Array of numbers with only N low bits set
	 */
	public final static int[] LOW_BIT_MASKS =
	{ 0x00000000,
			0x00000001,
			0x00000003,
			0x00000007,
			0x0000000F,
			0x0000001F, // 5
			0x0000003F,
			0x0000007F,
			0x000000FF,
			0x000001FF,
			0x000003FF, // 10

			0x000007FF,
			0x00000FFF,
			0x00001FFF,
			0x00003FFF,
			0x00007FFF, // 15
			0x0000FFFF,
			0x0001FFFF,
			0x0003FFFF,
			0x0007FFFF,
			0x000FFFFF, // 20

			0x001FFFFF,
			0x003FFFFF,
			0x007FFFFF,
			0x00FFFFFF,
			0x01FFFFFF, // 25
			0x03FFFFFF,
			0x07FFFFFF,
			0x0FFFFFFF,
			0x1FFFFFFF,
			0x3FFFFFFF, // 30
			0x7FFFFFFF,
			0xFFFFFFFF };

	/**
	 * Array of numbers with all bits set except the N low ones
	 */
	public final static int[] HIGH_BIT_MASKS = {
			0xFFFFFFFF, // 0
			0xFFFFFFFE, // 1
			0xFFFFFFFC,
			0xFFFFFFF8,
			0xFFFFFFF0,
			0xFFFFFFE0, // 5
			0xFFFFFFC0,
			0xFFFFFF80,
			0xFFFFFF00,
			0xFFFFFE00,
			0xFFFFFC00, // 10

			0xFFFFF800,
			0xFFFFF000,
			0xFFFFE000,
			0xFFFFC000,
			0xFFFF8000, // 15
			0xFFFF0000,
			0xFFFE0000,
			0xFFFC0000,
			0xFFF80000,
			0xFFF00000,// 20

			0xFFE00000,
			0xFFC00000,
			0xFF800000,
			0xFF000000,
			0xFE000000,
			0xFC000000, // 26
			0xF8000000,
			0xF0000000,
			0xE0000000,
			0xC0000000,
			0x80000000,// 31
			0x00000000 };// 32

	/**
	 * Array where index N holds 2^(N-1), with 0 at index 0
	 */
	public final static int[] POWERS_OF_TWO =
	{ 0x00000000,
			0x00000001,
			0x00000002,
			0x00000004,
			0x00000008,
			0x00000010, //5
			0x00000020,
			0x00000040,
			0x00000080,
			0x00000100,
			0x00000200, //10

			0x00000400,
			0x00000800,
			0x00001000,
			0x00002000,
			0x00004000, //15
			0x00008000,
			0x00010000,
			0x00020000,
			0x00040000,
			0x00080000, //20

			0x00100000,
			0x00200000,
			0x00400000,
			0x00800000,
			0x01000000, //25
			0x02000000,
			0x04000000,
			0x08000000,
			0x10000000,
			0x20000000, //30
			0x40000000,
			0x80000000 };

	/**
	 * Array of long numbers with all bits set except the N low ones
	 */
	public final static long[] LONG_HIGH_BIT_MASKS =
	{
			0xFFFFFFFFFFFFFFFFl, // 0
			0xFFFFFFFFFFFFFFFEl, // 1
			0xFFFFFFFFFFFFFFFCl,
			0xFFFFFFFFFFFFFFF8l,
			0xFFFFFFFFFFFFFFF0l,
			0xFFFFFFFFFFFFFFE0l, // 5
			0xFFFFFFFFFFFFFFC0l,
			0xFFFFFFFFFFFFFF80l,
			0xFFFFFFFFFFFFFF00l,
			0xFFFFFFFFFFFFFE00l,
			0xFFFFFFFFFFFFFC00l, // 10
			0xFFFFFFFFFFFFF800l,
			0xFFFFFFFFFFFFF000l,
			0xFFFFFFFFFFFFE000l,
			0xFFFFFFFFFFFFC000l,
			0xFFFFFFFFFFFF8000l, // 15
			0xFFFFFFFFFFFF0000l,
			0xFFFFFFFFFFFE0000l,
			0xFFFFFFFFFFFC0000l,
			0xFFFFFFFFFFF80000l,
			0xFFFFFFFFFFF00000l,// 20
			0xFFFFFFFFFFE00000l,
			0xFFFFFFFFFFC00000l,
			0xFFFFFFFFFF800000l,
			0xFFFFFFFFFF000000l,
			0xFFFFFFFFFE000000l,
			0xFFFFFFFFFC000000l, // 26
			0xFFFFFFFFF8000000l,
			0xFFFFFFFFF0000000l,
			0xFFFFFFFFE0000000l,
			0xFFFFFFFFC0000000l,
			0xFFFFFFFF80000000l,// 31

			0xFFFFFFFF00000000l, // 32
			0xFFFFFFFE00000000l,
			0xFFFFFFFC00000000l,
			0xFFFFFFF800000000l,
			0xFFFFFFF000000000l,
			0xFFFFFFE000000000l, // 37
			0xFFFFFFC000000000l,
			0xFFFFFF8000000000l,
			0xFFFFFF0000000000l,
			0xFFFFFE0000000000l,
			0xFFFFFC0000000000l, // 42
			0xFFFFF80000000000l,
			0xFFFFF00000000000l,
			0xFFFFE00000000000l,
			0xFFFFC00000000000l,
			0xFFFF800000000000l, // 47
			0xFFFF000000000000l,
			0xFFFE000000000000l,
			0xFFFC000000000000l,
			0xFFF8000000000000l,
			0xFFF0000000000000l,// 52
			0xFFE0000000000000l,
			0xFFC0000000000000l,
			0xFF80000000000000l,
			0xFF00000000000000l,
			0xFE00000000000000l,
			0xFC00000000000000l,// 58
			0xF800000000000000l,
			0xF000000000000000l,
			0xE000000000000000l,
			0xC000000000000000l,
			0x8000000000000000l,// 63

			0x0000000000000000l };// 64

	/**
	 * Array where index N holds 2^(N-1) as a long, with 0 at index 0
	 */
	public final static long[] LONG_POWERS_OF_TWO =
	{ 0x0000000000000000l,
			0x0000000000000001l,
			0x0000000000000002l,
			0x0000000000000004l,
			0x0000000000000008l,
			0x0000000000000010l, //5
			0x0000000000000020l,
			0x0000000000000040l,
			0x0000000000000080l,
			0x0000000000000100l,
			0x0000000000000200l, // 10

			0x0000000000000400l,
			0x0000000000000800l,
			0x0000000000001000l,
			0x0000000000002000l,
			0x0000000000004000l, //15
			0x0000000000008000l,
			0x0000000000010000l,
			0x0000000000020000l,
			0x0000000000040000l,
			0x0000000000080000l,//20
			0x0000000000100000l,

			0x0000000000200000l,
			0x0000000000400000l,
			0x0000000000800000l,
			0x0000000001000000l,//25
			0x0000000002000000l,
			0x0000000004000000l,
			0x0000000008000000l,
			0x0000000010000000l,
			0x0000000020000000l,//30
			0x0000000040000000l,

			0x0000000080000000l,
			0x0000000100000000l,
			0x0000000200000000l,
			0x0000000400000000l,
			0x0000000800000000l, //36
			0x0000001000000000l,
			0x0000002000000000l,
			0x0000004000000000l,
			0x0000008000000000l,
			0x0000010000000000l,//41
			0x0000020000000000l,
			0x0000040000000000l,
			0x0000080000000000l,
			0x0000100000000000l,
			0x0000200000000000l,
			0x0000400000000000l,//47
			0x0000800000000000l,
			0x0001000000000000l,
			0x0002000000000000l,
			0x0004000000000000l,
			0x0008000000000000l,// 52
			0x0010000000000000l,
			0x0020000000000000l,
			0x0040000000000000l,
			0x0080000000000000l,
			0x0100000000000000l,
			0x0200000000000000l,//58
			0x0400000000000000l,
			0x0800000000000000l,
			0x1000000000000000l,
			0x2000000000000000l,
			0x4000000000000000l,
			0x8000000000000000l };// 64

	/**
	 * Status of the stream
	 */
	protected int status;

	protected boolean closed = false;

	// reported by isFinished
	protected boolean finished = false;

	/**
	 * Buffer of bytes for reading/writing
	 */
	protected byte[] buffer;

	/**
	 * Length of buffer in bytes
	 */
	protected int length = DEFAULT_LENGTH;

	/**
	 * Bit position in buffer
	 */
	protected int bitPos;

	/**
	 * Total number of bits that were read/written through this buffer.
	 */
	protected int totalBits;

	/**
	 * Constructor that takes a buffer and its length in bytes and resets the
	 * positions.
	 * 
	 * @param buff
	 * @param length
	 * @throws BitStreamException
	 */
	public BitStream(byte[] buff, int length) throws BitStreamException {
		status = 0;
		// The array is held, not copied, so later changes to it show through reads. Only the first
		// length bytes count: every bound check uses length << 3 bits, even when the array is
		// longer.
		this.buffer = buff;
		this.length = length;
		bitPos = 0;
		totalBits = 0;
	}

	/**
	 * Finalize this stream.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * Read the possible integer value without moving up read position. We return
	 * up to 32 bits. This is unsigned value.
	 * 
	 * @return integer between 0 and 2^N
	 */
	public int peekBits(int n) throws BitStreamException {
		int myNum = 0;
		int bits = n;

		if (bits == 0)
			return 0;
		if (bits > MAX_READ_BITS || bits < 1) {
			throw new BitStreamException(BitStreamException.INVALID_BIT_COUNT);
		}
		// length << 3 is the buffer size in bits. The check runs before any indexing, so a failed
		// peek leaves bitPos and totalBits unchanged.
		if (bitPos + bits > (length << 3)) { // check that we did not go past read
			// pos
			throw new BitStreamException(BitStreamException.END_OF_DATA);
		}

//	 check if buffer is maybe stopping us cause it is too small for what we need
		if ((length << 3) - bitPos < bits)
			throw new BitStreamException(BitStreamException.INSUFFICIENT_BUFFER);

		// which bytes are we looking at
		int firstIndex = bitPos >>> 3;
		// Bits are taken most significant first within each byte. Example: bitPos 5, 6 bits gives
		// firstIndex 0 and lastIndex 1. firstBitLeftOver is 3 (bits 5..7 of byte 0), and
		// lastBitLeftOver is 3 (top 3 bits of byte 1).
		int lastIndex = (bitPos + bits - 1) >>> 3;
		// Ranges 1..8; it is 8 when bitPos sits on a byte boundary.
		int firstBitLeftOver = 8 - bitPos % 8;
		// 0 means the field ends exactly on a byte boundary, so the last byte is taken whole
		// below.
		int lastBitLeftOver = (bitPos + bits) % 8;

		// if bits are in a single byte
		if (firstBitLeftOver >= bits) {
			// return whatever bits we had in a single byte
			myNum = (buffer[firstIndex] >> (firstBitLeftOver - bits)) & (LOW_BIT_MASKS[bits]);
		} else {
			int index = firstIndex;

			// first byte is odd number of bits
			myNum |= ((buffer[index]) & (LOW_BIT_MASKS[firstBitLeftOver]));
			index++;

			// read full bytes from top
			for (; index < lastIndex; index++) {
				myNum <<= 8;
				// Masking with 0xFF undoes the sign extension of the Java byte before it is ORed
				// in.
				myNum |= (buffer[index]) & (LOW_BIT_MASKS[8]);
			}

//     check if last byte contains anything
			if (lastBitLeftOver > 0) {
				// read rest of the bits
				myNum <<= lastBitLeftOver;
				// The shift keeps the top lastBitLeftOver bits of the last byte; the mask drops
				// the sign-extended bits of the byte.
				myNum |= ((buffer[index] >> (8 - lastBitLeftOver)) & (LOW_BIT_MASKS[lastBitLeftOver]));
			} else {
				// read last byte cause everything is aligned perfectly
				myNum <<= 8;
				myNum |= (buffer[index]) & (LOW_BIT_MASKS[8]);
			}
		}

		// For n = 32 the value fills the int, so a set top bit shows as a negative number.
		return (myNum);
	}

	/**
	 * Read N bits as a signed value without moving up read position.
	 * 
	 * @param n
	 * @return signed int value
	 */
	public int peekSignedBits(int n) throws BitStreamException {
		int myNum = peekBits(n);

//	 check the sign
		if (n > 1 && ((POWERS_OF_TWO[n] & myNum) != 0)) {
			// POWERS_OF_TWO[n] is the top bit of an n-bit field; when it is set, HIGH_BIT_MASKS[n]
			// fills every bit above it. Example: n = 4, raw 0b1010 (10) becomes 0xFFFFFFFA, that
			// is -6. A 1-bit field is never extended and reads as 0 or 1. For n = 32 the mask is 0
			// and the value is unchanged.
			return (myNum | HIGH_BIT_MASKS[n]);
		}
		return (myNum);
	}

	/**
	 * Reads an unsigned integer value N bits in size and moves up read position.
	 * 
	 * @param n
	 * @return unsigned int value
	 * @throws BitStreamException
	 */
	public int readBits(int n) throws BitStreamException {

		// Peek first; the position advances only if peekBits did not throw.
		int myNum = peekBits(n);

//	 if all went fine then update read position
		bitPos += n;
		totalBits += n;

		return (myNum);
	}

	/**
	 * Reads a signed integer value N bits in size and moves up read position.
	 * 
	 * @param n
	 * @return signed int value
	 * @throws BitStreamException
	 */
	public int readSignedBits(int n) throws BitStreamException {

		int myNum = peekSignedBits(n);

//	 if all went fine then update read position
		bitPos += n;
		totalBits += n;

		return (myNum);
	}

	/**
	 * Read the possible long value without moving up read position. This is
	 * unsigned value, so it is positive.
	 * @param n number of bits
	 * 
	 * @return Long value between 0 and 2^N
	 */
	public long peekLongBits(int n) throws BitStreamException {
		long myNum = 0;
		int bits = n;

		if (bits == 0)
			return 0l;
		// Longs allow twice MAX_READ_BITS, 64 by default, matching the 65-entry LONG_* tables.
		if (bits > (2 * MAX_READ_BITS) || bits < 1) {
			throw new BitStreamException(BitStreamException.INVALID_BIT_COUNT);
		}
		if (bitPos + bits > (length << 3)) { // check that we did not go past read
			// pos
			throw new BitStreamException(BitStreamException.END_OF_DATA);
		}
		if (bitPos + bits > (length << 3)) { // check that we did not go past read
			// pos
			throw new BitStreamException(BitStreamException.END_OF_DATA);
		}

//	 check if buffer is maybe stopping us cause it is too small for what we need
		if ((length << 3) - bitPos < bits)
			throw new BitStreamException(BitStreamException.INSUFFICIENT_BUFFER);

		// which bytes are we looking at
		int firstIndex = bitPos >>> 3;
		int lastIndex = (bitPos + bits - 1) >>> 3;
		int firstBitLeftOver = 8 - bitPos % 8;
		int lastBitLeftOver = (bitPos + bits) % 8;

		// if bits are in a single byte
		if (firstBitLeftOver >= bits) {
			// return whatever bits we had in a single byte
			myNum = (buffer[firstIndex] >> (firstBitLeftOver - bits)) & (LOW_BIT_MASKS[bits]);
		} else {
			int index = firstIndex;

			// first byte is odd number of bits
			myNum |= ((buffer[index]) & (LOW_BIT_MASKS[firstBitLeftOver]));
			index++;

			// read full bytes from top
			for (; index < lastIndex; index++) {
				myNum <<= 8;
				myNum |= (buffer[index]) & (LOW_BIT_MASKS[8]);
			}

//     check if last byte contains anything
			if (lastBitLeftOver > 0) {
				// read rest of the bits
				myNum <<= lastBitLeftOver;
				myNum |= ((buffer[index] >> (8 - lastBitLeftOver)) & (LOW_BIT_MASKS[lastBitLeftOver]));
			} else {
				// read last byte cause everything is aligned perfectly
				myNum <<= 8;
				myNum |= (buffer[index]) & (LOW_BIT_MASKS[8]);
			}
		}

		// myNum is a long here, so shifting in up to 64 bits keeps every byte; with n = 64 a set
		// top bit makes the result negative.
		return (myNum);
	}

	/**
	 * Read correct signed number.
	 * @param n
	 * 
	 * @return long value that is signed
	 * @throws BitStreamException 
	 */
	public long peekSignedLongBits(int n) throws BitStreamException {
		long myNum = peekLongBits(n);

		//	 check the sign
		if (n > 1 && ((LONG_POWERS_OF_TWO[n] & myNum) != 0)) {
			// Same sign extension as peekSignedBits, using the long tables; n = 64 uses mask 0 and
			// leaves the value as read.
			return (myNum | LONG_HIGH_BIT_MASKS[n]);
		}
		return (myNum);
	}

	/**
	 * Reads an unsigned long value N bits in size and moves up read position.
	 * 
	 * @param n
	 * @return unsigned long value
	 * @throws BitStreamException
	 */
	public long readLongBits(int n) throws BitStreamException {
		// skipBits advances both bitPos and totalBits.
		long myNum = peekLongBits(n);

		//	 if all went fine then update read position
		skipBits(n);

		return (myNum);
	}

	/**
	 * Reads a signed long value N bits in size and moves up read position.
	 * 
	 * @param n
	 * @return signed long value
	 * @throws BitStreamException
	 */
	public long readSignedLongBits(int n) throws BitStreamException {
		long myNum = peekSignedLongBits(n);

		//	 if all went fine then update read position
		skipBits(n);

		return (myNum);
	}

	/**
	 * Peeks a float value based on IEEE 754 specification.
	 */
	public float peekFloat() throws BitStreamException {
		int intBits = peekBits(32);
		return (Float.intBitsToFloat(intBits));
	}

	/**
	 * Reads a float value based on IEEE 754 specification.
	 */
	public float readFloat() throws BitStreamException {
		float myFloat = peekFloat();
		skipBits(32);
		return (myFloat);
	}

	/**
	 * Peeks a double value based on IEEE 754 specification.
	 */
	public double peekDouble() throws BitStreamException {
		long myNum = 0;
		int bits = 64;

		// Both 32-bit reads below are covered by this single check, so the second read cannot hit
		// the end after the first one has already advanced the position.
		if (bitPos + bits > (length << 3)) { // check that we did not go past read
			// pos
			throw new BitStreamException(BitStreamException.END_OF_DATA);
		}
		// get high int
		myNum = readSignedBits(32);
		//	 make it a long
		myNum <<= 32;
		// get low int
		myNum |= readBits(32) & 0xffffffffL;
		// The two reads advanced bitPos and totalBits by 64; undo both so this stays a peek.
		bitPos -= 64;
		totalBits -= 64;

		return (Double.longBitsToDouble(myNum));
	}

	/**
	 * Reads a double from bytes based on IEEE 754 specification.
	 */
	public double readDouble() throws BitStreamException {
		double myDouble = peekDouble();
		skipBits(64);
		return (myDouble);
	}

	// Basic methods for writing bit data
	/**
	 * Write specified number of bits to this buffer and move up the position.
	 * 
	 * @param value value where you want bits to come from; the low n bits are
	 *          written
	 * @param n number of bits to write
	 * @return the value passed in
	 * @throws BitStreamException when the number of bits is out of range
	 */
	public int writeBits(int value, int n) throws BitStreamException {
		int bits = n;
		int myNum = value;

		if (bits == 0)
			return value;
		if (bits > MAX_READ_BITS || bits < 1) {
			throw new BitStreamException(BitStreamException.INVALID_BIT_COUNT);
		}

//	 which bytes are we looking at
		int firstIndex = bitPos >>> 3;
		// Same index arithmetic as peekBits: bits fill each byte from the top. Example: bitPos 5,
		// n 6, value 45 (101101). Byte 0 gets 101 in its low 3 bits, and byte 1 gets 101 in its
		// top 3 bits, i.e. 0xA0.
		int lastIndex = (bitPos + bits - 1) >>> 3;
		int firstBitLeftOver = 8 - bitPos % 8;
		int lastBitLeftOver = (bitPos + bits) % 8;

//	 if bits are in a single byte
		if (firstBitLeftOver >= bits) {
			// Clears from bitPos to the end of the byte, so bits after the field in this byte
			// become 0 while earlier bits are kept. Bits of value above the low n are cut by the
			// mask on the next line.
			buffer[firstIndex] &= HIGH_BIT_MASKS[firstBitLeftOver];
			buffer[firstIndex] |= (LOW_BIT_MASKS[firstBitLeftOver]) & (myNum << (firstBitLeftOver - bits));
			bitPos += bits;
			totalBits += bits;

			return (value);
		} else {
//	 			 write the partial last byte if any
			if (lastBitLeftOver > 0) {
				// The whole last byte is cleared, so anything after the field in that byte is
				// lost.
				buffer[lastIndex] = (byte) 0x0;
				buffer[lastIndex] |= (byte) ((LOW_BIT_MASKS[8]) & (myNum << (8 - lastBitLeftOver)));

				// update my number
				myNum >>= lastBitLeftOver;

				lastIndex--;
			}

//	 			write rest of bits
			for (; lastIndex > firstIndex; lastIndex--) {
				// Bytes are filled from the end backwards, 8 bits at a time. The earlier >>= may
				// fill high bits with the sign, but those lie above the bits still needed and
				// never reach the buffer.
				buffer[lastIndex] = 0;
				buffer[lastIndex] |= (byte) ((LOW_BIT_MASKS[8]) & myNum);
				myNum >>>= 8;
			}

//	 			set first byte which is whatever left of integer
			buffer[lastIndex] &= HIGH_BIT_MASKS[firstBitLeftOver];
			buffer[lastIndex] |= (byte) (myNum & (LOW_BIT_MASKS[firstBitLeftOver]));
		}

		bitPos += n;
		totalBits += n;

		return (value);
	}

	/**
	 * Write specified number of bits of a long to this buffer, high part first.
	 * 
	 * @param value
	 *          value where you want bits to come from
	 * @param n
	 *          number of bits to write
	 * @return the value passed in
	 * @throws BitStreamException when the number of bits is out of range
	 */
	public long writeLongBits(long value, int n) throws BitStreamException {
		// The high n - 32 bits go out first, then the low 32, so the buffer holds the field most
		// significant bit first. The int casts keep only the low 32 bits of each part. For n <= 32
		// the low n bits of value are written.
		if (n > 32) {
			writeBits((int)(value >>> 32), n - 32);
			writeBits((int)(value & 0xffffffff), 32);
		} else {
			writeBits((int)value, n);
		}
		return(value);
	}

	/**
	 * Write number to this buffer
	 * 
	 * @param number
	 * @return the number passed in
	 */
	public float writeFloat(float number) throws BitStreamException {
		int intBits = Float.floatToIntBits(number);
		writeBits(intBits, 32);
		return (number);
	}

	/**
	 * Write number to this buffer, high int first
	 * 
	 * @param number
	 * @return the number passed in
	 */
	public double writeDouble(double number) throws BitStreamException {
		// Big-endian layout: high word first, the same order peekDouble reads.
		long myNum = Double.doubleToLongBits(number);

//	 clip bytes to write them
		int value = (int)(myNum >>> 32);
		writeBits(value, 32);
		value = (int)(myNum & 0xffffffff);
		writeBits(value, 32);

		return (number);
	}

	/**
	 * Read the possible little-endian integer value without moving up read
	 * position. We return up to 32 bits. This is unsigned value.
	 * 
	 * @return integer between 0 and 2^N
	 */
	public int peekBitsLE(int n) throws BitStreamException {
//	 num of bytes in read-a-byte terms
		int myNum = 0;
		int bytes = n >>> 3;
		int rest = n % 8;
		int y = 0;

		if (n == 0)
			return 0;
		if (n > MAX_READ_BITS || n < 1) {
			throw new BitStreamException(BitStreamException.INVALID_BIT_COUNT);
		}
		if (bitPos + n > (length << 3)) {
			throw new BitStreamException(BitStreamException.END_OF_DATA);
		}

		// Each whole byte is peeked by moving bitPos forward 8 bits at a time; the first byte
		// becomes the lowest. Bytes need not be aligned, since peekBits(8) works at any bitPos.
		// Example: n = 12 gives one byte for bits 0..7 and a 4-bit piece for bits 8..11.
		for (y = 0; y < bytes; y++) {
			int curByte = peekBits(8);
			bitPos += 8;
			myNum |= (curByte << (8 * y));

		}
//	 if there was last piece
		if (rest > 0) {
			myNum |= (peekBits(rest)) << (8 * y);
		}
//	 restore initial read pos
		bitPos -= y * 8;

		// bitPos is back where it started and totalBits was never touched, so this stays a peek.
		return (myNum);
	}

	/**
	 * Read N little-endian bits as a signed value without moving up read
	 * position.
	 * 
	 * @param n
	 * @return signed int value
	 */
	public int peekSignedBitsLE(int n) throws BitStreamException {
		int myNum = peekBitsLE(n);

//	 check the sign
		if (n > 1 && ((POWERS_OF_TWO[n] & myNum) != 0)) {
			myNum |= HIGH_BIT_MASKS[n];
		}

		return (myNum);
	}

	/**
	 * Reads an unsigned little-endian integer value N bits in size and moves up
	 * read position.
	 * 
	 * @param n
	 * @return unsigned int value
	 */
	public int readBitsLE(int n) throws BitStreamException {
		int myNum = peekBitsLE(n);

//	 if all went fine then update read position
		bitPos += n;
		totalBits += n;

		return (myNum);
	}

	/**
	 * Reads a signed little-endian integer value N bits in size and moves up
	 * read position.
	 * 
	 * @param n
	 * @return signed int value
	 */
	public int readSignedBitsLE(int n) throws BitStreamException {
		int myNum = peekSignedBitsLE(n);

//	 if all went fine then update read position
		bitPos += n;
		totalBits += n;

		return (myNum);
	}

	/**
	 * Read the possible little-endian long value without moving up read
	 * position. This is unsigned value, so it is positive.
	 * @param n number of bits
	 * 
	 * @return Long value between 0 and 2^N
	 */
	public long peekLongBitsLE(int n) throws BitStreamException {
//	 num of bytes in read-a-byte terms
		long myNum = 0;
		int bytes = n >>> 3;
		int rest = n % 8;
		int y = 0;

		if (n == 0)
			return 0;
		if (n > MAX_READ_BITS*2 || n < 1) {
			throw new BitStreamException(BitStreamException.INVALID_BIT_COUNT);
		}
		if (bitPos + n > (length << 3)) {
			throw new BitStreamException(BitStreamException.END_OF_DATA);
		}

//	 loop through all the bytes and saves them if any
		for (y = 0; y < bytes; y++) {
			int curByte = peekBits(8);
			bitPos += 8;
			// The cast to long comes before the shift. An int shift uses only the low 5 bits of
			// the count, so shifting by 40 would act as shifting by 8.
			myNum |= ((long)curByte << (8 * y));

		}
//	 if there was last piece then save that too
		if (rest > 0) {
			myNum |= ((long) peekBits(rest)) << (8 * y);
		}
//	 restore initial read pos
		bitPos -= y * 8;

		return (myNum);
	}

	/**
	 * Read correct signed number.
	 * @param n
	 * 
	 * @return long value that is signed
	 * @throws BitStreamException 
	 */
	public long peekSignedLongBitsLE(int n) throws BitStreamException {
		long myNum = peekLongBitsLE(n);

		//	 check the sign
		if (n > 1 && ((LONG_POWERS_OF_TWO[n] & myNum) != 0)) {
			myNum |= LONG_HIGH_BIT_MASKS[n];
		}
		return (myNum);
	}

	/**
	 * Reads an unsigned little-endian long value N bits in size and moves up
	 * read position.
	 * 
	 * @param n
	 * @return unsigned long value
	 */
	public long readLongBitsLE(int n) throws BitStreamException {
		long myNum = peekLongBitsLE(n);

//	 if all went fine then update read position
		skipBits(n);

		return (myNum);
	}

	/**
	 * Reads a signed little-endian long value N bits in size and moves up read
	 * position.
	 * 
	 * @param n
	 * @return signed long value
	 */
	public long readSignedLongBitsLE(int n) throws BitStreamException {
		long myNum = peekSignedLongBitsLE(n);
//	 if all went fine then update read position
		skipBits(n);

		return (myNum);
	}

	/**
	 * Peeks a little-endian float value based on IEEE 754 specification.
	 */
	public float peekFloatLE() throws BitStreamException {
		int intBits = peekBitsLE(32);
		return (Float.intBitsToFloat(intBits));
	}

	/**
	 * Reads a little-endian float value based on IEEE 754 specification.
	 */
	public float readFloatLE() throws BitStreamException {
		float myFloat = peekFloatLE();
		skipBits(32);
		return (myFloat);
	}

	/**
	 * Peeks a double value: low int first, then high int, each read
	 * little-endian.
	 */
	public double peekDoubleLE() throws BitStreamException {
		long myNum = 0;
		int bits = 64;

		// One check covers both 32-bit reads below, as in peekDouble.
		if (bitPos + bits > (length << 3)) { // check that we did not go past read
			// pos
			throw new BitStreamException(BitStreamException.END_OF_DATA);
		}
		// get low int
		myNum = readBitsLE(32) & 0xffffffffL;

		// get high int
		myNum |= ((long)readSignedBitsLE(32)) << 32 ;

		// Undo the 64 bits both reads advanced so this stays a peek. The low word comes first in
		// the buffer and the high word follows, both read little-endian.
		bitPos -= 64;
		totalBits -= 64;

		return (Double.longBitsToDouble(myNum));
	}

	/**
	 * Reads a double using peekDoubleLE and moves up read position.
	 */
	public double readDoubleLE() throws BitStreamException {
		double myDouble = peekDoubleLE();
		skipBits(64);
		return (myDouble);
	}

	/**
	 * Write specified number of bits to this buffer in little-endian byte order
	 * and move up the position.
	 * 
	 * @param value
	 *          value where you want bits to come from
	 * @param n
	 *          number of bits to write
	 * @return the value passed in
	 * @throws BitStreamException when the number of bits is out of range
	 */
	public int writeBitsLE(int value, int n) throws BitStreamException {
		int myNum = value;

		int bytes = n >>> 3;
		int rest = n % 8;
		int y = 0;

		if (n == 0)
			return value;
		if (n > MAX_READ_BITS || n < 1) {
			throw new BitStreamException(BitStreamException.INVALID_BIT_COUNT);
		}

		// Low byte first, each through writeBits, then the top rest bits, the order peekBitsLE
		// reads. Example: n = 12, value 0xABC writes 0xBC, then the 4 bits 0xA.
		for (y = 0; y < bytes; y++) {
			writeBits((myNum >> 8 * y) & LOW_BIT_MASKS[8], 8);
		}
//	 if there was last piece
		if (rest > 0) {
			writeBits((myNum >> 8 * y) & LOW_BIT_MASKS[rest], rest);
		}

		return (value);
	}

	/**
	 * Write specified number of bits of a long in little-endian byte order,
	 * low part first.
	 * 
	 * @param value
	 * @param n
	 *          number of bits to write
	 * @return the value passed in
	 * @throws BitStreamException when the number of bits is out of range
	 */
	public long writeLongBitsLE(long value, int n) throws BitStreamException {
		// The low 32 bits are written first, then the high n - 32 bits, as readLongBitsLE reads
		// them. For n = 64 the buffer holds bytes 0..7 of the value in that order.
		if (n > 32) {
			writeBitsLE((int)(value & 0xffffffff), 32);
			writeBitsLE((int)(value >>> 32), n - 32);
		} else {
			writeBitsLE((int)value, n);
		}
		return(value);
	}

	/**
	 * Write number to this buffer
	 * 
	 * @param number
	 * @return the number passed in
	 */
	public float writeFloatLE(float number) throws BitStreamException {
		int intBits = Float.floatToIntBits(number);
		writeBitsLE(intBits, 32);
		return (number);
	}

	/**
	 * Write number to this buffer, low int first
	 * 
	 * @param number
	 * @return the number passed in
	 */
	public double writeDoubleLE(double number) throws BitStreamException {
		long myNum = Double.doubleToLongBits(number);

//	 clip bytes to write them
		int value = (int)(myNum & 0xffffffff);
		// Low word first, then high word, each little-endian; together this is the byte-reversed
		// order of writeDouble.
		writeBitsLE(value, 32);

		value = (int)(myNum >>> 32);
		writeBitsLE(value, 32);

		return (number);
	}

	// some utility stuff to help moving up and resetting streams
	
	/**
	 * Increase read bit position by specified value.
	 * @param n is number of bits to skip in the reader
	 * @throws BitStreamException when skipping past the end with status 0
	 */
	public void skipBits(int n) throws BitStreamException {
		int remaining = n;
		int bits = length << 3;
		// With status 0, a skip past the end leaves bitPos at the end of the buffer and throws
		// END_OF_DATA before totalBits is updated.
		while(bitPos+remaining>bits){
			remaining -= bits-bitPos;
			bitPos = bits;
			if (status == 0) throw new BitStreamException(BitStreamException.END_OF_DATA);
		}
		// bit position was okay, so just move it up
		bitPos+=remaining;
		totalBits+=n;
	}

	/**
	 * Make sure that next read is going to be on a particular byte boundary,
	 * based on the total number of bits consumed.
	 * 
	 * @param alignment
	 *          value to which we align read position; must be a multiple of 8.
	 * @return number of bits skipped
	 * @throws BitStreamException when alignment is not a multiple of 8
	 */
	public int alignToBoundary(int alignment) throws BitStreamException {
		int skippedBits = 0;

		if (alignment % 8 != 0)
			throw new BitStreamException(BitStreamException.INVALID_ALIGNMENT);

		// Alignment is measured on totalBits, not bitPos, so it counts from everything consumed
		// since the last reset. Alignment must be positive: 0 passes the check above, but the
		// modulo below would throw ArithmeticException.
		if (totalBits % 8 != 0) {
			skippedBits = 8 - (totalBits % 8);
			skipBits(skippedBits);
		}
		
		// Example: totalBits 13, alignment 32. Skipping 3 bits reaches 16, then two bytes reach
		// 32; the method returns 19.
		while (totalBits % alignment != 0) {
			skippedBits += 8;
			skipBits(8);
		}
		return (skippedBits);
	}
	
	/**
	 * Make sure that the next read starts on a byte boundary.
	 */
	public void align() throws BitStreamException {
		alignToBoundary(8);
	}

	/**
	 * Current read position in bits.
	 */
	public int getBitPosition() {
		return bitPos;
	}

	/**
	 * Optionally align, then peek a value without moving up read position.
	 * 
	 * @param bitLen
	 * @param isBigEndian
	 * @param isSigned
	 * @param word
	 *          contains alignment boundary where we are supposed to move if
	 *          set greater than 0
	 * @return value peeked, or 0 when status is not 0
	 * @throws BitStreamException
	 */
	public int readValue(int bitLen, int isBigEndian, int isSigned, int word)
			throws BitStreamException {
		int value = 0;
		// Alignment moves the position even when status is not 0. The read itself is only a peek,
		// so the caller must skip bitLen bits to consume it.
		if (word > 0)
			alignToBoundary(word);

		// now actually peek value
		if (status == 0) {
			// signed or not
			if (isBigEndian > 0) {
				if (isSigned > 0) {
					value = peekSignedBits(bitLen);
				} else {
					value = peekBits(bitLen);
				}
			} else {
				if (isSigned > 0) {
					value = peekSignedBitsLE(bitLen);
				} else {
					value = peekBitsLE(bitLen);
				}
			}
		}

		return (value);
	}
	
	/**
	 * Skip until we reach specified value. Returns the number of bits that were
	 * consumed to find a spot holding that value.
	 * 
	 * @param theValue
	 *          to compare to
	 * @param valueBitLen
	 *          number of bits that this value takes
	 * @param align
	 *          step and alignment in bits, or 0 to step bit by bit
	 * @return number of bits that was skipped before we match value
	 * @throws BitStreamException
	 */
	public int skipUntilValue(int theValue, int valueBitLen, int align) throws BitStreamException {
		int skippedBits = 0;
		// Any status other than 0 or 1 skips nothing and returns 0.
		if (status == 0) {
			// if we don't need to align then just compare values and increase read
			// position by only 1 bit
			if (align == 0) {
				// The matching value is not consumed; the stream stops in front of it. With no
				// match, peekBits throws END_OF_DATA once fewer than valueBitLen bits remain.
				while (theValue != peekBits(valueBitLen)) {
					skippedBits++;
					skipBits(1);
				}
			} else {
				// align in the beginning to the length of data unit
				skippedBits += alignToBoundary(align);

				// now loop until found
				while (theValue != peekBits(valueBitLen)) {
					// skipped length of the unit at a time
					skippedBits += align;
					// The returned count includes the bits skipped by the first alignment. align
					// must be a multiple of 8, as alignToBoundary requires.
					skipBits(align);
				}
			}
		} else if (status == 1)
			// with status 1 we only align
			skippedBits += alignToBoundary(align);

		return (skippedBits);
	}

	/**
	 * Total number of bits read or written.
	 */
	public int getTotalBits() {
		return(totalBits);
	}

	/**
	 * Whether this stream is finished.
	 * 
	 * @return
	 */
	public boolean isFinished() {
		return(finished);
	}
	
	/**
	 * Reset the bit position and total bit count.
	 * 
	 * @return
	 */
	public boolean reset() {
		// Only the positions are cleared; buffer contents and status stay as they are.
		totalBits = 0;
		bitPos = 0;
		return (true);
	}
	
	/**
	 * Return current status
	 */
	public int getStatus(){
		return(status);
	}
	
	/**
	 * Empty entry point.
	 */
	public static void main(String[] args) {
	}
}
