// Stand-in for the BART unit's TCP server, a device that is not rebuilt here: it serves the
// protocol that the test client speaks so that the client can run without a unit. A real BART
// unit takes its place. Started as: java stubs/BartServer.java [port] (default 40200, 0 for any
// free port); it listens on the loopback address only and prints each request that it gets.

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BartServer
{
	// Channel count of the stand-in unit
	private static final int CHANNELS = 4;

	// The unit's settings: arguments of the last SET_<X> under <X>, kept across connections
	private static final Map<String, String> settings = new ConcurrentHashMap<>();

	public static void main(String[] args) throws IOException
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 40200;
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		System.out.println("BART stand-in listening on " + server.getInetAddress().getHostAddress()
				+ ":" + server.getLocalPort());
		while (true)
		{
			Socket socket = server.accept();
			new Thread(() -> serve(socket)).start();
		}
	}

	private static void serve(Socket socket)
	{
		try (Socket s = socket)
		{
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(),
					StandardCharsets.US_ASCII));
			OutputStream out = new BufferedOutputStream(s.getOutputStream());
			for (String line = in.readLine(); line != null; line = in.readLine())
			{
				System.out.println(line);
				String request = line.startsWith("REQ_") ? line.substring(4) : line;
				int open = request.indexOf('(');
				String name = open < 0 ? request : request.substring(0, open);
				int close = request.lastIndexOf(')');
				String arguments = open < 0 || close < open ? "" : request.substring(open + 1, close).trim();

				if (name.equals("GET_ASCAN_F"))
				{
					int samples = samples();
					answer(out, name, "OK] " + samples);
					out.write(aScans(Integer.parseInt(arguments), 1, samples));
				}
				else if (name.equals("GET_ALL_ASCAN_F"))
				{
					int samples = samples();
					answer(out, name, "OK] " + CHANNELS + " " + samples);
					out.write(aScans(0, CHANNELS, samples));
				}
				else if (name.startsWith("GET_"))
					answer(out, name, settings.getOrDefault(name.substring(4), "") + "]");
				else
				{
					if (name.startsWith("SET_"))
						settings.put(name.substring(4), arguments);
					answer(out, name, "OK]");
				}
				out.flush();

				if (name.equals("DISCONNECT"))
					return;
			}
		}
		catch (IOException | RuntimeException e)
		{
			System.out.println("Connection closed : " + e);
		}
	}

	private static void answer(OutputStream out, String name, String rest) throws IOException
	{
		out.write(("ANS_" + name + "[" + rest + "\r\n").getBytes(StandardCharsets.US_ASCII));
	}

	private static int samples()
	{
		return (int) Math.round(Double.parseDouble(settings.getOrDefault("DIGITALIZING_LENGTH", "8")));
	}

	/**
	 * A-scans of count channels from firstChannel, as little-endian floats: one echo as high as
	 * the general gain, at the sample whose index is the channel's plus one.
	 */
	private static byte[] aScans(int firstChannel, int count, int samples)
	{
		float gain = Float.parseFloat(settings.getOrDefault("GAIN_GENERAL", "1"));
		ByteBuffer bb = ByteBuffer.allocate(count * samples * Float.BYTES).order(ByteOrder.LITTLE_ENDIAN);
		for (int channel = firstChannel; channel < firstChannel + count; channel++)
			for (int i = 0; i < samples; i++)
				bb.putFloat(i == channel + 1 ? gain : 0f);
		return bb.array();
	}
}
