/*
 * Exposes a JMF Player as a JavaTV ServiceMediaHandler. The constructor creates the Player from
 * the URL and then registers a ServiceMediaHandlerCollector on the ResourceCollectionStack stored
 * in the current AppContext. That collector is how destroy gets called when the stack releases its
 * collectors. If there is no AppContext or no stack, only a warning is logged, and the owner must
 * call destroy itself.
 */
package com.pelbetia.astro.tv.service.selection;

import com.pelbetia.astro.collector.Destroyable;
import com.pelbetia.astro.collector.ResourceCollectionStack;
import com.fendavel.util.Log;

import java.awt.Component;
import java.io.IOException;

import javax.media.ClockStoppedException;
import javax.media.Control;
import javax.media.Controller;
import javax.media.ControllerListener;
import javax.media.GainControl;
import javax.media.IncompatibleSourceException;
import javax.media.IncompatibleTimeBaseException;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.NoPlayerException;
import javax.media.Player;
import javax.media.Time;
import javax.media.TimeBase;
import javax.media.protocol.DataSource;
import javax.tv.locator.Locator;
import javax.tv.locator.LocatorFactory;
import javax.tv.locator.MalformedLocatorException;
import javax.tv.service.selection.ServiceMediaHandler;

import sun.awt.AppContext;

/**
 * ServiceMediaHandler that forwards every media call to a JMF Player created from the URL. destroy()
 * closes the player and drops it, so any further forwarded call throws NullPointerException.
 */
public class ServiceMediaHandlerAdapter implements Destroyable, ServiceMediaHandler {

	/**
	 * The same string is parsed twice: once as a JMF MediaLocator for the player and, on every
	 * getServiceContentLocators call, as a JavaTV Locator. A string valid for one but not the
	 * other fails only in the second use.
	 */
	private String url;
	/**
	 * Non-null from construction until destroy, and the only state the forwarding methods read.
	 */
	private Player player;

	public ServiceMediaHandlerAdapter(final String url) {
		this.url = url;
		try {
			// The Player comes back unrealized; callers move it through realize, prefetch and
			// start with the forwarding methods below.
			this.player = Manager.createPlayer(new MediaLocator(url));
		} catch (NoPlayerException e) {
			// Both checked failures become the same unchecked IllegalStateException, so the
			// constructor declares nothing, and the original exception is not attached.
			throw new IllegalStateException("We should never fail creating a Player at this point");
		} catch (IOException e) {
			throw new IllegalStateException("We should never fail creating a Player at this point");
		}
		// Registration happens only once the player exists, so no collector is ever pushed for a
		// construction that failed.
		pushResourceCollector();
	}

	private void pushResourceCollector() {
		Log.trace("Pushing ResourceCollector for new ServiceMediaHandlerAdapter");
		// The stack is looked up per AppContext, so the collector joins the resources of whichever
		// application context constructs this adapter.
		final AppContext cc = AppContext.getAppContext();
		if (cc == null) {
			Log.warning("No AppContext found; no ResourceCollector will be set up");
			return;
		}
		// The key must match the one under which the stack was stored; a mismatch ends in the null
		// branch below.
		final ResourceCollectionStack stack = (ResourceCollectionStack) cc.get("com.pelbetia.astro.collector.ResourceCollectionStack");
		if (stack == null) {
			Log.warning("No ResourceCollectionStack found; no ResourceCollector will be set up");
			return;
		}
		stack.pushCollector(new ServiceMediaHandlerCollector(this));
	}

	public Locator[] getServiceContentLocators() {
		Locator result;
		try {
			result = LocatorFactory.getInstance().createLocator(url);
		} catch (MalformedLocatorException e) {
			// Turns the checked exception into an unchecked one, so this method declares nothing;
			// each call builds a new one-element array.
			throw new IllegalStateException("We should never fail creating a Locator at this point");
		}
		return new Locator[] { result };
	}

	// Media Player
	public void addController(Controller controller) throws IncompatibleTimeBaseException {
		// Every method from here to syncStart passes its arguments, return value and checked
		// exceptions straight through to the player.
		player.addController(controller);
	}

	public Component getControlPanelComponent() {
		return player.getControlPanelComponent();
	}

	public GainControl getGainControl() {
		return player.getGainControl();
	}

	public Component getVisualComponent() {
		return player.getVisualComponent();
	}

	public void removeController(Controller controller) {
		player.removeController(controller);
	}

	public void start() {
		player.start();
	}

	public void addControllerListener(ControllerListener listener) {
		player.addControllerListener(listener);
	}

	public void close() {
		// Closes the Player but keeps the reference, unlike destroy, so later forwarded calls
		// still reach the closed Player instead of throwing NullPointerException.
		player.close();
	}

	public void deallocate() {
		player.deallocate();
	}

	public Control getControl(String controlType) {
		return player.getControl(controlType);
	}

	public Control[] getControls() {
		return player.getControls();
	}

	public Time getStartLatency() {
		return player.getStartLatency();
	}

	public int getState() {
		return player.getState();
	}

	public int getTargetState() {
		return player.getTargetState();
	}

	public void prefetch() {
		player.prefetch();
	}

	public void realize() {
		player.realize();
	}

	public void removeControllerListener(ControllerListener listener) {
		player.removeControllerListener(listener);
	}

	public Time getDuration() {
		return player.getDuration();
	}

	public void setSource(DataSource source) throws IOException, IncompatibleSourceException {
		player.setSource(source);
	}

	public long getMediaNanoseconds() {
		return player.getMediaNanoseconds();
	}

	public Time getMediaTime() {
		return player.getMediaTime();
	}

	public float getRate() {
		return player.getRate();
	}

	public Time getStopTime() {
		return player.getStopTime();
	}

	public Time getSyncTime() {
		return player.getSyncTime();
	}

	public TimeBase getTimeBase() {
		return player.getTimeBase();
	}

	public Time mapToTimeBase(Time time) throws ClockStoppedException {
		return player.mapToTimeBase(time);
	}

	public void setMediaTime(Time time) {
		player.setMediaTime(time);
	}

	public float setRate(float rate) {
		// Per the JMF contract, the returned rate is the one the Player actually set, which may
		// differ from the one requested.
		return player.setRate(rate);
	}

	public void setStopTime(Time time) {
		player.setStopTime(time);
	}

	public void setTimeBase(TimeBase timeBase) throws IncompatibleTimeBaseException {
		player.setTimeBase(timeBase);
	}

	public void stop() {
		player.stop();
	}

	public void syncStart(Time time) {
		player.syncStart(time);
	}

	/**
	 * Closes the player, which frees its resources, and drops the reference.
	 */
	public void destroy() {
		// Must run at most once: a second call finds player null and throws NullPointerException.
		player.close();
		player = null;
	}

}
