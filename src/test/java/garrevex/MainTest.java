/*
 * Tests Main by capturing everything it prints and comparing it with the expected text. Each pin
 * write appears as a "jd2xx:" line, so the order of masks a command sets can be checked.
 */
package garrevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Scanner;

import org.junit.Test;

public class MainTest
{
	/**
	 * Empty args go to Main.main and any others to setFTDIPins; the real streams are restored in
	 * finally even if the call throws.
	 */
	private static String run(String... args)
	{
		PrintStream out = System.out;
		PrintStream err = System.err;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		// Error output shares the buffer, so text from both streams lands in one string in print
		// order.
		System.setErr(System.out);
		try
		{
			if(args.length == 0)
			{
				Main.main(args);
			}
			else
			{
				Main.setFTDIPins(args);
			}
		}
		finally
		{
			System.setOut(out);
			System.setErr(err);
		}
		return buffer.toString();
	}

	/**
	 * Each mask gives one line, in argument order, always with mode 0x20.
	 */
	private static String pins(String... masks)
	{
		String lines = "";
		for(String mask : masks)
		{
			lines += "jd2xx: mode 0x20 mask 0x" + mask + "\n";
		}
		return lines;
	}

	@Test
	public void commandsWriteTheirMasksInOrder()
	{
		// JD2XX.openByDescription succeeds only for a description equal to this property.
		System.setProperty("jd2xx.device", "STM32_PROGRAMMER");
		assertEquals(pins("cc", "c8", "cc") + "V1.2: entering STM32 boot mode\n", run("enterbootmode"));
		assertEquals(pins("c4", "c0", "c4") + "V1.2: leaving STM32 boot mode, reset STM32\n", run("leavebootmode"));
		assertEquals(pins("c0", "c4") + "V1.2: resetting STM32\n", run("reset"));
	}

	@Test
	public void errorPathsWriteNoPin() throws Exception
	{
		System.setProperty("jd2xx.device", "STM32_PROGRAMMER");
		assertEquals("V1.2: wasn't able to enter/leave STM32 bootmode (unknown command line parameter)\n", run("boot"));
		assertEquals("Too few command-line args.\n", run());
		// The property set above does not carry over to a child JVM, so every openByDescription
		// call there throws.
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), "garrevex.Main", "reset").redirectErrorStream(true).start();
		String output = new Scanner(process.getInputStream()).useDelimiter("\\A").next();
		assertEquals(1, process.waitFor());
		// The output is passed as the message so a failure shows the whole log.
		assertTrue(output, output.startsWith(">>>>") && output.contains("checking the connection") && !output.contains("jd2xx:"));
	}
}
