/*
 * Renders calendar table cells as padded labels with a fixed alignment and font style. It colours
 * string values that start with a minus sign red and all other values black. The default renderer
 * builds each cell first, then this subclass adjusts it.
 */
package fennonor;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.table.DefaultTableCellRenderer;

/** représentation graphique des quantités listées dans les
tables de calemdrier */
public final class MyRenderer extends DefaultTableCellRenderer {
	/**
	 * Passed to Font.deriveFont(int), so it is a font style constant such as Font.BOLD.
	 */
	private int style;
	/**
	 * Horizontal alignment constant handed to JLabel.setHorizontalAlignment.
	 */
	private int pos;
	public MyRenderer( int style, int pos ) {
		this.pos = pos;
		this.style = style;
	}

	public Component getTableCellRendererComponent( 
		JTable table, Object value, 
		boolean isSelected, boolean hasFocus,
		int row, int col)
	{
		Component cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);

		if (cell instanceof JLabel) {
			JLabel c = (JLabel) cell;
			c.setHorizontalAlignment(pos);
			Border border = c.getBorder();
			Border margin = BorderFactory.createEmptyBorder(2, 3, 2, 3);
			// The 2/3-pixel empty margin sits inside the border the default renderer just set.
			c.setBorder(new CompoundBorder(border, margin));
			// Only String values are tested, so "-3" turns red while an Integer -3 stays black.
			c.setForeground(
				value instanceof String && ((String)value).startsWith("-") ?
					Color.red : Color.black);
		}
		cell.setFont(cell.getFont().deriveFont(style));
		return cell;
	}
}
