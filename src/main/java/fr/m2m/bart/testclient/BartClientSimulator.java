package fr.m2m.bart.testclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JTextArea;

public class BartClientSimulator
{
	private final UiBartClientSimulator uiBartClientSimulator;

	private boolean isConnected = false;

	private Socket socket;
	private BartBufferReader in;
	private PrintWriter out;

	private final Map<String, Long> requestRunning = new HashMap<String, Long>();

	// By default is true to display the log.
	private boolean logDisplayEnable;
	private boolean runScript = true;

	public BartClientSimulator()
	{
		uiBartClientSimulator = new UiBartClientSimulator("(protocol v0.7)");
	}

	private UiBartClientSimulator getUi()
	{
		return uiBartClientSimulator;
	}

	// #######################################################################
	// # MAIN
	// #######################################################################
	public static void main(String[] args) throws IOException
	{
		BartClientSimulator bcs = new BartClientSimulator();
		bcs.install();
	}

	public void install()
	{
		// connexion
		getUi().getJbConnect().addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (!isConnected)
				{
					// Connect
					isConnected = connect(getUi().getTfIPadress().getText(),
							getUi().getTfTCPport().getText());

					if (isConnected)
					{
						// connection ok
						// màj état boutons
						writeOnConsole("Connected");
						getUi().getJbConnect().setEnabled(false);
						getUi().getJbDisconnect().setEnabled(true);
						getUi().getJbRunTest().setEnabled(true);
						getUi().getJbStopAcquisition().setEnabled(true);
					}
					else
					{
						// connection impossible
						writeOnConsole("Not Connected");
					}
				}
			}
		});

		// déconnexion
		getUi().getJbDisconnect().addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (isConnected)
				{
					out.write("DISCONNECT()");
					// lecture et traitement de la réponse
					try
					{
						readServerAnswer();
					}
					catch (IOException e1)
					{
						JOptionPane.showMessageDialog(null,
								"Connection error : " + e1);
					}

					// deconnexion
					isConnected = disconnect();

					// màj état boutons
					getUi().getJbConnect().setEnabled(true);
					getUi().getJbDisconnect().setEnabled(false);
					getUi().getJbRunTest().setEnabled(false);
					getUi().getJbStopAcquisition().setEnabled(false);
				}
			}
		});

		// refresh Tree
		getUi().getJbRefresh().addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				getUi().getFtTestFile().refresh();
				getUi().getFtTestFile().repaint();
				getUi().getFtTestFile().revalidate();
			}
		});

		// Run test file
		getUi().getJbRunTest().addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (getUi().getFtTestFile().getSelectedFile() == null)
				{
					JOptionPane.showMessageDialog(null,
							"Please select a file.");
				}
				else
				{
					// Drops timings from a previous run, so stale entries cannot match new
					// answers.
					requestRunning.clear();
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							// Reset here, since a previous Stop Acq left it false.
							runScript = true;

							runCommandFile(getUi().getFtTestFile()
									.getSelectedFile());
						}
					}).start();
				}
			}
		});

		// Stop command
		getUi().getJbStopAcquisition().addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// runthread sur false
				runScript = false;

				// envoi de la requete au serveur
				out.write("STOP_TEST()");

				// lecture et traitement de la réponse
				try
				{
					readServerAnswer();
				}
				catch (IOException ioe)
				{
					writeOnConsole("IO Error");
					getUi().getJbDisconnect().doClick();
				}
			}
		});

		// clear console
		getUi().getJbClearConsole().addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				getUi().getJtaConsole().setText(null);
				// Pending timings are dropped too, so answers arriving later print no answer time.
				requestRunning.clear();
			}
		});

		// affichage du log
		logDisplayEnable = getUi().getJcbDisplayLog().isSelected();		
		getUi().getJcbDisplayLog().addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				logDisplayEnable = getUi().getJcbDisplayLog().isSelected();
			}
		});

	}

	/**
	 * InputStream permettant de lire des lignes terminées par \r\n ou \n
	 */
	private static class BartBufferReader extends InputStream
	{
		private final InputStream is;

		public BartBufferReader(InputStream is)
		{
			this.is = is;
		}

		@Override
		public int read() throws IOException
		{
			return is.read();
		}

		@Override
		public int read(byte[] b) throws IOException
		{
			return is.read(b);
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException
		{
			return is.read(b, off, len);
		}

		/**
		 * ReadLine implementation
		 */
		public String readLine() throws IOException
		{
			StringBuilder sb = new StringBuilder();

			while (true)
			{
				int c = read();

				// fin du flux : connexion fermée
				if (c == -1)
					throw new IOException();

				if (c == '\r')
				{
					c = read();
					if (c == '\n')
						break;
					throw new IOException();
				}
				else if (c == '\n')
					break;

				sb.append((char) c);
			}

			return sb.toString();
		}
	}

	/**
	 * Methode de connexion au serveur
	 * 
	 * @return true si connexion reussie et false si connexion échouée
	 */
	private boolean connect(String ip, String port)
	{
		try
		{
			socket = new Socket(ip, Integer.parseInt(port));
			// Disables Nagle buffering so short request lines are sent without delay.
			socket.setTcpNoDelay(true);

			in = new BartBufferReader(socket.getInputStream())
			{
				@Override
				public String readLine() throws IOException
				{
					try
					{
						String s = super.readLine();

						if (logDisplayEnable)
							writeInput(s);

						return s;
					}
					catch (IOException ioe)
					{
						// A failed read closes the stream before rethrowing, so later reads fail
						// fast.
						close();

						throw ioe;
					}
				}
			};

			out = new PrintWriter(socket.getOutputStream())
			{
				@Override
				public void write(String s)
				{
					// Every request gets the "REQ_" prefix and a CRLF ending. It is flushed at
					// once so the server sees it before the answer is awaited.
					String req = "REQ_" + s;
					writeOutput(req);
					super.write(req + "\r\n");
					flush();
				}
			};

			return true;
		}
		catch (NumberFormatException | IOException e)
		{
			JOptionPane.showMessageDialog(null, "Connection error : " + e);
			return false;
		}
	}

	/**
	 * Méthode de deconnexion du serveur
	 * 
	 * @return false si la deconnexion a réussi, true sinon
	 */
	private boolean disconnect()
	{
		try
		{
			socket.close();
			out.close();
			in.close();
			return false;
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(null, "Disconnection error : " + e);
			return true;
		}
	}

	/**
	 * Exécute les commandes du fichier de commandes sélectionné.
	 * @param commandFile fichier de commandes en cours
	 */
	private void runCommandFile(File commandFile)
	{
		String[] commandFileContent = readCommandFile(commandFile);

		if ((commandFileContent != null) && (commandFileContent.length > 0))
		{
			for (String s : commandFileContent)
			{
				// Checked before every line, so Stop Acq ends the script after the current
				// request.
				if(!runScript) return;
				s = s.trim();

				// Lines starting with '#' are skipped. Lines starting with '%' are echoed as
				// section headers.
				if (s.length() > 0 && s.charAt(0) != '#' && s.charAt(0) != '%')
				{
					if (s.startsWith("SLEEP"))
					{
						// "SLEEP(500)" splits into ["SLEEP", "500"] and pauses 500 ms.
						String[] re = s.split("[()]");
						int t = Integer.parseInt(re[1]);
						try
						{
							writeOnConsole(s);
							Thread.sleep(t);
						} catch (InterruptedException e)
						{
						}
					}
					else if (s.startsWith("CONFIRM"))
					{
						writeOnConsole(s);
						JOptionPane.showMessageDialog(null,
								"Please confirm to proceed.");
					}
					else
					{
						// ajout de la commande courant à la liste d'attente des
						// reponses
						requestRunning.put(
								s.substring(0, s.indexOf("(")),
								System.nanoTime());

						// requete
						out.write(s);

						// lecture et traitement de la réponse
						try
						{
							readServerAnswer();
						}
						catch (IOException e)
						{
							writeOnConsole("IO Error");
							getUi().getJbDisconnect().doClick();
							return;
						}
					}
				}
				else
				{
					if (s.length() > 0 && s.charAt(0) == '%')
						writeOnConsole("\n" + s);
				}
			}
			return;
		}
	}

	/**
	 * Lit sur le file commandFile et retourne le contenu du fichier texte
	 * @param commandFile
	 * @return null en cas d'erreur de lecture ou String[] contenant Commandes (+
	 *         commentaires)
	 */
	private String[] readCommandFile(File commandFile)
	{
		// lecture du fichier de configuration
		StringBuilder sb = new StringBuilder();
		try
		{
			BufferedReader br = new BufferedReader(new FileReader(commandFile));

			for (String line = br.readLine(); line != null; line = br.readLine())
			{
				if (line.trim().length() > 0)
				{
					sb.append(line);
					sb.append(System.lineSeparator());
				}

			}
			br.close();
		}
		catch (IOException ioe)
		{
			return null;
		}

		// mise en forme du fichier
		return sb.toString().split(System.lineSeparator());
	}

	/**
	 * Fonction de lecture et de traitement de la réponse envoyée par le serveur
	 * (synchronisée : Stop Acq lit aussi pendant qu'un script attend sa réponse)
	 * @throws IOException
	 */
	private synchronized void readServerAnswer()
			throws IOException
	{
		String answer = null;
		try
		{
			answer = in.readLine();
		}
		catch (IOException ioe)
		{
			JOptionPane.showMessageDialog(null, "Input error : " + ioe);
			throw ioe;
		}

		if ((answer != null) && answer.startsWith("ANS_GET_ASCAN_F"))
		{
			// The last space-separated token is the sample count. Each sample is a 4-byte
			// little-endian float.
			String ans[] = answer.split(" ");
			int nbSample = Integer.parseInt(ans[ans.length - 1]);
			byte[] byteArray = new byte[floatBufferSize(nbSample, 1)];
			ByteBuffer bb = ByteBuffer.wrap(byteArray);
			bb.order(ByteOrder.LITTLE_ENDIAN);

			int dataRead = 1;
			int offset = 0;
			// Keeps reading until a read returns 0 or less. Once offset reaches the array length,
			// the requested length is 0, which ends the loop. A zero-sample answer ends at once.
			while (dataRead > 0)
			{
				dataRead = in.read(byteArray, offset, byteArray.length
						- offset);
				offset += dataRead;
			}

			// retrait de l'élément traité de la liste d'attente des réponses
			Long timestamp = requestRunning.remove(answer.substring(4,
					answer.indexOf("[")));

			if (timestamp != null)
			{
				// ajout du temps de réponse
				writeOnConsole("Answer time : "
						+ ((System.nanoTime() - timestamp) / (1000000.0))
						+ " ms");
			}

			if (logDisplayEnable)
			{
				// Keeps at most one decimal, with a space after each value as separator. Locale.US
				// forces '.' as the decimal mark, so 3.14f prints "3.1 ".
				DecimalFormat df = new DecimalFormat("0.# ");
				df.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
				FloatBuffer fb = bb.asFloatBuffer();
				StringBuilder sb = new StringBuilder();
				fb.rewind();
				while (fb.hasRemaining())
				{
					sb.append(df.format(fb.get()));
				}
				writeInput(sb);
			}
		}
		else if ((answer != null) && answer.startsWith("ANS_GET_ALL_ASCAN_F"))
		{
			String ans[] = answer.split(" ");
			// The last two tokens are channel count and depth. The data is channelCount x depth
			// floats, printed one channel per line.
			int channelCount = Integer.parseInt(ans[ans.length - 2]);
			int depth = Integer.parseInt(ans[ans.length - 1]);

			byte[] byteArray = new byte[floatBufferSize(channelCount, depth)];
			ByteBuffer bb = ByteBuffer.wrap(byteArray);
			bb.order(ByteOrder.LITTLE_ENDIAN);
			int dataRead = 1;
			int offset = 0;
			while (dataRead > 0)
			{
				dataRead = in.read(byteArray, offset, byteArray.length
						- offset);
				offset += dataRead;
			}

			// retrait de l'élément traité de la liste d'attente des réponses
			Long timestamp = requestRunning.remove(answer.substring(4,
					answer.indexOf("[")));

			if (timestamp != null)
			{
				// ajout du temps de réponse
				writeOnConsole("Answer time : "
								+ ((System.nanoTime() - timestamp) / (1000000.0))
								+ " ms");
			}
			
			if (logDisplayEnable)
			{
				DecimalFormat df = new DecimalFormat("0.# ");
				df.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
				FloatBuffer fb = bb.asFloatBuffer();
				StringBuilder sb = new StringBuilder();
				fb.rewind();
				if (fb.hasRemaining())
				{
					for (int j = 0; j < channelCount; j++)
					{
						for (int i = 0; i < depth; i++)
						{
							sb.append(df.format(fb.get()));
						}
						sb.append("\n");
					}
				}
				writeInput(sb);
			}
		}
		else
		{
			// retrait de l'élément traité de la liste d'attente des réponses
			Long timestamp = requestRunning.remove(answer.substring(4,
					answer.indexOf("[")));

			if (timestamp != null)
			{
				// ajout du temps de réponse
				writeOnConsole("Answer time : "
								+ ((System.nanoTime() - timestamp) / (1000000.0))
								+ " ms");
			}
		}
	}

	/**
	 * Calcule la taille en octets d'un tableau de count * depth floats
	 * @throws IOException si les dimensions annoncées sont invalides
	 */
	private static int floatBufferSize(int count, int depth) throws IOException
	{
		long total = (long) count * depth;
		// Rejects negative sizes and any element count whose byte size would pass
		// Integer.MAX_VALUE (limit 536,870,911 floats). For example, 1000 x 2048 gives 2,048,000
		// floats, which is 8,192,000 bytes.
		if (count < 0 || depth < 0 || total > Integer.MAX_VALUE / Float.BYTES)
			throw new IOException("Invalid data size : " + count + " x " + depth);
		// The cast applies to total alone and the multiply is done in int. This cannot overflow,
		// because the check above keeps total at or below Integer.MAX_VALUE / 4.
		return (int) total * Float.BYTES;
	}

	/**
	 * Ajoute des entrées (input) à la jTextArea de la console
	 * 
	 * @param sb
	 */
	private void writeInput(StringBuilder sb)
	{
		writeInput(sb.toString());
	}

	private void writeInput(String input)
	{
		writeOnConsole("> " + input);
	}

	/**
	 * Ajoute des sortis (output) à la jTextArea de la console
	 * 
	 * @param output
	 */
	private void writeOutput(String output)
	{
		writeOnConsole("< " + output);
	}

	/**
	 * Affiche sur la console le String s
	 * 
	 * @param s
	 */
	private void writeOnConsole(String s)
	{
		JTextArea textArea = getUi().getJtaConsole();
		StringBuilder sb = new StringBuilder(s);
		sb.append("\n");
		try
		{
			textArea.append(sb.toString());
		} catch(OutOfMemoryError oome)
		{
			textArea.setText(null);
			textArea.append(sb.toString());
		}
	}
}
