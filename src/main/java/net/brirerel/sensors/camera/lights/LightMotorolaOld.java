/*
 * Drives a torch through a sysfs LED brightness file. isAvailable binds the file and the on and
 * off byte strings on the first call that finds it readable and writable; later calls return 1
 * without checking again. isOn reads one byte back, and start and stop write only when the state
 * would change.
 */
package net.brirerel.sensors.camera.lights;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class LightMotorolaOld extends Light {

	private File controller;
	private byte[] TORCH_ON;
	private byte[] TORCH_OFF;
	
	public LightMotorolaOld()
	{
		;
	}
	
    private byte readValue() {
    	byte result = 0;
    	
		try (FileInputStream fstr = new FileInputStream(controller)) {
			byte[] data=new byte[1];
			// If the read fails or returns no bytes, 0 comes back, and isOn counts that as lit
			// because it differs from '0'.
			fstr.read(data);
			result = data[0];
		} catch (Exception e) { ; }		
		
		return result;
    }

    private void writeValue(byte[] data) {
		try (FileOutputStream fstr = new FileOutputStream(controller)) {
			fstr.write(data);
		} catch (Exception e) { ; }		
    }

	// Returns 1 when the light can be used, 2 otherwise.
	@Override
	public int isAvailable() {
		int result = 1;
		
		if (controller == null) {
			File file = new File("/sys/class/leds/flashlight/brightness");
			if (file.exists() && file.canRead() && file.canWrite()) {
				TORCH_ON = new byte[] { '1', '0', '0' };
				TORCH_OFF = new byte[] { '0' };
				controller = file;
			} else {
				result = 2;
			}
		}
		
		return result;
	}

	@Override
	public boolean isOn() {
		return (controller == null || readValue() == TORCH_OFF[0]) ? false : true;
	}

	@Override
	public void release() {
		stop();
	}

	@Override
	public void start() {
		super.start();
		if (isAvailable() == 1 && !isOn()) {
	    	writeValue(TORCH_ON);
		}
	}

	@Override
	public void stop() {
		// super.stop runs only when the light reads as lit.
		if (controller != null && isOn()) {
			super.stop();
	    	writeValue(TORCH_OFF);
		}
	}
	
}
