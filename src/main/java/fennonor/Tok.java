package fennonor;

/**
 * Decoupage d'un texte de filtre en mots separes par des blancs ; une partie
 * entre guillemets forme un seul mot. Aucun mot n'est vide.
 */
public final class Tok {

	private String s;
	private int pos;
	private String next;

	protected Tok(String s) {
		this.s = s == null ? "" : s;
		avance();
	}

	protected boolean hasMoreTokens() {
		return next != null;
	}

	protected String nextToken() {
		String rep = next;
		avance();
		return rep;
	}

	// Cherche le mot suivant
	private void avance() {
		next = null;
		int n = s.length();
		while (next == null && pos < n) {
			char c = s.charAt(pos);
			int deb = pos;
			if (c == '"') {
				int fin = s.indexOf('"', ++deb);
				if (fin < 0) fin = n;
				pos = fin + 1;
				next = s.substring(deb, fin).trim();
			} else if (Character.isWhitespace(c)) {
				pos++;
				continue;
			} else {
				while (pos < n && !Character.isWhitespace(s.charAt(pos)) && s.charAt(pos) != '"')
					pos++;
				next = s.substring(deb, pos);
			}
			if (next.length() == 0)
				next = null;
		}
	}
}
