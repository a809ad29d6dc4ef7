/*
 * Tests the menu grid: a dish typed but not confirmed when the period changes, a double click on
 * the empty dish row, the people count and percentages of a meal, and dates read and computed in
 * the default time zone. The zone is set away from UTC so day numbers cannot come out right by
 * chance.
 */
package fennonor;

import static org.junit.Assert.*;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

public class MenuTest {

	static { // les repas a l'heure de Tokyo (UTC+9)
		// Runs when the class loads, before any of its tests.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
	}

	// Un plat tape dans le repas du mardi midi, sans valider la case
	private static void tape(JTable t, String plat) {
		t.editCellAt(1, 2);
		// The meal editor holds its own table of dishes, whose last row is the empty row where a
		// new dish is typed.
		JTable plats = ((RepasCell) t.getCellEditor()).jTable;
		plats.editCellAt(plats.getRowCount() - 1, 0);
		((JTextField) plats.getEditorComponent()).setText(plat);
	}

	@Test
	public void changementDePeriodeRepasOuvert() throws Throwable {
		Fennonor f = Lanceur.demarre(true);
		Lanceur.edt(() -> {
			JTable t = f.data.menu.getTable();
			int debut = f.panelMenu.getDebutPeriode();
			tape(t, "Omelette");
			// Changing the period ends the open edit, keeping Omelette in the first week before
			// the next one is shown.
			f.panelMenu.setDebut(debut + 7); // Apres
			assertFalse(t.isEditing());
			tape(t, "Saumon au riz");
			f.panelMenu.setDebut(debut); // Avant
			assertEquals("Omelette", ((Repas) f.data.menu.getValueAt(1, 2)).getStringPlats());
			f.panelMenu.setDebut(debut + 7);
			assertEquals("Saumon au riz", ((Repas) f.data.menu.getValueAt(1, 2)).getStringPlats());
		});
	}

	@Test
	public void platChoisiDansLaListeParDoubleClic() throws Throwable {
		Fennonor f = Lanceur.demarre(true);
		Lanceur.edt(() -> {
			JTable t = f.data.menu.getTable();
			t.editCellAt(1, 2);
			JTable plats = ((RepasCell) t.getCellEditor()).jTable;
			Rectangle c = plats.getCellRect(plats.getRowCount() - 1, 0, true);
			for (int n = 1; n <= 2; n++) // double-clic sur la case vide
				for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED })
					plats.dispatchEvent(new MouseEvent(plats, id, System.currentTimeMillis(), 0, c.x + 5, c.y + 5, n, false, MouseEvent.BUTTON1));
			assertEquals(Fennonor.PLAT, f.tabbedPane.getSelectedIndex());
			// Once editing stops, inserePlat puts the dish in the meal last edited.
			t.getCellEditor().stopCellEditing(); // perte du focus
			f.data.menu.inserePlat("Saumon au riz"); // double-clic dans la liste des plats
			assertEquals("Saumon au riz", ((Repas) f.data.menu.getValueAt(1, 2)).getStringPlats());
		});
	}

	@Test
	public void saisieDuRepas() throws Throwable {
		Fennonor f = Lanceur.demarre(true);
		Lanceur.edt(() -> {
			JTable t = f.data.menu.getTable();
			t.editCellAt(1, 2);
			tape(t, ""); // repas rouvert
			RepasCell c = (RepasCell) t.getCellEditor();
			// Reopening the meal must not add a second listener to the dish text field.
			assertEquals(1, ((JTextField) c.jTable.getEditorComponent()).getActionListeners().length); // un seul editeur de plat
			c.jTable.getCellEditor().cancelCellEditing();
			c.jN.setText("six");
			// The unreadable count is ignored and the edit still ends, leaving N at 6.
			assertTrue(c.stopCellEditing()); // nombre illisible : inchange
			Repas r = (Repas) f.data.menu.getValueAt(1, 2);
			assertEquals(6, r.getN());
			double[] pgl = ((Plat) r.getPlats().get(0)).getPourcentNutriments(); // seul plat : ses pourcentages
			assertEquals(pgl[0], r.getProtides(), 1e-9);
			// A noon meal's date ends with 12:00.
			assertTrue(r.getDate().endsWith(" 12:00"));
		});
	}

	@Test
	public void datesEtMomentsEnHeureLocale() {
		Repas r = new Repas();
		// A date text at 12:00 gives the MIDI moment and the day count of that calendar day.
		r.setDate("08/12/2026 12:00"); // lu du texte
		assertEquals(Jour.MIDI, r.getMMS());
		assertEquals(LocalDate.of(2026, 12, 8).toEpochDay(), r.getNJour());
		MyDate.getYear(0);
		assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), MyDate.date()); // aujourd'hui
		// In the Etc zones the sign is reversed, so these are UTC+12 and UTC-12; the count must
		// equal the local calendar day in both.
		for (String z : new String[] { "Etc/GMT-12", "Etc/GMT+12" }) { // l'un des deux a deja change de jour en UTC
			TimeZone.setDefault(TimeZone.getTimeZone(z));
			assertEquals(LocalDate.of(2026, 12, 10).toEpochDay(), MyDate.getNbjour("10/12/2026"));
		}
		// The zone of the static block is restored for the other tests.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
	}
}
