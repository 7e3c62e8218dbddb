/*
 * Runnable base carrying a submission time and task context, both public and mutable.
 */
package scheduler;

public abstract class SchedulerTask implements Runnable {
   public long submissionTime;
   public TaskContext taskContext;

   public SchedulerTask(long submissionTime, TaskContext taskContext){
      this.submissionTime = submissionTime;
      this.taskContext = taskContext;
   }

   /**
    * Uses time 0 and SchedulerDefaults.defaultContext.
    */
   public SchedulerTask(){
      this(0L, SchedulerDefaults.defaultContext);
   }
}
