// Stand-in for the logging library.
package com.ai.ipu.basic.log;

public interface ILogger {

	void debug(String message);
}
