/*
 * Starts the real program after deleting every save file, then checks the first-launch state: the
 * window open on the help tab, eight tabs, and the initial foods and dishes with their classes,
 * weights, types and ingredient counts.
 */
package fennonor;

import static org.junit.Assert.*;

import org.junit.Test;

public class DemarrageTest {

	@Test
	public void premierDemarrageChargeInit() throws Exception {
		// With true, Lanceur deletes the text, binary and numbered backup files first, so only the
		// initial data can be loaded.
		Fennonor f = Lanceur.demarre(true);
		assertTrue(f.isVisible());
		assertEquals(Fennonor.HELP, f.tabbedPane.getSelectedIndex());
		assertEquals(8, f.tabbedPane.getTabCount());
		assertEquals(23, f.data.listAliment.size());
		assertEquals(Aliment.CLASSE.length - 1, f.data.listAliment.getAliment("Eau").getRealClasse());
		assertEquals(250, f.data.listAliment.getAliment("pain").getPoids());
		assertEquals("Laitage allégé", Aliment.CLASSE[f.data.listAliment.getAliment("Lait").getRealClasse()]);
		assertEquals(7, f.data.listPlat.size());
		assertEquals("Petit déjeuner", f.data.listPlat.getPlat(Conf.petitDej).getType());
		assertEquals(3, f.data.listPlat.getPlat(Conf.dessert).getNIng());
		assertEquals(7, f.data.listPlat.getSize());
		assertTrue(f.data.currentPlat.jRef.isEditable()); // un plat sans reference se nomme
	}
}
