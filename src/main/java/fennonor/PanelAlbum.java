/*
 * Shows the plats that have a picture link as a grid of thumbnails, three per row, and turns
 * clicks on them into showing or inserting a plat. resume copies the linked plats from
 * data.listPlat into the private list, and the JTable built by getPanel reads that list through
 * this model, placing plat n at row n/3, column n%3. isCellEditable records the clicked plat in
 * showPlat, and the mouse listener then acts on it. getPanel must run before active or unactive,
 * because both use the panel it creates.
 */
package fennonor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.MemoryImageSource;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

public class PanelAlbum extends AbstractTableModel
{	static final Color BORD = Fennonor.BRUN;
	Fennonor fennonor;
	private JTable table;
	private ArrayList list;
	private JPanel panel;
	boolean jai = false;

	PanelAlbum(final Fennonor t)
	{	fennonor = t;
		list = new ArrayList(1000);
	}
	protected JPanel getPanel()
	{	panel = new JPanel(new BorderLayout(5,5));
		panel.setBorder(BorderFactory.createEmptyBorder(0,2,0,2));
		panel.add(createTable(), BorderLayout.CENTER);
		return panel;
	}

	/**
	 * Hands the shared control bar of panelPlat to this panel; jai keeps it from being added twice
	 * when active is called again.
	 */
	protected void active()
	{	fennonor.panelPlat.unactive();
		if (!jai) panel.add(fennonor.panelPlat.control, BorderLayout.NORTH);
		jai = true;
	}
	protected void unactive()
	{	if (jai) panel.remove(fennonor.panelPlat.control);
		jai = false;
	}

	private JScrollPane createTable()
	{	table = new JTable(this);
		// Each column is fixed at the photo width plus 5, and each row at the photo height plus 5,
		// so every cell holds exactly one thumbnail.
		table.setRowHeight(Photo.HEIGHT + 5);
		table.setGridColor(BORD);
		Vignette v = new Vignette(this, null);
		for (int i = 0; i < 3; i++)
		{	table.getColumnModel().getColumn(i).setMinWidth(Photo.WIDTH + 5);
			table.getColumnModel().getColumn(i).setMaxWidth(Photo.WIDTH + 5);
			table.getColumnModel().getColumn(i).setCellRenderer(v);
		}

		// On a press, the JTable calls isCellEditable, which sets showPlat, so the click is
		// already known on release; a null showPlat (an empty trailing cell) is ignored. One click
		// shows the plat, and any higher count hides it and inserts it into the menu by name.
		table.addMouseListener(new MouseAdapter()
		{	public void mouseReleased(final MouseEvent e)
			{	if (showPlat == null) return;
				if (e.getClickCount() == 1) CurrentPlat.showPlat(showPlat);
				else
				{	CurrentPlat.hidePlat();
					fennonor.data.menu.inserePlat(showPlat.getNom());
				}
			}
		});

		table.setToolTipText("Cliquez 1x pour voir la fiche, 2x pour l'insérer dans le menu");
		final JScrollPane jp = new JScrollPane(table);
		jp.setBorder(BorderFactory.createEmptyBorder());
		return jp;
	}

	Plat showPlat = null;

	/**
	 * Rebuilds the list while holding the lock on listPlat so the sorted list can't change during
	 * the copy, and skips null plats and plats without a link.
	 */
	protected void resume()
	{	synchronized (fennonor.data.listPlat)
		{	final ArrayList a = fennonor.data.listPlat.getListTri();
			list.clear();
			final int n = a.size();
			for (int i = 0; i < n; i++)
			{	final Plat p = (Plat)a.get(i);
				if (p != null && p.hasLink()) list.add(p);
			}
		}
		fireTableDataChanged();
	}

	public Class getColumnClass(final int columnIndex)
	{	return Photo.class;
	}
	public int getRowCount()
	{	final int n = list.size();
		// Rounds up so a partial last row still shows, e.g. 7 plats gives 7/3 + 1 = 3 rows.
		return n % 3 == 0 ? n/3 : n/3 + 1;
	}
	public String getColumnName(final int columnIndex) { return ""; }
	public int getColumnCount() { return 3; }
	/**
	 * Always returns false, and is used only for its side effect of remembering the plat under the
	 * pointer, or null past the end of the list.
	 */
	public boolean isCellEditable(final int rowIndex, final int columnIndex)
	{	final int n = rowIndex * 3 + columnIndex;
		if (n >= list.size()) showPlat = null;
		else showPlat = (Plat)list.get(n);
		return false;
	}
	public void setValueAt(final Object aValue, final int rowIndex, final int columnIndex) {}
	public Object getValueAt(final int rowIndex, final int columnIndex)
	{	final int n = rowIndex * 3 + columnIndex;
		return n < list.size() ? list.get(n): null;
	}

	/**
	 * One label background shared by every Vignette, built from the size of the first cell
	 * painted.
	 */
	static Image cache = null;

	static class Vignette extends Photo implements TableCellRenderer
	{	Plat p;
		final PanelAlbum album;
		Vignette(final PanelAlbum album, final Plat p)
		{	super(p != null && p.hasLink() ? p.getLink() : null, (CurrentPlat)null);
			this.album = album;
			this.p = p;
			setBackground(BORD);
		}
		/**
		 * Builds a new Vignette for each cell, so every cell paints its own plat.
		 */
		public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column)
		{	return new Vignette(album, (Plat)value);
		}
		private void createCache(final int w, final int h)
		{	if (cache != null) return;
			final int[] buf = new int[w*h];
			// Each pixel is a translucent white ARGB value, and pixels in the corner triangles
			// where i+j < m are then set to 0, which is fully transparent, giving cut corners;
			// with h = 18, m = 6 and 21 pixels are cleared in each corner.
			for (int i = 0; i < w*h; i++) buf[i] = 0x4FFFFFFF;
			final int m = h/3;
			for (int i = 0; i < m; i++)
				for (int j = 0; j < m; j++)
					if (i+j < m)
					{	buf[j*w + i] = 0x0;
						buf[(h - j - 1)*w + i] = 0x0;
						buf[j*w + w-i - 1] = 0x0;
						buf[(h-j-1)*w + w-i-1] = 0x0;
					}
			cache = createImage(new MemoryImageSource(w, h, buf, 0, w));
		}
		public void paintComponent(final Graphics g)
		{	if (p != null && p.hasLink()) super.paintComponent(g);
			// The name is drawn even when there is no picture, over the translucent band near the
			// bottom of the cell.
			if (p == null || p.getNom() == null) return;
			String s = p.getNom();
			g.setFont(new Font("Times New Roman", Font.BOLD, 14));
			final int h = g.getFontMetrics().getHeight();
			if (cache == null) createCache(getWidth() - 12, h);
				g.drawImage(cache, 3, HEIGHT - h - 3, this);
			g.setColor(Color.black);
			s = cut(s, g, getWidth() - 20);
			g.drawString(s, 3 + h/2, HEIGHT - 3 - 4);
		}
		/**
		 * Trims characters from the end and adds "..." until the text is narrower than w; it
		 * starts by removing 2 and stops at n = length, leaving just "...", so the loop always
		 * ends.
		 */
		private String cut(final String s, final Graphics g, final int w)
		{	final FontMetrics fm = g.getFontMetrics();
			final int w1 = fm.stringWidth(s);
			if (w1 < w) return s;
			int n = 2;
			String s1 = s.substring(0, Math.max(0, s.length() - n)) + "...";
			while (fm.stringWidth(s1) >= w && n < s.length()) { n++; s1 = s.substring(0, s.length() - n) + "...";}
			return s1;
		}
	}

}
