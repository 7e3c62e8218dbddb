/*
 * Scheduler task pairing a Runnable with its submission time and task context.
 */
package scheduler;

import core.TaskDebugInfo;

public final class RunnableTask extends SchedulerTask {
   public final Runnable block;

   public RunnableTask(Runnable block, long submissionTime, TaskContext taskContext){
      super(submissionTime, taskContext);
      this.block = block;
   }

   public void run(){
      try {
         this.block.run();
      } finally {
         this.taskContext.afterTask();
      }

   }

   public String toString(){
      return "Task[" + TaskDebugInfo.simpleClassName(this.block) + '@' + TaskDebugInfo.hexAddress(this.block) + ", " + this.submissionTime + ", " + this.taskContext + ']';
   }
}
