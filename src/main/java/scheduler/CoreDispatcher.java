/*
 * Final ScheduledDispatcher whose constructor always passes false to its base.
 */
package scheduler;

import internal.ScheduledDispatcher;

public final class CoreDispatcher extends ScheduledDispatcher {
   public CoreDispatcher(){
      super(false);
   }
}
