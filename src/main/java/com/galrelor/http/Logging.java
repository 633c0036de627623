/*
 * Contract for sinks that receive a LoggingDetails record to log.
 */
package com.galrelor.http;

public interface Logging {

    void log(LoggingDetails details);

}
