/*
 * Runs the tracker setup from a plain main method, passing a null Context.
 */
package com.quarirex.jobboard.xiti;

public class test {

	public static void main(String[] args) {
		XitiTagger.initialize(null);
	}
}
