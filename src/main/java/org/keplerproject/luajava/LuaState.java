package org.keplerproject.luajava;

import java.util.Vector;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;

/**
 * A Lua state over LuaJ globals: chunks loaded on those globals see what is registered here.
 * While a JavaFunction runs, the stack holds the function (index 1) and its parameters (from
 * index 2); the values pushed on top of them are its results.
 */
public class LuaState
{
	private Globals globals;
	private Vector stack = new Vector();

	public LuaState(Globals globals)
	{
		this.globals = globals;
	}

	/**
	 * The value at a stack index (1 is the bottom, -1 the top); nil past either end.
	 */
	public LuaObject getLuaObject(int index)
	{
		int i = (index < 0) ? stack.size() + index : index - 1;
		return new LuaObject(this, (i >= 0 && i < stack.size()) ? (LuaValue) stack.elementAt(i) : LuaValue.NIL);
	}

	/**
	 * Pushes a Lua function that runs the JavaFunction.
	 */
	public void pushJavaFunction(final JavaFunction f) throws LuaException
	{
		stack.addElement(new VarArgFunction()
		{
			public Varargs invoke(Varargs args)
			{
				synchronized (LuaState.this)
				{
					Vector caller = stack;
					stack = new Vector();
					stack.addElement(this);
					for (int i = 1; i <= args.narg(); i++)
						stack.addElement(args.arg(i));
					try
					{
						int n = f.execute();
						LuaValue[] results = new LuaValue[n];
						for (int i = 0; i < n; i++)
							results[i] = (LuaValue) stack.elementAt(stack.size() - n + i);
						return LuaValue.varargsOf(results);
					}
					catch (LuaException e)
					{
						throw new LuaError(e.getMessage());
					}
					finally
					{
						stack = caller;
					}
				}
			}
		});
	}

	/**
	 * Pops the top of the stack into the global of that name.
	 */
	public void setGlobal(String name)
	{
		globals.set(name, (LuaValue) stack.remove(stack.size() - 1));
	}

	/**
	 * Converts a Lua number to the given Java number type; null when the type takes no number.
	 */
	public static Object convertLuaNumber(Double db, Class retType)
	{
		if (retType == Integer.TYPE || retType == Integer.class)
			return new Integer(db.intValue());
		if (retType == Long.TYPE || retType == Long.class)
			return new Long(db.longValue());
		if (retType == Float.TYPE || retType == Float.class)
			return new Float(db.floatValue());
		if (retType == Short.TYPE || retType == Short.class)
			return new Short(db.shortValue());
		if (retType == Byte.TYPE || retType == Byte.class)
			return new Byte(db.byteValue());
		if (retType == Double.TYPE || retType.isAssignableFrom(Double.class))
			return db;
		return null;
	}
}
