/*
 * Reads the columnCheck system property on every call, so a change takes effect immediately.
 */
package com.ai.ipu.database.config;

public class IpuDatabaseConfig {

	public static String getColumnCheck() {
		return System.getProperty("columnCheck");
	}
}
