/*
 * Builds the simulator's Swing window: a connection row, a tree of .bart command files with
 * Refresh, Run and Stop buttons, and a console with log controls. Each component is created on
 * first request by its getter and reused afterwards, so the controller can attach listeners and
 * the layout code can place the same instances. The root directory is resolved while fields
 * initialize, before the constructor builds and shows the frame. FileTree shows a JTree backed by
 * FileSystemModel, which reads the disk again on every query instead of caching a listing.
 */
package fr.m2m.bart.testclient;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.io.File;
import java.io.FileFilter;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.border.EtchedBorder;
import javax.swing.event.TreeModelListener;
import javax.swing.filechooser.FileSystemView;
import javax.swing.text.DefaultCaret;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class UiBartClientSimulator extends JFrame
{

	/**
	 * Field initializers run after the JFrame constructor and before initAndShowFrame, so any
	 * directory chooser appears before the main window, and getFtTestFile can rely on this value
	 * being set.
	 */
	private final String rootDirectory = getRootDirectory();

	// #######################################################################
	// # Attributs - Composants Swing
	// #######################################################################
	private JTextField tfIPadress;
	private JTextField tfTCPport;
	private JButton jbConnect;
	private JButton jbDisconnect;
	private FileTree ftTestFile;
	private JButton jbRefresh;
	private JButton jbRunTest;
	private JButton jbStopAcquisition;
	private JTextArea jtaConsole;
	private JScrollPane jspConsole;
	private JButton jbClearConsole;
	private JCheckBox jcbDisplayLog;
	
	// #######################################################################
	// # Constructeur
	// #######################################################################
	public UiBartClientSimulator()
	{
		this("");
	}

	public UiBartClientSimulator(String versionProtocol)
	{
		super("Bart Client Simulator " + versionProtocol);

		initAndShowFrame();
	}

	/**
	 * Resolution order: a non-empty BART_SIMULATOR_HOME is used as is. Otherwise the user picks a
	 * directory, and cancelling or closing the dialog falls back to the platform's default
	 * directory.
	 */
	private String getRootDirectory()
	{
		String home = System.getenv("BART_SIMULATOR_HOME");

		if (home != null && !home.isEmpty())
			return home;

		JFileChooser jfc = new JFileChooser();
		jfc.setMultiSelectionEnabled(false);

		// GEK_APP_HOME only preselects where the chooser opens. Only directories can be selected.
		if (System.getenv("GEK_APP_HOME") != null)
		{
			jfc.setSelectedFile(new File(System.getenv("GEK_APP_HOME"), "\\"));
		}
		jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		int choice = jfc.showOpenDialog(null);

		if (choice == JFileChooser.APPROVE_OPTION)
		{
			return jfc.getSelectedFile().getAbsolutePath();
		}
		else
		{
			return FileSystemView.getFileSystemView()
					.getDefaultDirectory().getAbsolutePath();
		}
	}

	/**
	 * Same lazy pattern as the other getters: the first call creates and configures the field, and
	 * later calls return that same object. The text only pre-fills the field and can be edited
	 * before connecting.
	 */
	public JTextField getTfIPadress()
	{
		if (tfIPadress == null)
		{
			tfIPadress = new JTextField(15);
			tfIPadress.setText("127.0.0.1");
		}
		return tfIPadress;
	}

	public JTextField getTfTCPport()
	{
		if (tfTCPport == null)
		{
			tfTCPport = new JTextField(8);
			tfTCPport.setText("40200");
		}
		return tfTCPport;
	}

	public JButton getJbConnect()
	{
		if (jbConnect == null)
		{
			jbConnect = new JButton("Connect");
			jbConnect.setEnabled(true);
		}
		return jbConnect;
	}

	/**
	 * Disconnect, Run and Stop start disabled. They depend on an open connection, so the
	 * controller enables them once connect succeeds.
	 */
	public JButton getJbDisconnect()
	{
		if (jbDisconnect == null)
		{
			jbDisconnect = new JButton("Disconnect");
			jbDisconnect.setEnabled(false);
		}
		return jbDisconnect;
	}

	public FileTree getFtTestFile()
	{
		if (ftTestFile == null)
			ftTestFile = new FileTree(rootDirectory);
		return ftTestFile;
	}

	public JButton getJbRefresh()
	{
		if (jbRefresh == null)
		{
			jbRefresh = new JButton("Refresh");
			jbRefresh.setEnabled(true);
		}
		return jbRefresh;
	}

	public JButton getJbRunTest()
	{
		if (jbRunTest == null)
		{
			jbRunTest = new JButton("Run");
			jbRunTest.setEnabled(false);
		}
		return jbRunTest;
	}

	public JButton getJbStopAcquisition()
	{
		if (jbStopAcquisition == null)
		{
			jbStopAcquisition = new JButton("Stop Acq");
			jbStopAcquisition.setEnabled(false);
		}
		return jbStopAcquisition;
	}

	public JTextArea getJtaConsole()
	{
		if (jtaConsole == null)
		{
			jtaConsole = new JTextArea();
			jtaConsole.setEditable(false);
			jtaConsole.setFont(new Font("Courier New", Font.BOLD, 13));
			
			// Scroll automatique de la console en fonction du caret
			DefaultCaret caret = (DefaultCaret) jtaConsole.getCaret();
			// ALWAYS_UPDATE moves the caret on every document change, even when text is appended
			// from the script thread, so the scroll pane keeps showing the newest console line.
			caret.setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);
		}
		return jtaConsole;
	}

	private JScrollPane getJspConsole()
	{
		if (jspConsole == null)
		{
			jspConsole = new JScrollPane(getJtaConsole());
			jspConsole.setPreferredSize(new Dimension(650, 370));
			jspConsole.setBorder(BorderFactory.createEtchedBorder(
					EtchedBorder.LOWERED));
		}

		return jspConsole;
	}

	
	public JButton getJbClearConsole()
	{
		if(jbClearConsole == null)
		{
			jbClearConsole = new JButton("Clear log");
		}
		return jbClearConsole;
	}

	public JCheckBox getJcbDisplayLog()
	{
		if(jcbDisplayLog == null)
		{
			jcbDisplayLog = new JCheckBox("Show log", true);
		}
		return jcbDisplayLog;
	}
	
	// #######################################################################
	// # Methode privée d'initialisation et d'affichage
	// #######################################################################
	private void initAndShowFrame()
	{
		getContentPane().setLayout(new BorderLayout());

		getContentPane().add(getConnexionPanel(), BorderLayout.NORTH);
		getContentPane().add(getFileTreePanel(), BorderLayout.WEST);

		getContentPane().add(getConsolePanel(), BorderLayout.SOUTH);

		// The size is fixed and resizing is off, so the 650x370 preferred sizes of the tree and
		// console panes decide the layout.
		setSize(800, 900);
		setResizable(false);

		setVisible(true);

		// Closing the window ends the whole process, including any script thread that is still
		// running.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}

	// #######################################################################
	// # Methodes privées de gestion des panels
	// #######################################################################
	private JPanel getConnexionPanel()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.LEFT, 20, 10));

		JPanel ipPanel = new JPanel();
		ipPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		ipPanel.add(new JLabel("@IP : "));
		ipPanel.add(getTfIPadress());

		JPanel portPanel = new JPanel();
		portPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		portPanel.add(new JLabel("port : "));
		portPanel.add(getTfTCPport());

		JPanel connectionPanel = new JPanel();
		connectionPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		connectionPanel.add(getJbConnect());
		connectionPanel.add(getJbDisconnect());

		panel.add(ipPanel);
		panel.add(portPanel);
		panel.add(connectionPanel);

		return panel;
	}

	private JPanel getFileTreePanel()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.LEFT, 20, 10));

		panel.add(getFtTestFile());
		panel.add(getButtonCommandPanel());

		return panel;
	}

	private JPanel getButtonCommandPanel()
	{
		JPanel panel = new JPanel();

		panel.setLayout(new BorderLayout(0, 20));
		panel.add(getJbRefresh(), BorderLayout.NORTH);
		panel.add(getJbRunTest(), BorderLayout.CENTER);
		panel.add(getJbStopAcquisition(), BorderLayout.SOUTH);

		return panel;
	}

	private JPanel getConsolePanel()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 10));

		JPanel consolePanel = new JPanel();
		consolePanel.add(getJspConsole());
		panel.add(consolePanel);
		panel.add(getConsoleButtonPanel());

		return panel;
	}
	
	private JPanel getConsoleButtonPanel()
	{
		JPanel panel = new JPanel();

		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(getJcbDisplayLog());
		panel.add(getJbClearConsole());

		return panel;
	}	

	// #######################################################################
	// # Classes internes
	// #######################################################################
	public class FileTree extends JPanel
	{
		private JTree fileTree;
		private FileSystemModel fileSystemModel;
		private final JTextArea fileDetailsTextArea = new JTextArea();
		private final String directory;
		private JScrollPane jsp;

		public FileTree(String directory)
		{
			this.directory = directory;
			
			fileDetailsTextArea.setEditable(false);

			create();

			display();
		}

		private void create()
		{
			fileSystemModel = new FileSystemModel(new File(directory));
			fileTree = new JTree(fileSystemModel);
			fileTree.getSelectionModel().setSelectionMode(
					TreeSelectionModel.SINGLE_TREE_SELECTION);
			fileTree.setEditable(false);
		}

		private JScrollPane getJsp()
		{
			if (jsp == null)
				jsp = new JScrollPane();
				
			return jsp;
		}


		/**
		 * The scroll pane is created once and reused. Adding a component that already has a parent
		 * detaches it first, so repeated refreshes leave exactly one scroll pane at index 0, ahead
		 * of the button panel.
		 */
		private void display()
		{
			getJsp().setViewportView(fileTree);
			
			getJsp().setPreferredSize(new Dimension(650, 370));
			
			add(jsp, 0);
		}

		/**
		 * The model fires no change events, so a new model and a new JTree are the only way files
		 * added or removed on disk become visible. The previous selection is lost.
		 */
		public void refresh()
		{
			create();
			display();
		}

		/**
		 * The result is null when nothing is selected, because isLeaf(null) is false, or when a
		 * directory is selected. The Run handler checks for null and asks the user to pick a file.
		 */
		public File getSelectedFile()
		{
			File file = (File) fileTree.getLastSelectedPathComponent();
			
			if(!fileSystemModel.isLeaf(file))
				return null;

			return file;
		}
	}

	// Modèle d'arbre listant les répertoires et les fichiers .bart
	class FileSystemModel implements TreeModel
	{
		private final File root;

		public FileSystemModel(File rootDirectory)
		{
			root = rootDirectory;
		}

		@Override
		public Object getRoot()
		{
			return root;
		}

		@Override
		public Object getChild(Object parent, int index)
		{
			File directory = (File) parent;

			// The directory is listed again on each call. getChildCount uses the same filter, so
			// indices match as long as the directory does not change between calls. For example,
			// "Scan.BART" is accepted because the name is lower-cased first, and a folder named
			// "System Volume Information" is skipped.
			File[] children = directory.listFiles(new FileFilter()
			{
				@Override
				public boolean accept(File pathname)
				{
					String name = pathname.getName().toLowerCase();
					return name.endsWith(".bart")
							|| (pathname.isDirectory() && !"System Volume Information"
									.equalsIgnoreCase(name));
				}
			});
			// A TreeFile is returned so the tree label shows only the file name. The result is
			// null when listFiles fails or the index is past the end.
			return ((children == null) || (index >= children.length)) ? null
					: new TreeFile(directory, children[index].getName());
		}

		@Override
		public int getChildCount(Object parent)
		{
			File file = (File) parent;
			// Plain files, and directories whose listing returns null, report zero children.
			if (file.isDirectory())
			{
				File[] fileList = file.listFiles(new FileFilter()
				{
					@Override
					public boolean accept(File pathname)
					{
						String name = pathname.getName().toLowerCase();
						return name.endsWith(".bart")
								|| (pathname.isDirectory() && !"System Volume Information"
										.equalsIgnoreCase(name));
					}
				});
				if (fileList != null)
				{
					return fileList.length;
				}
			}
			return 0;
		}

		@Override
		public boolean isLeaf(Object node)
		{
			File file = (File) node;
			// A missing or deleted file is not a regular file, so it is not treated as a leaf.
			return file==null ? false : file.isFile();
		}

		@Override
		public int getIndexOfChild(Object parent, Object child)
		{
			// This search lists the directory again for every index tried, and it matches by
			// File.equals, which compares paths. A TreeFile therefore matches any File with the
			// same path.
			int count = getChildCount(parent);
			for (int i = 0; i < count; i++)
			{
				if (child.equals(getChild(parent, i)))
				{
					return i;
				}
			}
			return -1;

		}

		/**
		 * The tree is not editable and the model never changes in place, so the edit and listener
		 * callbacks have nothing to do. refresh replaces the model instead.
		 */
		@Override
		public void valueForPathChanged(TreePath path, Object value)
		{}

		@Override
		public void addTreeModelListener(TreeModelListener listener)
		{}

		@Override
		public void removeTreeModelListener(TreeModelListener listener)
		{}

		// Fichier affiché par son seul nom dans l'arbre
		private class TreeFile extends File
		{
			public TreeFile(File parent, String child)
			{
				// Building the path from the parent directory and the listed name gives the same
				// path as the entry that was filtered.
				super(parent, child);
			}

			@Override
			public String toString()
			{
				return getName();

			}
		}
	}
}
