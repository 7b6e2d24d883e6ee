/*
 * Carries a caching-progress report from a Controller. The event stores the CachingControl and the
 * progress count given at construction, returns them through getters, and appends both to the
 * parent's text in toString.
 */
package javax.media;

public class CachingControlEvent extends ControllerEvent {

    private long contentProgress;
    private CachingControl cachingControl;

    /**
     * Both values are stored as given, with no null or range check.
     */
    public CachingControlEvent(Controller controller, CachingControl control, long progress) {
        super(controller);
        
        cachingControl = control;
        contentProgress = progress;
    }
    
    public CachingControl getCachingControl() {
        return cachingControl;
    }
    
    public long getContentProgress() {
        return contentProgress;
    }
    
    public String toString() {
        return super.toString() + " " +
               this.getClass().getName() +
               "[cachingControl=" + cachingControl +
               ",contentProgress=" + contentProgress +
               "]";
    }
    
}
