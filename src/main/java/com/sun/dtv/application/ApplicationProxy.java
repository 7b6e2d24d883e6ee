/*
 * Controls one application and reports its state as one of five int constants, 0 to 4, which
 * getState returns; listeners are added and removed per proxy.
 */
package com.sun.dtv.application;

/**
 * Controls one application and reports its state.
 */
public interface ApplicationProxy
{
	public static final int ACTIVE = 0;

	public static final int DESTROYED = 1;

	public static final int LOADED = 2;

	public static final int NOT_LOADED = 3;

	public static final int PAUSED = 4;

	public int getState();

	public void addListener(AppProxyListener listener);

	public void removeListener(AppProxyListener listener);

	public void pause();

	public void resume();

	public void start(String[] args);

	public void stop();
}
