package com.pelbetia.astro.media;

import com.pelbetia.astro.IServiceContentHandler;
import com.pelbetia.astro.collector.Destroyable;
import com.pelbetia.astro.collector.DestroyableCollector;
import com.pelbetia.astro.collector.ResourceCollectionStack;
import com.fendavel.util.EventFirer;
import com.fendavel.util.EventQueue2;
import com.fendavel.util.Log;

import java.awt.Component;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.media.Clock;
import javax.media.ClockStartedError;
import javax.media.ClockStoppedException;
import javax.media.Control;
import javax.media.Controller;
import javax.media.ControllerClosedEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.DeallocateEvent;
import javax.media.EndOfMediaEvent;
import javax.media.GainControl;
import javax.media.IncompatibleSourceException;
import javax.media.IncompatibleTimeBaseException;
import javax.media.MediaTimeSetEvent;
import javax.media.NotPrefetchedError;
import javax.media.NotRealizedError;
import javax.media.Player;
import javax.media.PrefetchCompleteEvent;
import javax.media.RateChangeEvent;
import javax.media.RealizeCompleteEvent;
import javax.media.RestartingEvent;
import javax.media.StartEvent;
import javax.media.StopAtTimeEvent;
import javax.media.StopByRequestEvent;
import javax.media.StopEvent;
import javax.media.StopTimeChangeEvent;
import javax.media.StopTimeSetError;
import javax.media.Time;
import javax.media.TimeBase;
import javax.media.TransitionEvent;
import javax.media.protocol.DataSource;
import javax.tv.util.TVTimer;
import javax.tv.util.TVTimerScheduleFailedException;
import javax.tv.util.TVTimerSpec;

import sun.awt.AppContext;

/**
 * Base class for broadcast players.
 */
