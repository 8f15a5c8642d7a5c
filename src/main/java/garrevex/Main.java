/*
 * Drives an FTDI device's CBUS pins to reset an attached STM32 or to restart it into or out of
 * boot mode, chosen by the first command-line argument. main rejects an empty argument list, then
 * setFTDIPins opens the device by description, writes pin masks with stm32_wait pauses between
 * them, prints a status line and closes it.
 */
package garrevex;

import java.io.IOException;

import jd2xx.JD2XX;

public class Main 
{
	private static String version = "V1.2";
  
	 
	
	public Main() 
	{
	
	}

	public static void main(String[] args) 
	{
		if(args.length == 0)
		{
			System.err.println("Too few command-line args.");
			return;
		}
		
		setFTDIPins(args);
		System.exit(0);
	}

	public static void setFTDIPins(String[] args)
	{
		JD2XX jd = new JD2XX();
		try
		{
			jd.openByDescription("STM32_PROGRAMMER");
			
			// CBUS bit-bang mode; bit 2 of the mask releases reset, bit 3 selects boot mode
			int mode = 0x20;
			int mask_boot_reset = 0xC8;
			int mask_boot_unreset = 0xCC;
			
			int mask_noboot_reset = 0xC0;
			int mask_noboot_unreset = 0xC4;

			// Pulses reset for 10 ms (0xCC, 0xC8, 0xCC) with the boot bit held high, so the chip
			// restarts with boot selected.
			if(args[0].equals("enterbootmode"))
			{
				jd.setBitMode(mask_boot_unreset, mode);
				stm32_wait(100);
				jd.setBitMode(mask_boot_reset, mode);
				stm32_wait(10);
				jd.setBitMode(mask_boot_unreset, mode);
				System.out.println(version + ": entering STM32 boot mode");
				
			}
			else if(args[0].equals("leavebootmode"))
			{
				stm32_wait(50);
				// Clears the boot bit before pulsing reset, so the restart sees boot deselected.
				jd.setBitMode(mask_noboot_unreset, mode);
				stm32_wait(100);
				jd.setBitMode(mask_noboot_reset, mode);
				stm32_wait(100);
				jd.setBitMode(mask_noboot_unreset, mode);
				System.out.println(version + ": leaving STM32 boot mode, reset STM32");
			}
			else if(args[0].equals("reset"))
			{
				jd.setBitMode(mask_noboot_reset, mode);
				stm32_wait(100);
				jd.setBitMode(mask_noboot_unreset, mode);
				System.out.println(version + ": resetting STM32");
			}
			else
			{
				System.out.println(version + ": wasn't able to enter/leave STM32 bootmode (unknown command line parameter)");
			}

			jd.getBitMode();
			jd.close();
		}
		catch (IOException e)
		{
		    System.err.println(">>>>" + e.getMessage() + "you may consider checking the connection to the stm32 programmer");
		    e.printStackTrace();
		    // The handle is closed before exiting with status 1 to signal failure.
		    jd.close();
		    System.exit(1);
		}
	}

	public static void stm32_wait(int t)
	{
		try 
		{
			// An interrupt is only logged, so the pause can end early.
			Thread.sleep(t);
		} 
		catch (InterruptedException e) 
		{
		    System.err.println(">>>>" + e.getMessage());
		    e.printStackTrace();
		}
	}
}
