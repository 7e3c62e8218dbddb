/*
 * Base dispatcher owning one CoreScheduler built from the pool sizes, keep-alive and name given to
 * the constructor. dispatchOn passes a caller-chosen task context and tail flag straight through,
 * while dispatch relies on the scheduler helper's defaults.
 */
package scheduler;

import coroutines.CoroutineContext;
import core.ExecutorDispatcher;

public abstract class SchedulerDispatcher extends ExecutorDispatcher {
   private final int corePoolSize;
   private final int maxPoolSize;
   private final long idleKeepAliveNs;
   private final String schedulerName;
   private CoreScheduler scheduler;

   public SchedulerDispatcher(int corePoolSize, int maxPoolSize, long idleKeepAliveNs, String schedulerName){
      this.corePoolSize = corePoolSize;
      this.maxPoolSize = maxPoolSize;
      this.idleKeepAliveNs = idleKeepAliveNs;
      this.schedulerName = schedulerName;
      // createScheduler reads the four fields, so they must be assigned before this call.
      this.scheduler = this.createScheduler();
   }

   private final CoreScheduler createScheduler(){
      return new CoreScheduler(this.corePoolSize, this.maxPoolSize, this.idleKeepAliveNs, this.schedulerName);
   }

   public final void dispatchOn(Runnable block, TaskContext taskContext, boolean tailDispatch){
      this.scheduler.dispatch(block, taskContext, tailDispatch);
   }

   @Override
   public void dispatch(CoroutineContext context, Runnable block){
      CoreScheduler.dispatch$default(this.scheduler, block, null, false, 6, null);
   }
}
