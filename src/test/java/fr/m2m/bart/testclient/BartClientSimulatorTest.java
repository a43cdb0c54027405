/*
 * Drives the client's Swing window end to end against a BartServer process started once for the
 * class on a free loopback port, using command files written into the folder named by
 * BART_SIMULATOR_HOME. Each test finds the freshly installed window, clicks buttons on the event
 * thread and polls the console text until the expected exchange appears. The server keeps its
 * settings across connections, so gains set by one script shape answers seen later. Only one test
 * talks to a hand-driven socket, to control when answers arrive.
 */
package fr.m2m.bart.testclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The client's jobs through its window, against the BART unit's stand-in (stubs/BartServer.java).
 */
class BartClientSimulatorTest
{
	/**
	 * new File throws NullPointerException when the variable is unset, which fails class
	 * initialization before any test runs.
	 */
	private static final File HOME = new File(System.getenv("BART_SIMULATOR_HOME"));

	private static Process server;
	private static int port;

	private UiBartClientSimulator ui;

	@BeforeAll
	static void startServer() throws IOException
	{
		HOME.mkdirs();
		Files.copy(new File("examples", "acquisition.bart").toPath(),
				new File(HOME, "acquisition.bart").toPath(), StandardCopyOption.REPLACE_EXISTING);
		// CONFIRM pauses the script behind a dialog before the next request.
		write("confirm.bart", "CONFIRM\nGET_GAIN_GENERAL()\n");
		// The one-second sleep leaves time to press Stop Acq before SET_PULSE_WIDTH would be sent.
		write("stop.bart", "SLEEP(1000)\nSET_PULSE_WIDTH(1)\n");
		// A non-.bart file that the tree must leave out.
		write("notes.txt", "not a command file\n");
		write("ascan.bart", "GET_ASCAN_F(0)\n");
		new File(HOME, "folder").mkdir();
		// Removed so the refresh test starts without it even if an earlier run left it behind.
		new File(HOME, "new.bart").delete();

		// Port 0 lets the system pick a free port; merging stderr lets one reader drain all
		// output.
		server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"stubs/BartServer.java", "0").redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
		String listening = out.readLine();
		// The first output line ends in host:port; taking digits after the last colon also works
		// for an IPv6 loopback host.
		port = Integer.parseInt(listening.substring(listening.lastIndexOf(':') + 1));
		// Keeps draining the server's output, since it prints every request and would otherwise
		// block on a full pipe.
		new Thread(() -> out.lines().forEach(line -> {})).start();
	}

	@AfterAll
	static void stopServer()
	{
		server.destroy();
	}

	@BeforeEach
	void openClient()
	{
		new BartClientSimulator().install();
		// Frames from earlier tests stay in getFrames after dispose but are no longer displayable,
		// so only the new window is picked.
		for (Frame frame : Frame.getFrames())
			if (frame instanceof UiBartClientSimulator && frame.isDisplayable())
				ui = (UiBartClientSimulator) frame;
	}

	@AfterEach
	void closeClient() throws Exception
	{
		// Disconnect only when connected, and wait for it, so disposing the window does not race
		// the disconnect exchange.
		if (ui.getJbDisconnect().isEnabled())
		{
			click(ui.getJbDisconnect());
			waitFor(() -> ui.getJbConnect().isEnabled());
		}
		SwingUtilities.invokeAndWait(ui::dispose);
	}

	@Test
	void runsCommandFilesAndDecodesAScans() throws Exception
	{
		connect();
		select("acquisition.bart");
		click(ui.getJbRunTest());
		waitFor(() -> console().contains("< REQ_GET_RECEPTION_DELAY(1)\n> ANS_GET_RECEPTION_DELAY[1, 2.5]\nAnswer time : "));
		String console = console();
		assertTrue(console.contains("\n% Acquisition example\n< REQ_SET_GAIN_GENERAL(2)\n> ANS_SET_GAIN_GENERAL[OK]\nAnswer time : "));
		assertFalse(console.contains("# Settings"));
		// The number after OK is the sample count, 16 here; the samples are printed on their own
		// line after the answer time.
		assertTrue(console.contains("SLEEP(500)\n< REQ_GET_ASCAN_F(0)\n> ANS_GET_ASCAN_F[OK] 16\nAnswer time : "));
		assertTrue(console.contains(" ms\n> " + row(0) + "\n< REQ_GET_ASCAN_F(1)"));
		// The all-channels header gives 4 channels and 16 samples, followed by one row per
		// channel.
		assertTrue(console.contains(" ms\n> " + row(1) + "\n< REQ_GET_ALL_ASCAN_F()\n> ANS_GET_ALL_ASCAN_F[OK] 4 16\n"));
		assertTrue(console.contains(" ms\n> " + row(0) + "\n" + row(1) + "\n" + row(2) + "\n" + row(3) + "\n\n"));

		// CONFIRM waits for the user before the next command
		select("confirm.bart");
		click(ui.getJbRunTest());
		waitFor(() -> console().endsWith("CONFIRM\n"));
		// GET_GAIN_GENERAL answers 2 because the server kept the gain that acquisition.bart set
		// earlier in this test.
		assertEquals("Please confirm to proceed.", closeDialog());
		waitFor(() -> console().contains("CONFIRM\n< REQ_GET_GAIN_GENERAL()\n> ANS_GET_GAIN_GENERAL[2]\n"));
	}

	@Test
	void stopAcqEndsTheRunningScript() throws Exception
	{
		connect();
		select("stop.bart");
		click(ui.getJbRunTest());
		waitFor(() -> console().contains("SLEEP(1000)"));
		click(ui.getJbStopAcquisition());
		waitFor(() -> console().contains("< REQ_STOP_TEST()\n> ANS_STOP_TEST[OK]\n"));
		// Waits past the one-second SLEEP, by which time SET_PULSE_WIDTH would have been sent had
		// the script kept running.
		Thread.sleep(1500);
		assertFalse(console().contains("SET_PULSE_WIDTH"));
	}

	@Test
	void stopAcqWhileTheScriptAwaitsAnAnswerReadsEachAnswerWhole() throws Exception
	{
		// a unit that answers GET_ASCAN_F only once STOP_TEST is sent too
		try (ServerSocket unit = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			ui.getTfTCPport().setText(String.valueOf(unit.getLocalPort()));
			click(ui.getJbConnect());
			try (Socket socket = unit.accept())
			{
				BufferedReader requests = new BufferedReader(new InputStreamReader(socket.getInputStream()));
				waitFor(() -> ui.getJbRunTest().isEnabled());
				select("ascan.bart");
				click(ui.getJbRunTest());
				// readLine blocks until the client sends, which orders the clicks against the
				// requests.
				assertEquals("REQ_GET_ASCAN_F(0)", requests.readLine());
				click(ui.getJbStopAcquisition());
				assertEquals("REQ_STOP_TEST()", requests.readLine());
				Thread.sleep(200); // the script and Stop Acq both await an answer
				ByteBuffer answers = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);
				// Header is 23 bytes, the two little-endian floats 8, the STOP_TEST answer 19, so
				// 50 bytes fit in 64; sending them in one write checks that the client reads
				// exactly two floats before the next line.
				answers.put("ANS_GET_ASCAN_F[OK] 2\r\n".getBytes()).putFloat(1).putFloat(2);
				answers.put("ANS_STOP_TEST[OK]\r\n".getBytes());
				socket.getOutputStream().write(answers.array(), 0, answers.position());
				waitFor(() -> console().contains("> ANS_GET_ASCAN_F[OK] 2\nAnswer time : "));
				waitFor(() -> console().contains(" ms\n> 1 2 \n> ANS_STOP_TEST[OK]\n"));

				// This socket is not the BartServer, so the disconnect answer is written by hand;
				// without it closeClient would wait for a reply that never comes.
				click(ui.getJbDisconnect());
				assertEquals("REQ_DISCONNECT()", requests.readLine());
				socket.getOutputStream().write("ANS_DISCONNECT[OK]\r\n".getBytes());
				waitFor(() -> ui.getJbConnect().isEnabled());
			}
		}
	}

	@Test
	void connectsAndDisconnects() throws Exception
	{
		connect();
		assertFalse(ui.getJbConnect().isEnabled());
		assertTrue(ui.getJbRunTest().isEnabled() && ui.getJbStopAcquisition().isEnabled());
		click(ui.getJbDisconnect());
		waitFor(() -> ui.getJbConnect().isEnabled());
		assertTrue(console().endsWith("< REQ_DISCONNECT()\n> ANS_DISCONNECT[OK]\n"));
		assertFalse(ui.getJbDisconnect().isEnabled() || ui.getJbRunTest().isEnabled()
				|| ui.getJbStopAcquisition().isEnabled());
	}

	@Test
	void showLogOffHidesAnswersAndClearLogEmptiesTheConsole() throws Exception
	{
		connect();
		// The click turns Show Log off, so answers are no longer echoed.
		click(ui.getJcbDisplayLog());
		select("acquisition.bart");
		click(ui.getJbRunTest());
		// Eight pieces means seven answer times have been printed; requests still show with "<".
		waitFor(() -> console().split("Answer time : ").length == 8);
		String console = console();
		assertTrue(console.contains("< REQ_GET_ASCAN_F(0)\nAnswer time : "));
		assertTrue(console.contains("< REQ_GET_RECEPTION_DELAY(1)\nAnswer time : "));
		assertFalse(console.contains("> "));

		click(ui.getJbClearConsole());
		waitFor(() -> console().isEmpty());
	}

	@Test
	void treeListsFoldersAndCommandFilesAndRefreshReadsTheDisk() throws Exception
	{
		List<String> names = treeNames();
		assertTrue(names.contains("acquisition.bart") && names.contains("folder"));
		for (String name : names)
			assertTrue(name.endsWith(".bart") || new File(HOME, name).isDirectory(), name);
		// the index of each child agrees with getChild, notes.txt being left out of both
		TreeModel model = tree().getModel();
		// Each child's index must round-trip through getChild, which fails if notes.txt were
		// counted by one and skipped by the other.
		for (int i = 0; i < names.size(); i++)
			assertEquals(i, model.getIndexOfChild(model.getRoot(), model.getChild(model.getRoot(), i)));

		write("new.bart", "GET_GAIN_GENERAL()\n");
		// A file written after the tree was built is not listed until Refresh rereads the disk.
		assertFalse(treeNames().contains("new.bart"));
		click(ui.getJbRefresh());
		waitFor(() -> treeNames().contains("new.bart"));
	}

	@Test
	void errorPaths() throws Exception
	{
		// The port belongs to a socket that is closed on leaving the block, so connecting is
		// refused.
		try (ServerSocket closed = new ServerSocket(0))
		{
			ui.getTfTCPport().setText(String.valueOf(closed.getLocalPort()));
		}
		click(ui.getJbConnect());
		assertTrue(closeDialog().startsWith("Connection error"));
		waitFor(() -> console().equals("Not Connected\n"));
		assertFalse(ui.getJbRunTest().isEnabled());

		connect();
		click(ui.getJbRunTest());
		assertEquals("Please select a file.", closeDialog());
		assertFalse(console().contains("< REQ_"));
	}

	private void connect() throws InterruptedException
	{
		ui.getTfTCPport().setText(String.valueOf(port));
		click(ui.getJbConnect());
		// "Not Connected" also ends with "Connected", so the enabled Disconnect button is what
		// tells success apart.
		waitFor(() -> console().endsWith("Connected\n") && ui.getJbDisconnect().isEnabled());
	}

	private void select(String name) throws Exception
	{
		// Row 0 is the root, hence plus one; a missing name gives row 0 and selects the root.
		int row = treeNames().indexOf(name) + 1;
		SwingUtilities.invokeAndWait(() -> tree().setSelectionRow(row));
	}

	private List<String> treeNames()
	{
		List<String> names = new ArrayList<String>();
		try
		{
			// Reads the tree on the event thread; checked exceptions are rewrapped so the method
			// can be used inside waitFor conditions.
			SwingUtilities.invokeAndWait(() -> {
				JTree tree = tree();
				for (int row = 1; row < tree.getRowCount(); row++)
					names.add(((File) tree.getPathForRow(row).getLastPathComponent()).getName());
			});
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
		return names;
	}

	private JTree tree()
	{
		// The tree is the view of the scroll pane that is the file-tree component's first child.
		return (JTree) ((JScrollPane) ui.getFtTestFile().getComponent(0)).getViewport().getView();
	}

	private String console()
	{
		return ui.getJtaConsole().getText();
	}

	/**
	 * Waits for the modal message that the client shows, closes it and returns its text.
	 */
	private static String closeDialog() throws InterruptedException
	{
		// A one-element array lets the lambda hand back the dialog it found.
		JDialog[] dialog = new JDialog[1];
		waitFor(() -> {
			for (Window window : Window.getWindows())
				if (window instanceof JDialog && window.isShowing())
					dialog[0] = (JDialog) window;
			return dialog[0] != null;
		});
		// The JOptionPane is the dialog content pane's first child.
		String message = String.valueOf(((JOptionPane) dialog[0].getContentPane().getComponent(0)).getMessage());
		SwingUtilities.invokeLater(dialog[0]::dispose);
		// Waits until it is gone so the next closeDialog cannot pick up the same window.
		waitFor(() -> !dialog[0].isShowing());
		return message;
	}

	private static void click(AbstractButton button)
	{
		// invokeLater returns at once, whereas invokeAndWait would hang when the click opens a
		// modal dialog.
		SwingUtilities.invokeLater(button::doClick);
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		// Gives up after ten seconds, polling every 20 ms.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean())
		{
			assertTrue(System.currentTimeMillis() < end, "timed out");
			Thread.sleep(20);
		}
	}

	// Samples of one channel from the stand-in: the general gain (2) at the channel's index plus one
	private static String row(int channel)
	{
		StringBuilder sb = new StringBuilder();
		// For channel 1 the row is "0 0 2 " followed by thirteen "0 " entries, sixteen values in
		// all.
		for (int i = 0; i < 16; i++)
			sb.append(i == channel + 1 ? "2 " : "0 ");
		return sb.toString();
	}

	private static void write(String name, String content) throws IOException
	{
		// Overwrites any existing file with the content's UTF-8 bytes.
		Files.write(new File(HOME, name).toPath(), content.getBytes("UTF-8"));
	}
}
