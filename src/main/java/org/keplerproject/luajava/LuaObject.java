package org.keplerproject.luajava;

import java.lang.reflect.Method;

import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;

/**
 * A Lua value held for Java code. Numbers come back to Java as Double, strings as String,
 * booleans as Boolean, Java objects as themselves and tables and functions as LuaObject.
 */
public class LuaObject
{
	protected LuaState L;
	private LuaValue value;

	LuaObject(LuaState state, LuaValue value)
	{
		this.L = state;
		this.value = value;
	}

	public LuaObject getField(String name) throws LuaException
	{
		try
		{
			return new LuaObject(L, value.get(name));
		}
		catch (LuaError e)
		{
			throw new LuaException(e.getMessage());
		}
	}

	public boolean isNil()
	{
		return value.isnil();
	}

	/**
	 * Calls this function with self as the first argument, followed by args; returns nres results.
	 */
	public Object[] call(LuaObject self, Method method, Object[] args, int nres) throws LuaException
	{
		int n = (args == null) ? 0 : args.length;
		LuaValue[] in = new LuaValue[n + 1];
		in[0] = self.value;
		for (int i = 0; i < n; i++)
			in[i + 1] = (args[i] instanceof LuaObject) ? ((LuaObject) args[i]).value : CoerceJavaToLua.coerce(args[i]);
		Varargs r;
		try
		{
			r = value.invoke(LuaValue.varargsOf(in));
		}
		catch (LuaError e)
		{
			throw new LuaException(e.getMessage());
		}
		Object[] out = new Object[nres];
		for (int i = 0; i < nres; i++)
			out[i] = toJava(r.arg(i + 1));
		return out;
	}

	private Object toJava(LuaValue v)
	{
		switch (v.type())
		{
			case LuaValue.TNIL:
				return null;
			case LuaValue.TNUMBER:
				return new Double(v.todouble());
			case LuaValue.TBOOLEAN:
				return Boolean.valueOf(v.toboolean());
			case LuaValue.TSTRING:
				return v.tojstring();
			case LuaValue.TUSERDATA:
				return v.touserdata();
			default:
				return new LuaObject(L, v);
		}
	}

	public String toString()
	{
		return value.tojstring();
	}
}
