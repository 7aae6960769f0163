/*
 * Sends ThreadBridge a report for the "com.pridefen" key before starting a Thread or handing a
 * Runnable to an Executor. Nothing is gated, and because the report comes first, it is sent even
 * if start or execute then throws.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.utils.Logger;

import java.util.concurrent.Executor;

public class CloudmobiThreadBridge {
	
	public static void threadStart(Thread t) {
		Logger.d("CloudmobiThread|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/CloudmobiThreadBridge;->threadStart(Ljava/lang/Thread;)V");

		ThreadBridge.sendThreadReport("com.pridefen");
		
		t.start();
	}
	
	public static void executorExecute(Executor e, Runnable r) {
		Logger.d("CloudmobiThread|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/CloudmobiThreadBridge;->executorExecute(Ljava/util/concurrent/Executor;Ljava/lang/Runnable;)V");
		
		ThreadBridge.sendThreadReport("com.pridefen");
		
		e.execute(r);
	}

}
