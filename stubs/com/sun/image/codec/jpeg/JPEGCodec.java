// Remplacement (stubs/) de l'ancien encodeur JPEG interne du JDK, que plus
// aucun JDK ne fournit : seuls les membres appeles par Photo, qui ecrivent
// un vrai JPEG avec javax.imageio.
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public final class JPEGCodec {

	public static JPEGImageEncoder createJPEGEncoder(final OutputStream o) {
		return new JPEGImageEncoder(o);
	}

	public static final class JPEGImageEncoder {
		private final OutputStream out;

		JPEGImageEncoder(final OutputStream o) {
			out = o;
		}

		public void encode(final BufferedImage img) throws IOException {
			if (!ImageIO.write(img, "jpeg", out))
				throw new IOException("Pas d'encodeur JPEG");
		}
	}
}
