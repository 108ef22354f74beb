/*
 * Adds a settable millisecond correction to the system clock. The AtomicLong lets one thread
 * change the correction while others read the time.
 */
package pl.syroria.code.timeutils;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class SimplePrecisionTimer implements PrecisionTimer {
	private final AtomicLong msCorrection;

	public SimplePrecisionTimer(long initialCorrectionMs) {
		this.msCorrection = new AtomicLong(initialCorrectionMs);
	}

	public void setCorrection(long correctionMs) {
		this.msCorrection.set(correctionMs);
	}

	@Override
	public long getCurrentTimeMillis() {
		return System.currentTimeMillis() + msCorrection.get();
	}

	public long getCorrection(TimeUnit unit) {
		// TimeUnit.convert truncates toward zero, so a 1500 ms correction in SECONDS gives 1.
		return unit.convert(msCorrection.get(), TimeUnit.MILLISECONDS);
	}
}
