// Stand-in for the jd2xx library, FTDI's driver and the programmer, which this machine lacks.
// The device whose description is the system property jd2xx.device counts as attached.
package jd2xx;

import java.io.IOException;

public class JD2XX
{
	private boolean open;
	private int pins;

	public void openByDescription(String description) throws IOException
	{
		if(!description.equals(System.getProperty("jd2xx.device")))
		{
			throw new IOException("no device " + description + "; ");
		}
		open = true;
	}

	public void setBitMode(int mask, int mode) throws IOException
	{
		getBitMode();
		pins = mask;
		System.out.println("jd2xx: mode 0x" + Integer.toHexString(mode) + " mask 0x" + Integer.toHexString(mask));
	}

	public int getBitMode() throws IOException
	{
		if(!open)
		{
			throw new IOException("device not open");
		}
		return pins;
	}

	public void close()
	{
		open = false;
	}
}
