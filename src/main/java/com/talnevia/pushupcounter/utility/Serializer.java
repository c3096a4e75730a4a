/*
 * Converts Serializable objects to Base64 text holding Java serialization, and decodes such text
 * back into a WktSession. Failures return null: serializeObj fails silently, while deserializeObj
 * prints the stack trace. Text from a type other than WktSession fails the cast and also yields
 * null.
 */
package com.talnevia.pushupcounter.utility;

import android.util.Base64;

import com.talnevia.pushupcounter.data.WktSession;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Serializer {
	
	private static final String CLASS = "Serializer"; 
	
	public static String serializeObj( final Serializable object ){
		
		String result=null;
		
		try{
			final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			final ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
			objectOutputStream.writeObject(object);  
			objectOutputStream.close();			
			// Base64.DEFAULT inserts line breaks, and decoding with DEFAULT accepts them, so the
			// two methods match.
			result = new String(Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
			
		}catch(Exception e){
		}
		return result;
	}

	/**
	 * A null or malformed string throws inside the try and returns null.
	 */
	public static WktSession deserializeObj( final String iserializedObj ){		
		WktSession wktSession=null;
		try{
			final byte[] serializedObjInByte = Base64.decode(iserializedObj.getBytes(), Base64.DEFAULT);
			final ObjectInputStream objectInputStream = new ObjectInputStream(new 
					ByteArrayInputStream(serializedObjInByte));
			wktSession = (WktSession)objectInputStream.readObject();	
			
		}catch(Exception e){
			e.printStackTrace();
		}						 
		return wktSession;		
	}	
}
