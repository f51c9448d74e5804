/*
 * Activity group that reports its start and stop to the NBS application state monitor under its
 * simple class name.
 */
package cn.callezo.uxiang.activity;

import android.app.ActivityGroup;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class MainGroupActvity extends ActivityGroup {
	
	@Override
	public void onStart(){
		super.onStart();
		// Reporting after super.onStart keeps the monitor's record in step with the platform's
		// lifecycle order.
		NBSApplicationStateMonitor.getInstance().activityStarted(
				getClass().getSimpleName());
	}
	
	@Override
	public void onStop(){
		super.onStop();
		NBSApplicationStateMonitor.getInstance().activityStopped(
				getClass().getSimpleName());
	}

}
