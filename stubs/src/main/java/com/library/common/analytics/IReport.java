/*
 * Stand-in for the house utility library com.library.common (not served): a named error reporter.
 */
package com.library.common.analytics;

public interface IReport {
    void error(Throwable th);
}
