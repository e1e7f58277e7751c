package com.dalvevan.api.util;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.nio.charset.StandardCharsets;

/**
 * Writes and reads the fields of an Externalizable entity. Every value but a boolean is written after a
 * presence flag, so a null boxed number, boolean, string, byte array or object reads back as null; a primitive
 * and its boxed type share one form, so either reads back what the other wrote.
 */
public final class ExternalizeHelper {

	private ExternalizeHelper() {
	}

	public static void writeLong(ObjectOutput out, long value) throws IOException {
		out.writeBoolean(true);
		out.writeLong(value);
	}

	public static void writeLong(ObjectOutput out, Long value) throws IOException {
		out.writeBoolean(value != null);
		if (value != null) {
			out.writeLong(value);
		}
	}

	public static Long readLong(ObjectInput in) throws IOException {
		return in.readBoolean() ? in.readLong() : null;
	}

	public static void writeInt(ObjectOutput out, int value) throws IOException {
		out.writeBoolean(true);
		out.writeInt(value);
	}

	public static void writeInt(ObjectOutput out, Integer value) throws IOException {
		writeInteger(out, value);
	}

	public static Integer readInt(ObjectInput in) throws IOException {
		return readInteger(in);
	}

	public static void writeInteger(ObjectOutput out, Integer value) throws IOException {
		out.writeBoolean(value != null);
		if (value != null) {
			out.writeInt(value);
		}
	}

	public static Integer readInteger(ObjectInput in) throws IOException {
		return in.readBoolean() ? in.readInt() : null;
	}

	public static void writeDouble(ObjectOutput out, double value) throws IOException {
		out.writeBoolean(true);
		out.writeDouble(value);
	}

	public static void writeDouble(ObjectOutput out, Double value) throws IOException {
		out.writeBoolean(value != null);
		if (value != null) {
			out.writeDouble(value);
		}
	}

	public static Double readDouble(ObjectInput in) throws IOException {
		return in.readBoolean() ? in.readDouble() : null;
	}

	/** Writes one byte, 0 or 1 as DataOutput.writeBoolean does, or 2 for null: a plain readBoolean reads a non-null value. */
	public static void writeBoolean(ObjectOutput out, Boolean value) throws IOException {
		out.writeByte(value == null ? 2 : (value ? 1 : 0));
	}

	public static Boolean readBoolean(ObjectInput in) throws IOException {
		byte b = in.readByte();
		return b == 2 ? null : b != 0;
	}

	/** Writes the string as UTF-8 bytes, so that it may be longer than writeUTF allows. */
	public static void writeString(ObjectOutput out, String value) throws IOException {
		writeByteArray(out, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
	}

	public static String readString(ObjectInput in) throws IOException {
		byte[] bytes = readByteArray(in);
		return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
	}

	public static void writeByteArray(ObjectOutput out, byte[] value) throws IOException {
		out.writeBoolean(value != null);
		if (value != null) {
			out.writeInt(value.length);
			out.write(value);
		}
	}

	public static byte[] readByteArray(ObjectInput in) throws IOException {
		if (!in.readBoolean()) {
			return null;
		}
		byte[] bytes = new byte[in.readInt()];
		in.readFully(bytes);
		return bytes;
	}

	/** Writes the object with Java serialization; it must be Serializable (or Externalizable). */
	public static void writeObject(ObjectOutput out, Object value) throws IOException {
		out.writeBoolean(value != null);
		if (value != null) {
			out.writeObject(value);
		}
	}

	/**
	 * Reads an object written by {@link #writeObject}.
	 *
	 * @throws ClassCastException if the object read is not of the given type
	 */
	public static <T> T readObject(ObjectInput in, Class<T> type) throws IOException, ClassNotFoundException {
		return in.readBoolean() ? type.cast(in.readObject()) : null;
	}
}
