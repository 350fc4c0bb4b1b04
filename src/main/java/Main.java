/*
 * Builds a Swing window that loads an Ant build file named in an XML properties file and runs its
 * targets, either one chosen target at a time or as a batch over the rows of a file table. doMain
 * reads the properties, configures the Ant Project, and then lays out two tabs: a project tab with
 * a target chooser and a batch table, and an about tab showing an HTML page. Rows inserted into
 * the batch table are given the currently chosen target, and the Start, Stop and Clear buttons are
 * enabled or disabled from the table's row count. Start queues one task per row on a single-thread
 * executor, and each task puts properties describing its file on the shared Project, runs the
 * row's target and then removes the row on the event thread. The Project and the properties are
 * shared between the event thread and the worker threads.
 */
import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.apache.tools.ant.Target;

public class Main extends JFrame implements ActionListener, TableModelListener, ItemListener {

	/**
	 * Holds the build file path and every UI label; the button labels also serve as the action
	 * commands that actionPerformed compares against, since a JButton's action command defaults to
	 * its text.
	 */
	private Properties  m_prop;
	/**
	 * Single Ant project shared by the target button and all batch tasks, so every run sees the
	 * properties the previous batch task set.
	 */
	private Project     m_project;
	private JTable      m_batch_list;
	private JComboBox   m_target_list;
	private JTextArea   m_target_desc;
	private JButton     m_button_batch_start;
	private JButton     m_button_batch_stop;
	private JButton     m_button_batch_clear;
	/**
	 * Executor of the most recent batch; it is replaced on each Start and shut down by Stop.
	 */
	private ExecutorService m_executor;

	/**
	 * The properties must load first because the build file path and all labels come from them; on
	 * either failure the method returns before any component is built and the frame stays hidden.
	 */
	public void doMain(final String[] args) {
		try {
			m_prop = new Properties();
			// A relative path, resolved against the process working directory rather than the
			// class path.
			m_prop.loadFromXML(new FileInputStream("./batchant.xml"));
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		try {
			m_project = new Project();
			m_project.init();
			File fileBuildFile = new File(m_prop.getProperty("batchant.build.main.file"));
			// Parses the build file into the project, which fills the target table read below.
			ProjectHelper.configureProject(m_project, fileBuildFile);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		String lnfClassName = UIManager.getSystemLookAndFeelClassName();

		try {
			UIManager.setLookAndFeel(lnfClassName);
		} catch (Exception e){
			e.printStackTrace();
		}
		// Components created after setLookAndFeel already use the new look and feel, so this
		// refresh reaches only what the frame already holds.
		SwingUtilities.updateComponentTreeUI(this);

		setIconImage(new ImageIcon(this.getClass().getResource("resource/favicon.png")).getImage());

		JTabbedPane tp = new JTabbedPane();
		tp.setBorder(new EmptyBorder(4,4,4,4));
		add(tp, BorderLayout.CENTER);

		JPanel panelProj = new JPanel();
		// The tab's title and tooltip come from the build file's project name and description.
		tp.addTab(m_project.getName(), new ImageIcon(this.getClass().getResource("resource/famfamfam_silk_icons/table.png")), panelProj, m_project.getDescription());

		GridBagLayout layoutProj = new GridBagLayout();
		panelProj.setLayout(layoutProj);

		JPanel panelAbout = new JPanel();
		tp.addTab(m_prop.getProperty("batchant.tab.about"), new ImageIcon(this.getClass().getResource("resource/famfamfam_silk_icons/help.png")), panelAbout);

		GridBagLayout layoutAbout = new GridBagLayout();
		panelAbout.setLayout(layoutAbout);

		JPanel panelTarget = new JPanel();
		panelTarget.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), m_prop.getProperty("batchant.panel.target"), TitledBorder.LEFT, TitledBorder.TOP));

		GridBagLayout layoutTarget = new GridBagLayout();
		panelTarget.setLayout(layoutTarget);

		panelProj.add(panelTarget);

