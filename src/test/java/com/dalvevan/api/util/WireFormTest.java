package com.dalvevan.api.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.persistence.metamodel.EntityType;

import org.junit.Test;

import com.dalvevan.JpaTestSupport;

/** Every Externalizable entity of the unit goes through writeExternal/readExternal and back, nulls included. */
public class WireFormTest extends JpaTestSupport {

	@Test
	public void everyEntityReadsBackEqualWithItsFields() throws Exception {
		for (Class<?> c : externalizableEntities()) {
			// Each entity needs a no-argument constructor reachable here, or newInstance throws.
			Object o = c.newInstance();
			int n = 0;
			for (Field f : simpleFields(c)) {
				// n keeps growing across all fields, so no two fields get the same value and a
				// field read back into another's place shows up.
				f.set(o, value(f.getType(), n++));
			}
			for (Field f : objectFields(c)) { // nested objects, so that their place on the wire is checked too
				Class<?> t = f.getType();
				// BigInteger, Date and byte[] get fixed values. Any other class is made with its
				// no-argument constructor and then filled below.
				Object v = t == BigInteger.class ? BigInteger.valueOf(77) : t == Date.class ? new Date(12345L)
						: t == byte[].class ? new byte[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24}
						: t.newInstance();
				// Classes under java get no field filling; the value set above is all they carry.
				for (Field g : v.getClass().getName().startsWith("java") ? new ArrayList<Field>() : simpleFields(t)) {
					g.set(v, value(g.getType(), n++));
				}
				f.set(o, v);
			}
			roundTrip(o);
		}
	}

	@Test
	public void nullFieldsReadBackAsNulls() throws Exception {
		for (Class<?> c : externalizableEntities()) {
			Object o = c.newInstance();
			for (Field f : simpleFields(c)) {
				if (!f.getType().isPrimitive()) {
					// Only id keeps a value. Every other non-primitive simple field goes out as
					// null, while primitives cannot be null and keep the constructor's value.
					f.set(o, f.getName().equals("id") ? value(f.getType(), 0) : null);
				}
			}
			roundTrip(o); // the nested objects are as the constructor leaves them: null unless it sets one
		}
	}

	/** Fields, simple or entities, that must come back with the value sent and not the constructor's. */
	@Test
	public void fieldsOnceLeftBehindTravel() throws Exception {
		// Each row names a class under com.dalvevan, followed by the fields of that class that
		// must reach the copy.
		String[][] travel = {
				{ "vfd.entity.placement.DevicePlacement", "firstSlot", "secondSlot" },
				{ "vfd.entity.equipment.Stack", "height", "width", "depth", "leftClearance", "bottomClearance" },
				{ "vfd.entity.equipment.Rack", "leftClearance", "rightClearance", "topClearance", "bottomClearance" },
				{ "vfd.entity.equipment.Chassis", "ncmDeviceKey", "ncmElementKeyForStackable", "topClearance" },
				{ "vfd.entity.equipment.Frame", "leftClearance", "rightClearance", "topClearance", "bottomClearance" },
				{ "vnd.entity.network.ChannelBreakdown", "numberSubChannels", "parentChannel", "subChannel" },
				{ "vfd.entity.model.FrameModel", "type", "isMeasuredUpward" } };
		int n = 0;
		for (String[] names : travel) {
			Class<?> c = Class.forName("com.dalvevan." + names[0]);
			Object o = c.newInstance();
			List<Field> sent = new ArrayList<Field>();
			for (Field f : fields(c)) {
				if (Arrays.asList(names).contains(f.getName())) {
					if (simpleFields(c).contains(f)) {
						f.set(o, value(f.getType(), n++));
					} else { // an entity, which equals compares by id
						Object v = f.getType().newInstance();
						// Ids start at 7000 plus the running n, so every entity field sent differs
						// from the others.
						f.getType().getMethod("setId", Long.class).invoke(v, 7000L + n++);
						f.set(o, v);
					}
					sent.add(f);
				}
			}
			// Every listed name must match a field, so a renamed field fails here instead of being
			// skipped.
			assertEquals(names[0], names.length - 1, sent.size());
			Object copy = new ObjectInputStream(new ByteArrayInputStream(bytes(o))).readObject();
			for (Field f : sent) {
				assertEquals(c.getSimpleName() + "." + f.getName(), f.get(o), f.get(copy));
			}
		}
	}

