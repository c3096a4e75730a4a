/*
 * Returns the sum of the counts of every workout entry across all sets of the program, or 0 when
 * the sets hold none.
 */
package com.talnevia.pushupcounter.utility;

import com.talnevia.pushupcounter.data.Program;
import com.talnevia.pushupcounter.data.ProgramSet;
import com.talnevia.pushupcounter.data.ProgramWkt;

public class DataUtils {
	
	public static int findTotalCount( final Program iProgram ){
		
		int aTotal = 0;
		for( final ProgramSet aSet : iProgram.getSets() ){
			for( final ProgramWkt aWkt: aSet.getWktList() ){
				aTotal += aWkt.getCount();
			}
		}
		
		return aTotal;
	}
}
