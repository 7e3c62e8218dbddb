/*
 * Singleton executor behind Dispatchers.IO: execute and dispatch both hand every block to one
 * shared dispatcher taken from LimitedIoDispatcher. close() always throws IllegalStateException,
 * so this instance cannot be shut down through that call.
 */
package scheduler;

import internal.SystemProperties;

import coroutines.CoroutineContext;
import coroutines.EmptyContext;

import java.util.concurrent.Executor;

import math.IntMath;
import core.CoroutineDispatcher;
import core.ExecutorDispatcher;

public final class IoDispatcher extends ExecutorDispatcher implements Executor {
   public static final IoDispatcher INSTANCE = new IoDispatcher();
   /**
    * Built once at class load; the parallelism limit is read through the
    * kotlinx.coroutines.io.parallelism property, with a default computed from 64 and the processor
    * count.
    */
   private static final CoroutineDispatcher dispatcher = LimitedIoDispatcher.INSTANCE.limitedParallelism(SystemProperties.systemProp$default("kotlinx.coroutines.io.parallelism", IntMath.coerceAtLeast(64, SystemProperties.availableProcessors()), 0, 0, 12, null));

   private IoDispatcher(){}

   public void close(){
      throw new IllegalStateException("Cannot be invoked on Dispatchers.IO");
   }

   /**
    * Adapts Executor by dispatching with the empty context.
    */
   public void execute(Runnable runnable){
      this.dispatch(EmptyContext.INSTANCE, runnable);
   }

   public String toString() {
      return "Dispatchers.IO";
   }

   @Override
   public void dispatch(CoroutineContext context, Runnable block){
      dispatcher.dispatch(context, block);
   }
}
