/*
 * Base for call screens that binds to SinchService when created and keeps the service's binder
 * interface in mSinchServiceInterface. Connect and disconnect events for that service class store
 * or clear the interface, then call the inherited no-argument hooks.
 */
package com.lorraren.atloves.ui

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import com.lorraren.atloves.BaseSinchActivity
import com.lorraren.atloves.call.SinchService

abstract class BaseCallActivity : BaseSinchActivity(), ServiceConnection {

	var mSinchServiceInterface: SinchService.SinchServiceInterface? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Binding through the application context lets the binding outlive this activity, and
		// BIND_AUTO_CREATE starts the service if it is not running.
		applicationContext.bindService(Intent(this, SinchService::class.java), this, Context.BIND_AUTO_CREATE)
	}

	override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
		if (SinchService::class.java.name == componentName.className) {
			// Assumes the service's binder implements SinchServiceInterface.
			mSinchServiceInterface = iBinder as SinchService.SinchServiceInterface
			onServiceConnected()
		}
	}

	override fun onServiceDisconnected(componentName: ComponentName) {
		if (SinchService::class.java.name == componentName.className) {
			mSinchServiceInterface = null
			onServiceDisconnected()
		}
	}
}