	/**
	 * Reads the object back and checks that the copy equals it (where the class has an equals), that each simple field
	 * came back or, not being on the wire, kept its constructor value, and that the copy writes the very same bytes.
	 */
	private static void roundTrip(Object o) throws Exception {
		Class<?> c = o.getClass();
		byte[] wire = bytes(o);
		Object copy = new ObjectInputStream(new ByteArrayInputStream(wire)).readObject();
		// Equality is checked only where the class overrides equals, because Object.equals would
		// fail on any copy.
		if (c.getMethod("equals", Object.class).getDeclaringClass() != Object.class) {
			assertEquals(c.getSimpleName(), o, copy);
		} // LibraryImage, LibraryImageFolder and QueuedMirrorDevice keep Object.equals
		Object fresh = c.newInstance();
		for (Field f : simpleFields(c)) {
			Object v = f.get(copy);
			String where = c.getSimpleName() + "." + f.getName();
			// A field the class does not write may come back with the constructor's value, so
			// either value is accepted.
			assertTrue(where + " read back as " + v, Objects.equals(v, f.get(o)) || Objects.equals(v, f.get(fresh)));
			// The id, unlike other fields, must always come back as sent.
			if (f.getName().equals("id")) {
				assertEquals(where, f.get(o), v);
			}
		}
		// Writing the copy must give the very same bytes, which catches a field read back in the
		// wrong order even when equals does not look at it.
		assertArrayEquals(c.getSimpleName(), wire, bytes(copy));
	}

	private List<Class<?>> externalizableEntities() {
		List<Class<?>> list = new ArrayList<Class<?>>();
		for (EntityType<?> type : em.getMetamodel().getEntities()) {
			Class<?> c = type.getJavaType();
			if (Externalizable.class.isAssignableFrom(c) && !Modifier.isAbstract(c.getModifiers())) {
				list.add(c);
			}
		}
		// The count is fixed, so an entity that stops being Externalizable or becomes abstract
		// fails here.
		assertEquals(130, list.size());
		return list;
	}

	private static byte[] bytes(Object o) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(b);
		out.writeObject(o);
		out.close();
		return b.toByteArray();
	}

	/** The instance fields of basic, boxed, String and enum types, with those of the superclasses. */
	private static List<Field> simpleFields(Class<?> c) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : fields(c)) {
			Class<?> t = f.getType();
			// Only java.lang numbers count as simple, which leaves BigInteger to objectFields.
			if (t.isPrimitive() || t.isEnum() || t == String.class || t == Boolean.class || t == Character.class
					|| Number.class.isAssignableFrom(t) && t.getName().startsWith("java.lang")) {
				list.add(f);
			}
		}
		return list;
	}

	/** The fields holding a BigInteger, Date, byte array or a serializable class of the tree. */
	private static List<Field> objectFields(Class<?> c) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : fields(c)) {
			Class<?> t = f.getType();
			// && binds tighter than ||, so the enum, java and abstract exclusions apply only to
			// the Serializable test.
			if (t == BigInteger.class || t == Date.class || t == byte[].class || Serializable.class.isAssignableFrom(t)
					&& !t.isEnum() && !t.getName().startsWith("java") && !Modifier.isAbstract(t.getModifiers())) {
				list.add(f);
			}
		}
		return list;
	}

	private static List<Field> fields(Class<?> c) {
		List<Field> list = new ArrayList<Field>();
		// Fields of superclasses are collected too, up to but not including Object.
		for (; c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				// Static, transient and final fields are left out of every list built here.
				if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT | Modifier.FINAL)) == 0) {
					f.setAccessible(true);
					list.add(f);
				}
			}
		}
		return list;
	}

	/** A value unlike the field's default, and unlike the other fields' values. */
	private static Object value(Class<?> t, int n) {
		// TRUE differs from the false default of every boolean field.
		if (t == boolean.class || t == Boolean.class) return Boolean.TRUE;
		// The offsets keep values away from the defaults: for example, n = 3 gives the int 100003
		// and the long 5000000003.
		if (t == int.class || t == Integer.class) return 100000 + n;
		if (t == long.class || t == Long.class) return 5000000000L + n;
		if (t == double.class || t == Double.class) return n + 0.123456789;
		if (t == float.class || t == Float.class) return n + 0.25f;
		if (t == short.class || t == Short.class) return (short) (1000 + n);
		if (t == byte.class || t == Byte.class) return (byte) (10 + n);
		if (t == char.class || t == Character.class) return (char) ('a' + n);
		// Accented and CJK characters check that strings keep characters beyond ASCII.
		if (t == String.class) return "s\u00e9\u4e2d" + n;
		Object[] constants = t.getEnumConstants();
		// Only enums are left here, and an enum with no constants fails. The last constant differs
		// from the first whenever there are two or more.
		assertNotEquals(0, constants.length);
		return constants[constants.length - 1];
	}
}
