/*
 * Forwards every block to DefaultScheduler with the blocking task context, ignoring the coroutine
 * context.
 */
package scheduler;

import internal.Preconditions;

import coroutines.CoroutineContext;

import core.CoroutineDispatcher;

final class LimitedIoDispatcher extends CoroutineDispatcher {
   public static final LimitedIoDispatcher INSTANCE = new LimitedIoDispatcher();

   private LimitedIoDispatcher(){}

   @Override
   public CoroutineDispatcher limitedParallelism(int parallelism){
      Preconditions.checkParallelism(parallelism);
      // After the argument passes Preconditions, a limit at or above SchedulerDefaults.maxPoolSize
      // returns this dispatcher itself; a smaller one gets the base class's limited view.
      return parallelism >= SchedulerDefaults.maxPoolSize ? (CoroutineDispatcher)this : super.limitedParallelism(parallelism);
   }

   @Override
   public void dispatch(CoroutineContext context, Runnable block){
      DefaultScheduler.INSTANCE.dispatchOn(block, SchedulerDefaults.blockingContext, false);
   }
}
