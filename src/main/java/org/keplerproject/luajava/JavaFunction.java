package org.keplerproject.luajava;

/**
 * Descendants of this class will be registered as lua function
 * @see org.keplerproject.luajava.LuaState#pushJavaFunction(JavaFunction f)
 */
public abstract class JavaFunction 
{
	protected LuaState L;
	/** 
	 * Constructor of JavaFunction. 
	 * It is only usefull for people who extend this class
	 * @param L LuaState needed to the function
	 * @see org.keplerproject.luajava.LuaState
	 */
	public JavaFunction(LuaState L)
	{
		// Every parameter lookup and registration goes through this state.
		this.L=L;
	}
	
	/**
	 * This method is called when the lua function is called. It should not be called
	 * by the user
	 * @return Number of values returned on the stack
	 * @throws LuaException
	 */
	public abstract int execute() throws LuaException;
	
	/**
	 * Used to get its parameters on stack
	 * @param xParam Number of parameter
	 * @return The LuaObject related to the parameter number
	 */
	public LuaObject getParam(int xParam)
	{
		// Reads the value at this stack index of the state.
		return L.getLuaObject(xParam);
	}
	
	/**
	 * Register a lua function in the given state
	 * @param name Name of the function
	 * @throws LuaException
	 */
	public void register(String name) throws LuaException
	{
		// The push and the setGlobal must not interleave with other stack use on the same state.
		// setGlobal pops the function pushed just before it.
		synchronized(L)
		{
			L.pushJavaFunction(this);
			L.setGlobal(name);
		}
	}
}
