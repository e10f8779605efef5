package t0;

/**
 * A transition from the current resource to a new one; false lets the target set the resource directly.
 */
public interface b_2 {
  boolean a(Object current, b_2.a_2 adapter);

  /** The view whose drawable a transition animates. */
  interface a_2 {
  }
}
