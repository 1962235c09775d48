/*
 * Operation log entry that carries only its type; LogWorker sends it.
 */
package com.syrovan.webservice;

/**
 * 操作日志
 */
public final class OperationLog {
	public int logType;
}
