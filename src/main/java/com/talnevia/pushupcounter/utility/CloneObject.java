package com.talnevia.pushupcounter.utility;

import com.talnevia.pushupcounter.data.WktSession;

public class CloneObject {

	/**
	 * A deep copy through Java serialization, so edits on the copy never reach the original.
	 */
	public static Object copy(WktSession original) {
		return Serializer.deserializeObj(Serializer.serializeObj(original));
	}
}
