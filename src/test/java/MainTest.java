/*
 * Drives the Swing batch runner end to end as a user would. Before each test a fresh Main window
 * is built on the event thread, and its combo box, table model, buttons and drop panel are found
 * by walking the component tree. Buttons are matched by their label text from batchant.xml, which
 * is loaded once for the class. Drops go straight to the panel's TransferHandler, background work
 * is awaited by polling, and button states are read only after the event queue is flushed.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {

	/**
	 * Gives each test its own folder, deleted afterwards; dropped files and the .info.txt files
	 * written beside them live here.
	 */
	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	/**
	 * Static so that setUpClass fills it once; button() looks up labels here.
	 */
	private static Properties m_prop = new Properties();
	private Main m_main;
	private JComboBox m_targets;
	private DefaultTableModel m_model;

	@BeforeClass
	public static void setUpClass() throws Exception {
		// As the README's start command sets it.
		System.setProperty("java.application.version", "ver.1.0");
		// The path is relative, so tests must run from the folder holding batchant.xml.
		m_prop.loadFromXML(new FileInputStream("batchant.xml"));
	}

	@Before
	public void setUp() throws Exception {
		// invokeAndWait returns only after doMain has returned, so the lookups below run on the
		// finished window.
		SwingUtilities.invokeAndWait(() -> {
			m_main = new Main();
			m_main.doMain(new String[0]);
		});
		// find lists parents before children, so get(0) is the first combo box and the first table
		// in tree order.
		m_targets = find(m_main, JComboBox.class).get(0);
		m_model = (DefaultTableModel)find(m_main, JTable.class).get(0).getModel();
	}

	@After
	public void tearDown() throws Exception {
		SwingUtilities.invokeAndWait(() -> m_main.dispose());
	}

	@Test
	public void startShowsProjectAndSortedPublicTargets() throws Exception {
		// The 1.0 in the title matches the ver.1.0 set in setUpClass.
		assertEquals("batchant 1.0", m_main.getTitle());
		JTabbedPane tabs = find(m_main, JTabbedPane.class).get(0);
		assertEquals("example", tabs.getTitleAt(0));
		assertTrue(tabs.getToolTipTextAt(0).startsWith("Example targets"));
		assertEquals("About", tabs.getTitleAt(1));
		List<Object> names = new ArrayList<Object>();
		for (int i = 0; i < m_targets.getItemCount(); i++) names.add(m_targets.getItemAt(i));
		// The expected list is in name order, so the combo box must hold the targets sorted.
		assertEquals(Arrays.asList("backup", "hello", "info"), names);
		assertTrue(description().startsWith("Copies the dropped file"));
	}

	@Test
	public void startWithoutSettingsPrintsErrorAndOpensNoWindow() throws Exception {
		File log = m_tmp.newFile("log");
		// A second JVM with the same class path starts in the empty temporary folder, where
		// batchant.xml cannot be found; its output and errors both go to the log.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), "-Djava.application.version=ver.1.0", "Main")
				.directory(m_tmp.getRoot()).redirectErrorStream(true).redirectOutput(log).start();
		// A window would keep the process running.
		assertTrue(p.waitFor(30, TimeUnit.SECONDS));
		// The message must name the missing settings file.
		assertTrue(read(log).contains("batchant.xml"));
	}

	@Test
	public void choosingTargetShowsItsDescription() throws Exception {
		SwingUtilities.invokeAndWait(() -> m_targets.setSelectedItem("info"));
		assertTrue(description().startsWith("Writes FILE.info.txt"));
	}

	@Test
	public void runRunsChosenTarget() throws Exception {
		// Deleted first so that a file left by an earlier run cannot satisfy the wait.
		File hello = new File("target/hello.txt");
		hello.delete();
		SwingUtilities.invokeAndWait(() -> m_targets.setSelectedItem("hello"));
		click("batchant.button.target");
		// The target runs in the background, so the file is polled until it has content.
		waitFor(() -> hello.length() > 0);
		assertTrue(read(hello).startsWith("Hello from example"));
	}

	@Test
	public void dropAddsRowPerFileAndRefusesOtherData() throws Exception {
		// A plain string offers no file-list flavor, so canImport refuses it and no row is added.
		assertFalse(drop(new StringSelection("not a file")));
		assertEquals(0, m_model.getRowCount());
		File a = m_tmp.newFile("a.txt");
		File b = m_tmp.newFile("b.txt");
		SwingUtilities.invokeAndWait(() -> m_targets.setSelectedItem("info"));
		assertTrue(drop(files(a, b)));
		assertEquals(2, m_model.getRowCount());
		// The second column holds the target chosen at the time of the drop.
		assertArrayEquals(new Object[] {a, "info"}, row(0));
		assertArrayEquals(new Object[] {b, "info"}, row(1));
		assertButtons(true, false, true);
	}

	@Test
	public void startRunsEachRowWithPropertiesFromItsFile() throws Exception {
		File tgz = m_tmp.newFile("a.tar.gz");
		File plain = m_tmp.newFile("Makefile");
		SwingUtilities.invokeAndWait(() -> m_targets.setSelectedItem("info"));
		drop(files(tgz, plain));
		// Rows leave the table on the event thread alone.
		List<Boolean> onEventThread = new ArrayList<Boolean>();
		// Records, for each row deletion, whether it came on the event thread; two rows give
		// [true, true].
		m_model.addTableModelListener(e -> {
			if (e.getType() == TableModelEvent.DELETE) onEventThread.add(SwingUtilities.isEventDispatchThread());
		});
		click("batchant.button.batch.start");
		// Both conditions are awaited because the table can be empty before the batch is marked
		// finished.
		waitFor(() -> m_model.getRowCount() == 0 && !button("batchant.button.batch.stop").isEnabled());
		assertButtons(false, false, false);
		assertEquals(Arrays.asList(true, true), onEventThread);

		String info = read(new File(tgz.getPath() + ".info.txt"));
		// For a.tar.gz only the last dot splits, giving suffix gz and name a.tar; Makefile has no
		// dot, so its suffix is empty and its name is whole.
		assertTrue(info.contains("suffix=gz\n"));
		assertTrue(info.contains("name=a.tar\n"));
		assertTrue(info.contains("dir=" + m_tmp.getRoot().getAbsolutePath() + "\n"));
		// hash is File.hashCode in hex, and timestamp is the last-modified time with the local
		// zone offset.
		assertTrue(info.contains("hash=" + Integer.toHexString(tgz.hashCode()) + "\n"));
		assertTrue(info.contains("timestamp=" + new SimpleDateFormat("yyyyMMdd'T'HHmmssZ").format(new Date(tgz.lastModified())) + "\n"));
		info = read(new File(plain.getPath() + ".info.txt"));
		assertTrue(info.contains("suffix=\n"));
		assertTrue(info.contains("name=Makefile\n"));

		// backup fails on a folder: the batch stops there, and the folder's row stays.
		File folder = m_tmp.newFolder("folder");
		SwingUtilities.invokeAndWait(() -> m_targets.setSelectedItem("backup"));
		// The folder comes first so that backup fails on the first row and a.tar.gz is never
		// reached.
		drop(files(folder, tgz));
		click("batchant.button.batch.start");
		waitFor(() -> button("batchant.button.batch.start").isEnabled());
		assertButtons(true, false, true);
		assertEquals(2, m_model.getRowCount());
		assertEquals(folder, row(0)[0]);
		// No backup of a.tar.gz beside the two files, their .info.txt and the folder.
		assertEquals(5, m_tmp.getRoot().list().length);
	}

	@Test
	public void stopLeavesRowsNotYetRun() throws Exception {
		File a = m_tmp.newFile("a.txt");
		File b = m_tmp.newFile("b.txt");
		File c = m_tmp.newFile("c.txt");
		SwingUtilities.invokeAndWait(() -> m_targets.setSelectedItem("info"));
		drop(files(a, b, c));
		// Stop is pressed as the first row leaves the table, while the batch runs.
		CountDownLatch stopped = new CountDownLatch(1);
		// Table listeners run on the event thread during the removal, so Stop is clicked right
		// after a's row leaves; the latch makes it fire only once.
		m_model.addTableModelListener(e -> {
			if (e.getType() != TableModelEvent.DELETE || stopped.getCount() == 0) return;
			button("batchant.button.batch.stop").doClick();
			stopped.countDown();
		});
		click("batchant.button.batch.start");
		assertTrue(stopped.await(10, TimeUnit.SECONDS));
		// The batch ends once it has run what was left to it.
		Field executor = Main.class.getDeclaredField("m_executor");
		executor.setAccessible(true);
		assertTrue(((ExecutorService)executor.get(m_main)).awaitTermination(10, TimeUnit.SECONDS));

		// a ran and left; b and c stay, in order.
		assertEquals(2, m_model.getRowCount());
		assertEquals(b, row(0)[0]);
		assertTrue(new File(a.getPath() + ".info.txt").exists());
		assertFalse(new File(b.getPath() + ".info.txt").exists());
		assertButtons(true, false, true);
	}

	@Test
	public void clearEmptiesBatch() throws Exception {
		drop(files(m_tmp.newFile("a.txt"), m_tmp.newFile("b.txt")));
		click("batchant.button.batch.clear");
		assertEquals(0, m_model.getRowCount());
		assertButtons(false, false, false);
	}

	@Test
	public void aboutShowsPageWithLink() throws Exception {
		JEditorPane about = find(m_main, JEditorPane.class).get(0);
		// The page loads in the background; the link comes last.
		waitFor(() -> about.getText().contains("<a href=\"https://ant.apache.org/manual/\">"));
		assertTrue(about.getText().contains("batchant.input.file(timestamp_tzd)"));
	}

	private String description() {
		return find(m_main, JTextArea.class).get(0).getText();
	}

	/**
	 * Uses the first panel that has a transfer handler; importData runs on the event thread, and
	 * its result comes out through a one-element array because a lambda cannot assign a local
	 * variable.
	 */
	private boolean drop(Transferable data) throws Exception {
		for (JPanel panel : find(m_main, JPanel.class)) {
			final TransferHandler handler = panel.getTransferHandler();
			if (handler == null) continue;
			final TransferHandler.TransferSupport support = new TransferHandler.TransferSupport(panel, data);
			final boolean[] done = new boolean[1];
			SwingUtilities.invokeAndWait(() -> done[0] = handler.importData(support));
			return done[0];
		}
		throw new AssertionError("no drop target");
	}

	/**
	 * Offers only the file-list flavor; getTransferData returns the files whatever flavor is asked
	 * for.
	 */
	private static Transferable files(final File... files) {
		return new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] {DataFlavor.javaFileListFlavor};
			}
			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return DataFlavor.javaFileListFlavor.equals(flavor);
			}
			public Object getTransferData(DataFlavor flavor) {
				return Arrays.asList(files);
			}
		};
	}

	private Object[] row(int i) {
		return new Object[] {m_model.getValueAt(i, 0), m_model.getValueAt(i, 1)};
	}

	private JButton button(String key) {
		for (JButton b : find(m_main, JButton.class)) {
			// Matching by label from the settings keeps the tests working when a label in
			// batchant.xml changes.
			if (m_prop.getProperty(key).equals(b.getText())) return b;
		}
		throw new AssertionError("no button " + key);
	}

	private void click(String key) throws Exception {
		final JButton b = button(key);
		SwingUtilities.invokeAndWait(() -> b.doClick());
	}

	private void assertButtons(boolean start, boolean stop, boolean clear) throws Exception {
		// An empty task waits for every event queued before it, so button updates posted earlier
		// have run.
		SwingUtilities.invokeAndWait(() -> {});
		assertEquals("start", start, button("batchant.button.batch.start").isEnabled());
		assertEquals("stop", stop, button("batchant.button.batch.stop").isEnabled());
		assertEquals("clear", clear, button("batchant.button.batch.clear").isEnabled());
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// Ten-second deadline, polling every 20 ms; an exception from the condition ends the wait
		// at once.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			Thread.sleep(20);
		}
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	/**
	 * Walks depth-first, adding each component before its children.
	 */
	private static <T> List<T> find(Component c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(c)) found.add(type.cast(c));
		if (c instanceof Container) {
			for (Component child : ((Container)c).getComponents()) found.addAll(find(child, type));
		}
		return found;
	}
}
