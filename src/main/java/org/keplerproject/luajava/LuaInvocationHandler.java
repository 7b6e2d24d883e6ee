/*
 * Routes calls made on a Java interface proxy to the Lua function stored under the same name in a
 * Lua object, holding the Lua state's lock for the whole lookup and call.
 */
package org.keplerproject.luajava;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class LuaInvocationHandler implements InvocationHandler {
  private LuaObject luaObject;

  public LuaInvocationHandler(LuaObject o) {
    this.luaObject = o;
  }

  public Object invoke(Object proxy, Method m, Object[] args)
      throws LuaException {
    Object objReturn;

    synchronized (luaObject.L) {
      String name = m.getName();

      LuaObject obj = luaObject.getField(name);

      // An interface method with no matching Lua field does nothing and returns null.
      if (obj.isNil()) {
        return null;
      }

      Class retClass = m.getReturnType();

      if (retClass.equals(Void.class)
          || retClass.equals(Void.TYPE)) {
        obj.call(luaObject, m, args, 0);
        objReturn = null;
      } else {
        // Asks Lua for exactly one result and takes that value.
        objReturn = obj.call(luaObject, m, args, 1)[0];

        // Lua numbers arrive as Double, so they are converted to the method's declared return
        // type, such as int.
        if (objReturn != null && objReturn instanceof Double) {
          objReturn = LuaState.convertLuaNumber((Double) objReturn, retClass);
        }
      }

      return objReturn;
    }
  }
}
