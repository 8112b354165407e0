/*
 * Switches a flashlight through the platform's hardware service, reached by reflection.
 * isAvailable looks up the "hardware" binder, wraps it with IHardwareService.Stub.asInterface and
 * caches the set and get methods; while the service stays cached it returns 1 at once. In forced
 * X10 mode the state lives in the isOn field, and otherwise it is read back from the service.
 */
package net.brirerel.sensors.camera.lights;

import android.os.Build;
import android.os.IBinder;

import java.lang.reflect.Method;

public class LightSE extends Light {

	private Object service;
	private Method setFlashlightEnabled;
	private Method getFlashlightEnabled;
	private boolean isOn = false;
	private boolean forceX10;
	
	public LightSE(boolean forceX10)
	{
		this.forceX10 = forceX10;
	}

	// Returns 1 when the light can be used, 2 otherwise.
	@Override
	public int isAvailable() {
		int result = 1;
		
		if (this.service == null) {
			// Forced mode fails on any OS newer than Eclair, or on a device whose name is not one
			// of the two X10 names.
			if (forceX10 && ((getOSVersion() > Build.VERSION_CODES.ECLAIR) || !(Build.DEVICE.equals("SonyEricssonX10i") || Build.DEVICE.equals("SonyEricssonX10a")))) {
				result = 2;
			} else {
				try {
					Object binder = Class.forName("android.os.ServiceManager")
							.getMethod("getService", new Class[] { String.class })
							.invoke(null, new Object[] { "hardware" });			
					Object hwService = Class.forName("android.os.IHardwareService$Stub")
							.getMethod("asInterface",  new Class[] { IBinder.class })
								.invoke(null, new Object[] {binder});
					setFlashlightEnabled = hwService.getClass().getMethod("setFlashlightEnabled",  new Class[] { boolean.class } );
					getFlashlightEnabled = hwService.getClass().getMethod("getFlashlightEnabled");
					this.service = hwService;				
					// Unforced probe: a light that is off is switched on and must then report on
					// before it is switched off again. Otherwise the cached service is dropped and
					// 2 is returned.
					if (!forceX10 && !isOn()) {
					    setFlashlightEnabled.invoke(this.service, true);
						if (isOn()) {
							setFlashlightEnabled.invoke(this.service, false);
						} else {
							this.service = null;
							result = 2;
						}
					}
				} catch (Exception e) {
					this.service = null;
					result = 2;
				}
			}
		}
		
		return result;
	}

	@Override
	public boolean isOn() {
		boolean result = false;
		
		if (service == null) {
			;
		} else if (forceX10) {
			// getFlashlightEnabled is not called in forced mode; start and stop keep this flag.
			result = isOn;
		} else {
			try {
				result = ((Boolean)getFlashlightEnabled.invoke(service)).booleanValue();
			} catch (Exception e) { ; }			
		}
		
		return result;
	}

	@Override
	public void release() {
		stop();
		// Dropping the cached handles makes the next isAvailable repeat the full lookup.
		service = null;
		setFlashlightEnabled	= null;
		getFlashlightEnabled	= null;
	}

	@Override
	public void start() {
		super.start();
		if (isAvailable() == 1) {
	    	// A failed invoke is ignored, and isOn is still set to true.
	    	try { setFlashlightEnabled.invoke(service, true); } catch (Exception e) { ; }
	    	isOn = true;
		}
	}

	@Override
	public void stop() {
		if (service != null) {
			super.stop();
	    	try { setFlashlightEnabled.invoke(service, false); } catch (Exception e) { ; }
	    	isOn = false;
		}
	}

}
