/*
 * Consumer loop that takes entries from OperationLogService.logQueue and sends each one.
 */
package com.syrovan.webservice;

import java.util.concurrent.TimeUnit;

/**
 * 从队列取出操作日志并发送；停止后发完队列中剩下的日志
 */
final class LogWorker implements Runnable {
	@Override
	public void run() {
		try {
			while (true) {
				// The 100 ms timeout lets the loop check running. It exits only when the queue is
				// empty and running is false, so logs still queued are sent first.
				OperationLog log = OperationLogService.logQueue.poll(100, TimeUnit.MILLISECONDS);
				if (log != null)
					OperationLogService.sendOperationLog(log);
				else if (!OperationLogService.running)
					return;
			}
		} catch (InterruptedException e) {
			// An interrupt ends the worker, and anything still queued is not sent.
			e.printStackTrace();
		}
	}
}
