/*
 * Holds one permission name string, reachable as Manifest.permission.C2D_MESSAGE.
 */
package com.quarirex.jobboard;

public final class Manifest {
	
	public static final class permission
	{
		public static final String C2D_MESSAGE = "com.quarirex.jobboard.permission.C2D_MESSAGE";
	}

}