		JPanel panelBatch = new JPanel();
		panelBatch.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), m_prop.getProperty("batchant.panel.batch"), TitledBorder.LEFT, TitledBorder.TOP));

		GridBagLayout layoutBatch = new GridBagLayout();
		panelBatch.setLayout(layoutBatch);

		panelProj.add(panelBatch);

		JEditorPane help = new JEditorPane();
		help.setEditable(false);
		help.setContentType("text/html");
		try {
			help.setPage(this.getClass().getResource("resource/batchant.html"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		help.addHyperlinkListener(new HyperlinkListener() {
			@Override
			public void hyperlinkUpdate(HyperlinkEvent e) {
				// Only clicks (ACTIVATED) open a link, in the system browser; hover ENTERED and
				// EXITED events are ignored.
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					try {
						Desktop.getDesktop().browse(e.getURL().toURI());
					} catch (URISyntaxException e1) {
						e1.printStackTrace();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		});

		JScrollPane sph = new JScrollPane();
		sph.getViewport().setView(help);
		panelAbout.add(sph);

		Vector targetdata = new Vector();
		Hashtable htarget = m_project.getTargets();
		Enumeration ehkey = htarget.keys();
		while(ehkey.hasMoreElements()) {
			String key = (String)ehkey.nextElement();
			// Skips empty names and names starting with '-', so for example "-init" is hidden
			// while "build" is listed.
			if (key.isEmpty() || key.charAt(0) == '-') continue;
			targetdata.add(((Target)htarget.get(key)).getName());
		}
		// Natural String order, which is case-sensitive: "Zip" sorts before "clean".
		Collections.sort(targetdata);

		m_target_list = new JComboBox(targetdata);
		m_target_list.setMaximumRowCount(24);
		m_target_list.addItemListener(this);
		panelTarget.add(m_target_list);

		JButton button = new JButton();
		button.addActionListener(this);
		button.setText(m_prop.getProperty("batchant.button.target"));
		button.setIcon(new ImageIcon(this.getClass().getResource("resource/famfamfam_silk_icons/bullet_go.png")));
		panelTarget.add(button);

		m_target_desc = new JTextArea();
		m_target_desc.setOpaque(false);
		m_target_desc.setEditable(false);
		m_target_desc.setLineWrap(true);
		m_target_desc.setWrapStyleWord(true);
		// Shows the description of the first listed target; this needs at least one listed target,
		// because getSelectedItem returns null for an empty combo box.
		m_target_desc.setText(m_project.getTargets().get(m_target_list.getSelectedItem().toString()).getDescription());
		panelTarget.add(m_target_desc);

		String[] coldata = {m_prop.getProperty("batchant.table.column.file"),m_prop.getProperty("batchant.table.column.target")};

		DefaultTableModel model = new DefaultTableModel(coldata, 0);
		// The listener is needed so that every inserted row gets its target column filled in
		// tableChanged.
		model.addTableModelListener(this);

		m_batch_list = new JTable(model);
		m_batch_list.getTableHeader().setReorderingAllowed(false);
		// A disabled table takes no mouse input, so cells cannot be edited or selected; rows come
		// only through the model.
		m_batch_list.setEnabled(false);
		// Sorting changes only the view; batch tasks always take model row 0, so they run in
		// insertion order, not display order.
		m_batch_list.setAutoCreateRowSorter(true);

		JScrollPane sp = new JScrollPane();
		sp.getViewport().setView(m_batch_list);
		// The transfer handler sits on the panel rather than the table and receives the model it
		// can add rows to.
		panelBatch.setTransferHandler(new FileDropHandler(model));
		panelBatch.add(sp);

		m_button_batch_start = new JButton();
		m_button_batch_start.addActionListener(this);
		m_button_batch_start.setText(m_prop.getProperty("batchant.button.batch.start"));
		// Stays disabled until tableChanged sees an inserted row.
		m_button_batch_start.setEnabled(false);
		m_button_batch_start.setIcon(new ImageIcon(this.getClass().getResource("resource/famfamfam_silk_icons/table_go.png")));
		panelBatch.add(m_button_batch_start);

		m_button_batch_stop = new JButton();
		m_button_batch_stop.addActionListener(this);
		m_button_batch_stop.setText(m_prop.getProperty("batchant.button.batch.stop"));
		m_button_batch_stop.setEnabled(false);
		m_button_batch_stop.setIcon(new ImageIcon(this.getClass().getResource("resource/famfamfam_silk_icons/stop.png")));
		panelBatch.add(m_button_batch_stop);

		m_button_batch_clear = new JButton();
		m_button_batch_clear.addActionListener(this);
		m_button_batch_clear.setText(m_prop.getProperty("batchant.button.batch.clear"));
		m_button_batch_clear.setEnabled(false);
		m_button_batch_clear.setIcon(new ImageIcon(this.getClass().getResource("resource/famfamfam_silk_icons/table_delete.png")));
		panelBatch.add(m_button_batch_clear);

		// Empty filler whose vertical weight pushes Clear to the top of the button column and Stop
		// and Start to the bottom.
		JPanel panelBatchSub = new JPanel();
		panelBatch.add(panelBatchSub);

		// GridBagLayout copies the constraints in setConstraints, so one object is reused for each
		// component. Row 0 puts the stretching chooser beside the fixed-width button; row 1 spans
		// the description across both columns.
		GridBagConstraints gbcTarget = new GridBagConstraints();
		gbcTarget.insets = new Insets(0,0,0,0);
		gbcTarget.fill = GridBagConstraints.BOTH;

		gbcTarget.insets.set(2,1,0,1);
		gbcTarget.ipadx = 0;
		gbcTarget.ipady = 0;
		gbcTarget.gridx = 0;
		gbcTarget.gridy = 0;
		gbcTarget.gridwidth = 1;
		gbcTarget.gridheight = 1;
		gbcTarget.weightx = 1;
		gbcTarget.weighty = 0;
		layoutTarget.setConstraints(m_target_list, gbcTarget);

		gbcTarget.insets.set(2,1,0,1);
		gbcTarget.ipadx = 0;
		gbcTarget.ipady = 0;
		gbcTarget.gridx = 1;
		gbcTarget.gridy = 0;
		gbcTarget.gridwidth = 1;
		gbcTarget.gridheight = 1;
		gbcTarget.weightx = 0;
		gbcTarget.weighty = 0;
		layoutTarget.setConstraints(button, gbcTarget);

		gbcTarget.insets.set(0,1,2,1);
		gbcTarget.ipadx = 0;
		gbcTarget.ipady = 0;
		gbcTarget.gridx = 0;
		gbcTarget.gridy = 1;
		gbcTarget.gridwidth = 2;
		gbcTarget.gridheight = 1;
		gbcTarget.weightx = 1;
		gbcTarget.weighty = 0;
		layoutTarget.setConstraints(m_target_desc, gbcTarget);

		// The table fills column 0 across four rows and takes all spare space; column 1 holds
		// Clear, the filler, Stop and Start from top to bottom.
		GridBagConstraints gbcBatch = new GridBagConstraints();
		gbcBatch.insets = new Insets(0,0,0,0);
		gbcBatch.fill = GridBagConstraints.BOTH;

		gbcBatch.insets.set(2,1,2,1);
		gbcBatch.ipadx = 0;
		gbcBatch.ipady = 0;
		gbcBatch.gridx = 0;
		gbcBatch.gridy = 0;
		gbcBatch.gridwidth = 1;
		gbcBatch.gridheight = 4;
		gbcBatch.weightx = 1;
		gbcBatch.weighty = 1;
		layoutBatch.setConstraints(sp, gbcBatch);

		gbcBatch.insets.set(1,1,1,1);
		gbcBatch.ipadx = 0;
		gbcBatch.ipady = 0;
		gbcBatch.gridx = 1;
		gbcBatch.gridy = 0;
		gbcBatch.gridwidth = 1;
		gbcBatch.gridheight = 1;
		gbcBatch.weightx = 0;
		gbcBatch.weighty = 0;
		layoutBatch.setConstraints(m_button_batch_clear, gbcBatch);

		gbcBatch.insets.set(0,0,0,0);
		gbcBatch.ipadx = 0;
		gbcBatch.ipady = 0;
		gbcBatch.gridx = 1;
		gbcBatch.gridy = 1;
		gbcBatch.gridwidth = 1;
		gbcBatch.gridheight = 1;
		gbcBatch.weightx = 0;
		gbcBatch.weighty = 1;
		layoutBatch.setConstraints(panelBatchSub, gbcBatch);

		gbcBatch.insets.set(1,1,1,1);
		gbcBatch.ipadx = 0;
		gbcBatch.ipady = 0;
		gbcBatch.gridx = 1;
		gbcBatch.gridy = 2;
		gbcBatch.gridwidth = 1;
		gbcBatch.gridheight = 1;
		gbcBatch.weightx = 0;
		gbcBatch.weighty = 0;
		layoutBatch.setConstraints(m_button_batch_stop, gbcBatch);

		gbcBatch.insets.set(1,1,1,1);
		gbcBatch.ipadx = 0;
		gbcBatch.ipady = 0;
		gbcBatch.gridx = 1;
		gbcBatch.gridy = 3;
		gbcBatch.gridwidth = 1;
		gbcBatch.gridheight = 1;
		gbcBatch.weightx = 0;
		gbcBatch.weighty = 0;
		layoutBatch.setConstraints(m_button_batch_start, gbcBatch);

		// The target panel keeps its preferred height, and the batch panel takes all remaining
		// height because only it has vertical weight.
		GridBagConstraints gbcProj = new GridBagConstraints();
		gbcProj.insets = new Insets(4,4,4,4);
		gbcProj.ipadx = 0;
		gbcProj.ipady = 0;
		gbcProj.fill = GridBagConstraints.BOTH;

		gbcProj.gridx = 0;
		gbcProj.gridy = 0;
		gbcProj.gridwidth = 1;
		gbcProj.gridheight = 1;
		gbcProj.weightx = 1;
		gbcProj.weighty = 0;
		layoutProj.setConstraints(panelTarget, gbcProj);

		gbcProj.gridx = 0;
		gbcProj.gridy = 1;
		gbcProj.gridwidth = 1;
		gbcProj.gridheight = 1;
		gbcProj.weightx = 1;
		gbcProj.weighty = 1;
		layoutProj.setConstraints(panelBatch, gbcProj);

		GridBagConstraints gbcAbout = new GridBagConstraints();
		gbcAbout.insets = new Insets(4,4,4,4);
		gbcAbout.ipadx = 0;
		gbcAbout.ipady = 0;
		gbcAbout.fill = GridBagConstraints.BOTH;

		gbcAbout.gridx = 0;
		gbcAbout.gridy = 0;
		gbcAbout.gridwidth = 1;
		gbcAbout.gridheight = 1;
		gbcAbout.weightx = 1;
		gbcAbout.weighty = 1;
		layoutAbout.setConstraints(sph, gbcAbout);

		// Drops the first four characters of the system property's value; if that property is
		// absent, getProperty returns null and this call throws.
		setTitle("batchant " + System.getProperty("java.application.version").substring(4));
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		pack();
		// A null argument centres the frame on the screen; pack must come first so the size used
		// for centring is final.
		setLocationRelativeTo(null);
		setVisible(true);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		System.out.println(event.toString());

		String command = event.getActionCommand();

		if (command == m_prop.getProperty("batchant.button.batch.start")) {
			// A new executor is created for each Start because one that Stop has shut down rejects
			// new tasks.
			m_executor = Executors.newSingleThreadExecutor();
			// Tasks capture this local copy, so a failing task shuts down its own batch even after
			// a later Start has replaced m_executor.
			final ExecutorService executor = m_executor;

			final DefaultTableModel model = (DefaultTableModel)m_batch_list.getModel();

			// The formatters and the Date are shared by all tasks of this batch without locking,
			// which relies on the executor's single thread running tasks one at a time. The first
			// pattern gives eight date digits, a literal T and six time digits; "Z" gives an
			// offset such as +0900.
			final SimpleDateFormat sdf_ymdhms = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
			final SimpleDateFormat sdf_tzd = new SimpleDateFormat("Z");
			final Date d = new Date();

			// The count is taken once, so rows added after Start belong to no task of this batch.
			int numtask = model.getRowCount();
			for(int i=0;i<numtask;i++) {
				// each task takes the first remaining row and removes it when done
				Runnable task = new Runnable() {
					public void run() {
						// Columns are looked up by header label, so indexes stay correct whatever
						// order the model's columns have.
						int icol_file = model.findColumn(m_prop.getProperty("batchant.table.column.file"));
						int icol_targ = model.findColumn(m_prop.getProperty("batchant.table.column.target"));

						// The row is kept, so that this task removes its own row even if others
						// have left the table meanwhile (after Stop, then Clear or Start).
						final Vector row = (Vector)model.getDataVector().elementAt(0);

						File file =
							new File(row.elementAt(icol_file).toString());

						String targ_name =
							row.elementAt(icol_targ).toString();

						String file_name = file.getName();
						// The last dot splits the name: "report.tar.gz" gives suffix "gz" and name
						// "report.tar", while "README" gives an empty suffix and the whole name.
						int dot = file_name.lastIndexOf(".");
						String file_suffix = (dot != -1) ? file_name.substring(dot+1) : "";
						String file_bname  = (dot != -1) ? file_name.substring(0, dot) : file_name;

						// Set on the shared project just before the run, so the target can read
						// them as ${batchant.input.file} and so on; each task overwrites the
						// previous file's values.
						m_project.setProperty("batchant.input.file"                , file.getAbsolutePath());
						m_project.setProperty("batchant.input.file(urlenc)"        , URLEncoder.encode(file.getAbsolutePath()));
						m_project.setProperty("batchant.input.file(suffix)"        , file_suffix);
						m_project.setProperty("batchant.input.file(name)"          , file_bname);
						m_project.setProperty("batchant.input.file(name_urlenc)"   , URLEncoder.encode(file_bname));
						m_project.setProperty("batchant.input.file(dir)"           , file.getParent());
						m_project.setProperty("batchant.input.file(dir_urlenc)"    , URLEncoder.encode(file.getParent()));
						// Derived from the File object, so it depends on the path, not on the
						// file's contents.
						m_project.setProperty("batchant.input.file(hash)"          , Integer.toHexString(file.hashCode()));
						// lastModified returns 0 for a missing file, so the timestamp is then the
						// epoch in local time.
						d.setTime(file.lastModified());
						m_project.setProperty("batchant.input.file(timestamp)"     , sdf_ymdhms.format(d));
						m_project.setProperty("batchant.input.file(timestamp_tzd)" , sdf_tzd.format(d));

						// A failing target stops the batch as Stop does, and its row stays.
						try {
							// Runs on the worker thread, not the event thread, so the window stays
							// responsive during long builds.
							m_project.executeTarget(targ_name);
						} catch (RuntimeException e) {
							e.printStackTrace();
							// Drops every queued task, so all rows after this one stay in the
							// table for another Start.
							executor.shutdownNow();
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									m_button_batch_start.setEnabled(true);
									m_button_batch_stop.setEnabled(false);
									m_button_batch_clear.setEnabled(true);
								}
							});
							return;
						}

						// Removed on the event thread, which fires a DELETE event; tableChanged
						// disables all three buttons once the last row is gone.
						try {
							// Waiting here is what makes the next task read the following row:
							// without it, the next task could take row 0 before this row had been
							// removed.
							SwingUtilities.invokeAndWait(new Runnable() {
								public void run() {
									// Vector.equals compares contents, so with two identical rows
									// the first one is removed, which leaves the same data behind.
									int irow = model.getDataVector().indexOf(row);
									if (irow != -1) {
										model.removeRow(irow);
									}
								}
							});
						} catch (InterruptedException e) {
							// Stop interrupted the wait; the row is removed all the same.
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						}
					}
				};

				// Submission order is also execution order on the single thread.
				m_executor.submit(task);
			}

			// Queued tasks still run after shutdown; it only stops new ones from being accepted.
			m_executor.shutdown();

			// Rows leave the table only on the event thread, so none has left yet; with an empty
			// table the buttons stay as they are.
			if (model.getRowCount() > 0) {
				m_button_batch_start.setEnabled(false);
				m_button_batch_stop.setEnabled(true);
				m_button_batch_clear.setEnabled(false);
			}
		} else if (command == m_prop.getProperty("batchant.button.target")) {
			// A single target runs on its own throwaway executor, separate from the batch, so Stop
			// does not affect it, although it shares m_project with any running batch.
			Runnable task = new Runnable() {
				public void run() {
					m_project.executeTarget(m_target_list.getSelectedItem().toString());
				}
			};

			ExecutorService executor = Executors.newSingleThreadExecutor();
			executor.execute(task);
			executor.shutdown();
		} else if (command == m_prop.getProperty("batchant.button.batch.stop")) {
			// Interrupts the running task and discards queued tasks; their rows remain for a later
			// Start or Clear.
			m_executor.shutdownNow();

			DefaultTableModel model = (DefaultTableModel)m_batch_list.getModel();
			if (model.getRowCount() > 0) {
				m_button_batch_start.setEnabled(true);
				m_button_batch_stop.setEnabled(false);
				m_button_batch_clear.setEnabled(true);
			}
		} else if (command == m_prop.getProperty("batchant.button.batch.clear")) {
			DefaultTableModel model = (DefaultTableModel)m_batch_list.getModel();
			// Shrinking to zero fires a DELETE event, and tableChanged then disables all three
			// buttons.
			model.setRowCount(0);
		}
	}

	@Override
	public void itemStateChanged(ItemEvent event) {
		System.out.println(event.toString());

		switch (event.getStateChange()) {
		case ItemEvent.SELECTED:
			m_target_desc.setText(m_project.getTargets().get(m_target_list.getSelectedItem().toString()).getDescription());
			break;
		case ItemEvent.DESELECTED:
			break;
		}
	}

	@Override
	public void tableChanged(TableModelEvent event) {
		System.out.println(event.toString());

		switch (event.getType()) {
		case TableModelEvent.INSERT:
			DefaultTableModel model = (DefaultTableModel)m_batch_list.getModel();

			// The target is fixed when the row is inserted, so changing the chooser later leaves
			// existing rows unchanged. This setValueAt fires an UPDATE event, which the switch
			// ignores, so it does not call itself again.
			model.setValueAt(m_target_list.getSelectedItem().toString(),
					event.getFirstRow(),
					model.findColumn(m_prop.getProperty("batchant.table.column.target")));

			// Inserting a row re-enables Start and Clear and disables Stop.
			if (model.getRowCount() > 0) {
				m_button_batch_start.setEnabled(true);
				m_button_batch_stop.setEnabled(false);
				m_button_batch_clear.setEnabled(true);
			}
			break;
		case TableModelEvent.UPDATE:
			break;
		case TableModelEvent.DELETE:
			// Buttons change only once the table is empty; removing a row while others remain
			// leaves them as they are.
			if (((DefaultTableModel)m_batch_list.getModel()).getRowCount() == 0) {
				m_button_batch_start.setEnabled(false);
				m_button_batch_stop.setEnabled(false);
				m_button_batch_clear.setEnabled(false);
			}
			break;
		}
	}

	/**
	 * Builds and shows the frame on the event dispatch thread, as Swing requires for component
	 * creation.
	 */
	public static void main(final String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new Main().doMain(args);
			}
		});
	}

}
