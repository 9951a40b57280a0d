/*
 * Reflection finds each subclass's encodable fields once and caches them. xdrEncode and xdrDecode
 * walk that same list, passing each field's declared type to encode or decode, which recurse into
 * array elements and nested XDRType values. Both sides follow declaration order, so reordering
 * fields changes the wire layout. Decoding a nested value builds it with its no-argument
 * constructor, so its field initializers run and are then overwritten.
 */
package zaltevo.versioned.jrpc;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The shared XDR codec: a subclass is encoded as its fields in declaration order, the superclass's
 * first. int, short and byte are XDR ints, long a hyper, boolean a bool, byte[] variable opaque,
 * String a string; a nested XDRType is optional (a bool, then the value when present); an array
 * is counted (its length, then each element). Static and transient fields are left out.
 */
public abstract class XDRStruct implements XDRType
{
	/**
	 * Shared across threads; if two threads compute the same class at once, the later put replaces
	 * an equal array.
	 */
	private static final Map<Class<?>, Field[]> FIELDS = new ConcurrentHashMap<Class<?>, Field[]>();

	private static Field[] fields(Class<?> c)
	{
		Field[] f = FIELDS.get(c);
		if (f == null)
		{
			List<Field> all = new ArrayList<Field>();
			// Superclass fields come first; recursion stops at the first superclass that is not an
			// XDRStruct.
			if (c.getSuperclass() != null && XDRStruct.class.isAssignableFrom(c.getSuperclass()))
				for (Field x : fields(c.getSuperclass()))
					all.add(x);
			for (Field x : c.getDeclaredFields())
			{
				int m = x.getModifiers();
				if (Modifier.isStatic(m) || Modifier.isTransient(m) || x.isSynthetic())
					continue;
				// Lets the private fields of subclasses be read and set.
				x.setAccessible(true);
				all.add(x);
			}
			f = all.toArray(new Field[0]);
			FIELDS.put(c, f);
		}
		return f;
	}

	public void xdrEncode(XDRMessageIOV msg) throws RPCError
	{
		try
		{
			for (Field f : fields(getClass()))
				encode(msg, f.getType(), f.get(this));
		} catch (IllegalAccessException e)
		{
			throw new RPCError("XDR encode " + getClass().getName(), e);
		}
	}

	public void xdrDecode(XDRMessageIOV msg) throws RPCError
	{
		try
		{
			for (Field f : fields(getClass()))
				f.set(this, decode(msg, f.getType()));
		} catch (IllegalAccessException e)
		{
			throw new RPCError("XDR decode " + getClass().getName(), e);
		}
	}

	private static void encode(XDRMessageIOV msg, Class<?> t, Object v) throws RPCError
	{
		// short and byte are widened on encode and cast back on decode, so 300 read into a byte
		// field becomes 44.
		if (t == int.class || t == short.class || t == byte.class)
			msg.putInt(((Number) v).intValue());
		else if (t == long.class)
			msg.putLong((Long) v);
		else if (t == boolean.class)
			msg.putBoolean((Boolean) v);
		else if (t == byte[].class)
			msg.putOpaque((byte[]) v);
		else if (t == String.class)
			msg.putString((String) v);
		else if (t.isArray())
		{
			// A null array is sent as count 0 and decodes as an empty array, not null.
			int n = v == null ? 0 : Array.getLength(v);
			msg.putInt(n);
			for (int i = 0; i < n; i++)
				encode(msg, t.getComponentType(), Array.get(v, i));
		}
		else if (XDRType.class.isAssignableFrom(t))
		{
			msg.putBoolean(v != null);
			if (v != null)
				((XDRType) v).xdrEncode(msg);
		}
		else
			throw new RPCError("XDR cannot encode " + t.getName());
	}

	private static Object decode(XDRMessageIOV msg, Class<?> t) throws RPCError
	{
		if (t == int.class)
			return msg.getInt();
		if (t == short.class)
			return (short) msg.getInt();
		if (t == byte.class)
			return (byte) msg.getInt();
		if (t == long.class)
			return msg.getLong();
		if (t == boolean.class)
			return msg.getBoolean();
		if (t == byte[].class)
			return msg.getOpaque();
		if (t == String.class)
			return msg.getString();
		if (t.isArray())
		{
			int n = msg.getInt();
			// Every element takes at least four bytes, so a count above the bytes left cannot be
			// valid and is rejected before the array is allocated.
			if (n < 0 || n > msg.remaining())
				throw new RPCError("XDR array length " + n);
			Object a = Array.newInstance(t.getComponentType(), n);
			for (int i = 0; i < n; i++)
				Array.set(a, i, decode(msg, t.getComponentType()));
			return a;
		}
		if (XDRType.class.isAssignableFrom(t))
		{
			if (!msg.getBoolean())
				return null;
			try
			{
				XDRType v = (XDRType) t.getDeclaredConstructor().newInstance();
				v.xdrDecode(msg);
				return v;
			} catch (ReflectiveOperationException e)
			{
				throw new RPCError("XDR cannot make " + t.getName(), e);
			}
		}
		throw new RPCError("XDR cannot decode " + t.getName());
	}
}
