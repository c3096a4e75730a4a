/*
 * Float helpers for 3×3 matrices: inversion through the adjugate scaled by the reciprocal
 * determinant, and multiplication of a matrix by a 3-vector.
 */
package com.talnevia.pushupcounter.utility;

public class Matrix {
	
	/**
	 * Res must be a separate, preallocated 3×3 array, because later entries still read C after
	 * earlier ones are written. A singular C makes the reciprocal infinite, so the entries become
	 * Infinity or NaN rather than raising an exception.
	 */
	public static void inverse( final float C[][], float Res[][] ){
		float inv_det = inverseDeterminant( C );		

		Res[0][0] = inv_det*(C[1][1]*C[2][2]-C[1][2]*C[2][1]);
		Res[0][1] = -inv_det*(C[0][1]*C[2][2]-C[0][2]*C[2][1]);
		Res[0][2] = inv_det*(C[0][1]*C[1][2]-C[0][2]*C[1][1]);

		Res[1][0] = -inv_det*(C[1][0]*C[2][2]-C[1][2]*C[2][0]);
		Res[1][1] = inv_det*(C[0][0]*C[2][2]-C[0][2]*C[2][0]);
		Res[1][2] = -inv_det*(C[0][0]*C[1][2]-C[0][2]*C[1][0]);

		Res[2][0] = inv_det*(C[1][0]*C[2][1]-C[1][1]*C[2][0]);
		Res[2][1] = -inv_det*(C[0][0]*C[2][1]-C[0][1]*C[2][0]);
		Res[2][2] = inv_det*(C[0][0]*C[1][1]-C[0][1]*C[1][0]);						
	}

	// returns the reciprocal of the 3x3 determinant
	public static float inverseDeterminant( final float C[][]){
		return (1/(C[0][0]*(C[1][1]*C[2][2]-C[1][2]*C[2][1]) - 
				C[0][1]*(C[1][0]*C[2][2]-C[1][2]*C[2][0]) + 
				C[0][2]*(C[1][0]*C[2][1]-C[1][1] * C[2][0])));
	}

	/**
	 * Res must not be B, since each row reads all three entries of B. For example, the identity
	 * matrix returns B unchanged.
	 */
	public static void multiply( final float A[][], final float B[], float Res[]){
		Res[0] = A[0][0]*B[0]+A[0][1]*B[1]+A[0][2]*B[2];
		Res[1] = A[1][0]*B[0]+A[1][1]*B[1]+A[1][2]*B[2];
		Res[2] = A[2][0]*B[0]+A[2][1]*B[1]+A[2][2]*B[2];
	}
}
