/*
 * Hours wrap at 24, so 25 hours reads "01:00:00". The colons at indexes 2 and 5 are set once at
 * construction, and format overwrites only the six digit slots before copying the array into a new
 * String.
 */
package com.talnevia.pushupcounter.utility;

/*
 * Formats elapsed time as HH:MM:SS into a reused char buffer,
 * avoiding the cost of general purpose date formatters.
 */
public class WKtNotificationTimeFormatter {
	/**
	 * Always 8, the size of the buffer and of every returned string.
	 */
	public static final int LENGTH = "00:00:00".length();
	
	private static WKtNotificationTimeFormatter mInstance;
	
	private final byte DIV = 10;
	private byte sec;
	private byte hrs;
	private byte min;
	private char[] timeString = null;

	private WKtNotificationTimeFormatter(){
		timeString = new char[] {'0', '0', ':', '0', '0', ':', '0', '0'};		
	}
	
	public static WKtNotificationTimeFormatter getInstance(){
		if( mInstance == null )
			mInstance = new WKtNotificationTimeFormatter();
		return mInstance;
	}
	
	/**
	 * Traced: 3725000 ms gives seconds 5, minutes 2 and hours 1, and so "01:02:05".
	 */
	public final String format( final int timeinMillis ){	
		sec = (byte) ((timeinMillis /1000) % 60);
		min = (byte) ((timeinMillis /60000) % 60);
		hrs = (byte) ((timeinMillis /3600000)%24);
		
		timeString[0] = getChar((byte) (hrs / DIV));
		timeString[1] = getChar((byte) (hrs % DIV));
		timeString[3] = getChar((byte) (min / DIV));
		timeString[4] = getChar((byte) (min % DIV));
		timeString[6] = getChar((byte) (sec / DIV));
		timeString[7] = getChar((byte) (sec % DIV));
		
	    return String.valueOf(timeString);
	}	
	
	/**
	 * Any value outside 0–9, including the negative digits that negative input produces, falls
	 * through to '0'.
	 */
	private char getChar( byte symbol ){
		switch(symbol){
			case 0:
				return '0';
			case 1:
				return '1';							
			case 2:
				return '2';
			case 3:
				return '3';
			case 4:
				return '4';
			case 5:
				return '5';
			case 6:
				return '6';
			case 7:
				return '7';
			case 8:
				return '8';
			case 9:
				return '9';
		}
		return '0';
	}
}
