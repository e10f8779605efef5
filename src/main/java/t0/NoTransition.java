/*
 * A Glide transition that never animates: its factory hands back one shared instance for every
 * load, whatever the data source or first-resource flag.
 */
package t0;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.transition.TransitionFactory;

public class NoTransition implements Transition<Object> {
  static final NoTransition NO_ANIMATION = new NoTransition();

  private static final TransitionFactory<Object> NO_ANIMATION_FACTORY = new NoAnimationFactory();

  public static TransitionFactory<Object> getFactory() {
    return NO_ANIMATION_FACTORY;
  }

  @Override
  public boolean transition(Object o, ViewAdapter options) {
    // Returning false tells Glide this transition did not set the resource, so the target shows it
    // directly.
    return false;
  }

  public static class NoAnimationFactory implements TransitionFactory<Object> {
    @Override
    public Transition<Object> build(DataSource dataSource, boolean isFirstResource) {
      return NO_ANIMATION;
    }
  }
}