public abstract class BroadcastPlayer implements Destroyable, EventFirer,
		ControllerListener, Player {

	protected final static int STOP_BY_REQUEST = 0;
	protected final static int RESTARTING = 1;
	protected final static int STOP_BY_ERROR = 2;
	protected final static int STOP_AT_TIME = 3;
	protected final static int END_OF_MEDIA = 4;
	protected String locator; // Locator
	protected Vector controls = new Vector(); // controls this player contains
	private boolean controlsAdded;
	protected int state = Controller.Unrealized; // current state
	private int targetState = Controller.Unrealized; // target state
	private List controllers = new ArrayList(); // list of controllers this
	// player contains
	protected EventQueue2 eventDispatcher = new EventQueue2(this); // event
	// dispatcher
	// for this
	// player
	private TimeBase timeBase; // time base of this player
	private float rate = 1.0F; // player rate
	private TVTimerSpec stopTimerSpec; // timer to stop this player
	private Time stopTime = Clock.RESET; // stop time
	private long startTimeMillis = -1; // automatically updated to
	// System.currentTimeMills() when
	// player starts
	private long stopTimeMillis = -1; // automatically updated to
	// System.currentTimeMills() when
	// player stops
	private Object stateLock = new Object(); // used to wait when changing

	// states
	private Time startLatency = new Time(0); // player start latency

	/**
	 * Constructor.
	 */
	public BroadcastPlayer() {
		super();

		// This wall-clock time base stays until setTimeBase replaces it, for example from a
		// parent's addController.
		timeBase = new WallClockTimeBase();
		stopTime = Clock.RESET;
		startLatency = new Time(0);
		stopTimeMillis = -1;
		// -1 in both fields means never started and never stopped, which is how getMediaTime reads
		// them.
		startTimeMillis = -1;

	}

	/**
	 * Adds a controller to this player.
	 */
	public void addController(Controller newController)
			throws IncompatibleTimeBaseException {
		// Null and self are ignored, so a player never becomes its own child.
		if (newController == null || newController == this) {
			// ignore silently
			return;
		}

		int myState = getState();

		// Do not add controller to this player if this player is started
		if (myState == Controller.Started) {
			throw new ClockStartedError(
					"Cannot add controller to a started player");
		}

		if (myState < Controller.Realized) {
			throw new NotRealizedError(
					"A Controller cannot be added to an Unrealized Player");
		}

		// Do not add controller which is not realized
		int newControllerState = newController.getState();
		if (newControllerState < Controller.Realized) {
			throw new NotRealizedError(
					"An Unrealized Controller cannot be added to a Player");
		}

		// already contains
		if (controllers.contains(newController)) {
			// Adding the same controller twice is a no-op.
			return;
		}

		// add it
		if (newController != null) {
			if (!controllers.contains(newController)) {
				controllers.add(newController); // add
				newController.addControllerListener(this); // listener
			}
		}

		// setTimeBase runs before the type check, so a controller that is not a BroadcastPlayer
		// has already been given this time base when it is rejected and removed from the list.
		try {
			// try to set new contrller's time base
			newController.setTimeBase(getTimeBase());

			// Only broadcast player can be added
			if (!(newController instanceof BroadcastPlayer)) {
				throw new IncompatibleTimeBaseException(
						"This player handles broadcast player Controllers only!");
			}
		} catch (IncompatibleTimeBaseException ex) {
			// failed, remove
			controllers.remove(newController);
			newController.removeControllerListener(this);
			throw ex;
		}

		// set media time
		newController.setMediaTime(getMediaTime());

		// set stop time
		Time myStopTime = getStopTime();
		if (myStopTime != null) {
			newController.setStopTime(myStopTime);
		}

		// deallocate this player if the new controller is not prefetched yet
		if (myState == Controller.Prefetched
				&& (newControllerState == Controller.Realized || newControllerState == Controller.Prefetching)) {

			// A prefetched player that gains a child which is only Realized or Prefetching drops
			// back to Realized.
			deallocate();
		}
	}

	public void removeController(Controller oldController) {
		int myState = getState();
		if (myState < Controller.Realized) {
			throw new NotRealizedError(
					"Cannot remove controller from an unrealized player");
		}
		if (myState == Controller.Started) {
			throw new ClockStartedError(
					"Cannot remove controller from a started player");
		}

		// ignore null
		if (oldController == null) {
			return;
		}

		// remove it
		if (controllers.contains(oldController)) {
			controllers.remove(oldController);
			oldController.removeControllerListener(this);

			try {
				// A removed controller is detached by being given a null time base.
				oldController.setTimeBase(null);
			} catch (IncompatibleTimeBaseException ex) {
				// cannot happen, just ignore
			}
		}
	}

	public Component getControlPanelComponent() {
		if (getState() < Controller.Realized) {
			throw new NotRealizedError(
					"Cannot get control panel on an unrealized player");
		}

		return createControlPanel();
	}

	protected abstract Component createControlPanel();

	public Component getVisualComponent() {
		if (getState() < Controller.Realized) {
			throw new NotRealizedError(
					"Cannot get visual component on an unrealized player");
		}

		return createVisualComponent();
	}

	protected abstract Component createVisualComponent();

	public GainControl getGainControl() {
		if (getState() < Controller.Realized) {
			throw new NotRealizedError(
					"Cannot get gain control of an Unrealized Player");
		}

		Control control = (Control) getControl("javax.media.GainControl");
		if (control instanceof GainControl) {
			return (GainControl) control;
		} else {
			Log.trace("Not instanceof GainControl");
		}

		return null;
	}

	public void start() {
		Log.trace("Starting player: " + locator);

		int state = getState();

		// already started
		if (state == Controller.Started) {
			// A repeated start() only re-announces StartEvent with null times; the clock is not
			// reset.
			eventDispatcher.enqueue(new StartEvent(this, state, state, state,
					null, null));
			return;
		}

		// prefetch it first
		if (state < Controller.Prefetched) {
			// When already Prefetching, no new prefetch is begun; the call only waits for the one
			// in progress.
			if (state < Controller.Prefetching) {
				prefetchTo(Controller.Started);
			}

			// wait until prefetched
			synchronized (stateLock) {
				// The loop rechecks the state after each notify or 5 s timeout, and an interrupt
				// does not end it, so start() blocks until the player reaches Prefetched.
				while (getState() < Controller.Prefetched) {
					try {
						stateLock.wait(5 * 1000);
					} catch (InterruptedException exc) {
						exc.printStackTrace();
					}
				}
			}
		}

		// set new target state
		if (getTargetState() < Controller.Started) {
			// If canStart() then returns false, the target stays Started but the state and start
			// time do not change and no event is sent.
			setTargetState(Controller.Started);
		}

		// prepare this player
		if (canStart()) {
			// Built before the state and start time change, so its previous state is the pre-start
			// state and both media times come from the previous run's clock, or zero if never
			// started.
			StartEvent startEvent = new StartEvent(this, getState(),
					Controller.Started, Controller.Started, getMediaTime(),
					getMediaTime());
			startTimeMillis = System.currentTimeMillis();
			// -1 marks the player as running, so getMediaTime counts from the new startTimeMillis.
			stopTimeMillis = -1;

			// this player is started now
			setState(Controller.Started);
			setTargetState(Controller.Started);
			eventDispatcher.enqueue(startEvent);

			// Must follow setState(Started), since scheduleStopTimer returns early in any other
			// state.
			scheduleStopTimer();
		}
	}

	protected abstract boolean canStart();

	public void setSource(DataSource source) throws IOException,
			IncompatibleSourceException {
		doSetSource(source);
		initControls();
	}

	protected abstract void doSetSource(DataSource source) throws IOException,
			IncompatibleSourceException;

	public void addControllerListener(ControllerListener newListener) {
		// After close() or destroy() there is no queue; adding a listener creates a fresh one.
		if (eventDispatcher == null) {
			eventDispatcher = new EventQueue2(this);
		}

		eventDispatcher.addListener(newListener);
	}

	public void close() {
		// stop it if involved
		if (getState() == Controller.Started) {
			// STOP_BY_ERROR has no case in stop(), so a plain StopEvent is sent.
			stop(STOP_BY_ERROR);
		}

		// send message
		if (eventDispatcher != null) {
			// Enqueued before the queue is passed to drainAndDestroy and then dropped.
			eventDispatcher.enqueue(new ControllerClosedEvent(this));
		}

		// free controllers
		if (controllers != null) {
			// Each child controller is removed and closed, first to last, until the list is empty.
			while (!controllers.isEmpty()) {
				((Controller) controllers.remove(0)).close();
			}
		}

		// destroy event dispatcher thread
		if (eventDispatcher != null) {
			eventDispatcher.drainAndDestroy();
		}

		// resource recycling
		releaseResources();

		// invalidate event dispatcher
		eventDispatcher = null;
	}

	protected abstract void releaseResources();

	public void deallocate() {
		int myState = getState();

		// deallocate() cannot be called on a started Controller
		if (myState == Controller.Started) {
			throw new ClockStartedError(
					"deallocate() cannot be called on a started Controller");
		}

		// remember old state
		int oldState = myState;

		// remember new state
		switch (myState) {
		// Realizing falls back to Unrealized, and Prefetching and Prefetched to Realized;
		// Unrealized and Realized stay as they are.
		case Controller.Realizing:
			myState = Controller.Unrealized;
			break;
		case Controller.Prefetched:
		case Controller.Prefetching:
			myState = Controller.Realized;
			break;
		}

		// change target state
		setTargetState(myState);

		// deallocate resources
		doDeallocate();

		// change state
		setState(myState);

		// send message
		if (eventDispatcher != null) {
			eventDispatcher.enqueue(new DeallocateEvent(this, oldState,
					myState, myState, getMediaTime()));
		}
	}

	protected abstract void doDeallocate();

	public Control getControl(String type) {
		// get type class
		Class controlClass;
		try {
			// An unknown class name is logged and gives null.
			controlClass = Class.forName(type);
		} catch (Exception ex) {
			Log.error(ex);
			return null;
		}

		// locate matching control
		synchronized (controls) {
			// iterate through controls
			int length = controls.size();
			for (int c = 0; c < length; c++) {

				// get next control
				Control control = (Control) controls.elementAt(c);
				// Matching uses isInstance, so subtypes match too, and the first match in
				// insertion order wins. Only this player's own controls are searched, not those of
				// added controllers.
				if (controlClass.isInstance(control)) {
					// find control
					return control;
				}
			}
		}

		// not found
		Log.warning("Control [" + type + "] not found!");
		return null;
	}

	public Control[] getControls() {
		Control[] controlObjects = null;

		synchronized (controls) {
			// get the list of controls
			ArrayList controlArray = new ArrayList(controls);

			// add all controls from controllers
			for (int c = 0; c < controllers.size(); c++) {
				Controller controller = (Controller) controllers.get(c);
				Control[] innerControls = (Control[]) controller.getControls();
				if (innerControls != null && innerControls.length > 0) {
					// add all controls to array
					controlArray.addAll(Arrays.asList(innerControls));
				}
			}

			// construct controls
			controlObjects = new Control[controlArray.size()];
			controlArray.toArray(controlObjects);
		}

		return controlObjects;
	}

	public Time getStartLatency() {
		if (getState() < Controller.Realized) {
			throw new NotRealizedError(
					"Cannot get start latency from an Unrealized Controller");
		}

		// The result is the largest latency of this player and its controllers, e.g. own 0,
		// children 2 ms and 5 ms give 5 ms, so the loop direction does not matter.
		Time myStartLatency = new Time(startLatency.getNanoseconds());

		// loop through all controllers to get the start latency
		for (int c = controllers.size() - 1; c >= 0; c--) {
			Controller controller = (Controller) controllers.get(c);

			// get its start latency
			if (myStartLatency.getNanoseconds() < controller
					.getStartLatency().getNanoseconds()) {
				myStartLatency = new Time(controller.getStartLatency()
						.getNanoseconds());
			}
		}

		return myStartLatency;
	}

	public int getState() {
		return state;
	}

	protected void setState(int state) {
		this.state = state;
	}

	public int getTargetState() {
		return targetState;
	}

	protected void setTargetState(int state) {
		this.targetState = state;
	}

	public void prefetch() {
		prefetchTo(Controller.Prefetched);
	}

	private void prefetchTo(int targetState) {
		int state = getState();

		// update target state
		if (targetState > getTargetState()) {
			setTargetState(targetState);
		}

		// Prefetching has no case, so a prefetch already in progress is left alone.
		switch (state) {
		case Controller.Unrealized: {
			new Thread(new StateNotifyTask(this, targetState)).start();
			break;
		}

		case Controller.Realizing: {
			new Thread(new StateWaitTask(this, targetState)).start();
			break;
		}

		case Controller.Realized: {
			beginPrefetch(state, targetState);
			break;
		}
		case Controller.Prefetched:
		case Controller.Started: {
			eventDispatcher.enqueue(new PrefetchCompleteEvent(this, state,
					state, getTargetState()));
			break;
		}

		}
	}

	protected void beginPrefetch(int oldState, int targetState) {
		// update state
		setState(Controller.Prefetching);
		eventDispatcher.enqueue(new TransitionEvent(this, oldState,
				Controller.Prefetching, targetState));

		// start prefetch threading
		new Thread(new PrefetchCompleteTask(this, targetState)).start();
	}

	protected abstract void doPrefetch();

	public void realize() {
		realizeTo(Controller.Realized);
	}

	private void realizeTo(int targetState) {
		int state = getState();

		// update target state
		if (targetState > getTargetState()) {
			setTargetState(targetState);
		}

		// Realizing has no case, so a realize already in progress is left alone.
		switch (state) {
		case Controller.Unrealized: {
			beginRealize(state, targetState);
			break;
		}

		case Controller.Realized:
		case Controller.Prefetching:
		case Controller.Prefetched:
		case Controller.Started: {
			eventDispatcher.enqueue(new RealizeCompleteEvent(this, state, state,
					getTargetState()));
			break;
		}
		}
	}

	private void beginRealize(int oldState, int targetState) {
		// update state
		setState(Controller.Realizing);
		eventDispatcher.enqueue(new TransitionEvent(this, oldState,
				Controller.Realizing, targetState));

		// start realize thread
		new Thread(new RealizeCompleteTask(this, targetState)).start();
	}

	protected abstract void doRealize();

	public void removeControllerListener(ControllerListener oldListener) {
		if (eventDispatcher != null) {
			eventDispatcher.removeListener(oldListener);
		}
	}

	public long getMediaNanoseconds() {
		return getMediaTime().getNanoseconds();
	}

	public Time getMediaTime() {
		// A startTimeMillis of -1 means the player has never started, so media time is zero.
		if (startTimeMillis == -1) {
			// player not started yet
			return new Time(0);
		}
		// While running, media time is wall time since the start; e.g. started at 10,000 ms and
		// now 12,500 ms gives 2,500 ms, returned as 2,500,000,000 ns. After a stop it stays frozen
		// at stopTimeMillis - startTimeMillis.
		if (stopTimeMillis == -1) {
			// player is still playing
			return new Time((System.currentTimeMillis() - startTimeMillis) * 1000000L);
		}

		// player was stopped
		return new Time((stopTimeMillis - startTimeMillis) * 1000000L);
	}

	public float getRate() {
		return rate;
	}

	public Time getStopTime() {
		return stopTime;
	}

	/**
	 * Always returns zero.
	 */
	public Time getSyncTime() {
		return new Time(0);
	}

	public TimeBase getTimeBase() {
		int myState = getState();

		if (myState < Controller.Realized) {
			throw new NotRealizedError(
					"Cannot get time base of an Unrealized Player");
		}

		return timeBase;
	}

	/**
	 * Not supported.
	 */
	public Time mapToTimeBase(Time t) throws ClockStoppedException {
		if (t == null) {
			throw new NullPointerException("time is null!");
		}

		// zero time cannot be mapped
		if (t.getNanoseconds() == 0) {
			// Null throws, zero throws ClockStoppedException, and any other time gives null.
			throw new ClockStoppedException("time == 0");
		}

		// not supported
		return null;
	}

	public void setMediaTime(Time ts) {
		if (getState() < Controller.Realized) {
			throw new NotRealizedError(
					"Cannot set media time to an Unrealized Player");
		}

		// set media time to each player
		setMediaTimeInternal(ts);
		eventDispatcher.enqueue(new MediaTimeSetEvent(this, ts));
	}

	protected abstract void setMediaTimeInternal(Time ts);

	/**
	 * Sets the rate of this player.
	 * 
	 * @param newRate
	 *            the rate to set. Default rate is 1.0f.
	 * @return the current rate
	 */
	public float setRate(float newRate) {
		if (getState() < Controller.Realized) {
			throw new NotRealizedError(
					"Cannot set rate on an Unrealized Player!");
		}

		// set rate to each player
		setRateInternal(newRate);
		eventDispatcher.enqueue(new RateChangeEvent(this, newRate));

		return getRate();
	}

	/**
	 * See setRate().
	 */
	protected abstract void setRateInternal(float newRate);

	/**
	 * Sets Stop Time.
	 */
	public void setStopTime(Time stopTime) {
		int state = getState();

		if (state < Controller.Realized) {
			throw new NotRealizedError(
					"Cannot set stop time on an unrealized controller.");
		} else if (stopTime == Clock.RESET) {

			// reset stop timer
			cancelStopTimer();
			// A reset cancels the timer and sends no StopTimeChangeEvent.
			return;
		} else if (stopTimerSpec != null && state == Controller.Started) {

			// do not allow to set stop time when player
			// is started with a stop timer
			throw new StopTimeSetError("Stop time is set already!");
		}

		// cancel current stop timer
		cancelStopTimer();

		// send message
		eventDispatcher.enqueue(new StopTimeChangeEvent(this,
				new Time(stopTime.getSeconds())));

		// update
		this.stopTime = stopTime;

		// reschedule stop timer
		scheduleStopTimer();
	}

	private void scheduleStopTimer() {
		try {
			// Only a started player gets a timer; in any other state the stop time is kept and
			// scheduled later when start() calls this method.
			if (stopTime == null || stopTime == Clock.RESET
					|| getState() < Controller.Started) {
				return;
			}

			stopTimerSpec = new TVTimerSpec();

			// absolute expiry time
			long expiredTime = startTimeMillis
					+ ((long) stopTime.getSeconds()) * 1000L;
			Log.info("Creating timer, Now == "
					+ System.currentTimeMillis()
					+ " Will stop on == "
					+ expiredTime
					+ " ms");
			// Expiry counts from the start moment, not from now, and the stop time is cut to whole
			// seconds: started at 10,000 ms with a stop time of 2.7 s gives (long) 2.7 = 2, so
			// 12,000 ms.
			stopTimerSpec.setAbsoluteTime(expiredTime);

			// schedule timer
			stopTimerSpec.addTVTimerWentOffListener(new StopOnTimerListener(
					this));
			TVTimer.getTimer().scheduleTimerSpec(stopTimerSpec);
		} catch (TVTimerScheduleFailedException ex) {
			Log.error(ex);
		}
	}

	private void cancelStopTimer() {
		if (stopTimerSpec != null) {
			TVTimer.getTimer().deschedule(stopTimerSpec);
		}

		// Because this resets stopTime, callers must assign a new stop time after calling it, as
		// setStopTime does. After any stop(), getStopTime() returns Clock.RESET.
		stopTime = Clock.RESET;
		stopTimerSpec = null;
	}

	/**
	 * Sets TimeBase of this controller.
	 */
	public void setTimeBase(TimeBase newTimeBase)
			throws IncompatibleTimeBaseException {
		if (getState() < Controller.Realized) {
			// Cannot set timeBase on an unrealized Controller
			throw new NotRealizedError(
					"Cannot set TimeBase on an Unrealized Controller.");
		}

		this.timeBase = newTimeBase;
	}

	/**
	 * Stops this player with STOP_BY_REQUEST
	 */
	public void stop() {
		stop(STOP_BY_REQUEST);
	}

	/**
	 * Stops this player.
	 * 
	 * @param reason
	 *            reason to stop
	 */
	public void stop(int reason) {
		int state = 0;

		// change state now
		switch (state = getState()) {
		// Each state steps back one level: Realizing to Unrealized, Prefetching to Realized,
		// Started to Prefetched. Unrealized, Realized and Prefetched keep their own state.
		case Controller.Unrealized:
			setTargetState(state);
			break;
		case Controller.Realized:
			setTargetState(state);
			break;
		case Controller.Realizing:
			setTargetState(Controller.Unrealized);
			break;
		case Controller.Prefetching:
			setTargetState(Controller.Realized);
			break;
		case Controller.Prefetched:
			setTargetState(state);
			break;
		case Controller.Started:
			setTargetState(Controller.Prefetched);
			break;
		}

		// check whether a started player can be stopped
		boolean canStop = true;
		// canStop() is asked only for a started player; in every other state the state drops to
		// the target at once. END_OF_MEDIA stops even when canStop() returns false.
		if (state == Controller.Started) {
			canStop = canStop();
		}

		// stop this player
		if (canStop || reason == END_OF_MEDIA) {
			// stop time
			stopTimeMillis = System.currentTimeMillis();
			Log.traceBlue("Stopped on media time "
					+ ((getMediaTime().getSeconds() * 1000)) + " ms");

			// reset state
			setState(getTargetState());

			// send events
			if (eventDispatcher != null) {
				switch (reason) {
				case STOP_BY_REQUEST:
					eventDispatcher.enqueue(new StopByRequestEvent(this, state,
							getState(), getTargetState(), getMediaTime()));
					break;
				case RESTARTING:
					// This event reports Started as its target rather than the stored target
					// state.
					eventDispatcher.enqueue(new RestartingEvent(this, state,
							getState(), Controller.Started, getMediaTime()));
					break;
				case STOP_AT_TIME:
					eventDispatcher
							.enqueue(new StopAtTimeEvent(this, state,
									getState(), getTargetState(), new Time(
											stopTime.getSeconds())));
					break;
				case END_OF_MEDIA:
					eventDispatcher.enqueue(new EndOfMediaEvent(this, state,
							getState(), getTargetState(), getMediaTime()));
					break;
				default:
					eventDispatcher.enqueue(new StopEvent(this, state,
							getState(), getTargetState(), getMediaTime()));
					break;
				}
			}
		}

		// Must run after the events above, because the STOP_AT_TIME event reads stopTime. It runs
		// even when canStop() refused, so a refused stop still drops the pending timer and stop
		// time.
		cancelStopTimer();
	}

	protected abstract boolean canStop();

	public void syncStart(Time at) {
		if (at == null) {
			throw new NullPointerException("Time is NULL!!!");
		}

		// state check
		int state = getState();
		if (state == Controller.Started) {
			// syncStart() cannot be called on a started Clock
			throw new ClockStartedError(
					"syncStart() cannot be called on a started Clock");
		} else if (state < Controller.Prefetched) {
			// Cannot start the Clock before it has been through Prefetch
			throw new NotPrefetchedError(
					"Cannot start the Controller before it has been prefetched");
		}

		// start at delayed time
		new Thread(new DelayedStartTask(this, at)).start();
	}

	public Time getDuration() {
		return DURATION_UNKNOWN;
	}

	protected void addControl(Control newControl) {
		Log.debug("Adding control to Player: "
				+ newControl.getClass().toString());

		// add new control to controls
		synchronized (controls) {
			// already exist
			if (controls.contains(newControl)) {
				// Vector.contains uses equals, so an equal control is never added twice.
				return;
			}

			// add it
			controls.addElement(newControl);
		}
	}

	protected abstract boolean addControls();

	/**
	 * Initializes player controls.
	 */
	private void initControls() {
		if (!controlsAdded) {
			Log.traceGreen("Adding controls...");
			// controlsAdded becomes true only when addControls() reports success, so a false
			// return lets the next setSource() try again.
			controlsAdded = addControls();
		}
	}

	protected int statusToState(IServiceContentHandler.Status_t status) {
		// Statuses are compared by reference, so null or any unlisted status maps to Unrealized.
		// PAUSED, PAUSING, RESUMING and STOPPING all count as Started, STARTING only as
		// Prefetched, and READY as Realized.
		if (status == IServiceContentHandler.Status_t.Status_DISCONNECTED) {
			// disconnected, unrealized
			return Controller.Unrealized;
		} else if (status == IServiceContentHandler.Status_t.Status_FETCHING) {
			// still fetching data
			return Controller.Prefetching;
		} else if (status == IServiceContentHandler.Status_t.Status_PAUSED) {
			// paused
			return Controller.Started;
		} else if (status == IServiceContentHandler.Status_t.Status_PAUSING) {
			// pausing
			return Controller.Started;
		} else if (status == IServiceContentHandler.Status_t.Status_READY) {
			// ready
			return Controller.Realized;
		} else if (status == IServiceContentHandler.Status_t.Status_RESUMING) {
			// resuming
			return Controller.Started;
		} else if (status == IServiceContentHandler.Status_t.Status_STARTED) {
			// started
			return Controller.Started;
		} else if (status == IServiceContentHandler.Status_t.Status_STARTING) {
			// starting
			return Controller.Prefetched;
		} else if (status == IServiceContentHandler.Status_t.Status_STOPPING) {
			// stopping
			return Controller.Started;
		} else if (status == IServiceContentHandler.Status_t.Status_UNINITIALIZED) {
			// uninitialized
			return Controller.Unrealized;
		} else if (status == IServiceContentHandler.Status_t.Status_UNKNOWN) {
			// unknown
			return Controller.Unrealized;
		} else if (status == IServiceContentHandler.Status_t.Status_UNLOADING) {
			// unloading
			return Controller.Unrealized;
		} else {
			// unrealized by default
			return Controller.Unrealized;
		}
	}

	/**
	 * Pushes a ResourceCollector for the given Destroyable onto the current
	 * application's ResourceCollectionStack.
	 */
	protected void addDestroyable(Destroyable dest) {
		Log.trace("Pushing ResourceCollector for Destroyable object");
		AppContext appContext = AppContext.getAppContext();
		// Without an AppContext, or without a stack stored under the class-name key, nothing is
		// pushed and the call only logs.
		if (appContext == null) {
			Log.warning("No AppContext found; no ResourceCollector will be set up");
			return;
		}

		// get collector
		ResourceCollectionStack collectionStack = (ResourceCollectionStack) appContext
				.get("com.pelbetia.astro.collector.ResourceCollectionStack");
		if (collectionStack == null) {
			Log.warning("No ResourceCollectionStack found; no ResourceCollector will be set up");
			return;
		}

		// add the destroyable to collector
		DestroyableCollector dc = new DestroyableCollector(dest);
		collectionStack.pushCollector(dc);
	}

	/**
	 * Fires an event.
	 */
	public void fireEvent(Object listener, Object event) {
		ControllerListener l = (ControllerListener) listener;
		// A null listener is skipped; a listener or event of the wrong type fails its cast with
		// ClassCastException.
		if (l != null) {
			Log.trace("Firing event[" + event.getClass().getName() + "] ");
			l.controllerUpdate((ControllerEvent) event);
		}
	}

	/**
	 * Logs events received from controllers.
	 */
	public void controllerUpdate(ControllerEvent event) {
		Log.trace("Received event[" + event.getClass().getName()
				+ "]" + " from controller["
				+ event.getSourceController() + "]");
	}

	/**
	 * Releases resources.
	 */
	public void destroy() {
		// free controllers
		if (controllers != null) {
			// Unlike close(), this neither stops the player nor closes its controllers; it only
			// drops references, leaving controllers and controls null.
			controllers.clear();
			controllers = null;
		}

		// free controls
		if (controls != null) {
			controls.clear();
			controls = null;
		}

		// destroy event dispatcher thread
		if (eventDispatcher != null) {
			eventDispatcher.drainAndDestroy();
			eventDispatcher = null;
		}
	}

	static void realizeOf(BroadcastPlayer bp, int targetState) {
		bp.realizeTo(targetState);
	}

	static Object getStateLock(BroadcastPlayer bp) {
		return bp.stateLock;
	}

	static void initControlsOf(BroadcastPlayer bp) {
		bp.initControls();
	}
}
