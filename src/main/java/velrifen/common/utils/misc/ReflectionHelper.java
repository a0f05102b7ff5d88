/*
 * Static helpers that read and write fields and look up methods by reflection, on the declared
 * members of exactly the given class. Fields are located by position in getDeclaredFields, by the
 * first field whose type fits a class, or by the first of several candidate names that exists;
 * findField and findMethod make the hit accessible. Most helpers swallow every exception and
 * answer null, a default or nothing, while setFinalValue logs its failures.
 */
package velrifen.common.utils.misc;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import velrifen.ChunkVelrifen;

public class ReflectionHelper
{

	public static <T, K> T getValueSave(Class<K> clz, K instance, int index)
	{
		try
		{
			// Position follows getDeclaredFields order; an index out of range throws inside the
			// try and yields null.
			Field field = clz.getDeclaredFields()[index];
			if (field == null)
			{
				return null;
			}
			else
			{
				field.setAccessible(true);
				// The cast to T is unchecked, so a wrong type shows up as a ClassCastException
				// where the caller uses the result, not here.
				return (T) field.get(instance);
			}
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public static <K, T> T getValueSave(Class<K> clz, K instance, Class<T> targetClass)
	{
		try
		{
			Field[] fields = clz.getDeclaredFields();
			for (int i = 0; i < fields.length; ++i)
			{
				Field field = fields[i];
				// The first declared field whose type is targetClass or a subtype wins; with
				// Object as targetClass that is whichever field comes first.
				if (targetClass.isAssignableFrom(field.getType()))
				{
					field.setAccessible(true);
					return (T) field.get(instance);
				}
			}
			return null;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public static <T, K> T getValueSave(Class<K> clz, K instance, String... names)
	{
		try
		{
			Field field = findField(clz, names);
			if (field == null)
			{
				return null;
			}
			else
			{
				return (T) field.get(instance);
			}
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public static <T, K> T getValueSave(Class<K> clz, K instance, T defaultValue, String... names)
	{
		try
		{
			Field field = findField(clz, names);
			if (field == null)
			{
				return defaultValue;
			}
			else
			{
				return (T) field.get(instance);
			}
		}
		catch (Exception e)
		{
			return defaultValue;
		}
	}

	public static <K> void setValueSave(Class<K> clz, K instance, Object value, String... names)
	{
		try
		{
			Field field = findField(clz, names);
			if (field != null)
			{
				field.set(instance, value);
			}
		}
		catch (Exception e)
		{
		}
	}

	public static <T, K> void setSafeValue(Class<K> clz, K instance, T value, int index)
	{
		try
		{
			Field field = clz.getDeclaredFields()[index];
			if (field != null)
			{
				field.setAccessible(true);
				field.set(instance, value);
			}
		}
		catch (Exception e)
		{
		}
	}

	public static Method findMethod(Class<?> clazz, String[] methodNames, Class<?>... parameterTypes)
	{
		// Names are tried in order with the exact parameter types; a NoSuchMethodException moves
		// on to the next name, and null means none matched.
		for (String name : methodNames)
		{
			try
			{
				Method method = clazz.getDeclaredMethod(name, parameterTypes);
				if (method == null)
				{
					continue;
				}
				else
				{
					method.setAccessible(true);
					return method;
				}
			}
			catch (Exception e)
			{
			}
		}
		return null;
	}

	public static Field findField(Class<?> clazz, String... fieldNames)
	{
		for (String fieldName : fieldNames)
		{
			try
			{
				Field f = clazz.getDeclaredField(fieldName);
				if (f == null)
				{
					continue;
				}
				else
				{
					f.setAccessible(true);
					return f;
				}
			}
			catch (Exception e)
			{
			}
		}
		return null;
	}

	public static <T, V> void setFinalValue(Class<? super T> clz, T instance, V value, String... names)
	{
		try
		{
			Field field = findField(clz, names);
			if (field != null)
			{
				Field modifiersField = Field.class.getDeclaredField("modifiers");
				modifiersField.setAccessible(true);
				// Clears the FINAL bit in the Field object's own modifiers before the write so
				// that field.set is allowed on a final field; any failure is logged with the
				// candidate names.
				modifiersField.setInt(field, field.getModifiers() & ~Modifier.FINAL);

				field.set(instance, value);
			}
		}
		catch (Exception e)
		{
			ChunkVelrifen.LOGGER.info("Reflection Instance not found! Names" + ObjectArrayList.wrap(names));
			ChunkVelrifen.LOGGER.catching(e);
		}
	}
}
