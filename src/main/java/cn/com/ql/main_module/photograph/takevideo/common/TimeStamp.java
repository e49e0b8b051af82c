package cn.com.ql.main_module.photograph.takevideo.common;

public final class TimeStamp {

	/**
	 * Milliseconds from 1900 to 1970: 70 years of 365 days plus 17 leap days.
	 */
	private static final long OFFSET_1900_TO_1970 = ((365L * 70L) + 17L) * 24L * 60L * 60L * 1000L;

	private TimeStamp(){}

	public static long getTimeStamp(){
		// Monotonic microseconds with an arbitrary origin, only fit for measuring intervals.
		return (System.nanoTime() / 1000L);
	}

	public static long getNTPTimeStamp(){
		long nCurrentTimeMillis = System.currentTimeMillis() + OFFSET_1900_TO_1970;

		// Example: 1500 ms gives seconds 1 and fraction 500<<32/1000, which is half of 2^32.
		nCurrentTimeMillis = (((nCurrentTimeMillis / 1000L) << 32) + (((nCurrentTimeMillis - (nCurrentTimeMillis / 1000L * 1000L)) << 32) / 1000L));     // seconds since 1900 in the high word, fraction of a second in the low word

		return nCurrentTimeMillis;
	}
}
