package fennonor;

/**
 * Tampon de la sauvegarde binaire (Fennonor.bin). Il est cree a sa taille
 * exacte (somme des sizeOf) puis rempli par les memoXxx, ou lu par les
 * readXxx dans le meme ordre.
 */
public final class Buf {

	/** octets du tampon */
	protected byte[] buf;

	/** position courante d'ecriture ou de lecture */
	private int pos;

	protected Buf(int size) {
		buf = new byte[size];
	}

	/** Taille d'une chaine : sa longueur (4 octets, -1 si null) puis 2 octets par caractere */
	protected static int sizeOfString(String s) {
		return 4 + (s == null ? 0 : 2 * s.length());
	}

	protected void memoByte(byte b) {
		buf[pos++] = b;
	}

	protected byte readByte() {
		return buf[pos++];
	}

	protected void memoBoolean(boolean b) {
		memoByte((byte) (b ? 1 : 0));
	}

	protected boolean readBoolean() {
		return readByte() != 0;
	}

	protected void memoInteger(int x) {
		for (int i = 24; i >= 0; i -= 8)
			memoByte((byte) (x >> i));
	}

	protected int readInteger() {
		int x = 0;
		for (int i = 0; i < 4; i++)
			x = (x << 8) | (readByte() & 0xFF);
		return x;
	}

	protected void memoLong(long x) {
		memoInteger((int) (x >> 32));
		memoInteger((int) x);
	}

	protected long readLong() {
		long x = readInteger();
		return (x << 32) | (readInteger() & 0xFFFFFFFFL);
	}

	protected void memoString(String s) {
		if (s == null) {
			memoInteger(-1);
			return;
		}
		memoInteger(s.length());
		for (int i = 0; i < s.length(); i++) {
			memoByte((byte) (s.charAt(i) >> 8));
			memoByte((byte) s.charAt(i));
		}
	}

	protected String readString() {
		int n = readInteger();
		if (n < 0)
			return null;
		StringBuffer s = new StringBuffer(n);
		for (int i = 0; i < n; i++)
			s.append((char) (((readByte() & 0xFF) << 8) | (readByte() & 0xFF)));
		return s.toString();
	}
}
