import java.awt.datatransfer.DataFlavor;
import java.util.List;

import javax.swing.TransferHandler;
import javax.swing.table.DefaultTableModel;

public class FileDropHandler extends TransferHandler {

	private DefaultTableModel m_model;

	public FileDropHandler(DefaultTableModel model) {
		m_model = model;
	}

	@Override
	public boolean canImport(TransferSupport support) {
		if (!support.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) return false;
		if (support.isDrop()) {
			// Taken as a copy, so that the source never deletes the dropped files.
			if ((support.getSourceDropActions() & COPY) == 0) return false;
			support.setDropAction(COPY);
		}
		return true;
	}

	@Override
	public boolean importData(TransferSupport support) {
		if (!canImport(support)) return false;
		try {
			List files = (List)support.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
			// One row per file; Main.tableChanged fills the target column.
			for (Object file : files) {
				m_model.addRow(new Object[] {file});
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
