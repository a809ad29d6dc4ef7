/*
 * Tests the two save files: a new food, a dish with ingredients, two meals and changed options are
 * saved, then the program restarts reading only the binary file and then only the text file, and
 * verifie checks the same values each time. A second test turns the files into directories and
 * checks that closing the window does not quit.
 */
package fennonor;

import static org.junit.Assert.*;

import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class SauvegardeTest {

	@Test
	public void sauvegardeRelueEnBinaireEtEnTexte() throws Throwable {
		Fennonor f = Lanceur.demarre(true);
		// A copy of ordreClasse with entries 30 and 31 swapped, so a non-default order must
		// survive both reloads.
		int[] ordre = Conf.ordreClasse.clone();
		ordre[30] = Conf.ordreClasse[31];
		ordre[31] = Conf.ordreClasse[30];
		Lanceur.edt(() -> {
			ListAliment la = f.data.listAliment;
			int n = la.size();
			// Row n is the empty entry row: a name already present in another case, and a class
			// without a name, both leave the size unchanged.
			la.setValueAt("tomate", n, ListAliment.NOM); // refuse : existe deja
			assertEquals(n, la.size());
			la.setValueAt("Laitage fruité", n, ListAliment.CLASSE); // pas d'aliment sans nom
			assertEquals(n, la.size());
			la.setValueAt("Crème aux fruits", n, ListAliment.NOM);
			// Once named, the food is sorted to its place and selected, so its row is read from
			// the selection.
			int a = la.getTable().getSelectedRow(); // trie a sa place
			assertEquals("Crème aux fruits", la.getValueAt(a, ListAliment.NOM));
			la.setValueAt("Laitage fruité", a, ListAliment.CLASSE);
			la.setValueAt("125", a, ListAliment.POIDSUNIT);
			Plat p = new Plat();
			p.setNom("Crème brûlée");
			p.setType("Dessert");
			p.setCuisson("Four");
			p.setIng("200g Crème aux fruits");
			p.setIng("1.15l Lait");
			p.setLink(null);
			f.data.listPlat.ajoute(p);
			Lanceur.planifie(f, 0, 2, 3, "Crème brûlée").setListPers("Léa, Zoé");
			Lanceur.planifie(f, 1, 3, 2, "Omelette");
			Conf.minViande = 3;
			Conf.excluCourse = ""; // valeur vide suivie d'un champ
			Conf.poidsMinCourse = 50;
			Conf.ordreClasse = ordre;
			f.save();
			assertEquals(Fennonor.NONEED, f.getSaveMode());

			// les invites modifies dans l'onglet Repas sont a sauvegarder
			f.data.listRepas.resume();
			// The row order of meals is not fixed, so the row holding the guest list is looked up.
			int r = "Léa, Zoé".equals(f.data.listRepas.getValueAt(0, 2)) ? 0 : 1;
			f.data.listRepas.setValueAt("Noël, Zoé", r, 2);
			assertEquals(Fennonor.MODIF, f.getSaveMode());
			f.save();
			// After this second save, the old guest line is expected in the backup Fennonor1.txt.
			String avant = new String(Files.readAllBytes(Paths.get("Fennonor1.txt")), StandardCharsets.ISO_8859_1);
			assertTrue(avant.contains("%I Léa\r\n"));
		});

		// relecture du seul binaire
		File txt = new File("Fennonor.txt"), cache = new File("Fennonor.txt.cache");
		// Hiding the text file leaves the binary as the only source; options are reset first so
		// their values must come from the file.
		assertTrue(txt.renameTo(cache));
		Conf.initialisation();
		verifie(Lanceur.demarre(false), ordre);
		assertNull(Fennonor.instance.data.listPlat.getPlat("Crème brûlée").getRealLink());

		// relecture du seul texte
		assertTrue(cache.renameTo(txt));
		assertTrue(new File("Fennonor.bin").delete());
		Conf.initialisation();
		// ordreClasse is zeroed so only the text file can give back the swapped order.
		Conf.ordreClasse = new int[ordre.length];
		verifie(Lanceur.demarre(false), ordre);
	}

	@Test
	public void sauvegardeImpossibleEnQuittant() throws Throwable {
		Fennonor f = Lanceur.demarre(true);
		File txt = new File("Fennonor.txt"), bak = new File("Fennonor1.txt");
		// A directory with a child at each file name can be neither renamed nor replaced.
		assertTrue(new File(txt, "x").mkdirs() && new File(bak, "x").mkdirs()); // ni renommable ni remplacable
		Lanceur.edt(() -> f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING)));
		assertTrue(f.isVisible()); // pas de sortie sans les donnees
		assertEquals(Fennonor.MODIF, f.getSaveMode());
		for (File d : new File[] { txt, bak })
			assertTrue(new File(d, "x").delete() && d.delete());
	}

	private static void verifie(Fennonor g, int[] ordre) {
		Aliment a = g.data.listAliment.getAliment("Crème aux fruits");
		assertEquals("Laitage fruité", Aliment.CLASSE[a.getRealClasse()]);
		assertEquals(125, a.getPoids());
		Plat p = g.data.listPlat.getPlat("Crème brûlée");
		assertEquals("Dessert", p.getType());
		assertEquals("Four", p.getCuisson());
		// The ingredient must point to the very Aliment object in the list.
		assertSame(a, ((Ingredient) p.getIng().get(0)).getAliment());
		assertEquals(1.15, ((Ingredient) p.getIng().get(1)).getQte(), 0);
		assertEquals("Petit déjeuner", g.data.listPlat.getPlat("Petit déjeuner").getType());
		assertEquals(2, g.data.listRepas.size());
		// The three-person meal is found by its count, since the two meals may load in either
		// order.
		Repas r = g.data.listRepas.get(0).getN() == 3 ? g.data.listRepas.get(0) : g.data.listRepas.get(1);
		assertEquals("Noël, Zoé", r.getStringPers());
		assertEquals("Crème brûlée", r.getStringPlats());
		assertEquals(3, Conf.minViande);
		assertEquals("", Conf.excluCourse);
		assertEquals(50, Conf.poidsMinCourse);
		assertArrayEquals(ordre, Conf.ordreClasse);
	}
}
