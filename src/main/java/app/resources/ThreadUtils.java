package app.resources;

/** A static utility class that holds functions for threads. */
public final class ThreadUtils {

	/** Sleeps the current thread for the given duration. */
	public static void sleep(long duration) {
		try {
			// An interruption becomes an unchecked exception. Thread.sleep clears the interrupt
			// flag when it throws, and it is not set again here.
			Thread.sleep(duration);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
