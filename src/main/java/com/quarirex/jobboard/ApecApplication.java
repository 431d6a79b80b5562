/*
 * Installs a process-wide crash handler when the application starts: on any uncaught exception it
 * sends a tag for the page "Erreur_Application" and ends the process with exit status 2.
 */
package com.quarirex.jobboard;

import com.quarirex.jobboard.utils.DateUtils;
import com.quarirex.jobboard.xiti.XitiTagger;
import com.at.ATParams;

import org.holoeverywhere.app.Application;

public class ApecApplication extends Application {

	private Thread.UncaughtExceptionHandler defaultUEH;
	
	private Thread.UncaughtExceptionHandler _unCaughtExceptionHandler = new Thread.UncaughtExceptionHandler()
	{
		@Override
		public void uncaughtException(Thread thread, Throwable ex) 
		{
			ATParams atp = new ATParams();
			atp.setPage("Erreur_Application");
			atp.setVisitorIdentified(true, DateUtils.getCurrentTimeStamp(), " ");
			atp.xt_sendTag();
			System.exit(2);
			defaultUEH.uncaughtException(thread, ex);
		};
	};

	@Override
	public void onCreate() {
		// Tagging is initialized before the parent's onCreate runs, so it is ready before any
		// later startup work.
		XitiTagger.initialize(this);
		super.onCreate();
		// The earlier default handler is read before this class's handler is installed, so the
		// field keeps that earlier handler and not a reference to this one.
		defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(_unCaughtExceptionHandler);
		
	}
}
