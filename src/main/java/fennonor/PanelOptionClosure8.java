package fennonor;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class PanelOptionClosure8 extends KeyAdapter {
    final PanelOption option;

    PanelOptionClosure8(PanelOption panelOption) {
        option = panelOption;
    }

    public void keyReleased(KeyEvent e) {
        option.besoin();
    }
}
