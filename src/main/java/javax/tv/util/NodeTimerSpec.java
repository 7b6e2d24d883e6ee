package javax.tv.util;

/**
 * This class represents a TVTimerSpec registration in the TVTimerImpl's linked
 * list
 * 
 * 
 */
class NodeTimerSpec {
  /**
   * Field spec.
   */
  TVTimerSpec spec;

  /**
   * Field next.
   */
  NodeTimerSpec next;

  /**
   * Field fireTime.
   */
  long fireTime;

  /**
   * Field interval.
   */
  long interval;

  /**
   * Field regular.
   */
  boolean regular;

  /**
   * Field repeat.
   */
  boolean repeat;

  /**
   * Constructor for NodeTimerSpec.
   * 
   * @param spec
   *          TVTimerSpec
   */
  public NodeTimerSpec(TVTimerSpec spec) {
    // Only the spec is set here; scheduleTimerSpec fills in fireTime, interval, repeat and regular
    // before the node is inserted.
    this.spec = spec;
  }
}
