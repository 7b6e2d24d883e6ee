/*
 * These tests connect LuaJ globals to the bridge API. A JavaFunction registered under a global
 * name is called from a Lua chunk. A Lua table wrapped in a LuaInvocationHandler backs a
 * java.lang.reflect.Proxy for Calc.
 */
package org.keplerproject.luajava;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.lang.reflect.Proxy;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.luaj.vm2.Globals;
import org.luaj.vm2.lib.jse.JsePlatform;

class LuaBridgeTest
{
	public interface Calc
	{
		int add(int a, int b);

		double ratio(int a, int b);

		String name();

		String label();
	}

	@Test
	void javaFunctionIsCalledFromLuaWithItsParameters() throws Exception
	{
		Globals globals = JsePlatform.standardGlobals();
		final Vector seen = new Vector();
		new JavaFunction(new LuaState(globals))
		{
			public int execute()
			{
				// Parameters 2 and 3 carry the Lua arguments 'a' and 42, and parameter 4 is nil
				// because only two were passed, giving [a, 42, true].
				seen.add(getParam(2).toString());
				seen.add(getParam(3).toString());
				seen.add(Boolean.valueOf(getParam(4).isNil()));
				return 0;
			}
		}.register("record");

		globals.load("record('a', 42)").call();

		assertEquals("[a, 42, true]", seen.toString());
	}

	@Test
	void luaTableImplementsAJavaInterface() throws Exception
	{
		Globals globals = JsePlatform.standardGlobals();
		final Object[] made = new Object[1];
		new JavaFunction(new LuaState(globals))
		{
			public int execute()
			{
				// getParam(2) is the table passed to implement, and its functions take self first.
				made[0] = Proxy.newProxyInstance(Calc.class.getClassLoader(), new Class[] {Calc.class},
						new LuaInvocationHandler(getParam(2)));
				return 0;
			}
		}.register("implement");

		globals.load("implement({ add = function(self, a, b) return a + b end,"
				+ " ratio = function(self, a, b) return a / b end,"
				+ " name = function(self) return 'lua' end })").call();

		Calc calc = (Calc) made[0];
		assertEquals(5, calc.add(2, 3));
		// Lua's / divides in floating point, so 3 and 2 give 1.5.
		assertEquals(1.5, calc.ratio(3, 2));
		assertEquals("lua", calc.name());
		// The table has no label entry, so the proxy returns null for it.
		assertNull(calc.label());
	}
}
