/*
 * Source of the current time in milliseconds, possibly adjusted by the implementation.
 */
package pl.syroria.code.timeutils;

public interface PrecisionTimer {
	public long getCurrentTimeMillis();
}
