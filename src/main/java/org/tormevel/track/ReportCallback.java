/*
 * Package-private callback hook with one no-argument method.
 */
package org.tormevel.track;

interface ReportCallback {
    void callback();
}
