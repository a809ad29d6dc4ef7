package fennonor;

import java.awt.Window;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

// Demarre le vrai programme dans le repertoire de travail des tests en fermant ses dialogues
final class Lanceur {

	static Fennonor demarre(boolean premier) throws Exception {
		// Removing these files makes the program start with its initial data.
		if (premier)
			for (String f : new String[] { "Fennonor.txt", "Fennonor.bin", "Fennonor1.txt", "Fennonor2.txt", "Fennonor3.txt" })
				new File(f).delete();
		// Built off the test thread so the loop in ferme can close the dialogs it opens.
		ferme(new Thread(Fennonor::new));
		return Fennonor.instance;
	}

	static boolean oui; // repondre oui aux questions au lieu de les fermer

	// Lance le fil et ferme les dialogues qu'il ouvre jusqu'a sa fin
	private static void ferme(Thread t) throws InterruptedException {
		// Daemon, so a thread stuck behind a dialog does not keep the JVM running.
		t.setDaemon(true);
		t.start();
		while (t.isAlive()) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					if (oui && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane)
						((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).setValue(JOptionPane.YES_OPTION);
					else
						w.dispose();
			t.join(100);
		}
	}

	// Comme une action de l'utilisateur, sur le fil des evenements
	interface Geste {
		void fait() throws Exception;
	}

	static void edt(Geste g) throws Throwable {
		Throwable[] t = new Throwable[1];
		ferme(new Thread(() -> {
			try {
				// Blocks the helper thread only, while ferme keeps closing dialogs the gesture
				// opens.
				SwingUtilities.invokeAndWait(() -> {
					try {
						g.fait();
					} catch (Throwable e) {
						t[0] = e;
					}
				});
			} catch (Exception e) {
				t[0] = e;
			}
		}));
		// Rethrown on the caller so a failed assertion fails the test.
		if (t[0] != null)
			throw t[0];
	}

	// Un repas des menus (ligne = jour de la periode, colonne 2 midi ou 3 soir)
	static Repas planifie(Fennonor f, int row, int col, int nPers, String... plats) {
		Repas r = Repas.nouveauRepas(f.data.menu.getDate(row, col));
		f.data.menu.setValueAt(r, row, col);
		for (String p : plats)
			r.setValueAt(p, r.getRowCount() - 1, 0);
		r.setN(String.valueOf(nPers));
		return r;
	}
}
